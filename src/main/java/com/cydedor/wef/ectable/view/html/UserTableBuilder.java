package com.cydedor.wef.ectable.view.html;

import java.util.Iterator;
import java.util.List;

import com.cydedor.wef.ectable.constants.UserPreferencesConstants;

import org.extremecomponents.table.bean.Column;
import org.extremecomponents.table.core.TableModel;
import org.extremecomponents.table.view.html.TableBuilder;
import org.extremecomponents.util.HtmlBuilder;

/**
 * Table builder of UserMultiColumnTableView: the header row repeats the column headers once for
 * each record placed side by side in a row (the column.multi preference).
 */
public class UserTableBuilder extends TableBuilder {

	public UserTableBuilder(HtmlBuilder html, TableModel model) {
		super(html, model);
	}

	public void headerRow() {
		String c = getTableModel().getPreferences().getPreference(UserPreferencesConstants.COLUMN_MULTI);
		// A missing preference means one set of headers. A non-numeric value throws
		// NumberFormatException, and 0 or less leaves the header row empty.
		int multi = c == null ? 1 : Integer.parseInt(c);

		getHtmlBuilder().tr(1).close();
		List columns = getTableModel().getColumnHandler().getHeaderColumns();
		// Example: 3 header columns with column.multi 2 give 6 header cells, in column order
		// twice.
		for (int i = 0; i < multi; i++) {
			for (Iterator iter = columns.iterator(); iter.hasNext();) {
				Column column = (Column) iter.next();
				getHtmlBuilder().append(column.getCellDisplay());
			}
		}
		getHtmlBuilder().trEnd(1);
	}
}
