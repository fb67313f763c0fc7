/*
 * Builds the HTML data table for a selection dialog. getTable reads query options from request
 * parameters, falling back to the first element of each list in parameterMap, and turns them into
 * fields on the QueryInfo that a subclass supplies. It runs the query only when auto-query is on
 * or unset, then passes the page of rows to build. build lays out an eXtremeComponents table with
 * an entity-id column, a row-number column, an optional checkbox column and the subclass's
 * columns. addOnClickHandler then rewrites the assembled HTML through two placeholder strings so
 * each row's click handler carries its entity id and the id column is dropped.
 */
package com.cydedor.wef.service.impl;

import com.cydedor.exception.SystemRuntimeException;
import com.cydedor.query.Field;
import com.cydedor.query.Page;
import com.cydedor.query.QueryInfo;
import com.cydedor.service.impl.BaseServiceImpl;
import com.cydedor.wef.utils.CommonUtils;
import org.apache.commons.lang.StringUtils;
import com.cydedor.web.SessionManager;
import com.cydedor.web.UserDetail;
import com.cydedor.wef.ectable.cell.CheckBoxUtils;
import com.cydedor.wef.ectable.cell.Constants;
import com.cydedor.wef.service.SelectDialogBaseService;
import com.cydedor.wef.struts.QueryHandle;
import com.cydedor.wef.utils.SelectDialogQueryInfoUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URLDecoder;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.extremecomponents.table.bean.Column;
import org.extremecomponents.table.bean.Row;
import org.extremecomponents.table.bean.Table;
import org.extremecomponents.table.context.Context;
import org.extremecomponents.table.context.HttpServletRequestContext;
import org.extremecomponents.table.core.TableModel;
import org.extremecomponents.table.core.TableModelImpl;
import org.extremecomponents.table.limit.Limit;
import org.extremecomponents.table.limit.LimitFactory;
import org.extremecomponents.table.limit.Sort;
import org.extremecomponents.table.limit.TableLimit;
import org.extremecomponents.table.limit.TableLimitFactory;

/**
 * Subclasses supply the table id, entity id property, columns, query info and attribute names
 * through the abstract hooks at the end.
 */
public abstract class SelectDialogBaseServiceImpl extends BaseServiceImpl implements SelectDialogBaseService {
    
    /**
     * Set as each row's onclick id; addOnClickHandler splits the assembled HTML on it and puts the
     * row's entity id in its place.
     */
    private static final String ID_PLACE_HOLDER = "ec_row_on_click_row_id_place_holder";
    /**
     * Used as the id column's header style only so addOnClickHandler can find that header cell and
     * cut it out.
     */
    private static final String ID_HEADER_PLACE_HOLDER = "id_header_place_holder";
    /**
     * Value given to autoQuery whenever a condition is added; compared case-insensitively before
     * the query runs.
     */
    private static final String AUTO_QUERY = "true";
    private  static final int DEFAULT_ROWS_DISPLAYED = 10; 
    private Log logger = LogFactory.getLog(getClass());
    /**
     * The entity-id column is added before all other columns so its cell is the first <td> after
     * each row's placeholder, which addOnClickHandler relies on.
     */
    private Object build(TableModel model, Collection items, boolean isMultiSelected)
            throws Exception {
        Table table = model.getTableInstance();
        table.setTableId(getTableId());
        table.setItems(items);
        // Paging and sorting call the page's buildTable JavaScript function with this table id.
        table.setOnInvokeAction("buildTable('" + getTableId() + "')");  
        table.setRowsDisplayed(getRowsDisplayed());
        // With the "limit" callback the items passed in are taken as one page already cut by the
        // query, not the full list.
        table.setRetrieveRowsCallback("limit");
        // 设置国际化语言
        table.setLocale(prepareLocal());
        model.addTable(table);
        // row
        Row row = model.getRowInstance();
        row.setHighlightRow(Boolean.FALSE);
        row.setOnmouseover("this.originalClass=this.className;this.className='highlight';");
        row.setOnmouseout("this.className=this.originalClass;");
        // The id placeholder is replaced per row by addOnClickHandler, so a click stores that
        // row's entity id in currentRowId.
        row.setOnclick("this.id='" + ID_PLACE_HOLDER + "';currentRowId=this.id;");
        model.addRow(row);

        Column entityId = model.getColumnInstance();
        entityId.setProperty(getEntityId());
        entityId.setSortable(false);
        entityId.setFilterable(false);
        // The header style value is a marker only; the whole header cell carrying it is removed
        // later.
        entityId.setHeaderStyle(ID_HEADER_PLACE_HOLDER);
        model.addColumn(entityId);

        Column rowCount = model.getColumnInstance();
        rowCount.setCell("rowCount");
        rowCount.setTitle("title.rowno");
        rowCount.setWidth("50");
        rowCount.setProperty("rowCount");
        rowCount.setSortable(false);
        model.addColumn(rowCount);

        // The checkbox column is aliased with the dialog id, the same key passed to CheckBoxUtils
        // for saved selections.
        if (isMultiSelected) {
            Column check = model.getColumnInstance();
            check.setProperty(getCheckBoxProperty());
            check.setAlias(getSelectDialogId());
            check.setSortable(false);
            check.setCell(Constants.CELL_FULL_NAME_CHECKBOX);
            check.setTitle(" ");
            check.setWidth("5");
            model.addColumn(check);
        }

        for (Column column : createTableColumn(model)) {
            model.addColumn(column);
        }
        // The assembled HTML is expected to contain both placeholders before it is rewritten.
        return addOnClickHandler((String) model.assemble());
    }

