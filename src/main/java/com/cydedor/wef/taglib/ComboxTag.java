/*
 * Renders a JSP tag that draws a code-picking field in one of several forms chosen by the kind
 * attribute. The forms are a plain select with optional empty, yes/no or gender options, a text
 * box with a button that opens a modal dialog (window or ajax), a type-to-filter list fed by
 * generated JavaScript arrays (filtrate, selectfiltrate), or an associate input with a button.
 * doStartTag writes the markup for the chosen kind and, for kinds containing "select", works out
 * which values count as selected. doAfterBody keeps the trimmed body, and doEndTag closes the
 * select with it, writes the hidden query control when a condition is set and calls release. The
 * window and filtrate forms pair a visible input showing "code/name" with a hidden input, named
 * after the field, that holds only the code.
 */
package com.cydedor.wef.taglib;

import com.cydedor.util.SpringContextUtils;
import org.apache.commons.lang.StringUtils;
import com.cydedor.wef.service.CommonWebService;
import com.cydedor.wef.utils.GU;
import com.cydedor.wef.utils.SelectDialogQueryInfoUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.taglib.TagUtils;

/**
 * <p>
 * Title: ComboxTag
 * </p>
 * 
 * <p>
 * Description: 定义一个可修改的下拉列表，用于表头，用户可以自定义固定条件
 * 默认为弹出的提示框，以button展现(类似于window)，使用键盘输值时使用 AJAX机制来查询满足输入内容的数据。
 * 可以实现如window、ajax、select几种类型 select：下拉框功能 window：弹出框功能 ajax：ajax弹动功能
 * </p>
 */
public class ComboxTag extends TextTag
{
	public static final long serialVersionUID = 8261251987737660966L;

	/**
	 * Kind values are compared against the kind attribute ignoring case; select is matched as a
	 * substring, so "select[yesno]" and "selectfiltrate" both count, while the others must match
	 * the whole kind.
	 */
	public static final String KIND_SELECT = "select";

	public static final String KIND_ASSO = "asso";

	public static final String KIND_WINDOW = "window";

	public static final String KIND_AJAX = "ajax";

	public static final String KIND_FILTRATE = "filtrate";

	public static final String KIND_SELECTFILTRATE = "selectfiltrate";

	public static final String KIND_ASSOCIATE = "associate";

	/**
	 * Keywords looked for between the brackets of a select kind, as in "select[null,yesno]"; see
	 * renderSelect.
	 */
	public static final String SELECT_TYPE_YES_NO = "yesno";

	public static final String SELECT_TYPE_GENDER = "gender";

	/**
	 * The keyword "null" inside the brackets asks for an empty option; where it sits decides
	 * whether that option comes first or last.
	 */
	public static final String SELECT_VALUE_NULL = "null";

	// window的默认宽度
	private static final String WINDOW_DEFAULT_WIDTH = "600";

	// window的默认高度
	private static final String WINDOW_DEFAULT_HEIGHT = "300";

	// 为下拉值设定，Yes对应1，No对应0
	private static final String DEFAULT_YES_NO_VALUE = "{yes:1,no:0}";

	/**
	 * Resolved once, when the class loads, from a message key, and put back into winTitle by
	 * release.
	 */
	private static final String DEFAULT_WINDOW_TITLE = CommonTagUtils.getMessage(
			"wef.tag.combox.window.title");

	// ID的CODE分类、NAME显示分类
	private static final String ID_CODE_NAME_DISPLAY = "null_code_name_display";

	// 后缀
	private static final String SUFFIX_CODE_NAME_CONFIG = "_code_name_config";

	// 后缀
	private static final String SUFFIX_CODE_NAME_DISPLAY = "_code_name_display";

	// 后缀
	private static final String SUFFIX_FILTRATE_CODE_NAME = "_code_name_filtrateSelect";

	private static final String SUFFIX_ASSOCIATE_CODE_NAME = "_code_name_associate";

	/**
	 * Appended to the field name to name the JavaScript arrays and the div passed to the
	 * prompt-list functions; for a field "dept" the arrays are dept_CodeList and dept_NameList.
	 */
	private static final String SUFFIX_FILTRATE_CODE_LIST = "_CodeList";

	private static final String SUFFIX_FILTRATE_NAME_LIST = "_NameList";

	private static final String SUFFIX_FILTRATE_DIV = "_Div";

	private static final String SUFFIX_FILTRATE_IMAGE = "_image_filtrate";

	private static final String SUFFIX_ASSOCIATE_IMAGE = "_image_associate";

	private static final Log log = LogFactory.getLog(ComboxTag.class);

	// values:指定collection从集合中获取，使用Collection集合
	private String collection = null;

	// 指定match的符合操作，可以是字符串或字符串数组
	private String[] match = null;

	// 适用于下拉框哪些是yes/no的配置
	private String yesNoValues = DEFAULT_YES_NO_VALUE;

	// 选中后指定的JS函数，其函数的参数为返回的记录
	private String afterSelectJsFunc;

	// 自动填值
	private String autoFill;

	// 实体名称：用于回显显示
	private String entityClass;

	// 回显实体的代码字段名[id]：用于回显显示
	private String codeField;

	// 回显实体的名称字段名[name]：用于回显显示
	private String nameField;

	/**
	 * Raw query condition; prepareWhereCondition keeps it in the request and sends it to the
	 * dialog URL with single quotes turned into "|" and URL-encoded.
	 */
	private String whereCondition;

	// 自动查询条件，格式 inputName|field，多个以","分隔
	private String autoSearch;

	// 弹出窗口的地址
	private String url;

	// 控制windows或combox是否为模式
	private boolean modal = true;

	// 是否支持录入不匹配的值
	private boolean forceSelection = true;

	// 主动查询
	private boolean autoQuery = false;

	// combox的类型 可选值select、window、ajax、filtrate
	private String kind;

	/**
	 * Sent as the isMultiSelected parameter of the dialog URL in renderWindow; release sets it
	 * back to false.
	 */
	private boolean isMultiSelected = false;

	// 回显实体配置
	private String autoSelectConfig;

	// 自定义过滤字段
	private String filter;

	// 控制显示Title
	private Boolean showTitle = null;

	// 系统性显示或隐藏Title
	private static String SYS_SHOW_TITLE_COMBOX = null;
	
	/**
	 * The five child* values are added to the dialog URL only when every one of them is non-empty.
	 */
	private String childFieldName;
	
	private String childFieldValue;
	
	private String childFieldValueType;
	
	private String childFieldCondition;

	private String childFromAssociateCollection;
	
