/*
 * Renders the table as two stacked HTML tables inside a wrapper div set to the table's width. The
 * first, with id <prefix>table_hd, puts the title, toolbar, filter and header rows in a thead
 * styled display:none. The second, with id <prefix>table, repeats the header row and holds the
 * body inside a div that scrolls when more than ten rows are shown. A separate calc table follows,
 * then a script passes ids to EcTableTagUtils.ecTableInit. afterBodyInternal closes what
 * beforeBodyInternal opens, so the two must stay paired.
 */
package com.cydedor.wef.ectable.view;

import com.cydedor.wef.ectable.view.html.AdvantageToolbar;

import org.extremecomponents.table.bean.Export;
import org.extremecomponents.table.core.TableModel;
import org.extremecomponents.table.view.AbstractHtmlView;
import org.extremecomponents.util.HtmlBuilder;

public class AdvantageView extends AbstractHtmlView  {

    protected void beforeBodyInternal(TableModel model) {
    	String width = getTableModel().getTableHandler().getTable().getWidth();
    	// The outer div opened here is closed only at the end of afterBodyInternal, after the calc
    	// table.
    	super.getHtmlBuilder().append("<div style='width:" + width + "; height:auto'>");
    	
    	super.getHtmlBuilder().append("<div style='width:auto;'>");
    	
        hiddenTableStart();
        super.getHtmlBuilder().thead(1).style("display:none").close();
        super.getTableBuilder().titleRowSpanColumns();
        this.toolbar(super.getHtmlBuilder(), super.getTableModel());
        super.getTableBuilder().filterRow();
        super.getTableBuilder().headerRow();
        super.getTableBuilder().theadEnd();
        super.getTableBuilder().tableEnd();
        super.getHtmlBuilder().append("</div>");
        
        // Opens the div around the body table; its end tag comes from divEnd in afterBodyInternal.
        divStart(super.getHtmlBuilder(), super.getTableModel());
    	
        contentTableStart();
        
        super.getTableBuilder().theadStart();
        super.getTableBuilder().headerRow();
        super.getTableBuilder().theadEnd();
        super.getTableBuilder().tbodyStart();
    }

    protected void afterBodyInternal(TableModel model) {
    	super.getTableBuilder().tbodyEnd();
    	super.getTableBuilder().tableEnd();
    	divEnd(super.getHtmlBuilder(), super.getTableModel());
        
        // The calc table is built after the scrolling div closes, so the totals do not scroll with
        // the rows.
        buildCalc();
        super.getHtmlBuilder().append("</div>");
        
        setEcTableEvent(super.getHtmlBuilder(), super.getTableModel());
    }
    
    
    protected void buildCalc() {
    	calcTableStart();
    	super.getTableBuilder().tbodyStart();

        super.getCalcBuilder().defaultCalcLayout();
        super.getTableBuilder().tbodyEnd();
        super.getTableBuilder().tableEnd();
    }
    
    protected void setEcTableEvent(HtmlBuilder html, TableModel model){    	
    	// prefixWithTableId() + "table" is the id contentTableStart gives the body table, so the
    	// script receives that table's id along with the table id.
    	String tableColumnId = model.getTableHandler().prefixWithTableId() + "table";
    	String tableEnterId = model.getTableHandler().getTable().getTableId();    	
    	html.append("<script language=\"JavaScript\" type=\"text/javascript\">");
    	html.append("EcTableTagUtils.ecTableInit('");
    	html.append(tableColumnId);
    	html.append("','");
    	html.append(tableEnterId);
    	html.append("');");    	
    	html.append("</script>");
    }

    protected void toolbar(HtmlBuilder html, TableModel model) {
        new AdvantageToolbar(html, model).layout();
    }
    
    protected void divStart(HtmlBuilder html, TableModel model){
    	int currentRows = model.getLimit().getCurrentRowsDisplayed();    	
    	// For example, 15 rows per page give a scrolling box 250px high, while 10 or fewer give an
    	// auto-sized div.
    	if(currentRows > 10)
    		html.append("<div style='OVERFLOW:auto; height:250px'>");
    	else
    		html.append("<div style='width:auto;height:auto;'>");
    	    		
    }
    
    protected void divEnd(HtmlBuilder html, TableModel model){
    	html.append("</div>");
    }
    
    protected void headDivStart(HtmlBuilder html, TableModel model){
    	html.append("<div style='width:100%'>");
    }
    
    protected void headDivEnd(HtmlBuilder html, TableModel model){
    	html.append("</div>");
    }
    
    protected void hiddenTableStart(){
    	// The same as contentTableStart except for the _hd id suffix, so both tables get the same
    	// border, spacing, padding, class, style and 100% width.
    	super.getHtmlBuilder().table(0).id(super.getTableModel().getTableHandler().prefixWithTableId() + "table" + "_hd");
        super.getTableBuilder().border();
        super.getTableBuilder().cellSpacing();
        super.getTableBuilder().cellPadding();
        super.getTableBuilder().styleClass();
        super.getTableBuilder().style();
        super.getHtmlBuilder().width("100%");
        super.getHtmlBuilder().close();
    }
    
    protected void contentTableStart(){
    	super.getHtmlBuilder().table(0).id(super.getTableModel().getTableHandler().prefixWithTableId() + "table");
        super.getTableBuilder().border();
        super.getTableBuilder().cellSpacing();
        super.getTableBuilder().cellPadding();
        super.getTableBuilder().styleClass();
        super.getTableBuilder().style();
        super.getHtmlBuilder().width("100%");
        super.getHtmlBuilder().close();
    }
    
    protected void calcTableStart(){
    	// Unlike the other two tables, the calc table gets no border, spacing or padding
    	// attributes, only class, style and full width.
    	super.getHtmlBuilder().table(0).id(super.getTableModel().getTableHandler().prefixWithTableId() + "table" + "_calc");
        super.getTableBuilder().styleClass();
        super.getTableBuilder().style();
        super.getHtmlBuilder().width("100%");
        super.getHtmlBuilder().close();
    }
    
    protected void buildXlsExport(TableModel model){
    	Export export = new Export(model);
    	export.setEncoding("UTF");
    	export.setFileName("company.xls");
    	export.setImageName("xls");
    	export.setTooltip("Export Excel");
    	export.setViewResolver("org.extremecomponents.table.filter.XlsViewResolver");
    	export.setInterceptor("org.extremecomponents.table.interceptor.DefaultInterceptor");
    	export.setView("xls");
    	    	
    	model.addParameter("ec_eti", "company");
    	        
    	model.addExport(export);
    }
}
