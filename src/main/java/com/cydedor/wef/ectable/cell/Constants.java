/*
 * Shared strings for checkbox cells: the name prefix, the session-key base, the hidden field's
 * "1"/"0" states and the input type names.
 */
package com.cydedor.wef.ectable.cell;

public class Constants {
	public static final String CELL_FULL_NAME_CHECKBOX = CheckBoxCell.class.getName();
	public static final String SELECT_ALL = "selectAll";
	public static final String CHECK_BOX_PREFIX = "chkbx";
	public static final String SELECTED_IDS = "selectedIds";
	public static final String SELECTED = "1";
	public static final String UNSELECTED = "0";
	public static final String HIDDEN = "hidden";
	public static final String CHECKBOX = "checkbox";
	
}
