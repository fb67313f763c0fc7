package com.cydedor.wef.ectable.view.html.toolbar;

import com.cydedor.wef.ectable.view.html.AdvantageTableActions;

import org.extremecomponents.table.bean.Export;
import org.extremecomponents.table.core.TableModel;
import org.extremecomponents.table.view.html.toolbar.ToolbarItem;
import org.extremecomponents.util.HtmlBuilder;

/**
 * Toolbar item helpers for the wef toolbars, the counterpart of eXtremeComponents'
 * ToolbarItemUtils.
 */
public final class AdvantageToolbarItemUtils {

	/**
	 * Only static helpers; the class is never instantiated.
	 */
	private AdvantageToolbarItemUtils() {
	}

	/**
	 * Renders an export item whose action exports every record (or the current page when the
	 * export type says "current"), see AdvantageTableActions.getAllExportAction.
	 */
	public static void buildAllExport(HtmlBuilder html, TableModel model, ToolbarItem item, Export export) {
		// The export's view and file name go into the action, which must be set before enabled
		// renders the item.
		String action = new AdvantageTableActions(model).getAllExportAction(export.getView(), export.getFileName());
		item.setAction(action);
		item.enabled(html, model);
	}
}
