/*
 * Counts finished records in currentRow and opens or closes a tr only at multiples of
 * column.multi. beforeBodyInternal resets the count, body runs once per cell, and
 * afterBodyInternal pads a short last row, closes the table and writes the page links as text
 * below it.
 */
package com.cydedor.wef.ectable.view;

import com.cydedor.wef.ectable.constants.UserPreferencesConstants;
import com.cydedor.wef.ectable.view.html.UserCompactToolbar;
import com.cydedor.wef.ectable.view.html.UserTableBuilder;
import com.cydedor.wef.ectable.view.html.UserToolbarBuilder;

import org.extremecomponents.table.bean.Column;
import org.extremecomponents.table.core.TableModel;
import org.extremecomponents.table.view.AbstractHtmlView;
import org.extremecomponents.table.view.html.CalcBuilder;
import org.extremecomponents.table.view.html.RowBuilder;
import org.extremecomponents.util.HtmlBuilder;

/**
 * Html view that places several records side by side in one table row;
 * the number of records per row comes from the column.multi preference.
 */
public class UserMultiColumnTableView extends AbstractHtmlView {

	private int currentRow = 0;

	protected void beforeBodyInternal(TableModel model) {
		getTableBuilder().tableStart();
		getTableBuilder().theadStart();
		getTableBuilder().titleRowSpanColumns();
		toolbar(getHtmlBuilder(), getTableModel());
		getTableBuilder().filterRow();
		getTableBuilder().headerRow();
		getTableBuilder().theadEnd();
		getTableBuilder().tbodyStart();
		// Resetting here keeps a reused view from starting in the middle of a row.
		currentRow = 0;
	}

	public void body(TableModel model, Column column) {
		// With n=3, records 0, 1 and 2 share one tr: the first cell of record 0 opens it and the
		// last cell of record 2 closes it.
		if (column.isFirstColumn()
				&& (currentRow % getMultiColumn()) == 0) {
			getRowBuilder().rowStart();
		}

		getHtmlBuilder().append(column.getCellDisplay());

		if (column.isLastColumn()
				&& (currentRow % getMultiColumn()) == (getMultiColumn() - 1)) {
			getRowBuilder().rowEnd();
		}

		if (column.isLastColumn()) {
			currentRow++;
		}
	}

	protected void afterBodyInternal(TableModel model) {
		int cols = model.getColumnHandler().getHeaderColumns().size();
		// fill the rest of a partly filled last row only
		int addTime = (getMultiColumn() - (currentRow % getMultiColumn())) % getMultiColumn();
		if (addTime > 0) {
			getHtmlBuilder().td(0).colSpan((cols * addTime) + "").close();
			getHtmlBuilder().tdEnd();
			getRowBuilder().rowEnd();
		}
		getCalcBuilder().defaultCalcLayout();
		getTableBuilder().tbodyEnd();
		getTableBuilder().tableEnd();

		UserToolbarBuilder toolbarBuilder = new UserToolbarBuilder(
				getHtmlBuilder(), model);
		toolbarBuilder.pageLinkItemAsText();

	}

	protected void toolbar(HtmlBuilder html, TableModel model) {
		new UserCompactToolbar(html, model).layout();
	}

	protected void init(HtmlBuilder html, TableModel model) {
		setTableBuilder(new UserTableBuilder(html, model));
		setRowBuilder(new RowBuilder(html, model));
		setCalcBuilder(new CalcBuilder(html, model));
	}

	/**
	 * A missing preference means one record per row; the value must be a positive integer, since
	 * Integer.valueOf throws on other text and zero makes the modulo divide by zero.
	 */
	private int getMultiColumn() {
		String c = getTableModel().getPreferences().getPreference(
				UserPreferencesConstants.COLUMN_MULTI);
		if (c == null) {
			return 1;
		}
		return Integer.valueOf(c);
	}

}
