/*
 * Renders a checkbox cell for the current row as a hidden input holding "1" or "0" plus a visible
 * checkbox, both named chkbx_<alias>_<rowId>. The checked state comes from an "eq" format match
 * and is then replaced by the session collection stored under selectedIds_<alias>, if one exists.
 */
package com.cydedor.wef.ectable.cell;

import java.util.Collection;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.extremecomponents.table.bean.Column;
import org.extremecomponents.table.cell.Cell;
import org.extremecomponents.table.core.TableModel;
import org.extremecomponents.table.view.html.CellBuilder;
import org.extremecomponents.util.HtmlBuilder;

public class CheckBoxCell implements Cell{
	
	private Log logger = LogFactory.getLog(CheckBoxCell.class);

	@Override
	public String getExportDisplay(TableModel model, Column column) {
		return null;
	}

	@Override
	public String getHtmlDisplay(TableModel model, Column column) {
		HtmlBuilder html = new HtmlBuilder();
		CellBuilder.tdStart(html, column);
		try {
			String format = column.getFormat();
			
			Object bean = model.getCurrentRowBean();
			// The column property holds the row id; for example, alias "user" and id "42" give
			// primaryId "chkbx_user_42".
			String originalPrimaryId = BeanUtils.getProperty(bean, column.getProperty());
			String primaryId = Constants.CHECK_BOX_PREFIX + "_" + column.getAlias() + "_" + originalPrimaryId;
			Collection selectedIds = (Collection)model.getContext().getSessionAttribute(Constants.SELECTED_IDS + "_" + column.getAlias());
			boolean checked = false;
			/*
			 * Check if it is a select operate.
			 */
			if("eq".equals(format) && StringUtils.isNotEmpty(column.getValueAsString())){
		    	if(column.getValue().equals(originalPrimaryId)){
		    		checked = true;
		    	}
		    }
			/*
			 * Selections kept in the session take precedence.
			 */
			if(selectedIds != null){
				// Once a session collection exists, it alone decides the state: a name missing
				// from it unchecks the box even when the eq match had checked it.
				if(selectedIds.contains(primaryId)){
					checked = true;
		    	}else{
		    		checked = false;
		    	}
			}
			
			if(checked){
				// The hidden input is written before the checkbox with the same name, so its 1/0
				// value is submitted first under that name, and that first value is what
				// HttpServletRequest.getParameter returns.
				html.input(Constants.HIDDEN).name(primaryId)
						.id(primaryId)
						.value(Constants.SELECTED)
						.xclose();
				html.input(Constants.CHECKBOX).name(primaryId)
					.id(originalPrimaryId);
				html.onclick("CommonUtils.setSingleCheckBoxStatus(this)");
				html.checked();
				html.xclose();
			}else{
				html.input(Constants.HIDDEN).name(primaryId)
					.id(primaryId)
					.value(Constants.UNSELECTED)
					.xclose();
				html.input(Constants.CHECKBOX).name(primaryId)
					.id(originalPrimaryId);
				html.onclick("CommonUtils.setSingleCheckBoxStatus(this)");
				html.xclose();
			}
			
		} catch (Exception e) {
			// If anything fails, such as a missing bean property, the td is still closed but holds
			// no inputs.
			logger.error(e.getMessage());
			e.printStackTrace();
		}
		
		CellBuilder.tdEnd(html);
		return html.toString();
	}

}
