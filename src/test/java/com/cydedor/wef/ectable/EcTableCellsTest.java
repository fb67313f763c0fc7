/*
 * Renders two wef cell types inside eXtremeComponents table models built with the EcTables
 * helpers, then checks the HTML they write. The checkbox cell is tested in two ways. A full render
 * shows that a session list keyed by the column alias decides which rows are ticked. Direct
 * getHtmlDisplay calls, with a current row bean set, cover the "eq" preselection. The map cell
 * test expects codes found in the map named by the column format to show as names, and any other
 * code as written.
 */
package com.cydedor.wef.ectable;

import static com.cydedor.wef.ectable.EcTables.column;
import static com.cydedor.wef.ectable.EcTables.count;
import static com.cydedor.wef.ectable.EcTables.model;
import static com.cydedor.wef.ectable.EcTables.records;
import static com.cydedor.wef.ectable.EcTables.render;
import static com.cydedor.wef.ectable.EcTables.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.extremecomponents.table.bean.Column;
import org.extremecomponents.table.core.TableModel;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import com.cydedor.wef.ectable.cell.CheckBoxCell;
import com.cydedor.wef.ectable.cell.MapCell;

/**
 * Renders the wef cells in tables built like SelectDialogBaseServiceImpl builds them.
 */
public class EcTableCellsTest {

	/**
	 * Expected start of one checkbox cell: a hidden input holding 1 or 0 for the ticked state,
	 * then the checkbox whose name shares the chkbx_<alias>_ prefix and whose id is the bare row
	 * id; the tag is left open so callers can append the attributes that follow it.
	 */
	private static String checkbox(String id, boolean checked) {
		return "<input type=\"hidden\"  name=\"chkbx_a_" + id + "\"  id=\"chkbx_a_" + id + "\"  value=\""
				+ (checked ? "1" : "0") + "\" /><input type=\"checkbox\"  name=\"chkbx_a_" + id + "\"  id=\"" + id + "\"";
	}

	@Test
	public void checkBoxCellTicksTheIdsKeptInTheSession() throws Exception {
		MockHttpServletRequest request = request();
		// Both the session key selectedIds_a and its entry chkbx_a_2 carry the alias "a" set on
		// the column below, so only the row with id 2 should come out ticked.
		request.getSession().setAttribute("selectedIds_a", new ArrayList<String>(Arrays.asList("chkbx_a_2")));
		TableModel model = model(request, "html", 10, records(3));
		column(model, "id", CheckBoxCell.class.getName(), null).setAlias("a");
		String html = render(model);

		assertTrue(html, html.contains(checkbox("1", false)));
		assertTrue(html, html.contains(checkbox("2", true) + "  onclick=\"CommonUtils.setSingleCheckBoxStatus(this)\"  checked=\"checked\"/>"));
		assertTrue(html, html.contains(checkbox("3", false)));
		// A single checked attribute in the whole table shows that rows 1 and 3 were not ticked as
		// well.
		assertEquals(1, count(html, "checked=\"checked\""));
	}

	/**
	 * The "eq" format compares the column value (the value attribute of an ec:column tag, set for each
	 * row) with the row's property, so the cell is called as the tag's table calls it.
	 */
	@Test
	public void checkBoxCellEqFormatPreselectsTheColumnValue() throws Exception {
		TableModel model = model(request(), "html", 10, records(2));
		Column column = model.getColumnInstance();
		column.setProperty("id");
		column.setAlias("a");
		column.setFormat("eq");
		// With value "1", the first record (id "1") matches and is ticked, and the second (id "2")
		// is not.
		column.setValue("1");
		CheckBoxCell cell = new CheckBoxCell();

		model.setCurrentRowBean(records(2).get(0));
		assertTrue(cell.getHtmlDisplay(model, column).contains(checkbox("1", true)));
		model.setCurrentRowBean(records(2).get(1));
		assertTrue(cell.getHtmlDisplay(model, column).contains(checkbox("2", false)));
		// a session list for the alias overrides the preselection
		model.getContext().setSessionAttribute("selectedIds_a", new ArrayList<String>());
		model.setCurrentRowBean(records(2).get(0));
		assertTrue(cell.getHtmlDisplay(model, column).contains(checkbox("1", false)));
	}

	@Test
	public void mapCellShowsNamesAndFallsBackToTheRawValue() throws Exception {
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		for (String code : new String[] { "fm", "xyz" }) {
			Map<String, String> m = new HashMap<String, String>();
			m.put("who", code);
			m.put("firm", code.equals("fm") ? "ll" : "fm");
			items.add(m);
		}
		TableModel model = model(request(), "html", 10, items);
		column(model, "who", MapCell.class.getName(), "businessPeople");
		// The fourth argument is the format naming the map; "fm" resolves in the first column but,
		// as the last assertion shows, stays raw in the second.
		column(model, "firm", MapCell.class.getName(), "custom");
		String html = render(model);

		assertTrue(html, html.contains("<td>张三</td>"));
		assertTrue(html, html.contains("<td>甲公司</td>"));
		assertTrue(html, html.contains("<td>xyz</td>"));
		// a code of the other map stays raw
		assertTrue(html, html.contains("<td>fm</td>"));
	}
}
