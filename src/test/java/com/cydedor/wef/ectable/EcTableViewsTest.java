package com.cydedor.wef.ectable;

import static com.cydedor.wef.ectable.EcTables.column;
import static com.cydedor.wef.ectable.EcTables.count;
import static com.cydedor.wef.ectable.EcTables.model;
import static com.cydedor.wef.ectable.EcTables.records;
import static com.cydedor.wef.ectable.EcTables.render;
import static com.cydedor.wef.ectable.EcTables.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.extremecomponents.table.bean.Export;
import org.extremecomponents.table.core.TableModel;
import org.junit.Test;

/**
 * Renders each wef view, chosen by its table.view name from the example's extremecomponents.properties.
 */
public class EcTableViewsTest {

	/**
	 * Two plain columns over records 1..records, with rowsDisplayed rows per page. The view name
	 * picks the view through table.view in the properties.
	 */
	private TableModel twoColumns(String view, int rowsDisplayed, int records) {
		TableModel model = model(request(), view, rowsDisplayed, records(records));
		column(model, "id", null, null);
		column(model, "name", null, null);
		return model;
	}

	@Test
	public void advantageViewSplitsIntoThreeTablesWithGoToPageAndExportAll() throws Exception {
		// 12 records at 11 per page make 2 pages, the bound the go-to-page script checks
		// (pages=2). The 11 rows on page one also pass the 10-row limit for the scrolling div.
		TableModel model = twoColumns("advantage", 11, 12);
		Export export = new Export(model);
		export.setView("xls");
		export.setFileName("p.xls");
		export.setImageName("xls");
		model.addExport(export);
		String html = render(model);

		int hd = html.indexOf("<table id=\"t_table_hd\"");
		int content = html.indexOf("<table id=\"t_table\"");
		int calc = html.indexOf("<table id=\"t_table_calc\"");
		// Header table, content table and calc table must come in this order.
		assertTrue(html, hd >= 0 && hd < content && content < calc);
		// the toolbar sits in the hidden thead of the first table
		String first = html.substring(hd, content);
		assertTrue(first, first.contains("<thead style=\"display:none\" >"));
		assertTrue(first, first.contains("name=\"t_rd_tx\""));
		assertTrue(first, first.contains("var pages=document.forms.t.t_rd_tx.value;"));
		assertTrue(first, first.contains("pages=2;document.forms.t.t_p.value=pages;"));
		assertTrue(first, first.contains("id=\"t_a_id\"><img src=\"/images/table/go.gif\""));
		// export all: one page as large as the whole list
		assertTrue(first, first.contains("document.forms.t.t_crd.value='12';document.forms.t.t_p.value='1';"));
		// rows and the repeated header in the content table, in a scrolling div above 10 rows
		String body = html.substring(content, calc);
		// "<td>n" matches the name cells, one per shown row.
		assertEquals(11, count(body, "<td>n"));
		assertTrue(body, body.contains(">Name</td>"));
		assertTrue(html, html.contains("<div style='OVERFLOW:auto; height:250px'>"));
		assertTrue(html, html.contains("EcTableTagUtils.ecTableInit('t_table','t');"));
		// The scrolling div must be closed, keeping div tags balanced.
		assertEquals(html, count(html, "<div"), count(html, "</div>"));
	}

	@Test
	public void myViewWritesTheToolbarOnTheLeftBeforeTheTable() throws Exception {
		// 7 records at 3 per page make 3 pages; page one shows records 1 to 3.
		String html = render(twoColumns("my", 3, 7));

		// The left-aligned toolbar cell, up to its last-page image, must come before the content
		// table.
		int toolbar = html.indexOf("<td align=\"left\" >");
		int table = html.indexOf("<table id=\"t_table\"");
		assertTrue(html, toolbar >= 0 && toolbar < table);
		assertTrue(html, html.indexOf("/images/table/lastPage.gif", toolbar) < table);
		assertEquals(3, count(html.substring(table), "<td>n"));
		assertTrue(html, html.substring(table).contains(">Name</td>"));
	}

	@Test
	public void userHtmlViewToolbarGoesToTheTypedPage() throws Exception {
		String html = render(twoColumns("userHtml", 3, 7));

		int table = html.indexOf("<table id=\"t_table\"");
		String toolbar = html.substring(0, table);
		assertTrue(toolbar, toolbar.contains("name=\"t_rd_tx\""));
		// text and tooltip from the example's extremecomponentsResourceBundle
		assertTrue(toolbar, toolbar.contains("pages=3;document.forms.t.t_p.value=pages;"));
		assertTrue(toolbar, toolbar.contains("<span title=\"Go to the page typed\" >Go</span>"));
		assertEquals(3, count(html.substring(table), "<td>n"));
		assertTrue(html, html.substring(table).contains(">Name</td>"));
	}

	@Test
	public void userMultiColumnViewPlacesColumnMultiRecordsInEachRow() throws Exception {
		String html = render(twoColumns("multiColumn", 3, 7));

		// column.multi=2: records 1 and 2 share a row, record 3 and a filler span the next
		String body = html.substring(html.indexOf("<tbody"), html.indexOf("</tbody>"));
		// Three records on the page at two per row give two rows.
		assertEquals(2, count(body, "<tr "));
		assertTrue(body, body.matches("(?s).*<td>n1</td>\\s*<td>2</td>\\s*<td>n2</td>\\s*</tr>.*"));
		assertTrue(body, body.matches("(?s).*<td>n3</td>\\s*<td colspan=\"2\" ></td>\\s*</tr>.*"));
		// the header repeats for each record of a row
		assertEquals(2, count(html, ">Name</td>"));
		assertTrue(html, html.contains("<span title=\"Go to the page typed\" >Go</span>"));
		// page links after the table: the current page as text, the others as links
		String links = html.substring(html.indexOf("<span id=\"t_pd\" >"));
		assertTrue(links, links.startsWith("<span id=\"t_pd\" ><span>1</span> <a href="));
		assertTrue(links, links.contains("document.forms.t.t_p.value='3'"));
		// With page 1 current out of 3, only pages 2 and 3 are links.
		assertEquals(2, count(links, "<a href="));
	}
}
