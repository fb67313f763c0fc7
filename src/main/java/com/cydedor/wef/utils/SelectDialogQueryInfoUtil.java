/*
 * Builds query criteria for select dialogs from request parameters, and publishes paging totals as
 * request attributes. fillQryInfoAuto picks parameter names that end in the query-field flag and
 * reads a companion hidden parameter describing the condition, field name, associated object and
 * ordering. It resolves the property type through the model class's getters and converts the
 * submitted text to that type before adding a Field to the QueryInfo. keepWhereCondition and
 * checkWhereCondition share a per-session set: a condition must be kept before a later request
 * carrying it passes the check.
 */
package com.cydedor.wef.utils;

import com.cydedor.exception.SystemRuntimeException;
import com.cydedor.query.Field;
import com.cydedor.query.Page;
import com.cydedor.query.QueryInfo;
import com.cydedor.wef.taglib.QueryFieldConstant;
import org.apache.commons.lang.StringUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public class SelectDialogQueryInfoUtil {

	public static void setECRequestPara(HttpServletRequest request, Page page,
			String tableId) {
		request.setAttribute(getTotalRowsKey(tableId), page.getTotal());
		request.setAttribute(getCrdKey(tableId), page.getPageSize());
	}

	/**
	 * Table id users gives users_totalRows, while a null or empty id gives the bare totalRows, so
	 * several tables on one page keep separate totals.
	 */
	public static String getTotalRowsKey(String tableId) {
		if (StringUtils.isEmpty(tableId)) {
			return TOTALROWS;
		} else {
			return tableId + UNDERLINE + TOTALROWS;
		}
	}

	/**
	 * Unlike the total-rows key, the unprefixed fallback is ec_crd rather than crd; table id users
	 * gives users_crd.
	 */
	public static String getCrdKey(String tableId) {
		if (StringUtils.isNotEmpty(tableId)) {
			return tableId + UNDERLINE + CRD;
		} else {
			return EC_CRD;
		}
	}

	/**
	 * 记下页面发给客户端的where条件；请求带回的where条件须是本会话记下的之一。
	 */
	public static void keepWhereCondition(HttpServletRequest request, String whereCondition) {
		// The set lives in the HTTP session, so kept conditions accumulate for the session and are
		// shared by its concurrent requests; the synchronized wrapper lets those requests add and
		// test at the same time.
		Set<String> kept = (Set<String>) request.getSession().getAttribute(WHERE_CONDITIONS);
		if (kept == null) {
			kept = Collections.synchronizedSet(new HashSet<String>());
			request.getSession().setAttribute(WHERE_CONDITIONS, kept);
		}
		kept.add(whereCondition);
	}

	public static void checkWhereCondition(HttpServletRequest request, String whereCondition) {
		Set<String> kept = (Set<String>) request.getSession().getAttribute(WHERE_CONDITIONS);
		// Matching is exact string equality, and a session that has kept nothing fails the same
		// way as an unknown condition.
		if (kept == null || !kept.contains(whereCondition)) {
			throw new SystemRuntimeException("whereCondition error");
		}
	}

	public static void fillQryInfoAuto(QueryInfo info,
			Map<String, List> parameterMap,Class objClass) {
		// Only keys ending in the flag start a field; their hidden companions are fetched by name
		// inside addFieldFromQryFieldKey.
		for (String qryFieldKey : parameterMap.keySet()) {
			// "_gqf" 标志着某个查询条件字段
			if (!qryFieldKey.endsWith(QueryFieldConstant.QRY_FLD_END_FLAG)) {
				continue;
			}
			addFieldFromQryFieldKey(info, qryFieldKey, parameterMap,objClass);
		}
	}

	private static void addFieldFromQryFieldKey(QueryInfo info,
			String qryFieldKey, Map<String, List> parameterMap,Class objClass) {
		if (CommonUtils.isEmpty(parameterMap.get(qryFieldKey))) {
			return;
		}
		String nativeName = getNativeFromQryFldAlias(qryFieldKey);
		// The companion shares the base name but ends in the hidden flag; if it is missing, the
		// field is skipped and no error is raised.
		List hiddenValueList = parameterMap.get(nativeName + QueryFieldConstant.QRY_FLD_HIDDEN_END_FLAG);
		if (CommonUtils.isEmpty(hiddenValueList)) {
			return;
		}
		String hiddenValue = (String) hiddenValueList.get(0);

		String sCondition = getPropValueFromStr(hiddenValue, QueryFieldConstant.PROP_NAME_CONDITION);

		String fieldName = getPropValueFromStr(hiddenValue, QueryFieldConstant.PROP_NAME_FIELD_NAME);

		String fromAssociateObject = getPropValueFromStr(hiddenValue, QueryFieldConstant.PROP_NAME_FROM_ASSOCIATE_OBJECT);

		String isOrderBy = getPropValueFromStr(hiddenValue, QueryFieldConstant.PROP_NAME_IS_ORDER_BY);

		String orderType = getPropValueFromStr(hiddenValue, QueryFieldConstant.PROP_NAME_ORDER_TYPE);
		// A missing order type defaults to asc. Any text other than asc or desc, ignoring case and
		// surrounding spaces, throws and stops filling the QueryInfo.
		if(StringUtils.isEmpty(orderType)){
			orderType = "asc";
		} else if (!"asc".equalsIgnoreCase(orderType.trim())
				&& !"desc".equalsIgnoreCase(orderType.trim())) {
			throw new SystemRuntimeException("orderType error");
		} else {
			orderType = orderType.trim();
		}

		// Without an explicit field name, the parameter's base name is used as the property name.
		if(StringUtils.isEmpty(fieldName)){
			fieldName=nativeName;
		}

		// Ordering is registered only for the exact lower-case text true.
		if(!StringUtils.isEmpty(isOrderBy) && isOrderBy.equals("true")){
			info.getOrderByProps().put(fieldName, orderType);
		}

		Field field = new Field();
		field.setFieldName(fieldName);
		field.setFieldParam(qryFieldKey);
		// Only the first submitted value is used; this raw text is replaced below by the converted
		// value.
		field.setFieldValue(parameterMap.get(qryFieldKey).get(0));
		field.setCondition(getConditionFromStr(sCondition));
		if(!StringUtils.isEmpty(fromAssociateObject)){
			field.setFromAssociateObject(fromAssociateObject);
		}
		Class c = null;
		// The two-level type lookup applies only when the hidden value names an associated object.
		if(!StringUtils.isEmpty(fromAssociateObject)){
			c=getPropType(objClass, fieldName, fromAssociateObject);
		}else{
			c=getPropType(objClass, fieldName);
		}
		field.setFieldValue(convertStrToObj(
				(String)parameterMap.get(qryFieldKey).get(0),c));
		info.addField(field);
	}

	private static String getNativeFromQryFldAlias(String propAliasName) {
		return StringUtils.removeEnd(propAliasName,
				QueryFieldConstant.QRY_FLD_END_FLAG);
	}

	/**
	 * Parsing a=1,b=2 for b returns 2. Names match ignoring case, a missing name or an empty value
	 * after = gives null, and for a=b=c only b is returned.
	 */
	private static String getPropValueFromStr(String s, String propName) {
		String[] arr = s.split(COMMA);
		for (int i = 0; i < arr.length; i++) {
			String item = arr[i];
			String[] arr2 = item.split(EQUAL);
			if (arr2[0].equalsIgnoreCase(propName)) {
				return arr2.length > 1 ? arr2[1] : null;
			}
		}
		return null;
	}

	/**
	 * Accepts only the listed operator codes, in any case, and returns them in lower case; null or
	 * any other text throws.
	 */
	private static String getConditionFromStr(String sCondition) {
		String condition = "";
		if ("eq".equalsIgnoreCase(sCondition)) {
			condition = "eq";
		} else if ("neq".equalsIgnoreCase(sCondition)) {
			condition = "neq";
		} else if ("eqic".equalsIgnoreCase(sCondition)) {
			condition = "eqic";
		} else if ("likes".equalsIgnoreCase(sCondition)) {
			condition = "likes";
		} else if ("likesic".equalsIgnoreCase(sCondition)) {
			condition = "likesic";
		} else if ("likee".equalsIgnoreCase(sCondition)) {
			condition = "likee";
		} else if ("likeeic".equalsIgnoreCase(sCondition)) {
			condition = "likeeic";
		} else if ("likea".equalsIgnoreCase(sCondition)) {
			condition = "likea";
		} else if ("likeaic".equalsIgnoreCase(sCondition)) {
			condition = "likeaic";
		} else if ("ge".equalsIgnoreCase(sCondition)) {
			condition = "ge";
		} else if ("gt".equalsIgnoreCase(sCondition)) {
			condition = "gt";
		} else if ("le".equalsIgnoreCase(sCondition)) {
			condition = "le";
		} else if ("lt".equalsIgnoreCase(sCondition)) {
			condition = "lt";
		} else {
			throw new SystemRuntimeException("condition error");
		}
		return condition;
	}

	/**
	 * Picks the conversion by the target type: String is returned as is, Number types, Date and
	 * the Boolean wrapper are parsed, and every other type keeps the raw text.
	 */
	private static Object convertStrToObj(String strValue, Class cls) {
		if (cls == String.class) {
			return strValue;
		}
		if (Number.class.isAssignableFrom(cls)) {

			try {
				// Any Number subclass with a public String constructor works, for example Integer
				// or BigDecimal; malformed text such as 4x2 surfaces as a wrapped exception.
				Constructor constructor = cls.getConstructor(String.class);
				return constructor.newInstance(strValue);
			} catch (Exception e) {
				throw new SystemRuntimeException("convertStrToObj error", e);
			}

		}
		if (Date.class.isAssignableFrom(cls)) {
			try {
				// The pattern is chosen by trimmed length: 10 characters is date only, 16 adds
				// hours and minutes, and 19 adds seconds.
				if (strValue.trim().length() == 10) {
					DateFormat dateFormat = new SimpleDateFormat(DATEFORMAT_DATE);
					return dateFormat.parse(strValue);
				} else if (strValue.trim().length() == 16) {
					DateFormat dateFormat = new SimpleDateFormat(DATEFORMAT_DATETIME);
					return dateFormat.parse(strValue);
				} else if (strValue.trim().length() == 19) {
					DateFormat dateFormat = new SimpleDateFormat(DATEFORMAT_DATETIME2);
					return dateFormat.parse(strValue);
				} 
			} catch (Exception ex) {
				throw new SystemRuntimeException("convertStrToObj error", ex);
			}
			// Reached only when the trimmed length matches none of the three patterns.
			throw new SystemRuntimeException("convertStrToObj error:to date of " + strValue);
		}
		// Only the Boolean wrapper matches here. A getter returning primitive boolean, or a
		// primitive number, is not caught by these checks and keeps the raw string.
		if(cls== Boolean.class){
			if(
					strValue.trim().equalsIgnoreCase(TRUE) || 
					strValue.trim().equalsIgnoreCase(T) ||
					strValue.trim().equalsIgnoreCase(ONE) ||
					strValue.trim().equalsIgnoreCase(ON)
					){
				return true;
			}else if(strValue.trim().equalsIgnoreCase(FALSE) || 
					 strValue.trim().equalsIgnoreCase(F) ||
					 strValue.trim().equalsIgnoreCase(ZERO) ||
					 strValue.trim().equalsIgnoreCase(OFF)
					 ){
				return false;
			}else{
				throw new SystemRuntimeException("convertStrToObj error:to boolean of "+strValue);
			}
		}
		return strValue;
	}

	/**
	 * Builds the getter name by upper-casing the first letter, so age becomes getAge. Only public
	 * getters, including inherited ones, are found; a missing getter or an empty name ends in a
	 * RuntimeException.
	 */
	private static Class getPropType(Class c, String propName) {
		Method method;
		try {
			method = c
			.getMethod(GET
					+ propName.substring(0, 1).toUpperCase()
					+ propName.substring(1));
			return method.getReturnType();
		} catch (Exception e) {
			e.printStackTrace();
		    throw new RuntimeException(e);
		}

	}
	
	private static String getGetMethodName(String propName){
		return GET + propName.substring(0, 1).toUpperCase()
		+ propName.substring(1);				
	}

	/**
	 * Resolves two levels: for associated object dept and property name, it calls getDept on c and
	 * then getName on that getter's return type.
	 */
	private static Class getPropType(Class c, String propName,
			String fromAssociateObject) {
		Method method;
		try {
			method = c.getMethod(getGetMethodName(fromAssociateObject));
			Class associateClass = method.getReturnType();
			Method propMethod = associateClass.getMethod(getGetMethodName(propName));
			return propMethod.getReturnType();
		} catch (Exception e) {
			e.printStackTrace();
		    throw new RuntimeException(e);
		}

	}


	
	private static final String DATEFORMAT_DATE  = "yyyy-MM-dd";
	
	private static final String DATEFORMAT_DATETIME  = "yyyy-MM-dd HH:mm";
	
	private static final String DATEFORMAT_DATETIME2  = "yyyy-MM-dd HH:mm:ss";
	
	private static final String TOTALROWS = "totalRows";
	
	private static final String EC_CRD = "ec_crd";
	
	private static final String CRD = "crd";
	
	private static final String UNDERLINE = "_";

	/**
	 * Session attribute name that keepWhereCondition and checkWhereCondition share.
	 */
	private static final String WHERE_CONDITIONS = "wef.whereConditions";
	
	private static final String TRUE  ="true";
	
	private static final String COMMA  = ",";
	
	private static final String EQUAL = "=";
	
	private static final String T  ="t";
	
	private static final String ONE  ="1";
	
	private static final String ON  ="on";
	
	private static final String FALSE  ="false";
	
	private static final String ZERO  ="0";
	
	private static final String F  ="f";
	
	private static final String OFF  ="off";
	
	private static final String GET = "get";

}
