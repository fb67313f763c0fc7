/*
 * Merges submitted checkbox states into a List of checked input names kept in the HTTP session. An
 * empty list is created and stored on first use. The overloads differ in session key and
 * filtering: one uses a property suffix, one the bare selectedIds key, and one a select-dialog id
 * with a parameter map. A name marked selected is added once, and any other state removes it.
 * removeSession drops a dialog's list.
 */
package com.cydedor.wef.ectable.cell;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public class CheckBoxUtils {
	
	public static Collection saveSelectedCheckBoxIds(HttpServletRequest request,String property){
		Collection selectedIds = (Collection)request.getSession().getAttribute(Constants.SELECTED_IDS + "_" + property);
		if(selectedIds == null){
			selectedIds = new ArrayList();
			request.getSession().setAttribute(Constants.SELECTED_IDS + "_" + property,selectedIds);
		}
		
		// Every parameter that starts with chkbx is counted, whatever alias follows, so all
		// checkbox columns in one form update this one list.
		for(Enumeration enu = request.getParameterNames();enu.hasMoreElements();){
			String pn = (String) enu.nextElement();
			if(pn.startsWith(Constants.CHECK_BOX_PREFIX)){
				String state = request.getParameter(pn);
				// Only the exact value "1" selects a name; for example, chkbx_user_42=0 removes
				// that name if it is present.
				if(state.equals(Constants.SELECTED)){
					if(!selectedIds.contains(pn))
						selectedIds.add(pn);
				}else{
					selectedIds.remove(pn);
				}
			}
		}
		return selectedIds;
	}
	
	public static Collection saveSelectedCheckBoxIds(HttpServletRequest request){
		Collection selectedIds = (Collection)request.getSession().getAttribute(Constants.SELECTED_IDS);
		if(selectedIds == null){
			selectedIds = new ArrayList();
			request.getSession().setAttribute(Constants.SELECTED_IDS,selectedIds);
		}
		
		for(Enumeration enu = request.getParameterNames();enu.hasMoreElements();){
			String pn = (String) enu.nextElement();
			if(pn.startsWith(Constants.CHECK_BOX_PREFIX)){
				String state = request.getParameter(pn);
				if(state.equals(Constants.SELECTED)){
					if(!selectedIds.contains(pn))
						selectedIds.add(pn);
				}else{
					selectedIds.remove(pn);
				}
			}
		}
		return selectedIds;
	}
	
	/**
	 * 将以selectDialogId为前缀的复选框选中状态保存到session中.
	 * @param selectDialogId: selectDialog的id.
	 */
	public static Collection saveSelectedCheckBoxIds(Map<String, List> parameterMap, HttpServletRequest request, String selectDialogId){
		Collection selectedIds = (Collection)request.getSession().getAttribute(Constants.SELECTED_IDS + "_" + selectDialogId);
		if(selectedIds == null){
			selectedIds = new ArrayList();
			request.getSession().setAttribute(Constants.SELECTED_IDS + "_" + selectDialogId,selectedIds);
		}
		// A null map still leaves the session list created and returns it unchanged.
		if(parameterMap == null)
			return selectedIds;
		
		Set entrySet = parameterMap.entrySet();
		if(entrySet == null){
			return selectedIds;
		}
		
		Iterator iter = entrySet.iterator();
		while(iter.hasNext()){
			Map.Entry entry = (Map.Entry)iter.next();
			if(entry.getKey() == null)
				continue;
	
			String pn = entry.getKey().toString();
			// Only names for this dialog, which start with chkbx_<selectDialogId>, are added or
			// removed.
			if(pn.startsWith(Constants.CHECK_BOX_PREFIX+"_"+selectDialogId)){
				// The value is a List, so its toString is searched: ["1"] gives "[1]", which
				// contains "1" and selects the name, while ["0"] gives "[0]" and removes it.
				String state = entry.getValue().toString();
				if(state.indexOf(Constants.SELECTED) != -1){
					if(!selectedIds.contains(pn))
						selectedIds.add(pn);
				}else{
					selectedIds.remove(pn);
				}
			}
		}
		return selectedIds;
	}
	
	/**
	 * 清除selectDialog多选时保存在session中的选中值
	 */
	public static void removeSession(HttpServletRequest request, String selectDialogId){
		if(request.getSession().getAttribute(Constants.SELECTED_IDS + "_" + selectDialogId) != null)
			request.getSession().removeAttribute(Constants.SELECTED_IDS + "_" + selectDialogId);
	}
}
