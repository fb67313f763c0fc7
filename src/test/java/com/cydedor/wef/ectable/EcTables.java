package com.cydedor.wef.ectable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.extremecomponents.table.bean.Column;
import org.extremecomponents.table.bean.Row;
import org.extremecomponents.table.bean.Table;
import org.extremecomponents.table.context.HttpServletRequestContext;
import org.extremecomponents.table.core.TableModel;
import org.extremecomponents.table.core.TableModelImpl;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockServletContext;

/**
 * Test helper: builds eXtremeComponents tables over a mock request whose servlet context names the
 * example's preferences and messages, as the example's web.xml does.
 */
final class EcTables {

	/**
	 * Table id. The form name "t" and the ids "t_table", "t_p" and "t_rd_tx" in the rendered HTML
	 * follow from it.
	 */
	static final String ID = "t";

	private EcTables() {
	}

	/**
	 * The view names and message texts the tests look for come from the files named by these init
	 * parameters.
	 */
	static MockHttpServletRequest request() {
		MockServletContext context = new MockServletContext();
		context.addInitParameter("extremecomponentsPreferencesLocation", "/extremecomponents.properties");
		context.addInitParameter("extremecomponentsMessagesLocation", "extremecomponentsResourceBundle");
		return new MockHttpServletRequest(context);
	}

	/** Records with id 1..n, name "n<id>" and code "c<id>". */
	static List<Map<String, String>> records(int n) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 1; i <= n; i++) {
			Map<String, String> m = new HashMap<String, String>();
			m.put("id", String.valueOf(i));
			m.put("name", "n" + i);
			m.put("code", "c" + i);
			list.add(m);
		}
		return list;
	}

	/** A model with table "t" (given view and rows displayed) and a row; columns are added by the caller. */
	static TableModel model(MockHttpServletRequest request, String view, int rowsDisplayed, List<?> items) {
		// The model reads request, session and init parameters through this context.
		TableModel model = new TableModelImpl(new HttpServletRequestContext(request));
		Table table = model.getTableInstance();
		table.setTableId(ID);
		table.setItems(items);
		table.setView(view);
		table.setRowsDisplayed(rowsDisplayed);
		model.addTable(table);
		Row row = model.getRowInstance();
		// One row bean is added before any column, so every column added later belongs to it.
		model.addRow(row);
		return model;
	}

	static Column column(TableModel model, String property, String cell, String format) {
		Column column = model.getColumnInstance();
		column.setProperty(property);
		column.setCell(cell);
		column.setFormat(format);
		model.addColumn(column);
		return column;
	}

	static String render(TableModel model) throws Exception {
		// assemble renders the whole table with the table's view.
		return model.assemble().toString();
	}

	static int count(String text, String part) {
		int n = 0;
		// Restarting at i + 1 also counts overlapping matches: "aa" in "aaa" counts 2.
		for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) {
			n++;
		}
		return n;
	}
}