	/**
	 * Reads showTitleCombox from config/tag.properties on the class path once per class load. A
	 * missing key gives "false"; if loading throws, the value stays null, which isShowTitle also
	 * treats as false.
	 */
	static
	{
		try
		{
			SYS_SHOW_TITLE_COMBOX = GU.returnSimpleValue(
					ComboxTag.class.getClassLoader().getResource("config/tag.properties").toURI().getPath(),
					"showTitleCombox");
			if (SYS_SHOW_TITLE_COMBOX == null)
			{
				SYS_SHOW_TITLE_COMBOX = "false";
			}
		}
		catch (Exception e)
		{
			logger.error(e.getMessage(), e);
		}
	}

	public boolean getIsMultiSelected()
	{
		return isMultiSelected;
	}

	public void setIsMultiSelected(boolean isMultiSelected)
	{
		this.isMultiSelected = isMultiSelected;
	}

	private String winTitle = DEFAULT_WINDOW_TITLE;

	private String winWidth = WINDOW_DEFAULT_WIDTH;

	private String winHeight = WINDOW_DEFAULT_HEIGHT;

	public String getWinTitle()
	{
		return winTitle;
	}

	public void setWinTitle(String winTitle)
	{
		this.winTitle = winTitle;
	}

	public String getWinWidth()
	{
		return winWidth;
	}

	public void setWinWidth(String winWidth)
	{
		this.winWidth = winWidth;
	}

	public String getWinHeight()
	{
		return winHeight;
	}