    /**
     * Each option comes from the request parameter first; parameterMap is consulted only when that
     * parameter is empty, and then only its first list element is used.
     */
    public String getTable(Map<String, List> parameterMap, HttpServletRequest request) {
        QueryInfo info = createQueryInfo();
        String autoFill = request.getParameter("autoFillConfig");
        String autoQuery = request.getParameter("autoQuery");
        String filter = request.getParameter("filter");
        String childFieldNameStr = request.getParameter("childFieldName");
        String childFieldValue = request.getParameter("childFieldValue");
        String childFieldValueType = request.getParameter("childFieldValueType");
        String childFieldCondition = request.getParameter("childFieldCondition");
        String childFromAssociateCollection = request.getParameter("childFromAssociateCollection");
        String whereCondition = "";
        try {
            if (StringUtils.isNotEmpty(request.getParameter("whereCondition"))) {
                whereCondition = URLDecoder.decode(request.getParameter("whereCondition"), "UTF-8");
            }
        } catch (UnsupportedEncodingException e2) {
            whereCondition = "";
        } catch (IllegalArgumentException e2) {
            // 容器已解码过的条件(如含like的%)不再解码
            whereCondition = request.getParameter("whereCondition");
        }
        boolean isMultiSelected = false;
        if (StringUtils.isNotEmpty(request.getParameter("isMultiSelected"))) {
            // new Boolean(String) is true only for "true" in any letter case; any other text gives
            // false.
            isMultiSelected = new Boolean(request.getParameter("isMultiSelected"));
        } else if (parameterMap != null
                && !CommonUtils.isEmpty(parameterMap.get("isMultiSelected"))) {
            isMultiSelected = new Boolean(String.valueOf(parameterMap.get("isMultiSelected").get(
                    0)));
        }
        if (StringUtils.isEmpty(whereCondition) && parameterMap != null
                && !CommonUtils.isEmpty(parameterMap.get("whereCondition"))) {
            whereCondition = (String) parameterMap.get("whereCondition").get(0);
        }
        if (StringUtils.isEmpty(filter) && parameterMap != null
                && !CommonUtils.isEmpty(parameterMap.get("filter"))) {
            filter = (String) parameterMap.get("filter").get(0);
        }
        if (StringUtils.isEmpty(childFieldNameStr) && parameterMap != null
                && !CommonUtils.isEmpty(parameterMap.get("childFieldName"))) {
            childFieldNameStr = (String) parameterMap.get("childFieldName").get(0);
        }
        if (StringUtils.isEmpty(childFieldValue) && parameterMap != null
                && !CommonUtils.isEmpty(parameterMap.get("childFieldValue"))) {
            childFieldValue = (String) parameterMap.get("childFieldValue").get(0);
        }
        if (StringUtils.isEmpty(childFieldValueType) && parameterMap != null
                && !CommonUtils.isEmpty(parameterMap.get("childFieldValueType"))) {
            childFieldValueType = (String) parameterMap.get("childFieldValueType").get(0);
        }
        if (StringUtils.isEmpty(childFieldCondition) && parameterMap != null
                && !CommonUtils.isEmpty(parameterMap.get("childFieldCondition"))) {
            childFieldCondition = (String) parameterMap.get("childFieldCondition").get(0);
        }
        if (StringUtils.isEmpty(childFromAssociateCollection) && parameterMap != null
                && !CommonUtils.isEmpty(parameterMap.get("childFromAssociateCollection"))) {
            childFromAssociateCollection = (String) parameterMap.get("childFromAssociateCollection").get(0);
        }

        // If autoFillConfig comes from the map, multi-select selections in it are saved to the
        // session; if it came from the request or the map lacks it, multi-select session
        // selections are cleared.
        if (StringUtils.isEmpty(autoFill) && parameterMap != null
                && !CommonUtils.isEmpty(parameterMap.get("autoFillConfig"))) {
            autoFill = (String) parameterMap.get("autoFillConfig").get(0);
            if (isMultiSelected) {
                CheckBoxUtils.saveSelectedCheckBoxIds(parameterMap, request, getSelectDialogId());
            }
        } else if (isMultiSelected) {
            CheckBoxUtils.removeSession(request, getSelectDialogId());
        }
        request.setAttribute("isMultiSelected", isMultiSelected);
        request.setAttribute("autoFillConfig", autoFill);
        String afterSelectJsFunc = request.getParameter("afterSelectJsFunc");
        request.setAttribute("afterSelectJsFunc", afterSelectJsFunc);
        String defaultValue = null;
        try {
            // The parameter's ISO-8859-1 bytes are re-read as GBK for user agents containing
            // "MSIE" and as UTF-8 otherwise.
            if (request.getParameter("defaultValue") != null) {
                String strAgent = request.getHeader("User-Agent");
                if (strAgent.indexOf("MSIE") >= 0) {
                    defaultValue = new String(request.getParameter("defaultValue").getBytes(
                            "ISO-8859-1"), "GBK");// IE浏览器转换方式。
                } else {
                    defaultValue = new String(request.getParameter("defaultValue").getBytes(
                            "ISO-8859-1"), "UTF-8");// 非IE浏览器转换方式。
                }
            }
        } catch (UnsupportedEncodingException e1) {
            logger.error(e1.getMessage());
        }
        if (defaultValue != null) {
            String fieldValueStr = "";
            // defaultValue holds comma-separated "value|fieldName" pairs, and slashes inside a
            // value mean several values. For example, "3/5|status" gives field status with value
            // string "3,5" and condition "in". Entries without exactly two non-empty parts are
            // skipped.
            String[] astrDefaultSearch = defaultValue.split(",");
            for (int i = 0; i < astrDefaultSearch.length; i++) {
                String[] astrSingleAutoSearch = astrDefaultSearch[i].split("\\|");
                if (astrSingleAutoSearch.length == 2
                        && StringUtils.isNotEmpty(astrSingleAutoSearch[1])
                        && StringUtils.isNotEmpty(astrSingleAutoSearch[0])) {
                    String fieldName = astrSingleAutoSearch[1];
                    String fieldValueString = astrSingleAutoSearch[0].replace("/", ",");//支持一次搜索多个默认值；
                    fieldValueStr += fieldValueString;
                    // The value string is also exposed as a request attribute named after the
                    // field.
                    request.setAttribute(fieldName, fieldValueString);
                    Field field = new Field(fieldName);
                    // The query object is cast to the entity Class; the field is looked up on it
                    // and then on each superclass in turn.
                    Class clazz = (Class) info.getQueryObject();
                    Class fieldType = null;
                    // 字段也可以声明在实体的父类中；找不到的字段不作为默认条件
                    for (Class c = clazz; fieldType == null && c != null; c = c.getSuperclass()) {
                        try {
                            fieldType = c.getDeclaredField(fieldName).getType();
                        } catch (SecurityException e) {
                            logger.error(e.getMessage());
                        } catch (NoSuchFieldException e) {
                        }
                    }
                    if (fieldType == null) {
                        logger.error("no field " + fieldName + " in " + clazz);
                        continue;
                    }
                    // Primitive types are boxed so getConstructor(String) can find a constructor,
                    // e.g. int becomes Integer and uses Integer(String).
                    if (fieldType.isPrimitive()) {
                        if (fieldType == Integer.TYPE) {
                            fieldType = Integer.class;
                        } else if (fieldType == Long.TYPE) {
                            fieldType = Long.class;
                        } else if (fieldType == Float.TYPE) {
                            fieldType = Float.class;
                        } else if (fieldType == Double.TYPE) {
                            fieldType = Double.class;
                        } else if (fieldType == Byte.TYPE) {
                            fieldType = Byte.class;
                        } else if (fieldType == Short.TYPE) {
                            fieldType = Short.class;
                        } else if (fieldType == Boolean.TYPE) {
                            fieldType = Boolean.class;
                        } else if (fieldType == Character.TYPE) {
                            fieldType = Character.class;
                        }
                    }
                    // 多个默认值逐个转换为字段类型
                    List<Object> values = new ArrayList<Object>();
                    for (String valueString : fieldValueString.split(",")) {
                        // The date types are built from epoch milliseconds, e.g. "0" is
                        // 1970-01-01T00:00:00 UTC.
                        if (fieldType == Date.class) {
                            long time = Long.parseLong(valueString);
                            values.add(new Date(time));
                        } else if (fieldType == java.sql.Date.class) {
                            long time = Long.parseLong(valueString);
                            values.add(new java.sql.Date(time));
                        } else if (fieldType == Timestamp.class) {
                            long time = Long.parseLong(valueString);
                            values.add(new Timestamp(time));
                        }else {
                            Constructor constructor = null;
                            try {
                                constructor = fieldType.getConstructor(String.class);
                            } catch (SecurityException e) {
                                logger.error(e.getMessage());
                            } catch (NoSuchMethodException e) {
                            }
                            try {
                                // 没有String构造函数的类型(如Character、枚举)另行转换
                                values.add(constructor != null ? constructor.newInstance(valueString)
                                        : fieldType.isEnum() ? Enum.valueOf(fieldType, valueString)
                                        : ConvertUtils.convert(valueString, fieldType));
                            } catch (IllegalArgumentException e) {
                                logger.error(e.getMessage());
                            } catch (InstantiationException e) {
                                logger.error(e.getMessage());
                            } catch (IllegalAccessException e) {
                                logger.error(e.getMessage());
                            } catch (InvocationTargetException e) {
                                logger.error(e.getMessage());
                            }
                        }
                    }
                    // One converted value is set directly and several as a List; if none
                    // converted, no value is set but the field is still added.
                    if (values.size() == 1) {
                        field.setFieldValue(values.get(0));
                    } else if (values.size() > 1) {
                        field.setFieldValue(values);
                    }
                    /*支持一次搜索多个默认值*/
                    if (fieldValueString.indexOf(",") != -1) {
                        field.setCondition("in");
                    } else {
                        field.setCondition("eq");
                    }
                    info.addField(field);
                }
            }
            // Any accepted default value turns auto-query on.
            if (!fieldValueStr.equalsIgnoreCase("")) {
                autoQuery = AUTO_QUERY;
            }
        }

        // A child-field condition needs all four of name, value, type and collection; the
        // condition itself is optional and defaults to "eq".
        if (StringUtils.isNotEmpty(childFieldNameStr) && StringUtils.isNotEmpty(childFieldValue) &&
                StringUtils.isNotEmpty(childFieldValueType) && StringUtils.isNotEmpty(childFromAssociateCollection)) {
            // 子表字段条件，触发自动查询
            Field field = new Field(childFieldNameStr);
            // Only "Boolean", "Integer" and "Long" are converted; any other type name keeps the
            // value as a String.
            if ("Boolean".equals(childFieldValueType)) {
                field.setFieldValue(new Boolean(childFieldValue));
            } else if ("Integer".equals(childFieldValueType)) {
                field.setFieldValue(Integer.parseInt(childFieldValue));
            } else if ("Long".equals(childFieldValueType)) {
                field.setFieldValue(Long.parseLong(childFieldValue));
            } else {
                field.setFieldValue(childFieldValue);
            }
            if (StringUtils.isNotEmpty(childFieldCondition)) {
                field.setCondition(childFieldCondition);
            } else {
                field.setCondition("eq");
            }
            field.setConjunctionType("and");
            field.setFromAssociateCollection(childFromAssociateCollection);
            info.addField(field);
            autoQuery = AUTO_QUERY;
        }

        // filter holds comma-separated "field|value" pairs, and the literal "null" is ignored. For
        // example, "active|true,type|A" gives active eq Boolean.TRUE and type eq "A". Both fields
        // are joined with "and".
        if (!"null".equals(filter) && StringUtils.isNotEmpty(filter)) {
            for (String filterName : filter.split(",")) {
                String[] filterField = filterName.split("\\|");
                Field field = new Field(filterField[0]);
                field.setCondition("eq");
                if (!filterField[1].equalsIgnoreCase("false") && !filterField[1].equalsIgnoreCase("true")) {
                    field.setFieldValue(filterField[1]);
                } else {
                    field.setFieldValue(new Boolean(filterField[1]));
                }                
                field.setConjunctionType("and");
                info.addField(field);
            }
            autoQuery = AUTO_QUERY;
        }
        if (StringUtils.isNotEmpty(whereCondition)) {
            // Pipes stand for single quotes, e.g. "name=|x|" becomes "name='x'"; the result is
            // checked by checkWhereCondition before use.
            String str = whereCondition.replace("|", "'");
            SelectDialogQueryInfoUtil.checkWhereCondition(request, str);
            request.setAttribute("whereCondition", str);
            info.setWhereCondition(str);
            autoQuery = AUTO_QUERY;
        }
        Context context = null;
        // With a map, the table context reads from it and fillQryInfoAuto adds further fields
        // taken from it.
        if (parameterMap == null) {
            context = new HttpServletRequestContext(request);
        } else {
            context = new HttpServletRequestContext(request, parameterMap);
            SelectDialogQueryInfoUtil.fillQryInfoAuto(info, parameterMap, info.getQueryObject());
        }
        LimitFactory limitFactory = new TableLimitFactory(context, this.getTableId());
        Limit limit = new TableLimit(limitFactory);
        // Page size comes from the map entry under the table's getCrdKey key, otherwise 50.
        if (parameterMap != null
                && parameterMap.get(SelectDialogQueryInfoUtil.getCrdKey(getTableId())) != null) {
            info.setPageSize(Integer.valueOf((String) parameterMap
                    .get(SelectDialogQueryInfoUtil.getCrdKey(getTableId())).get(0)));
        } else {
            info.setPageSize(new Integer(50));
        }
        
        // pageStart is the 1-based first row: page 3 with size 50 gives (3 - 1) * 50 + 1 = 101.
        info.setPageStart((limit.getPage() - 1) * info.getPageSize() + 1); 
        Sort sort = limit.getSort();
        if (sort.getProperty() != null) {
            // Underscores in the sort property become dots, e.g. "dept_name" sorts by "dept.name".
            String sortProperty = sort.getProperty().replaceAll("_", ".");
            info.addSortField(sortProperty, sort.getSortOrder());
        }
        Page page = new Page();
        // The query runs only when autoQuery is "true" in any case or is empty; any other value
        // renders the empty Page.
        if (AUTO_QUERY.equalsIgnoreCase(autoQuery) || StringUtils.isEmpty(autoQuery)) {
            page = (Page) QueryHandle.findByQuery(info);
        }
        // setECRequestPara receives the page and table id before the table model is built.
        SelectDialogQueryInfoUtil.setECRequestPara(request, page, getTableId());
        TableModel model = new TableModelImpl(context);
        String objViewData = "";
        try {
            objViewData = build(model, page.getList(), isMultiSelected).toString();
        } catch (Exception e) {
            // Any failure while building is rethrown unchecked as SystemRuntimeException with the
            // cause kept.
            throw new SystemRuntimeException(e.getMessage(), e);
        }
        // The HTML is both stored under the subclass's attribute name and returned.
        request.setAttribute(getTableContentName(), objViewData);
        return objViewData;
    }
    
