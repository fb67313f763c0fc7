package com.cydedor.wef.taglib;

import com.cydedor.resource.ResourceManagerServer;
import com.cydedor.web.SessionManager;
import com.cydedor.wef.service.TagUtilService;
import com.cydedor.wef.utils.GU;
import com.cydedor.wef.utils.MatrixContextUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.struts.taglib.TagUtils;

/**
 * <p>
 * Helpers shared by the wef tags.
 * </p>
 * 
 */
public class CommonTagUtils {

	/**
	 * The message of the key from the wef and application bundles; a key that no bundle holds is
	 * returned as it is, so plain text passes through. An empty key gives "".
	 */
	public static String getMessage(String key) {
		if (StringUtils.isEmpty(key)) {
			return "";
		}
		return ResourceManagerServer.getInstance().getMessage(key);
	}

	/**
	 * Joins two scripts (or style declarations): js is appended after handler, separated by ";".
	 * An empty part gives the other one unchanged.
	 */
	public static String appendJs(String handler, String js) {
		if (StringUtils.isEmpty(handler)) {
			return js;
		}
		if (StringUtils.isEmpty(js)) {
			return handler;
		}
		StringBuilder str = new StringBuilder(handler);
		// The trimmed handler decides the separator. Example: "a()" and "b()" give "a();b()";
		// "a(); " and "b()" give "a(); b()".
		if (!handler.trim().endsWith(";")) {
			str.append(";");
		}
		return str.append(js).toString();
	}

	/**
	 * 当前用户是否有该按钮的查看权限。The session keeps the ids of the view buttons the user may
	 * see as the keys of the map under Constants.SESSION_USER_MENUITEM_VIEWBUTTON_MAP. An empty id
	 * is always shown.
	 */
	public static boolean hasVBPermission(String viewButtonId) {
		if (StringUtils.isEmpty(viewButtonId)) {
			return true;
		}
		Map viewButtonMap = (Map) SessionManager.getSession().getAttribute(
				Constants.SESSION_USER_MENUITEM_VIEWBUTTON_MAP);
		// No map in the session hides every button that has an id; only the keys are checked.
		return viewButtonMap != null && viewButtonMap.containsKey(viewButtonId);
	}

	/**
	 * The items of a collection. dataType "db": the entities of the class that the alias
	 * collection names in config/CacheConfig.properties; otherwise the bean named collection (or
	 * its property) from page, request, session or application scope.
	 */
	public static Iterator getIterator(String collection, String property, String dataType,
			PageContext pageContext) throws JspException {
		Object items = null;
		// The comparison ignores case, and a null dataType takes the scope lookup branch.
		if (Constants.DB.equalsIgnoreCase(dataType)) {
			String className = MatrixContextUtil.getMatrixContextClassPath(collection);
			TagUtilService tagUtilService = (TagUtilService) GU.getBean(Constants.TAG_UTIL_SERVICE);
			items = tagUtilService.getQueryCache(className);
		} else {
			items = TagUtils.getInstance().lookup(pageContext, collection, property, null);
		}
		// Both branches fail the same way when nothing is found, naming the collection.
		if (items == null) {
			throw new JspException(BaseTag.messages.getMessage(Constants.GET_BEAN, collection));
		}
		// Only object arrays are accepted; a primitive array fails this cast with
		// ClassCastException.
		if (items.getClass().isArray()) {
			items = Arrays.asList((Object[]) items);
		}
		if (items instanceof Collection) {
			return ((Collection) items).iterator();
		} else if (items instanceof Map) {
			// A Map yields its Map.Entry items, so callers read key and value from each entry.
			return ((Map) items).entrySet().iterator();
		} else {
			throw new JspException(BaseTag.messages.getMessage(Constants.OPTIONS_TAG_ITERATOR, collection));
		}
	}

	/**
	 * The code of an item of the collection: its codeField property as text.
	 */
	public static String getCollectionToCodeField(Object bean, String codeField, String collection)
			throws JspException {
		return getFieldText(bean, codeField, collection);
	}

	/**
	 * The name of an item of the collection: its nameField property as text. value is the tag's
	 * value; the name does not depend on it.
	 */
	public static String getCollectionToNameField(Object bean, String nameField, String collection,
			String value) throws JspException {
		return getFieldText(bean, nameField, collection);
	}

	/**
	 * The hidden "<property>_gci" field whose value lists the query settings that are set, as
	 * "condition=eq,fieldName=name,..." (read by SelectDialogQueryInfoUtil).
	 */
	public static String getQryHiddenText(String propertyNativeName, String condition,
			String fieldName, String fromAssociateObject, String fromAssociateIdObject,
			String fromAssociateCollection, String dataType, Boolean isOrderBy, String orderType) {
		StringBuilder settings = new StringBuilder();
		// Settings are written in this fixed order. With only condition eq and orderType desc set,
		// the value has exactly two entries.
		appendQrySetting(settings, QueryFieldConstant.PROP_NAME_CONDITION, condition);
		appendQrySetting(settings, QueryFieldConstant.PROP_NAME_FIELD_NAME, fieldName);
		appendQrySetting(settings, QueryFieldConstant.PROP_NAME_FROM_ASSOCIATE_OBJECT,
				fromAssociateObject);
		appendQrySetting(settings, QueryFieldConstant.PROP_NAME_FROM_ASSOCIATE_ID_OBJECT,
				fromAssociateIdObject);
		appendQrySetting(settings, QueryFieldConstant.PROP_NAME_FROM_ASSOCIATE_COLLECTION,
				fromAssociateCollection);
		appendQrySetting(settings, QueryFieldConstant.PROP_NAME_DATA_TYPE, dataType);
		appendQrySetting(settings, QueryFieldConstant.PROP_NAME_IS_ORDER_BY, isOrderBy);
		appendQrySetting(settings, QueryFieldConstant.PROP_NAME_ORDER_TYPE, orderType);

		StringBuilder results = new StringBuilder("<input type=\"hidden\" name=\"");
		// The field is named after the argument plus the hidden suffix, not after the tag's own
		// property.
		results.append(propertyNativeName).append(QueryFieldConstant.QRY_FLD_HIDDEN_END_FLAG);
		results.append("\" value=\"").append(settings).append("\" />");
		return results.toString();
	}

	// 只写入设置了的项：读取时"name="没有值会出错
	private static void appendQrySetting(StringBuilder settings, String propName, Object propValue) {
		if (propValue == null || propValue.toString().length() == 0) {
			return;
		}
		// The comma goes only between entries, never first or last.
		if (settings.length() > 0) {
			settings.append(",");
		}
		settings.append(propName).append("=").append(propValue);
	}

	private static String getFieldText(Object bean, String field, String collection)
			throws JspException {
		Object fieldValue = null;
		try {
			// Any failure to read the property, such as a missing getter, becomes a JspException
			// naming the field and the collection.
			fieldValue = PropertyUtils.getProperty(bean, field);
		} catch (Exception e) {
			throw new JspException(BaseTag.messages.getMessage(Constants.GET_METHOD, field, collection), e);
		}
		// A null property is rendered as an empty string.
		return fieldValue == null ? "" : fieldValue.toString();
	}
}