	public void setWinHeight(String winHeight)
	{
		this.winHeight = winHeight;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getAutoFill()
	{
		return autoFill;
	}

	public void setAutoFill(String autoFill)
	{
		this.autoFill = autoFill;
	}

	public String getEntityClass()
	{
		return entityClass;
	}

	public void setEntityClass(String entityClass)
	{
		this.entityClass = entityClass;
	}

	public String getCodeField()
	{
		return codeField;
	}

	public void setCodeField(String codeField)
	{
		this.codeField = codeField;
	}

	public String getNameField()
	{
		return nameField;
	}

	public void setNameField(String nameField)
	{
		this.nameField = nameField;
	}

	public String getAutoSearch()
	{
		return autoSearch;
	}

	public void setAutoSearch(String autoSearch)
	{
		this.autoSearch = autoSearch;
	}

	public String getAutoSelectConfig()
	{
		return autoSelectConfig;
	}

	public void setAutoSelectConfig(String autoSelectConfig)
	{
		this.autoSelectConfig = autoSelectConfig;
	}

	public String getKind()
	{
		return kind;
	}

	public void setKind(String kind)
	{
		this.kind = kind;
	}

	public String getCollection()
	{
		return collection;
	}

	public void setCollection(String collection)
	{
		this.collection = collection;
	}

	public String getYesNoValues()
	{
		return yesNoValues;
	}

	public void setYesNoValues(String yesNoValues)
	{
		this.yesNoValues = yesNoValues;
	}

	public String getAfterSelectJsFunc()
	{
		return afterSelectJsFunc;
	}

	public void setAfterSelectJsFunc(String afterSelectJsFunc)
	{
		this.afterSelectJsFunc = afterSelectJsFunc;
	}

	public String getWhereCondition()
	{
		return whereCondition;
	}

	public void setWhereCondition(String whereCondition)
	{
		this.whereCondition = whereCondition;
	}

	public boolean isModal()
	{
		return modal;
	}

	public void setModal(boolean modal)
	{
		this.modal = modal;
	}

	public boolean isForceSelection()
	{
		return forceSelection;
	}

	public void setForceSelection(boolean forceSelection)
	{
		this.forceSelection = forceSelection;
	}

	public boolean isAutoQuery()
	{
		return autoQuery;
	}

	public void setAutoQuery(boolean autoQuery)
	{
		this.autoQuery = autoQuery;
	}

	/**
	 * A null showTitle is resolved from the system flag on the first call and stored, so later
	 * calls return that stored value.
	 */
	@Override
	public Boolean isShowTitle()
	{
		if (showTitle == null)
		{
			if ("true".equalsIgnoreCase(SYS_SHOW_TITLE_COMBOX)) showTitle = true;
			else showTitle = false;
		}
		return showTitle;
	}

	@Override
	public void setShowTitle(Boolean showTitle)
	{
		this.showTitle = showTitle;
	}
	
	public String getChildFieldName() {
		return childFieldName;
	}

	public void setChildFieldName(String childFieldName) {
		this.childFieldName = childFieldName;
	}

	public String getChildFieldValue() {
		return childFieldValue;
	}

	public void setChildFieldValue(String childFieldValue) {
		this.childFieldValue = childFieldValue;
	}

	public String getChildFieldValueType() {
		return childFieldValueType;
	}

	public void setChildFieldValueType(String childFieldValueType) {
		this.childFieldValueType = childFieldValueType;
	}

	public String getChildFieldCondition() {
		return childFieldCondition;
	}

	public void setChildFieldCondition(String childFieldCondition) {
		this.childFieldCondition = childFieldCondition;
	}

	public String getChildFromAssociateCollection() {
		return childFromAssociateCollection;
	}

	public void setChildFromAssociateCollection(String childFromAssociateCollection) {
		this.childFromAssociateCollection = childFromAssociateCollection;
	}

	public String getFilter()
	{
		return filter;
	}

	public void setFilter(String filter)
	{
		this.filter = filter;
	}

	private boolean isSelectFiltrate()
	{
		if (ComboxTag.KIND_SELECTFILTRATE.equalsIgnoreCase(kind))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Any kind whose lower-cased text contains "select" returns true, so "Select[yesno]" and
	 * "selectfiltrate" both pass; callers that must tell them apart test isSelectFiltrate first. A
	 * null or empty kind gives false.
	 */
	private boolean isSelect()
	{
		if (StringUtils.isNotEmpty(kind) && kind.toLowerCase().indexOf(ComboxTag.KIND_SELECT) != -1)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	private boolean isWindow()
	{
		if (ComboxTag.KIND_WINDOW.equalsIgnoreCase(kind))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Window and ajax kinds share renderWindow, but only the window kind adds the code lookup in
	 * getOnblur.
	 */
	private boolean isAjax()
	{
		if (ComboxTag.KIND_AJAX.equalsIgnoreCase(kind))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	private boolean isFiltrate()
	{
		if (ComboxTag.KIND_FILTRATE.equalsIgnoreCase(kind))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	private boolean isAssociate()
	{
		if (ComboxTag.KIND_ASSOCIATE.equalsIgnoreCase(kind))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * prepareQryProperty runs first so propertyNativeName is set before any rendering in this
	 * cycle. For select kinds only the opening tag and bracket options are written here; the body
	 * is buffered because of EVAL_BODY_BUFFERED, and doEndTag writes it with the closing tag.
	 */
	@Override
	public int doStartTag()
		throws JspException
	{
		// 实例化属性
		prepareQryProperty();

		TagUtils.getInstance().write(this.pageContext, renderInputElement());
		if (isSelect())
		{
			calculateMatchValues();
		}
		return EVAL_BODY_BUFFERED;
	}

	@Override
	public int doEndTag()
		throws JspException
	{

		// Remove our scripting variable if it existed
		if (this.pageContext.getAttribute(Constants.COMBOX_KEY) != null)
		{
			this.pageContext.removeAttribute(Constants.COMBOX_KEY);
		}
		// Runs for every kind containing "select", writing the buffered body and the closing tag.
		if (isSelect())
		{
			renderSelectEndElement();
		}

		// prepareQryCtrl returns an empty string when no condition is set, so nothing extra is
		// written then.
		if (StringUtils.isNotEmpty(prepareQryCtrl()))
		{
			TagUtils.getInstance().write(this.pageContext, prepareQryCtrl());
		}

		// Resets the per-use fields at the end of each use, before this instance can serve another
		// tag.
		release();
		// Evaluate the remainder of this page
		return EVAL_PAGE;

	}

	/**
	 * Keeps the trimmed body text for renderSelectEndElement; returning SKIP_BODY makes the body
	 * be evaluated only once.
	 */
	public int doAfterBody()
		throws JspException
	{
		// Save the body content for later
		if (this.bodyContent != null)
		{
			String value = bodyContent.getString();
			if (value == null) value = "";
			saveBody = value.trim();
		}
		return SKIP_BODY;

	}

	/**
	 * Render the input element according to the kind.
	 */
	protected String renderInputElement()
		throws JspException
	{
		// selectfiltrate must be tested before isSelect, because isSelect also matches it.
		if (isSelectFiltrate())
		{
			return renderSelectAndFiltrate();
		}
		else if (isSelect())
		{
			return renderSelect(kind);
		}
		else if (isWindow() || isAjax())
		{
			return renderWindow();
		}
		else if (isFiltrate())
		{
			return renderFiltrateSelect();
		}
		else if (isAssociate())
		{
			return renderAssociate();
		}
		else
		{
			// An unknown or missing kind renders nothing here.
			return null;
		}
	}

	/**
	 * The text between the first "[" and the first "]" of the kind picks extra options. For
	 * "select[null,yesno]" it gives an empty option, then Yes and No; for "select[gender]" it
	 * gives Male with value 1 and Female with value 0. A kind without both brackets yields only
	 * the opening tag.
	 */
	private String renderSelect(String strKind)
		throws JspException
	{
		StringBuilder results = new StringBuilder();
		results.append(renderSelectStartElement());
		int intBegin = strKind.indexOf("[");
		int intEnd = strKind.indexOf("]");
		if (intBegin != -1 && intEnd != -1)
		{
			String strSelectType = strKind.substring(intBegin + 1, intEnd).toLowerCase();
			// Only a "null" at the very start of the bracket text puts the empty option first.
			if (strSelectType.indexOf(SELECT_VALUE_NULL) == 0)
			{
				results.append("<option></option>");
			}
			if (strSelectType.indexOf(SELECT_TYPE_YES_NO) != -1)
			{
				// Option values come from yesNoValues, so with the default "{yes:1,no:0}" Yes gets
				// 1 and No gets 0; only the second option carries the background style.
				results.append("<option value=\"").append(prepareYesNoValues("yes")).append(
						"\">").append(
						CommonTagUtils.getMessage("wef.tag.select.yes")).append(
						"</option>");
				results.append("<option value=\"").append(prepareYesNoValues("no")).append(
						"\" style=\"").append(Constants.STYLE_OPTION_BACKGROUND_COLOR).append(
						"\">").append(
						CommonTagUtils.getMessage("wef.tag.select.no")).append(
						"</option>");
			}
			else if (strSelectType.indexOf(SELECT_TYPE_GENDER) != -1)
			{
				// Gender is checked only when yesno is absent, so bracket text naming both yields
				// just the yes/no pair.
				results.append("<option value=\"1\">").append(
						CommonTagUtils.getMessage("wef.tag.select.male")).append(
						"</option>");
				results.append("<option value=\"0\" style=\"").append(
						Constants.STYLE_OPTION_BACKGROUND_COLOR).append("\">").append(
						CommonTagUtils.getMessage("wef.tag.select.female")).append(
						"</option>");
			}
			// This cannot repeat the leading empty option, because position 0 is excluded. A
			// leading "null" also ends this check, as indexOf finds only that first one.
			if (strSelectType.indexOf(SELECT_VALUE_NULL) != -1 && strSelectType.indexOf(SELECT_VALUE_NULL) != 0)
			{
				results.append("<option></option>");
			}
		}

		// Store this tag itself as a page scope attribute
		this.pageContext.setAttribute(Constants.COMBOX_KEY, this);
		return results.toString();
	}

	/**
	 * 为下拉值设定，Yes对应1，No对应0
	 */
	protected String prepareYesNoValues(String type)
	{
		// Drops the first and last characters (the braces), lower-cases the rest and splits on
		// commas; anything other than exactly two entries returns "". Each entry must begin with
		// its key, because the value is taken from the key length plus one. With "{yes:1,no:0}"
		// and type "no", the first entry has no "no:", so "no:0" gives "0".
		String strYesNoValues = yesNoValues;
		strYesNoValues = strYesNoValues.substring(1, strYesNoValues.length() - 1).toLowerCase();
		String[] astrYesNoValues = strYesNoValues.split(",");
		if (astrYesNoValues.length == 2)
		{
			int start = astrYesNoValues[0].indexOf(type + ":");
			if (astrYesNoValues.length == 2)
			{
				if (start != -1)
				{
					return astrYesNoValues[0].substring(type.length() + 1);
				}
				else
				{
					start = astrYesNoValues[1].indexOf(type + ":");
					if (start != -1)
					{
						return astrYesNoValues[1].substring(type.length() + 1);
					}
				}
			}
		}
		return "";
	}

	/**
	 * Render the beginning of the select element for renderSelectEndElement
	 * second half.
	 */
	protected String renderSelectStartElement()
		throws JspException
	{

		StringBuffer results = new StringBuffer("<select");
		prepareAttribute(results, "name", prepareName());
		prepareAttribute(results, "accesskey", getAccesskey());
		prepareAttribute(results, "size", getSize());
		prepareAttribute(results, "tabindex", getTabindex());
		prepareAttribute(results, "required", getRequired());
		// disabled and readonly are written only when true, so a false value leaves the attribute
		// out entirely.
		if (isDisabled())
		{
			prepareAttribute(results, "disabled", isDisabled());
		}
		if (isReadonly())
		{
			prepareAttribute(results, "readonly", isReadonly());
		}

		results.append(prepareEventHandlers());
		results.append(prepareStyles());

		// Render any text value or field name
		super.prepareValue(results);
		results.append(">");

		// Returns the opening tag only; renderSelect adds bracket options and
		// renderSelectEndElement writes the body and the closing tag.
		return results.toString();

	}

	protected void renderSelectEndElement()
		throws JspException
	{
		StringBuffer results = new StringBuffer();
		// Clearing saveBody after use keeps the body from being written again if the instance is
		// reused.
		if (saveBody != null)
		{

			results.append(saveBody);
			saveBody = null;

		}
		results.append("</select>");
		// The required marker is placed after the closing select tag.
		super.prepareRequiredStar(results);
		TagUtils.getInstance().write(this.pageContext, results.toString());
	}

	private String renderWindow()
		throws JspException
	{

		// strTrueStyleId is the id without the display suffix. The styleId is then changed to that
		// id plus "_code_name_display", so later getStyleId() calls in this render, including
		// those in prepareAutoFill and the defaultValue script, see the suffixed value. For field
		// "dept" with no styleId, the hidden code input gets id "dept".
		String strTrueStyleId = prepareStyleId();
		setStyleId(strTrueStyleId + SUFFIX_CODE_NAME_DISPLAY);

		StringBuffer results = new StringBuffer();
		String strName = prepareName();
		results.append("<div>");
		results.append("<input ");
		results.append(prepareEventHandlers());
		prepareAttribute(results, "id", prepareId());
		results.append("style=\"").append(CommonTagUtils.appendJs(
				getStyle(), "float:left;")).append("\"");
		prepareAttribute(results, "class", getStyleClass());
		prepareAttribute(results, "type", "text");
		// The visible input shows "code/name" under the display-suffixed name, while the hidden
		// input below carries the plain field name and only the code.
		prepareAttribute(results, "name", strName + ComboxTag.SUFFIX_CODE_NAME_DISPLAY);
		prepareValue4CodeAndNameField(results);
		if (isReadonly())
		{
			prepareAttribute(results, "readonly", isReadonly());
		}
		prepareAttribute(results, "size", getSize());
		prepareAttribute(results, "maxlength", getMaxlength());
		prepareAttribute(results, "alt", getAlt());
		prepareAttribute(results, "onselect", getOnselect());
		prepareAttribute(results, "onchange", getOnchange());
		prepareAttribute(results, "tabindex", getTabindex());
		prepareAttribute(results, "accept", getAccept());
		prepareAttribute(results, "required", getRequired());
		prepareAttribute(results, "autoQuery", autoQuery);
		// this.nextSibling is the hidden code input, because it is appended right after this input
		// with nothing in between.
		prepareAttribute(results, "onchange", "ComboxTagUtils.clearTextValue(this.nextSibling,this)");
		results.append(" />");

		results.append("<input ");
		prepareAttribute(results, "type", "hidden");
		prepareAttribute(results, "name", strName);
		prepareAttribute(results, "id", strTrueStyleId);
		prepareValue4CodeField(results);
		results.append(" />");

		results.append("<input ");
		prepareAttribute(results, "type", "hidden");
		// Carries the entity settings as text such as
		// entityClass='Dept',codeField='id',nameField='name', with empty quotes for any unset
		// part.
		prepareAttribute(results, "name", strName + ComboxTag.SUFFIX_CODE_NAME_CONFIG);
		prepareAttribute(results, "value", new StringBuilder("entityClass='").append(
				StringUtils.isNotEmpty(entityClass) ?
						entityClass :
						"").append("',codeField='").append(
				StringUtils.isNotEmpty(codeField) ?
						codeField :
						"").append("',nameField='").append(
				StringUtils.isNotEmpty(nameField) ?
						nameField :
						"").append("'").toString());
		results.append(" />");

		results.append("<button type=\"button\"");
		results.append(" id=\"").append(prepareId()).append("_btn\"");
		// 如果禁用combox增加属性
		if (disabled)
			results.append(" disabled = \"true\" ");
		// 判断是否禁用
		if (disabled)
			results.append(" class=\"ctrl selectTextDisabled\"");
		else
			results.append(" class=\"ctrl selectText\"");
		// The click does nothing when the element with id prepareId() has a disabled attribute of
		// true or "disabled". Every parameter is joined with "&", so url has to carry its own "?"
		// for them to read as query parameters. defaultValue is built in the browser from the code
		// part of the suffixed-id element's value, then "|" and the default field taken from
		// autoFill.
		results.append(" onclick=\"").append(
				new StringBuilder("if($('#").append(
						prepareId()).append("').attr('disabled')!=true && $('#").append(
						prepareId()).append("').attr('disabled')!='disabled'){").toString()).append(
				"window.showModalDialog('").append(url).append("&autoFillConfig=").append(
				prepareAutoFill()).append("&isMultiSelected=").append(isMultiSelected).append(
				"&afterSelectJsFunc=").append(getAfterSelectJsFunc()).append(
				"&autoQuery=").append(autoQuery).append(prepareWhereCondition()).append(
				"&filter=").append(getFilter()).append("&defaultValue=' + CommonUtils.returnCode($('#").append(
				getStyleId()).append("').val()) + '|").append(prepareDefaultField());
		
		// Added only when all five child values are non-empty; if any one is missing, the whole
		// group is left out.
		if (StringUtils.isNotEmpty(childFieldName) && StringUtils.isNotEmpty(childFieldValue) 
				&& StringUtils.isNotEmpty(childFieldValueType) && StringUtils.isNotEmpty(childFieldCondition)
				&& StringUtils.isNotEmpty(childFromAssociateCollection)) 
		{
			results.append("&childFieldName=").append(getChildFieldName())
	        .append("&childFieldValue=").append(getChildFieldValue())
	        .append("&childFieldValueType=").append(getChildFieldValueType())
	        .append("&childFieldCondition=").append(getChildFieldCondition())
	        .append("&childFromAssociateCollection=").append(getChildFromAssociateCollection());
		}
		
		// The quote closes the URL string literal. prepareAutoSearch output is JavaScript
		// concatenation that adds further values to the end of that URL before the dialog width
		// and height, in pixels, are passed.
		results
				.append("'").append(StringUtils.isEmpty(autoSearch) ?
						"" :
						prepareAutoSearch()).append(", window, 'dialogWidth:").append(
						winWidth).append("px;dialogHeight:").append(winHeight).append(
						"px;status:no;');").append("}else{return;}\"");

		results.append(" ></button>");
		super.prepareRequiredStar(results);
		results.append("</div>");
		return results.toString();
	}

	private String renderFiltrateSelect()
		throws JspException
	{
		// The visible input's name and id are both the field name plus
		// "_code_name_filtrateSelect", and the hidden input's are the field name itself; the
		// generated script passes these same ids to smanPromptList.
		StringBuffer results = new StringBuffer();
		String strName = prepareName();
		results.append("<input ");
		results.append(prepareEventHandlers());
		prepareAttribute(results, "style", getStyle());
		prepareAttribute(results, "class", getStyleClass());
		prepareAttribute(results, "type", "text");
		prepareAttribute(results, "name", strName + ComboxTag.SUFFIX_FILTRATE_CODE_NAME);
		prepareAttribute(results, "id", strName + ComboxTag.SUFFIX_FILTRATE_CODE_NAME);
		prepareValue4CodeAndNameField(results);
		if (isReadonly())
		{
			prepareAttribute(results, "readonly", isReadonly());
		}
		prepareAttribute(results, "size", getSize());
		prepareAttribute(results, "maxlength", getMaxlength());
		prepareAttribute(results, "alt", getAlt());
		prepareAttribute(results, "onselect", getOnselect());
		prepareAttribute(results, "onchange", getOnchange());
		prepareAttribute(results, "tabindex", getTabindex());
		prepareAttribute(results, "accept", getAccept());
		prepareAttribute(results, "onkeyup", getOnkeyup());
		prepareAttribute(results, "required", getRequired());
		results.append(" />");

		results.append("<input ");
		prepareAttribute(results, "type", "hidden");
		prepareAttribute(results, "name", strName);
		prepareAttribute(results, "id", strName);
		prepareValue4CodeField(results);
		results.append(" />");

		// 脚本部分
		results.append("<script>");
		// 如果自动回显的配置不为空，则直接声明自动化回显
		if (StringUtils.isNotEmpty(getAutoSelectConfig()))
		{
			// With autoSelectConfig set, the script only binds autoSelect on the visible input,
			// and no arrays are built from the collection.
			results.append("$(function(){").append("$(\"#").append(strName).append(
					ComboxTag.SUFFIX_FILTRATE_CODE_NAME).append(
					"\").autoSelect({").append(getAutoSelectConfig()).append(
					"});});");
		}
		else
		{
			createFiltrateSelectScript(results);
		}
		results.append("</script>");

		super.prepareRequiredStar(results);
		return results.toString();
	}

	/**
	 * 处理下拉框带择录功能
	 * 
	 * @throws JspException
	 */
	private String renderSelectAndFiltrate()
		throws JspException
	{
		// Same layout as renderFiltrateSelect plus a fixed border style, an image div after the
		// text input and a forceSelection attribute, but without a required marker. The script
		// always builds the arrays, because autoSelectConfig is not read here.
		StringBuffer results = new StringBuffer();
		String strName = prepareName();
		results.append("<input ");
		results.append(prepareEventHandlers());
		prepareAttribute(results, "class", getStyleClass());
		prepareAttribute(results, "type", "text");
		prepareAttribute(results, "style", "border:1px solid #caddee;float:left");
		prepareAttribute(results, "name", strName + ComboxTag.SUFFIX_FILTRATE_CODE_NAME);
		prepareAttribute(results, "id", strName + ComboxTag.SUFFIX_FILTRATE_CODE_NAME);
		prepareValue4CodeAndNameField(results);
		if (isReadonly())
		{
			prepareAttribute(results, "readonly", isReadonly());
		}
		prepareAttribute(results, "size", getSize());
		prepareAttribute(results, "maxlength", getMaxlength());
		prepareAttribute(results, "alt", getAlt());
		prepareAttribute(results, "onselect", getOnselect());
		prepareAttribute(results, "onchange", getOnchange());
		prepareAttribute(results, "tabindex", getTabindex());
		prepareAttribute(results, "accept", getAccept());
		prepareAttribute(results, "onkeyup", getOnkeyup());
		prepareAttribute(results, "forceSelection", forceSelection);
		results.append(" />");

		// 加入一张图
		results.append("<div ");
		prepareAttribute(results, "id", strName + ComboxTag.SUFFIX_FILTRATE_IMAGE);
		results.append("class = \"selectImage\"");
		results.append(" ></div>");

		results.append("<input ");
		prepareAttribute(results, "type", "hidden");
		prepareAttribute(results, "name", strName);
		prepareAttribute(results, "id", strName);
		prepareValue4CodeField(results);
		results.append(" />");

		// 脚本部分
		results.append("<script>");
		createSelectAndFiltrateScript(results);
		results.append("</script>");
		return results.toString();
	}

	/**
	 * 渲染关联输入框及其按钮
	 */
	private String renderAssociate()
		throws JspException
	{
		// prepareStyleId strips any display or filtrate suffix, so setting it back makes styleId
		// the bare id used for the button; "dept" gives the button id "dept_image_associate".
		String strTrueStyleId = prepareStyleId();
		setStyleId(strTrueStyleId);
		// 如没有设样式表，则只用associateDefault
		String styleClass = (getStyleClass() == null) ?
				"" :
				getStyleClass();
		StringBuffer results = new StringBuffer();
		String strName = prepareName();
		results.append("<input ");
		results.append(prepareEventHandlers());
		prepareAttribute(results, "id", prepareId());
		prepareAttribute(results, "style", getStyle());
		// associateDefault is always present; a null styleClass adds nothing after it.
		prepareAttribute(results, "class", "associateDefault " + styleClass);
		prepareAttribute(results, "type", "text");
		// Unlike the window and filtrate forms, this single input uses the plain field name, so
		// its "code/name" value is the one posted under that name.
		prepareAttribute(results, "name", strName);
		prepareValue4CodeAndNameField(results);
		if (isReadonly())
		{
			prepareAttribute(results, "readonly", isReadonly());
		}
		if (isDisabled())
		{
			prepareAttribute(results, "disabled", "disabled");
		}
		prepareAttribute(results, "size", getSize());
		prepareAttribute(results, "maxlength", getMaxlength());
		prepareAttribute(results, "alt", getAlt());
		prepareAttribute(results, "onselect", getOnselect());
		prepareAttribute(results, "onchange", getOnchange());
		prepareAttribute(results, "tabindex", getTabindex());
		prepareAttribute(results, "accept", getAccept());
		prepareAttribute(results, "required", getRequired());
		results.append(" />");

		results.append("<button ");
		if (isReadonly())
		{
			prepareAttribute(results, "readonly", isReadonly());
		}
		if (isDisabled())
		{
			prepareAttribute(results, "disabled", "disabled");
		}
		prepareAttribute(results, "id", getStyleId() + ComboxTag.SUFFIX_ASSOCIATE_IMAGE);
		results.append("class=\"associateImage\"");
		results.append(" ></button>");

		super.prepareRequiredStar(results);
		return results.toString();
	}

	/*
	 * 返回onblur函数
	 */
	@Override
	public String getOnblur()
	{
		// Only the window kind adds the lookup call. It passes the entity, code and name field
		// settings as strings, with null becoming '', plus the input itself, and is appended to
		// any onblur handler from the parent.
		if (isWindow())
		{
			StringBuilder strCurrentOnblur = new StringBuilder();
			strCurrentOnblur.append("ComboxTagUtils.getCodeAndName('").append(
					(entityClass == null) ?
							"" :
							entityClass).append("', '").append(
					(codeField == null) ?
							"" :
							codeField).append("','").append(
					(nameField == null) ?
							"" :
							nameField).append("', this);");
			return CommonTagUtils.appendJs(super.getOnblur(), strCurrentOnblur.toString());
		}
		else
		{
			return super.getOnblur();
		}
	}

	/**
	 * 准备默认值，用于显示[代码/名称]域，但其值为Code
	 */
	protected void prepareValue4CodeAndNameField(StringBuffer results)
		throws JspException
	{

		results.append(" value=\"");
		// A password-type field that is not redisplayed gets an empty value.
		if (this.isRedisplay() || !Constants.TAG_TYPE_PASSWORD.equals(getType()))
		{
			String codeFieldValue = null;
			try
			{
				// The looked-up value is cast to String; a value of another type throws here, is
				// logged and leaves the value empty.
				codeFieldValue = (String) TagUtils.getInstance().lookup(this.pageContext, name,
						prepareName(), null);
			}
			catch (Exception e)
			{
				log.error(e.getMessage());
			}
			if (StringUtils.isNotEmpty(codeFieldValue))
			{
				String nameFieldValue = null;
				// The name is fetched only when entityClass, codeField and nameField are all set:
				// the entity is loaded by code through the service bean, and its nameField
				// property is read. Any failure is logged, and the code is then shown alone.
				if (StringUtils.isNotEmpty(getEntityClass()) && StringUtils.isNotEmpty(getCodeField())
						&& StringUtils.isNotEmpty(getNameField()))
				{
					CommonWebService commonWebService = (CommonWebService) SpringContextUtils.getInstance().getBean(
							Constants.COMMON_WEB_SERVICE);
					Object obj = null;
					try
					{
						obj = commonWebService.loadByPk(getEntityClass(), getCodeField(),
								codeFieldValue);
					}
					catch (Exception e)
					{
						log.error(e.getMessage());
					}
					if (obj != null)
					{
						try
						{
							nameFieldValue = (String) PropertyUtils.getProperty(obj, getNameField());
						}
						catch (IllegalAccessException e)
						{
							log.error(CommonTagUtils.getMessage("wef.tag.combox.error.notexistproperty"));
						}
						catch (InvocationTargetException e)
						{
							log.error(CommonTagUtils.getMessage("wef.tag.combox.error.notexistproperty"));
						}
						catch (NoSuchMethodException e)
						{
							log.error(CommonTagUtils.getMessage("wef.tag.combox.error.notexistproperty"));
						}
					}
				}

				// For code "01" and name "Sales" the value becomes "01/Sales"; with no name it
				// stays "01".
				String result = StringUtils.isNotEmpty(nameFieldValue) ?
						new StringBuilder(codeFieldValue).append("/").append(nameFieldValue).toString() :
						codeFieldValue;
				results.append(this.formatValue(result));
			}
		}
		results.append('\"');
	}

	protected void prepareValue4CodeField(StringBuffer results)
		throws JspException
	{
		results.append(" value=\"");
		if (this.isRedisplay() || !Constants.TAG_TYPE_PASSWORD.equals(getType()))
		{
			try
			{
				// Writes the raw looked-up value through formatValue; a failed lookup is logged
				// and leaves the value empty.
				Object value = TagUtils.getInstance().lookup(this.pageContext, name, prepareName(),
						null);
				results.append(this.formatValue(value));
			}
			catch (Exception e)
			{
				log.error(e.getMessage());
			}
		}
		results.append('\"');
	}

	/**
	 * 准备where condition 条件
	 */
	protected String prepareWhereCondition()
	{

		if (StringUtils.isEmpty(whereCondition)) return "";
		// The condition is kept in the request as well as sent in the URL.
		SelectDialogQueryInfoUtil.keepWhereCondition((HttpServletRequest) pageContext.getRequest(), whereCondition);
		String encodedCondition = whereCondition;
		try
		{
			// Single quotes become "|" so the condition cannot end the quoted URL in the onclick
			// script, then the text is URL-encoded: name='a b' becomes name=|a b| and then
			// name%3D%7Ca+b%7C. If UTF-8 encoding throws, the raw condition is sent.
			encodedCondition = URLEncoder.encode(whereCondition.replace("'", "|"), "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			log.error(e.getMessage());
		}
		return new StringBuilder("&whereCondition=").append(encodedCondition).toString();
	}

	/**
	 * 准备autofill属性，这里要在配置的对应属性名称加上_gqf
	 */
	public String prepareAutoFill()
	{

		// Without a query condition, autoFill is returned as given.
		if (StringUtils.isEmpty(condition)) return autoFill;

		String thisTextName = null;
		try
		{
			thisTextName = prepareName();
		}
		catch (Exception e)
		{
			log.error(e.getMessage());
		}

		// A styleId other than the field name plus the display suffix also leaves autoFill
		// unchanged; renderWindow sets exactly that value when the true id equals the field name.
		if (StringUtils.isNotEmpty(getStyleId()) && !getStyleId().equalsIgnoreCase(
				thisTextName + ComboxTag.SUFFIX_CODE_NAME_DISPLAY)) return autoFill;

		// Removes the trailing "_gqf" so the bare name can be found in autoFill. For
		// example, "dept_gqf" becomes "dept".
		if (thisTextName.indexOf(QueryFieldConstant.QRY_FLD_END_FLAG) != -1)
		{
			thisTextName = thisTextName.substring(0, thisTextName.length()
					- QueryFieldConstant.QRY_FLD_END_FLAG.length());
		}
		String strAutoFill = autoFill;
		// The first occurrence of "name|" gets the query flag put back after the name, so field
		// "dept_gqf" with autoFill "dept|'deptCode_id'" gives "dept_gqf|'deptCode_id'". When
		// nothing matches, the builder stays empty and autoFill is returned unchanged.
		int intIndexOfTextName = strAutoFill.indexOf(thisTextName + "|");

		StringBuilder newAutoFill = new StringBuilder();
		if (intIndexOfTextName != -1)
		{
			newAutoFill.append(strAutoFill.substring(0, intIndexOfTextName));
			newAutoFill.append(thisTextName);
			newAutoFill.append(QueryFieldConstant.QRY_FLD_END_FLAG);
			newAutoFill.append(strAutoFill.substring(intIndexOfTextName + thisTextName.length()));
		}
		return StringUtils.isNotEmpty(newAutoFill.toString()) ?
				newAutoFill.toString() :
				strAutoFill;
	}

	protected String prepareAutoSearch()
	{
		// autoSearch "a|x,b|y" gives
		// +','+ComboxTagUtils.getValueByInputName('a')+'|x'+','+ComboxTagUtils.getValueByInputName('b')+'|y',
		// a JavaScript expression placed after the closing quote of the dialog URL. Each entry
		// must contain "|", or reading index 1 throws.
		String strAutoSearch = getAutoSearch();
		String[] astrAutoSearch = strAutoSearch.split(",");
		StringBuilder result = new StringBuilder();
		for (int index = 0; index < astrAutoSearch.length; index++)
		{
			String[] astrSingleAutoSearch = astrAutoSearch[index].split("\\|");
			result.append("+','+");
			result.append("ComboxTagUtils.getValueByInputName('").append(
					astrSingleAutoSearch[0]).append("')");
			result.append("+'|");
			result.append(astrSingleAutoSearch[1]);
			result.append("'");
		}
		if (StringUtils.isNotEmpty(result.toString()))
		{
			return result.toString();
		}
		return "";
	}

	/**
	 * Takes the first autoFill entry, removes the first and last characters of the part after "|",
	 * and keeps the text before the first "_". For example, "dept|'deptCode_id'" gives "deptCode".
	 * The first entry must contain "|". Without autoFill it gives "".
	 */
	protected String prepareDefaultField()
	{
		/*
		 * 读取autofill配置属性，第一个域将是缺省属性
		 */
		if (StringUtils.isEmpty(prepareAutoFill())) return "";
		String[] astrAutoFill = prepareAutoFill().split(",");
		if (astrAutoFill.length > 0)
		{
			String[] astrSingleAutoFill = astrAutoFill[0].split("\\|");
			String strSingleAutoFillProperty = astrSingleAutoFill[1].substring(1,
					astrSingleAutoFill[1].length() - 1);
			String[] astrSingleAutoFillProperty = strSingleAutoFillProperty.split("_");
			return astrSingleAutoFillProperty[0];
		}
		return null;
	}

	/**
	 * 获取真实的样式ID
	 */
	protected String prepareStyleId()
	{
		// An empty styleId, or one equal to ID_CODE_NAME_DISPLAY, falls back to the field name.
		if (StringUtils.isEmpty(getStyleId()) || ID_CODE_NAME_DISPLAY.equalsIgnoreCase(getStyleId()))
		{
			try
			{
				return prepareName();
			}
			catch (Exception e)
			{
				log.error(e.getMessage());
			}
		}
		// Otherwise one display or filtrate suffix is cut off, so "dept_code_name_display" and
		// "dept_code_name_filtrateSelect" both give "dept"; a styleId that already carries a
		// suffix therefore keeps yielding the same base id.
		if (this.getStyleId().endsWith(ComboxTag.SUFFIX_CODE_NAME_DISPLAY))
		{
			return this.getStyleId().substring(
					0,
					this.getStyleId().indexOf(ComboxTag.SUFFIX_CODE_NAME_DISPLAY));
		}
		else if (this.getStyleId().endsWith(ComboxTag.SUFFIX_FILTRATE_CODE_NAME))
		{
			return this.getStyleId().substring(
					0,
					this.getStyleId().indexOf(ComboxTag.SUFFIX_FILTRATE_CODE_NAME));
		}
		else
		{
			return this.getStyleId();
		}
	}

	/**
	 * 获得查询部分的键值
	 */
	protected String prepareQryCtrl()
	{
		// Builds the hidden query control from the query fields inherited from the parent tag.
		if (StringUtils.isNotEmpty(getCondition()))
		{
			return CommonTagUtils.getQryHiddenText(propertyNativeName, condition,
					fieldName, fromAssociateObject, fromAssociateIdObject, fromAssociateCollection,
					dataType, isOrderBy, orderType);
		}
		return "";
	}

	/**
	 * 准备查询条件
	 * 
	 */
	protected void prepareQryProperty()
	{

		// With a condition, the original property name is saved into propertyNativeName, which
		// prepareQryCtrl passes on.
		if (StringUtils.isNotEmpty(getCondition()))
		{
			propertyNativeName = property;
		}
	}

	/**
	 * The saved body.
	 * 
	 */
	private String saveBody;

	/**
	 * Accessor method for saveBody.
	 * 
	 */
	public String getSaveBody()
	{
		return (this.saveBody);
	}

	/**
	 * Accessor method for saveBody.
	 * 
	 * @param saveBody
	 *            The new saveBody value
	 */
	public void setSaveBody(String saveBody)
	{
		this.saveBody = saveBody;
	}

	private void prepareFiltrateVariable(StringBuffer results, String codeList, String nameList)
		throws JspException
	{
		// 声明数组
		int i = 0;

		// Declares the two arrays as script variables named after the field, then fills them with
		// one counter, so index i in both arrays describes the same bean. A bean with code "01"
		// and name "O'Neil" gives dept_CodeList[0] = '01' and a name entry with the quote
		// backslash-escaped. An empty collection leaves both arrays empty.
		results.append("var ").append(codeList).append(" = new Array();");
		results.append("var ").append(nameList).append(" = new Array();");

		Iterator<Object> collIterator = CommonTagUtils.getIterator(collection, null, this.dataType, this.pageContext);
		while (collIterator.hasNext())
		{
			Object bean = collIterator.next();
			// Each bean's code and name are resolved through CommonTagUtils from codeField,
			// nameField and the collection name; these locals shadow the fields of the same names.
			String codeField = CommonTagUtils.getCollectionToCodeField(bean, this.codeField,
					this.collection);
			String nameField = CommonTagUtils.getCollectionToNameField(bean, this.nameField,
					this.collection, this.getValue());
			// A null code or name comes back null from escapeJsString, and StringBuffer writes it
			// as the text null.
			results.append(codeList).append("[").append(i).append("] = '").append(
					escapeJsString(codeField)).append("';");
			results.append(nameList).append("[").append(i).append("] = '").append(
					escapeJsString(nameField)).append("';");
			i++;
		}
	}

	/**
	 * Escapes text for a single-quoted JavaScript literal inside a script block. Quotes,
	 * backslashes, newline, carriage return and tab get backslash forms. The characters <, >, &,
	 * /, the JavaScript line separators U+2028 and U+2029, and any other character below 0x20
	 * become four-hex-digit Unicode escapes, so text such as "</script>" cannot end the block.
	 */
	private static String escapeJsString(String value)
	{
		if (value == null) return null;
		StringBuilder sb = new StringBuilder(value.length() + 16);
		for (int k = 0; k < value.length(); k++)
		{
			char c = value.charAt(k);
			switch (c)
			{
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\t': sb.append("\\t"); break;
				case '<': case '>': case '&': case '/': case '\u2028': case '\u2029':
					sb.append(String.format("\\u%04X", (int) c));
					break;
				default:
					if (c < 0x20) sb.append(String.format("\\u%04X", (int) c));
					else sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 生成JS代码，以实现下拉框带可择框功能创建相应的JS数组
	 * 
	 * @param results
	 */
	private void createFiltrateSelectScript(StringBuffer results)
		throws JspException
	{
		// For field "dept" this emits smanPromptList('dept_Div', dept_NameList, dept_CodeList,
		// 'dept_code_name_filtrateSelect', 'dept') after the array setup; the arrays are declared
		// first because the call names them as variables.
		String strName = prepareName();
		// 后缀
		String codeList = strName + ComboxTag.SUFFIX_FILTRATE_CODE_LIST;
		String nameList = strName + ComboxTag.SUFFIX_FILTRATE_NAME_LIST;
		String div = strName + ComboxTag.SUFFIX_FILTRATE_DIV;

		prepareFiltrateVariable(results, codeList, nameList);

		// 下拉框带可择框ID
		String strNameCodeNameFiltrate = strName + ComboxTag.SUFFIX_FILTRATE_CODE_NAME;

		results.append("smanPromptList('").append(div).append("'").append(", ").append(
				nameList).append(", ").append(codeList).append(", '").append(
				strNameCodeNameFiltrate).append("', '").append(strName).append("');");
	}

	private void createSelectAndFiltrateScript(StringBuffer results)
		throws JspException
	{
		String strName = prepareName();
		// 后缀
		String codeList = strName + ComboxTag.SUFFIX_FILTRATE_CODE_LIST;
		String nameList = strName + ComboxTag.SUFFIX_FILTRATE_NAME_LIST;
		String div = strName + ComboxTag.SUFFIX_FILTRATE_DIV;
		prepareFiltrateVariable(results, codeList, nameList);

		// 下拉框带可择框ID
		String strNameCodeNameFiltrate = strName + ComboxTag.SUFFIX_FILTRATE_CODE_NAME;
		String strNameImageFiltrate = strName + ComboxTag.SUFFIX_FILTRATE_IMAGE;
		// Same call shape as createFiltrateSelectScript, plus the image id and forceSelection
		// written as a bare true or false.
		results.append("selectFiltratePromptList('").append(div).append("'").append(", ").append(
				nameList).append(", ").append(codeList).append(", '").append(
				strNameCodeNameFiltrate).append("', '").append(strName).append("','").append(
				strNameImageFiltrate).append("',").append(forceSelection).append(");");
	}

	/**
	 * Determine if we should render the option element as "selected".
	 * 
	 */
	public boolean isMatched(String value)
	{
		// Returns false while match is null: before calculateMatchValues has run, after release,
		// or when the bean lookup failed.
		if (match != null && value != null)
		{
			for (int i = 0; i < match.length; i++)
			{
				// Prevent NPE when rendering select options to compare again
				// null.
				if (value.equals(match[i]))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Prepare the matching for calculateMatchValues
	 */
	private void calculateMatchValues()
		throws JspException
	{

		// An explicit value attribute wins and becomes the single match. Otherwise the property of
		// the bean named by name is read as a string array, with QRY_FLD_END_FLAG appended to the
		// property for query tags. A null property gives an empty array; reflection errors are
		// saved in the page and rethrown as JspException.
		if (getValue() != null)
		{
			match = new String[1];
			match[0] = getValue();
		}
		else
		{
			Object bean = null;
			try
			{
				// A failed lookup is only logged, leaving bean null and match unset.
				bean = TagUtils.getInstance().lookup(pageContext, name, null);
			}
			catch (Exception e)
			{
				log.error(e.getMessage());
			}
			if (bean != null)
			{

				try
				{
					if (isQueryTag())
					{
						match = BeanUtils.getArrayProperty(bean, property + QueryFieldConstant.QRY_FLD_END_FLAG);
					}
					else
					{
						match = BeanUtils.getArrayProperty(bean, property);
					}
					if (match == null)
					{
						match = new String[0];
					}

				}
				catch (IllegalAccessException e)
				{
					TagUtils.getInstance().saveException(pageContext, e);
					log.error(messages.getMessage(Constants.GET_ACCESS, property, getName()));
					throw new JspException(messages.getMessage(Constants.GET_ACCESS, property,
							getName()));

				}
				catch (InvocationTargetException e)
				{
					Throwable targetException = e.getTargetException();
					TagUtils.getInstance().saveException(pageContext, targetException);
					log.error(messages.getMessage(
							Constants.GET_RESULT,
							property,
							targetException.toString()));
					throw new JspException(messages.getMessage(
							Constants.GET_RESULT,
							property,
							targetException.toString()));

				}
				catch (NoSuchMethodException e)
				{
					TagUtils.getInstance().saveException(pageContext, e);
					log.error(messages.getMessage(Constants.GET_METHOD, property, getName()));
					throw new JspException(messages.getMessage(Constants.GET_METHOD, property,
							getName()));

				}
			}
		}

	}

	/**
	 * Release any acquired resources.
	 */
	@Override
	public void release()
	{
		// Calls the parent first, then puts this tag's fields and the inherited query fields
		// listed here back to their declared defaults; doEndTag calls it at the end of every use.
		super.release();
		winTitle = DEFAULT_WINDOW_TITLE;
		winWidth = WINDOW_DEFAULT_WIDTH;
		winHeight = WINDOW_DEFAULT_HEIGHT;
		url = null;
		modal = true;

		autoFill = null;
		entityClass = null;
		codeField = null;
		nameField = null;
		autoSearch = null;
		kind = null;
		saveBody = null;
		property = null;
		propertyNativeName = null;
		condition = null;
		fieldName = null;
		fromAssociateObject = null;
		dataType = null;
		isOrderBy = null;
		orderType = null;
		match = null;
		afterSelectJsFunc = null;
		forceSelection = true;
		autoQuery = false;
		autoSelectConfig = null;
		yesNoValues = DEFAULT_YES_NO_VALUE;
		isMultiSelected = false;
	}

	@Override
	public String getOnmouseover()
	{
		// 有条件控制是否显示Title
		if (isShowTitle())
		{
			// For a plain select, the title shows the selected option's text, or is cleared when
			// nothing is selected. selectfiltrate renders a text input, so it uses the value like
			// the other kinds.
			String handler = null;
			// 如果是下拉框
			if (isSelect() && !isSelectFiltrate())
			{
				handler = "this.selectedIndex==-1?this.title = '':this.title = this.options[this.selectedIndex].text;";
			}
			else
			{
				handler = "this.title = this.value;";
			}
			// The title handler comes before any onmouseover set on the tag.
			return CommonTagUtils.appendJs(handler, super.onmouseover);
		}
		else
		{
			return super.onmouseover;
		}
	}
}
