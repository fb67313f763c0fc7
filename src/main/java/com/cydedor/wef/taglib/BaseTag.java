/*
 * Holds the attributes shared by the wef form tags and turns them into html attribute text, which
 * subclasses place in their own output. prepareStyles and prepareEventHandlers each build a string
 * of name="value" pairs through prepareAttribute, which drops unset values. A tag becomes a query
 * field once condition is non-empty. prepareName then suffixes its name, and prepareQryCtrl emits
 * a hidden field carrying the query settings through CommonTagUtils.getQryHiddenText. release
 * clears the attribute state so a reused instance starts from defaults.
 */
package com.cydedor.wef.taglib;

import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.commons.lang.StringUtils;
import org.apache.struts.util.MessageResources;

/**
 * <p>
 * Base class of the wef tags: the common html attributes, the event handlers and the query field
 * settings, and the helpers that render them.
 * </p>
 * 
 */
public class BaseTag extends BodyTagSupport {

	private static final long serialVersionUID = -4471290366123180475L;

	/**
	 * The message resources of the Struts html tags (getter.* messages).
	 */
	protected static MessageResources messages = MessageResources
			.getMessageResources(Constants.LOCALSTRINGS_KEY);

	/**
	 * The html of the star shown after a required field.
	 */
	private static final String REQUIRED_STAR = "<span style=\"color:red;\">*</span>";

	// 取值的bean名称
	protected String name = null;

	// 对应bean的属性
	protected String property = null;

	// 标签的值
	protected String value = null;

	/**
	 * Rendered as the id attribute by prepareStyles, and taken as the field id by prepareId when
	 * set. When it is unset, prepareStyles writes no id at all.
	 */
	protected String styleId = null;

	/**
	 * style and styleClass are private, so subclasses reach them only through the getters, as
	 * prepareStyles does.
	 */
	private String style = null;

	private String styleClass = null;

	/**
	 * Rendered as the html title attribute by prepareStyles. CheckBoxListTag also prints it as the
	 * fieldset legend.
	 */
	protected String title = null;

	/**
	 * No helper in this class renders alt, accesskey or tabindex; they are only stored and
	 * cleared.
	 */
	protected String alt = null;

	protected String accesskey = null;

	protected String tabindex = null;

	/**
	 * Adds disabled="disabled" in prepareEventHandlers whatever doReadonly says.
	 */
	protected boolean disabled = false;

	/**
	 * Takes effect only when doReadonly is also true; otherwise prepareEventHandlers ignores it.
	 */
	private boolean readonly = false;

	/**
	 * Whether prepareEventHandlers renders the readonly attribute.
	 */
	protected boolean doReadonly = false;

	// 是否必填，必填时显示*号
	protected Boolean required = null;

	// 数据来源：request或db
	protected String dataType = null;

	/** event handlers **/

	private String onclick = null;

	private String ondblclick = null;

	/**
	 * onmouseover, onselect and onchange are protected, so subclasses may write these fields
	 * directly. prepareEventHandlers still reads them through the getters, so an overriding getter
	 * wins.
	 */
	protected String onmouseover = null;

	private String onmouseout = null;

	private String onmousemove = null;

	private String onmousedown = null;

	private String onmouseup = null;

	private String onkeydown = null;

	private String onkeyup = null;

	private String onkeypress = null;

	protected String onselect = null;

	protected String onchange = null;

	private String onblur = null;

	private String onfocus = null;

	private String onpaste = null;

	/** query field settings **/

	// 查询条件：eq、likea、ge等
	protected String condition = null;

	// 查询字段名
	protected String fieldName = null;

	/**
	 * The three fromAssociate fields have setters but no getters. prepareQryCtrl passes them
	 * unchanged into the hidden settings field.
	 */
	protected String fromAssociateObject = null;

	protected String fromAssociateIdObject = null;

	protected String fromAssociateCollection = null;

	// 是否排序
	protected Boolean isOrderBy = null;

	// 排序方式：asc或desc
	protected String orderType = null;

	// 查询字段的原属性名
	protected String propertyNativeName = null;

	/** getters and setters start **/

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getStyleId() {
		return styleId;
	}

