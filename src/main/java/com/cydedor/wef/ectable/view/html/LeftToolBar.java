/*
 * Renders a two-column toolbar table through TwoColumnTableLayout: the left cell holds pagination
 * and export items in a nested one-row table, and the right cell holds the table title. showLayout
 * skips the whole table unless pagination, exports or the title is on. toolbarItems takes the
 * alignment as an argument and goPageItems is an empty hook, so a subclass can move the items or
 * add go-to-page controls without copying the layout.
 */
package com.cydedor.wef.ectable.view.html;

import java.util.Iterator;

import org.extremecomponents.table.bean.Export;
import org.extremecomponents.table.core.TableModel;
import org.extremecomponents.table.view.html.BuilderUtils;
import org.extremecomponents.table.view.html.TableBuilder;
import org.extremecomponents.table.view.html.TwoColumnTableLayout;
import org.extremecomponents.util.HtmlBuilder;

/**
 * Toolbar of MyView: the items of eXtremeComponents' DefaultToolbar (page images, rows displayed
 * droplist, export images), placed in the left column, with the title on the right.
 */
public class LeftToolBar extends TwoColumnTableLayout {

	public LeftToolBar(HtmlBuilder html, TableModel model) {
		super(html, model);
	}

	/**
	 * Filtering and the status bar are not checked, since this toolbar draws neither.
	 */
	protected boolean showLayout(TableModel model) {
		boolean showPagination = BuilderUtils.showPagination(model);
		boolean showExports = BuilderUtils.showExports(model);
		boolean showTitle = BuilderUtils.showTitle(model);
		return showPagination || showExports || showTitle;
	}

	protected void columnLeft(HtmlBuilder html, TableModel model) {
		toolbarItems(html, model, "left");
	}

	/**
	 * The page images, the go-to-page items, the rows displayed droplist and the export images, in
	 * a cell aligned as given.
	 */
	protected void toolbarItems(HtmlBuilder html, TableModel model, String align) {
		boolean showPagination = BuilderUtils.showPagination(model);
		boolean showExports = BuilderUtils.showExports(model);

		UserToolbarBuilder toolbarBuilder = new UserToolbarBuilder(html, model);

		html.td(2).align(align).close();
		html.table(2).border("0").cellPadding("0").cellSpacing("1").styleClass("toolbar").close();
		html.tr(3).close();

		if (showPagination) {
			html.td(4).close();
			toolbarBuilder.firstPageItemAsImage();
			html.tdEnd();

			html.td(4).close();
			toolbarBuilder.prevPageItemAsImage();
			html.tdEnd();

			html.td(4).close();
			toolbarBuilder.nextPageItemAsImage();
			html.tdEnd();

			html.td(4).close();
			toolbarBuilder.lastPageItemAsImage();
			html.tdEnd();

			html.td(4).close();
			toolbarBuilder.separator();
			html.tdEnd();

			// Runs between the separator and the rows droplist. Whatever a subclass writes here
			// must open and close its own td cells, as the other items do.
			goPageItems(html, toolbarBuilder);

			// The droplist cell is fixed at 20px and gets a rowsDisplayed image after the select,
			// with its src taken from the model's image setting.
			html.td(4).style("width:20px").close();
			html.newline();
			html.tabs(4);
			toolbarBuilder.rowsDisplayedDroplist();
			html.img();
			html.src(BuilderUtils.getImage(model, "rowsDisplayed"));
			html.style("border:0");
			html.alt("Rows Displayed");
			html.xclose();
			html.tdEnd();

			// A separator is drawn only when both the pagination and export groups appear.
			if (showExports) {
				html.td(4).close();
				toolbarBuilder.separator();
				html.tdEnd();
			}
		}

		if (showExports) {
			for (Iterator iter = model.getExportHandler().getExports().iterator(); iter.hasNext();) {
				html.td(4).close();
				Export export = (Export) iter.next();
				toolbarBuilder.exportItemAsImage(export);
				html.tdEnd();
			}
		}

		// Closes the row, table and cell opened at the top. The cell is written even when neither
		// group is on, for example when only the title enables the layout.
		html.trEnd(3);
		html.tableEnd(2);
		html.newline();
		html.tabs(2);
		html.tdEnd();
	}

	/**
	 * TableBuilder writes the table's title into this right-aligned cell.
	 */
	protected void columnRight(HtmlBuilder html, TableModel model) {
		html.td(2).align("right").close();
		new TableBuilder(html, model).title();
		html.tdEnd();
	}

	/**
	 * MyView's toolbar has no go-to-page items.
	 */
	protected void goPageItems(HtmlBuilder html, UserToolbarBuilder toolbarBuilder) {
	}
}
