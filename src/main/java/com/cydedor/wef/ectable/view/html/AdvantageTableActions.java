/*
 * Builds javascript: URLs for table toolbar actions: a page jump that checks a typed page number,
 * and an export of either all rows or the current view. Both read and write form fields named with
 * the table-id prefix of the same TableModel, so the field names here must match those the toolbar
 * renders.
 */
package com.cydedor.wef.ectable.view.html;

import com.cydedor.wef.ectable.constants.UserPreferencesConstants;

import org.extremecomponents.table.core.TableModel;
import org.extremecomponents.table.view.html.BuilderUtils;
import org.extremecomponents.table.view.html.TableActions;

public class AdvantageTableActions extends TableActions {

	public AdvantageTableActions(TableModel model) {
		super(model);
	}
	
	/**
	 * @return
	 * 	go to page 
	 */
	public String getGoPageAction() {
		// Export parameters are cleared first, then the check script runs, and the invoke action
		// lands inside the else block that script opens.
		StringBuffer action = new StringBuffer("javascript:");
		action.append(super.getClearedExportTableIdParameters());
		action.append(this.getFormParameter());
		action.append(super.getOnInvokeAction());
		// Closes that else block; without it the emitted script would not parse.
		action.append("}");
		return action.toString();
	}
	
	/**
	 * Emits script that reads the "rd_tx" input and rejects values that are not numbers, below 1
	 * or containing a dot.
	 * Values above totalPages are clamped, e.g. 12 with 9 pages becomes 9. It leaves an else block
	 * open for the caller to close.
	 */
	public String getFormParameter() {
		StringBuffer result = new StringBuffer();
		
		final String form = BuilderUtils.getForm(super.getTableModel());
		// Computed at render time and embedded as a literal, so the clamp uses the page count from
		// when the HTML was built.
		final int totalPages = BuilderUtils.getTotalPages(super.getTableModel());
		
		result.append("var pages=document.forms.").append(form).append(".").append(super.getTableModel().getTableHandler().prefixWithTableId()+"rd_tx").append(".value;");
		result.append("if(isNaN(parseInt(pages)) || isNaN(pages) || parseInt(pages)<1 || pages.indexOf('.')>-1){alert('页数不合法！');}else{");
		result.append("if(parseInt(pages)>parseInt(").append(totalPages).append(")) pages=").append(totalPages).append(";");
		// Only valid input reaches here; the page goes into the prefixed p field.
		result.append("document.forms.").append(form).append(".");//form
		result.append(super.getTableModel().getTableHandler().prefixWithTableId()).append("p");
		result.append(".value=pages;");
	
		return result.toString();
	}
	
	
	/**
	 * @param exportView
	 * 	配置文件 export.XXX 的XXX。
	 * @param exportFileName
	 * 	导出查询文件
	 * @return
	 * 	导出查询结果
	 */
	public String getAllExportAction(String exportView, String exportFileName) {	
		int totalRows = super.getTableModel().getLimit().getTotalRows();
		final String form = BuilderUtils.getForm(super.getTableModel());
		final String exportType = getExportType();
		
		StringBuffer action = new StringBuffer("javascript:");
		// Saves crd and p so the form can be put back after the all-rows submit.
		action.append("var original_crd = document.forms.").append(form).append(".")
		.append(super.getTableModel().getTableHandler().prefixWithTableId())
		.append("crd").append(".value;");
		action.append("var original_p = document.forms.").append(form).append(".")
		.append(super.getTableModel().getTableHandler().prefixWithTableId())
		.append("p").append(".value;");
		
		action.append("var exportType = 'all';");
		action.append("var exportTypeObj = document.forms.").append(form).append(".")
		.append("exportType").append(";");
		// A form field named exportType, if present, wins over the user preference; a null
		// preference is written as the text null, which is not 'current' and so takes the all-rows
		// branch.
		action.append("if(exportTypeObj) {exportType = document.forms.").append(form).append(".")
		.append("exportType").append(".value;}else{");
		action.append("exportType = '").append(exportType).append("'").append("}");
		
		action.append("if(exportType!='current'){");
		action.append(super.getExportTableIdParameter(super.getTableModel().getTableHandler().getTable().getTableId()));
		action.append(this.getFormParameter("ev", exportView));
		// Example: on page 3 with crd 20 and 450 total rows, the submit goes out with crd 450 and
		// p 1, and the fields are then reset to 20 and 3.
		action.append(this.getFormParameter("crd", totalRows+""));
		action.append(this.getFormParameter("p", "1"));
		action.append(this.getFormParameter("efn", exportFileName));
		action.append(super.getSubmitAction());
        action.append(";document.forms.").append(form).append(".")
        .append(super.getTableModel().getTableHandler().prefixWithTableId())
        .append("crd").append(".value = original_crd;");
        action.append("document.forms.").append(form).append(".")
        .append(super.getTableModel().getTableHandler().prefixWithTableId())
        .append("p").append(".value = original_p;");
        action.append("}else{");
        action.append(super.getExportAction(exportView, exportFileName));
        action.append("}");
		
		return action.toString();
		
	}
	
	private String getExportType()
    {
        return getTableModel().getPreferences().getPreference(
                UserPreferencesConstants.TABLE_EXPORT_TYPE);
    }
}