    @SuppressWarnings("unused")    
    private String setEncoding(String orig,String strAgent) {
        String str = null;
        try {                   
            if (orig != null) {
                if (strAgent.indexOf("MSIE") >= 0) {
                    str = new String(orig.getBytes("ISO-8859-1"), "GBK");//IE浏览器转换方式。                     
                } else {
                    str = new String(orig.getBytes("ISO-8859-1"), "UTF-8");//非IE浏览器转换方式。
                }
            }
        } catch (UnsupportedEncodingException e1) {
            logger.error(e1.getMessage());
        }
        return str;
    }

    /**
     * strArray[0] holds everything before the first row and includes the header. The header is cut
     * from the last "<td" before the marker through the first "</td>" after it. Each later segment
     * starts just after a row's placeholder: the text of its first <td>...</td> cell is written
     * first, then the text before that cell, then the text after it. For example,
     * "';x\"><td>42</td><td>1</td>" becomes "42';x\"><td>1</td>", which fills the onclick id and
     * drops the id cell.
     */
    private String addOnClickHandler(String str) {
        StringBuilder strBldResult = new StringBuilder();
        String[] strArray = str.split(ID_PLACE_HOLDER);
        String[] strArrayHeader = strArray[0].split(ID_HEADER_PLACE_HOLDER);
        int lastIndexOfBeginTD = strArrayHeader[0].lastIndexOf("<td");
        int firstIndexOfEndTD = strArrayHeader[1].indexOf("</td>");
        strBldResult.append(strArrayHeader[0].substring(0, lastIndexOfBeginTD));
        // Adding 5 skips the length of "</td>"; adding 4 below skips the length of "<td>".
        strBldResult.append(strArrayHeader[1].substring(firstIndexOfEndTD + 5, strArrayHeader[1]
                .length()));
        for (int index = 1; index < strArray.length; index++) {
            int firstBeginTDIndex = strArray[index].indexOf("<td>");
            int firstEndTDIndex = strArray[index].indexOf("</td>");
            String id = strArray[index].substring(firstBeginTDIndex + 4, firstEndTDIndex);
            String strBeforeOriginalId = strArray[index].substring(0, firstBeginTDIndex);
            String strAfterOriginalId = strArray[index].substring(firstEndTDIndex + 5,
                    strArray[index].length());
            strBldResult.append(id);
            strBldResult.append(strBeforeOriginalId);
            strBldResult.append(strAfterOriginalId);
        }
        return strBldResult.toString();
    }
    
