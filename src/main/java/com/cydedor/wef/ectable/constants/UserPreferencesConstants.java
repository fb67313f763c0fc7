package com.cydedor.wef.ectable.constants;

public class UserPreferencesConstants {
	
	/**
	 * Number of records placed side by side in one row by UserMultiColumnTableView. If absent, one
	 * is used. It must parse as an integer.
	 */
	public static final String COLUMN_MULTI = "column.multi";
	/**
	 * The number of rows displayed on each page.
	 */
	public static final String TABLE_PAGE_DISPLAYED = "table.pageDisplayed";
	
	/**
	 * The export type(export all records or export current page records).you can set current or all
	 */
	public static final String TABLE_EXPORT_TYPE = "table.exportType";
	
	/**
	 * export_type refers to current page.
	 */
	public static final String EXPORT_TYPE_CURRENT = "current";
	
	/**
	 * export_type refers to all pages.
	 */
	public static final String EXPORT_TYPE_ALL = "all";
}