	public void setStyleId(String styleId) {
		this.styleId = styleId;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getStyleClass() {
		return styleClass;
	}

	public void setStyleClass(String styleClass) {
		this.styleClass = styleClass;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAlt() {
		return alt;
	}

	public void setAlt(String alt) {
		this.alt = alt;
	}

	public String getAccesskey() {
		return accesskey;
	}

	public void setAccesskey(String accesskey) {
		this.accesskey = accesskey;
	}

	public String getTabindex() {
		return tabindex;
	}

	public void setTabindex(String tabindex) {
		this.tabindex = tabindex;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public boolean isReadonly() {
		return readonly;
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}

	/**
	 * Null means the attribute was not given; like false, it shows no star.
	 */
	public Boolean getRequired() {
		return required;
	}

	public void setRequired(Boolean required) {
		this.required = required;
	}

	/**
	 * There is only a setter; the value reaches the page through the settings field that
	 * prepareQryCtrl builds.
	 */
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getOnclick() {
		return onclick;
	}

	public void setOnclick(String onclick) {
		this.onclick = onclick;
	}

	public String getOndblclick() {
		return ondblclick;
	}

	public void setOndblclick(String ondblclick) {
		this.ondblclick = ondblclick;
	}

	public String getOnmouseover() {
		return onmouseover;
	}

	public void setOnmouseover(String onmouseover) {
		this.onmouseover = onmouseover;
	}

	public String getOnmouseout() {
		return onmouseout;
	}

	public void setOnmouseout(String onmouseout) {
		this.onmouseout = onmouseout;
	}

	public String getOnmousemove() {
		return onmousemove;
	}

	public void setOnmousemove(String onmousemove) {
		this.onmousemove = onmousemove;
	}

	public String getOnmousedown() {
		return onmousedown;
	}

	public void setOnmousedown(String onmousedown) {
		this.onmousedown = onmousedown;
	}

	public String getOnmouseup() {
		return onmouseup;
	}

	public void setOnmouseup(String onmouseup) {
		this.onmouseup = onmouseup;
	}

	public String getOnkeydown() {
		return onkeydown;
	}

	public void setOnkeydown(String onkeydown) {
		this.onkeydown = onkeydown;
	}

	public String getOnkeyup() {
		return onkeyup;
	}

	public void setOnkeyup(String onkeyup) {
		this.onkeyup = onkeyup;
	}

	public String getOnkeypress() {
		return onkeypress;
	}

	public void setOnkeypress(String onkeypress) {
		this.onkeypress = onkeypress;
	}

	public String getOnselect() {
		return onselect;
	}

	public void setOnselect(String onselect) {
		this.onselect = onselect;
	}

	public String getOnchange() {
		return onchange;
	}

	public void setOnchange(String onchange) {
		this.onchange = onchange;
	}

	public String getOnblur() {
		return onblur;
	}

	public void setOnblur(String onblur) {
		this.onblur = onblur;
	}

	public String getOnfocus() {
		return onfocus;
	}

	public void setOnfocus(String onfocus) {
		this.onfocus = onfocus;
	}

	public String getOnpaste() {
		return onpaste;
	}

	public void setOnpaste(String onpaste) {
		this.onpaste = onpaste;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public void setFromAssociateObject(String fromAssociateObject) {
		this.fromAssociateObject = fromAssociateObject;
	}

	public void setFromAssociateIdObject(String fromAssociateIdObject) {
		this.fromAssociateIdObject = fromAssociateIdObject;
	}

	public void setFromAssociateCollection(String fromAssociateCollection) {
		this.fromAssociateCollection = fromAssociateCollection;
	}

	/**
	 * A Boolean rather than a boolean, so an unset value stays null and is left out of the query
	 * settings.
	 */
	public void setIsOrderBy(Boolean isOrderBy) {
		this.isOrderBy = isOrderBy;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}
	/** getters and setters end **/

	/**
	 * Appends name="value" with a leading space. A null or empty value appends nothing.
	 */
	protected void prepareAttribute(StringBuffer handlers, String name, Object value) {
		// The value is tested through toString, so a non-String such as a Boolean is rendered as
		// its text, and an empty string counts as unset. Example: name "class" with value "box"
		// appends  class="box".
		if (value != null && value.toString().length() > 0) {
			handlers.append(" ");
			handlers.append(name);
			handlers.append("=\"");
			handlers.append(value);
			handlers.append("\"");
		}
	}

	/**
	 * 查询控件是否为查询条件：设置了condition的标签即为查询条件
	 */
	protected boolean isQueryTag() {
		// StringUtils.isNotEmpty is true for any non-empty text, so a condition of only spaces
		// still makes this a query field.
		return StringUtils.isNotEmpty(condition);
	}

	/**
	 * The name of the field: the property, or property + "_gqf" for a query field.
	 */
	protected String prepareName() {
		// Example: property "code" with condition set gives "code" followed by QRY_FLD_END_FLAG,
		// and without condition gives plain "code". A null property gives null, or the text "null"
		// plus the flag for a query field.
		if (isQueryTag()) {
			return property + QueryFieldConstant.QRY_FLD_END_FLAG;
		}
		return property;
	}

	/**
	 * The id of the field: the styleId, or the field name when no styleId is set.
	 */
	protected String prepareId() {
		// prepareStyles renders id only from styleId, so this fallback to the name never appears
		// there.
		if (StringUtils.isNotEmpty(getStyleId())) {
			return getStyleId();
		}
		return prepareName();
	}

	/**
	 * Renders the id, style, class and title attributes.
	 */
	protected String prepareStyles() {
		StringBuffer styles = new StringBuffer();
		// Attributes come out in this fixed order, each led by a space, so the result can follow a
		// tag name directly. If nothing is set, the result is "".
		prepareAttribute(styles, "id", getStyleId());
		prepareAttribute(styles, "style", getStyle());
		prepareAttribute(styles, "class", getStyleClass());
		prepareAttribute(styles, "title", getTitle());
		return styles.toString();
	}

	/**
	 * Renders the event handler attributes through their getters, so the scripts that subclasses
	 * add in the getters are included, and the disabled and readonly attributes.
	 */
	protected String prepareEventHandlers() {
		StringBuffer handlers = new StringBuffer();
		prepareAttribute(handlers, "onclick", getOnclick());
		prepareAttribute(handlers, "ondblclick", getOndblclick());
		prepareAttribute(handlers, "onmouseover", getOnmouseover());
		prepareAttribute(handlers, "onmouseout", getOnmouseout());
		prepareAttribute(handlers, "onmousemove", getOnmousemove());
		prepareAttribute(handlers, "onmousedown", getOnmousedown());
		prepareAttribute(handlers, "onmouseup", getOnmouseup());
		prepareAttribute(handlers, "onkeydown", getOnkeydown());
		prepareAttribute(handlers, "onkeyup", getOnkeyup());
		prepareAttribute(handlers, "onkeypress", getOnkeypress());
		prepareAttribute(handlers, "onselect", getOnselect());
		prepareAttribute(handlers, "onchange", getOnchange());
		prepareAttribute(handlers, "onblur", getOnblur());
		prepareAttribute(handlers, "onfocus", getOnfocus());
		prepareAttribute(handlers, "onpaste", getOnpaste());
		// These boolean attributes carry no value text, so they bypass prepareAttribute and are
		// written only when true, after all the handlers.
		if (isDisabled()) {
			handlers.append(" disabled=\"disabled\"");
		}
		if (doReadonly && isReadonly()) {
			handlers.append(" readonly=\"readonly\"");
		}
		return handlers.toString();
	}

	/**
	 * 必填字段在其后显示*号
	 */
	protected void prepareRequiredStar(StringBuffer results) {
		// Boolean.TRUE.equals avoids unboxing a null required, which would throw; null and false
		// both add nothing.
		if (Boolean.TRUE.equals(getRequired())) {
			results.append(REQUIRED_STAR);
		}
	}

	/**
	 * The hidden "<property>_gci" field holding the query settings of a query field, or "" when
	 * the tag is no query field.
	 */
	protected String prepareQryCtrl(String property) {
		// The hidden field's name is built from the argument, not this.property. Example:
		// condition "eq" and fieldName "name", with the other settings null, give a value holding
		// just those two entries joined by a comma.
		if (isQueryTag()) {
			return CommonTagUtils.getQryHiddenText(property, condition, fieldName,
					fromAssociateObject, fromAssociateIdObject, fromAssociateCollection, dataType,
					isOrderBy, orderType);
		}
		// A non-query tag adds nothing, so callers may append the result unconditionally.
		return "";
	}

	public void release() {
		// Every attribute field that has a setter is reset to its default here. doReadonly is left
		// alone, so a value a subclass sets stays for the next use of the instance.
		super.release();
		name = null;
		property = null;
		value = null;
		styleId = null;
		style = null;
		styleClass = null;
		title = null;
		alt = null;
		accesskey = null;
		tabindex = null;
		disabled = false;
		readonly = false;
		required = null;
		dataType = null;
		onclick = null;
		ondblclick = null;
		onmouseover = null;
		onmouseout = null;
		onmousemove = null;
		onmousedown = null;
		onmouseup = null;
		onkeydown = null;
		onkeyup = null;
		onkeypress = null;
		onselect = null;
		onchange = null;
		onblur = null;
		onfocus = null;
		onpaste = null;
		condition = null;
		fieldName = null;
		fromAssociateObject = null;
		fromAssociateIdObject = null;
		fromAssociateCollection = null;
		isOrderBy = null;
		orderType = null;
		propertyNativeName = null;
	}
}
