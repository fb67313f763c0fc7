/*
 * Keeps HtmlView's standard table layout and replaces only the toolbar step.
 */
package com.cydedor.wef.ectable.view;

import com.cydedor.wef.ectable.view.html.UserToolbar;

import org.extremecomponents.table.core.TableModel;
import org.extremecomponents.table.view.HtmlView;
import org.extremecomponents.util.HtmlBuilder;

/**
 * HtmlView whose toolbar is rendered by UserToolbar.
 */
public class UserHtmlView extends HtmlView {

	protected void toolbar(HtmlBuilder html, TableModel model) {
		// A new toolbar is built on each call over the shared builder and model.
		new UserToolbar(html, model).layout();
	}
}
