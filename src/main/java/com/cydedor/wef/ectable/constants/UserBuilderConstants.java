/*
 * Holds two string keys, for the go-page toolbar text and its tooltip; the private constructor
 * stops instantiation.
 */
package com.cydedor.wef.ectable.constants;

/**
 * Constants associated w/specific builder classes
 */
public class UserBuilderConstants {

	private UserBuilderConstants() {
	}

	public static final String TOOLBAR_GO_PAGE_TEXT = "toolbar.text.goPage";

	public static final String TOOLBAR_GO_PAGE_TOOLTIP = "toolbar.tooltip.goPage";

}
