/*
 * Adds a hidden table header section to the library's table builder.
 */
package com.cydedor.wef.ectable.view.html;

import org.extremecomponents.table.core.TableModel;
import org.extremecomponents.table.view.html.TableBuilder;
import org.extremecomponents.util.HtmlBuilder;

public class AdvantageTableBuilder extends TableBuilder {

	public AdvantageTableBuilder(TableModel model) {
		super(model);
	}

	public AdvantageTableBuilder(HtmlBuilder html, TableModel model) {
		super(html, model);
	}

	/**
	 * Opens a thead styled display:none; hiddenTheadEnd must follow to close it.
	 */
	public void hiddenTheadStart() {
		super.getHtmlBuilder().thead(1).style("display:none").close();
	}
	
	public void hiddenTheadEnd() {
		super.getHtmlBuilder().theadEnd(1);
	}
}
