/*
 * A single-table view: the toolbar is written before the table, whose thead holds the filter and
 * header rows and whose tbody ends with the calc rows.
 */
package com.cydedor.wef.ectable.view;

import com.cydedor.wef.ectable.view.html.LeftToolBar;

import org.extremecomponents.table.core.TableModel;
import org.extremecomponents.table.view.AbstractHtmlView;
import org.extremecomponents.table.view.DefaultStatusBar;
import org.extremecomponents.util.HtmlBuilder;

public class MyView extends AbstractHtmlView  {

    protected void beforeBodyInternal(TableModel model) {
        toolbar(this.getHtmlBuilder(), this.getTableModel());
        super.getTableBuilder().tableStart();
        super.getTableBuilder().theadStart();
        super.getTableBuilder().filterRow();
        super.getTableBuilder().headerRow();
        super.getTableBuilder().theadEnd();
        super.getTableBuilder().tbodyStart();
    }

    protected void afterBodyInternal(TableModel model) {
        // The calc rows are written before tbody is closed, so the totals come out as the last
        // body rows.
        super.getCalcBuilder().defaultCalcLayout();
        super.getTableBuilder().tbodyEnd();
        super.getTableBuilder().tableEnd();
    }

    protected void toolbar(HtmlBuilder html, TableModel model) {
        new LeftToolBar(html, model).layout();
    }

    protected void statusBar(HtmlBuilder html, TableModel model) {
        new DefaultStatusBar(html, model).layout();
    }
    
}
