/*
 * Two table-level string keys; the private constructor prevents instances.
 */
package com.cydedor.wef.ectable.constants;

public class UserTableConstants {

	private UserTableConstants() {
	}

	public static final String PAGE_SELECTOR = "pd";

	public static final String TABLE_PAGE_DISPLAYED = "table.pageDisplayed";

}
