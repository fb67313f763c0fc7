package com.cydedor.wef.ectable.view.html;

import org.extremecomponents.table.core.TableModel;
import org.extremecomponents.table.view.html.TableBuilder;
import org.extremecomponents.util.HtmlBuilder;

/**
 * Toolbar of UserHtmlView, laid out like eXtremeComponents' DefaultToolbar: the title on the left;
 * on the right the items of LeftToolBar with the go-to-page input and text link after the page
 * images.
 */
public class UserToolbar extends LeftToolBar {

	public UserToolbar(HtmlBuilder html, TableModel model) {
		super(html, model);
	}

	protected void columnLeft(HtmlBuilder html, TableModel model) {
		// The title sits alone in the left cell, built by eXtremeComponents' own TableBuilder.
		html.td(2).close();
		new TableBuilder(html, model).title();
		html.tdEnd();
	}

	protected void columnRight(HtmlBuilder html, TableModel model) {
		toolbarItems(html, model, "right");
	}

	/**
	 * Three cells in this order: the page input, then the text link that reads it, then a
	 * separator.
	 */
	protected void goPageItems(HtmlBuilder html, UserToolbarBuilder toolbarBuilder) {
		html.td(4).close();
		toolbarBuilder.goPagesInputItem();
		html.tdEnd();

		html.td(4).close();
		toolbarBuilder.goPageItemAsText();
		html.tdEnd();

		html.td(4).close();
		toolbarBuilder.separator();
		html.tdEnd();
	}
}
