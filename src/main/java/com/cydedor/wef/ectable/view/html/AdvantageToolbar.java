/*
 * Renders the toolbar as one row of two cells through TwoColumnRowLayout. showLayout decides
 * whether the row is drawn at all; columnLeft writes the status message, and columnRight writes a
 * nested one-row table with each item in its own td. All items come from one UserToolbarBuilder.
 * goPageItem and exportItem are hooks that a subclass overrides to change just those items while
 * keeping this layout.
 */
package com.cydedor.wef.ectable.view.html;

import java.util.Iterator;

import org.extremecomponents.table.bean.Export;
import org.extremecomponents.table.core.TableModel;
import org.extremecomponents.table.view.html.BuilderUtils;
import org.extremecomponents.table.view.html.StatusBarBuilder;
import org.extremecomponents.table.view.html.TwoColumnRowLayout;
import org.extremecomponents.util.HtmlBuilder;

/**
 * Toolbar row of AdvantageView, laid out like eXtremeComponents' CompactToolbar: the status bar on
 * the left; on the right the page images, the go-to-page input and image, the rows displayed
 * droplist, the export-all images and the filter and clear images.
 */
public class AdvantageToolbar extends TwoColumnRowLayout {

	public AdvantageToolbar(HtmlBuilder html, TableModel model) {
		super(html, model);
	}

	protected boolean showLayout(TableModel model) {
		boolean showStatusBar = BuilderUtils.showStatusBar(model);
		boolean filterable = BuilderUtils.filterable(model);
		boolean showExports = BuilderUtils.showExports(model);
		boolean showPagination = BuilderUtils.showPagination(model);
		boolean showTitle = BuilderUtils.showTitle(model);
		// The title flag also keeps the row shown, although neither column here draws a title.
		return showStatusBar || filterable || showExports || showPagination || showTitle;
	}

	protected void columnLeft(HtmlBuilder html, TableModel model) {
		// Returns before writing any td, so the left column then has no cell at all.
		if (!BuilderUtils.showStatusBar(model)) {
			return;
		}
		html.td(4).styleClass("statusBar").close();
		new StatusBarBuilder(html, model).statusMessage();
		html.tdEnd();
	}

	protected void columnRight(HtmlBuilder html, TableModel model) {
		boolean filterable = BuilderUtils.filterable(model);
		boolean showPagination = BuilderUtils.showPagination(model);
		boolean showExports = BuilderUtils.showExports(model);

		// One builder serves every item, so all of them write into the same html.
		UserToolbarBuilder toolbarBuilder = new UserToolbarBuilder(html, model);

		// The numbers passed to td, table, tr and their end tags here set the indentation of the
		// generated HTML.
		html.td(4).styleClass("compactToolbar").align("right").close();
		html.table(4).border("0").cellPadding("1").cellSpacing("2").close();
		html.tr(5).close();

		// The pagination cells come in this order: first, previous, next, last, separator,
		// go-to-page input, go-to-page item, separator, rows droplist.
		if (showPagination) {
			html.td(5).close();
			toolbarBuilder.firstPageItemAsImage();
			html.tdEnd();

			html.td(5).close();
			toolbarBuilder.prevPageItemAsImage();
			html.tdEnd();

			html.td(5).close();
			toolbarBuilder.nextPageItemAsImage();
			html.tdEnd();

			html.td(5).close();
			toolbarBuilder.lastPageItemAsImage();
			html.tdEnd();

			html.td(5).close();
			toolbarBuilder.separator();
			html.tdEnd();

			html.td(5).close();
			toolbarBuilder.goPagesInputItem();
			html.tdEnd();

			html.td(5).close();
			goPageItem(toolbarBuilder);
			html.tdEnd();

			html.td(5).close();
			toolbarBuilder.separator();
			html.tdEnd();

			html.td(5).close();
			toolbarBuilder.rowsDisplayedDroplist();
			html.tdEnd();

			// A separator comes before the exports only when pagination was drawn first, so the
			// row never begins with a separator.
			if (showExports) {
				html.td(5).close();
				toolbarBuilder.separator();
				html.tdEnd();
			}
		}

		if (showExports) {
			for (Iterator iter = model.getExportHandler().getExports().iterator(); iter.hasNext();) {
				html.td(5).close();
				Export export = (Export) iter.next();
				exportItem(toolbarBuilder, export);
				html.tdEnd();
			}
		}

		if (filterable) {
			// In the same way, a separator comes before the filter and clear images only when
			// pagination or exports were drawn.
			if (showExports || showPagination) {
				html.td(5).close();
				toolbarBuilder.separator();
				html.tdEnd();
			}

			html.td(5).close();
			toolbarBuilder.filterItemAsImage();
			html.tdEnd();

			html.td(5).close();
			toolbarBuilder.clearItemAsImage();
			html.tdEnd();
		}

		// Closes the row, the nested table and the outer cell in reverse order of opening. The
		// right cell is written even when no item is enabled.
		html.trEnd(5);
		html.tableEnd(4);
		html.tdEnd();
	}

	/**
	 * Hook that draws the go-to-page button as an image; UserCompactToolbar swaps in a text link.
	 */
	protected void goPageItem(UserToolbarBuilder toolbarBuilder) {
		toolbarBuilder.goPagesItemAsImage();
	}

	/**
	 * Hook called once per export with an export-all image; UserCompactToolbar uses the plain
	 * export image instead.
	 */
	protected void exportItem(UserToolbarBuilder toolbarBuilder, Export export) {
		toolbarBuilder.exportAllItmeAsImage(export);
	}
}