    /**
     * Returns "en" only when the logged-in user's default language equals Locale.ENGLISH; with no
     * user or any other language it returns "zh_CN".
     */
    private String prepareLocal() {
        UserDetail userDetail = SessionManager.getUserDetail();
        if (userDetail != null) {
            if (Locale.ENGLISH.equals(userDetail.getDefaultLang())) {
                return Locale.ENGLISH.toString();
            }
            return Locale.SIMPLIFIED_CHINESE.toString();
        }
        return Locale.SIMPLIFIED_CHINESE.toString();
    }

    /**
     * The returned columns are appended after the fixed id, row-number and checkbox columns.
     */
    protected abstract List<Column> createTableColumn(TableModel model);
    
    /**
     * The query object must be the entity Class, because default-value fields are looked up on it
     * by reflection.
     */
    protected abstract QueryInfo createQueryInfo();
    
    /**
     * Serves as the table id, the buildTable argument, the limit factory's table id and the
     * page-size key.
     */
    protected abstract String getTableId();
    
    /**
     * Names the property shown in the first column, whose value becomes each row's onclick id.
     */
    protected abstract String getEntityId();
    
    protected abstract String getTableContentName();
    
    /**
     * Overridable; defaults to 10 rows.
     */
    protected int getRowsDisplayed() {
        return DEFAULT_ROWS_DISPLAYED;
    }
    
    /**
     * Serves as the checkbox column alias and as the CheckBoxUtils key for saving or clearing
     * selections.
     */
    protected abstract String getSelectDialogId();
    
    protected abstract String getCheckBoxProperty();

}
