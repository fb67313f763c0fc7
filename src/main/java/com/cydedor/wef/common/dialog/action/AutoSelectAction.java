/*
 * Serves one page of an auto-select dialog. auto reads request parameters naming an entity class,
 * its display and search fields, the typed text, parent, child and filter constraints, sort order
 * and paging, builds a QueryInfo from them and runs it through QueryHandle.findByQuery. Each
 * returned BaseObject becomes a row holding its ID followed by its display fields' values,
 * optionally swapped through a code-to-label map and quote-escaped by filterValue. Column headers,
 * rows and paging numbers are stored as request attributes before control goes to the "auto"
 * forward.
 */
package com.cydedor.wef.common.dialog.action;

import com.cydedor.hibernate.BaseObject;
import com.cydedor.query.Field;
import com.cydedor.query.Page;
import com.cydedor.query.QueryInfo;
import org.apache.commons.lang.StringUtils;
import com.cydedor.wef.struts.BaseAction;
import com.cydedor.wef.struts.QueryHandle;
import com.cydedor.wef.taglib.CommonTagUtils;
import com.cydedor.wef.utils.SelectDialogQueryInfoUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;

/**
 * 简单查询业务逻辑实现类
 */
public class AutoSelectAction extends BaseAction {

	@SuppressWarnings({ "deprecation" })
	public ActionForward auto(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		//简单查询对象的类名的包路径
		String queryObjectName = request.getParameter("className");
		//输入在文本框中的检索字段值
		String fieldValue = request.getParameter("fieldValue");
		//字段名
		String fieldNamesStr = request.getParameter("fieldNames");
		//检索字段
		String queryFieldNames = "";
		// When queryField is given it picks the searched fields; otherwise the displayed
		// fieldNames are searched as well.
		if(StringUtils.isNotEmpty(request.getParameter("queryField"))){
			queryFieldNames = request.getParameter("queryField");			
		}else{
			queryFieldNames = request.getParameter("fieldNames");
		}
		//国际化内容
		String displayFieldI18n = request.getParameter("displayFieldI18n");
		//查询父类名
		String parentFieldNameStr = request.getParameter("parentFieldName");
		String parentFieldValue = request.getParameter("parentFieldValue");
		String childFieldNameStr = request.getParameter("childFieldName");
		String childFieldValue = request.getParameter("childFieldValue");
		String childFieldValueType = request.getParameter("childFieldValueType");
		String childFieldCondition = request.getParameter("childFieldCondition");
		String childFromAssociateCollection = request.getParameter("childFromAssociateCollection");

		String filter = request.getParameter("filter");
		String sortFields = request.getParameter("sortFields");
		String colWidths = request.getParameter("colWidths");
		// Each column width is reduced by 10 before reaching the view, e.g. "120,80" becomes
		// ["110","70"]; a non-numeric entry throws NumberFormatException.
		if(StringUtils.isNotEmpty(colWidths)){
			String[] colwidthsArr = colWidths.split(",");
			for(int i=0;i<colwidthsArr.length;i++){				
				colwidthsArr[i] = (Integer.parseInt(colwidthsArr[i]) - 10) + "";
			}
			request.setAttribute("colWidths", colwidthsArr);
		}

		String whereCondition = request.getParameter("whereCondition");
		//表格显示行数
		int pageSize = Integer.valueOf(request.getParameter("displayNum"));
		//查询条件
		String condition = request.getParameter("condition");
		// Without a condition parameter every search field uses the default condition name
		// "likeeic".
		if(StringUtils.isEmpty(condition)){
			condition = "likeeic";
		}
		//当前页数
		int currPage = 1;

		String strCurrPage = request.getParameter("currPage");
		// currPage defaults to 1 when absent; a non-numeric value throws.
		if(strCurrPage != null){
			currPage = Integer.valueOf(strCurrPage);
		}
		//查询条件对象
		QueryInfo queryInfo = null;
		//码值切换
		String displayValueMapStr = request.getParameter("displayValueMap");
		//是否自定义WHERE
		String isWhereCondition = request.getParameter("isWhereCondition");

		queryInfo = new QueryInfo();
		queryInfo.setQueryObjectName(queryObjectName);

		queryInfo.setListType("page");
		queryInfo.setPageSize(pageSize);
		// Page start is 1-based: page 3 with a page size of 10 starts at row 21.
		queryInfo.setPageStart((currPage - 1) * pageSize + 1);
		//字段名
		String[] fieldNames = fieldNamesStr.split(",");
		//检索字段
		String[] queryFields = queryFieldNames.split(",");
		//显示国际化，取资源文件
		String[] keys = queryObjectName.split("\\.");
		//显示表头
		ArrayList<String> cols = new ArrayList<String>();
		//画面显示国际化
		MessageResources.getMessageResources(keys[0]+"."+keys[1]+".resource.entity.table");
		// i walks displayFieldI18n in step with fieldNames, so that list needs at least as many
		// comma-separated keys as fieldNames or the indexing throws.
		int i = 0;
		for(String fieldName:fieldNames){
			String key = "";
			if(StringUtils.isNotEmpty(displayFieldI18n)){
				key = displayFieldI18n.split(",")[i];
				i++;
			}else{
				// Without explicit keys the message key joins segments 0, 1, 2 and 4 of the dotted
				// class name with the field, so className needs at least five segments; e.g.
				// a.b.c.d.E with field name gives a.b.c.E.name.
				key = keys[0]+"."+keys[1]+"."+keys[2]+"."+keys[4]+"."+fieldName;
			}
			cols.add(CommonTagUtils.getMessage(key));
		}
		// Field criteria, filters and sorting are built only when isWhereCondition is missing,
		// empty or "false"; otherwise only whereCondition below shapes the query.
		if(isWhereCondition == null || 
				isWhereCondition.length() < 1 || 
				isWhereCondition.equalsIgnoreCase("false")){
			// Each search field is OR-ed with the typed text, and the filter pairs are also added
			// here, once for each search field, joined with and.
			for(String queryField: queryFields){
				if(StringUtils.isNotEmpty(fieldValue)){
					queryInfo.setConjunctionType("or");
					Field field = new Field(queryField);
					field.setCondition(condition);
					field.setFieldValue(fieldValue);
					field.setConjunctionType("or");
					queryInfo.addField(field);
					if(StringUtils.isNotEmpty(filter)){
						String[] filterFields = filter.split(",");
						for(String filterName:filterFields){
							// Filter entries have the form name|value; true or false in any case
							// becomes a Boolean, anything else stays a string, e.g. "enabled|TRUE"
							// gives Boolean true.
							String[] filterField = filterName.split("\\|");
							Field f = new Field(filterField[0]);
							f.setCondition("eq");
							if(!filterField[1].equalsIgnoreCase("false") &&
									!filterField[1].equalsIgnoreCase("true")){
								f.setFieldValue(filterField[1]);
							}else{
								f.setFieldValue(new Boolean(filterField[1]));
							}
							f.setConjunctionType("and");
							queryInfo.addField(f);
						}
					}
				}
			}
			if(StringUtils.isNotEmpty(parentFieldNameStr) && StringUtils.isNotEmpty(parentFieldValue)){
				Field field = new Field();
				field.setFieldName(parentFieldNameStr);
				field.setFieldValue(parentFieldValue);
				field.setCondition("eq");
				field.setConjunctionType("and");
				queryInfo.addField(field);
			}
			// The child constraint needs name, value, type and association all present; the type
			// string picks Boolean, Integer, Long or String, and a bad number throws
			// NumberFormatException.
			if(StringUtils.isNotEmpty(childFieldNameStr) && StringUtils.isNotEmpty(childFieldValue)
					&& StringUtils.isNotEmpty(childFieldValueType) && StringUtils.isNotEmpty(childFromAssociateCollection)){
				Field field = new Field(childFieldNameStr);
				if("Boolean".equals(childFieldValueType)){
					field.setFieldValue(new Boolean(childFieldValue).booleanValue());
				}else if("Integer".equals(childFieldValueType)){
					field.setFieldValue(Integer.parseInt(childFieldValue));
				}else if("Long".equals(childFieldValueType)){
					field.setFieldValue(Long.parseLong(childFieldValue));
				}else{
					field.setFieldValue(childFieldValue);
				}
				// The child comparison defaults to equality when no condition is supplied.
				if(StringUtils.isNotEmpty(childFieldCondition)){
					field.setCondition(childFieldCondition);
				}else{
					field.setCondition("eq");
				}
				field.setConjunctionType("and");
				field.setFromAssociateCollection(childFromAssociateCollection);
				queryInfo.addField(field);
			}
			// When no text was typed, the filter pairs are added once here instead of inside the
			// search-field loop.
			if(StringUtils.isNotEmpty(filter) && StringUtils.isEmpty(fieldValue)){
				String[] filterFields = filter.split(",");
				for(String filterName:filterFields){
					String[] filterField = filterName.split("\\|");
					Field f = new Field(filterField[0]);
					f.setCondition("eq");
					if(!filterField[1].equalsIgnoreCase("false") &&
							!filterField[1].equalsIgnoreCase("true")){
						f.setFieldValue(filterField[1]);
					}else{
						f.setFieldValue(new Boolean(filterField[1]));
					}
					f.setConjunctionType("and");
					queryInfo.addField(f);
				}
			}
			// sortFields entries are field|direction and reach addSortField in the listed order.
			if (StringUtils.isNotEmpty(sortFields)) {
				String[] sortField = sortFields.split(",");
				for (String sortItem : sortField) {
					String[] sf = sortItem.split("\\|");
					queryInfo.addSortField(sf[0], sf[1]);
				}
			}
	    }
		// The where condition applies in either branch, after
		// SelectDialogQueryInfoUtil.checkWhereCondition has been called with it and the request.
		if(StringUtils.isNotEmpty(whereCondition)){
			SelectDialogQueryInfoUtil.checkWhereCondition(request, whereCondition);
			queryInfo.setWhereCondition(whereCondition);
		}
		//获取检索结果
		Page page = (Page) QueryHandle.findByQuery(queryInfo);
		//初始化结果
		ArrayList<ArrayList<Object>> records = new ArrayList<ArrayList<Object>>();
		for (Object object : page.getList()) {
			ArrayList<Object> list = new ArrayList<Object>();
			// Every result is cast to BaseObject; its ID fills the first column, ahead of the
			// display fields.
			BaseObject baseObject = (BaseObject) object;
			list.add(baseObject.getIDValue());
			for (String fieldName : fieldNames) {
				// BeanUtils returns the property as a string; displayValueMap entries
				// field|code|label replace a matching code, e.g. status|1|Active turns "1" into
				// "Active" for field status.
				String value = BeanUtils.getProperty(baseObject, fieldName);
				if(StringUtils.isNotEmpty(displayValueMapStr)){
					String[] displayValueMaps = displayValueMapStr.split(",");
					for(String displayValueMap:displayValueMaps){						
						String[] displayValue = displayValueMap.split("\\|");
						if(displayValue[0].equals(fieldName)){
							if(displayValue[1].equals(value)){
								value = displayValue[2];
							}
						}
					}
				}
				list.add(filterValue(value));
			}
			records.add(list);
		}
		int totalCount = page.getTotal();
		// Ceiling division: 25 records with a page size of 10 gives 3 pages; a page size of 0
		// throws ArithmeticException here.
		int totalPage = totalCount % pageSize == 0 ? totalCount / pageSize
				: (totalCount / pageSize) + 1;
		request.setAttribute("totalPage", totalPage);
		request.setAttribute("currPage", currPage);
		// selectId is echoed back unchanged for the view.
		request.setAttribute("selectId", request.getParameter("selectId"));
		request.setAttribute("cols",cols);
		request.setAttribute("records",records);
		request.setAttribute("pageSize",pageSize);
		request.setAttribute("totalNum",totalCount);
		return mapping.findForward("auto");
	}

	/**
	 * Replaces single and double quotes with HTML entities, e.g. O'Neil becomes O&acute;Neil; null
	 * passes through as null.
	 */
	private String filterValue(String value) {
		if (value == null)
			return null;

		return value.replace("'", "&acute;").replace("\"", "&quot;");
	}

	/**
	 * Re-decodes a string whose bytes were read as ISO-8859-1, as GBK when the user agent contains
	 * MSIE and as UTF-8 otherwise; empty input or an unsupported charset yields null.
	 */
	private String setEncoding(String orig, String strAgent) {
		String str = null;
		try {
			if (StringUtils.isNotEmpty(orig)) {
				if (strAgent.indexOf("MSIE") >= 0) {
					str = new String(orig.getBytes("ISO-8859-1"), "GBK");
				} else {
					str = new String(orig.getBytes("ISO-8859-1"), "UTF-8");
				}
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		return str;
	}
}
