/*
 * Renders a JSP custom tag as one HTML input element, by default of type text, from the tag
 * attributes and a bean property. doStartTag prints the markup built by renderInputElement. That
 * method appends each attribute, the value from prepareValue, the event handlers and the style.
 * The handler getters override the base ones to add client scripts for number checks, comma
 * grouping, trimming, upper case, selection and pattern checks. For a number field shown with
 * commas, a hidden input with the real name and id follows the visible one, and release resets the
 * attribute fields to their constructor defaults.
 */
package com.cydedor.wef.taglib;

import com.cydedor.wef.utils.GU;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.taglib.TagUtils;

/**
 * 文本框标签.
 * 
 * 字符串类型元素标签。包括输入框、不可编辑的文本框和密码类型
 * 
 */

public class TextTag extends BaseTag{

	/**
	 * 序列化
	 */
	private static final long serialVersionUID = 6875366664432438922L;
	
	// 标识输入框可输入的字符个数
	protected String cols;

	// 输入框可以支持的字符个数
	protected String maxlength;

	// 输入框的行数
	protected String rows;

	/** 输入是否转换为大写 */
	protected Boolean upperCase = false;

	// 去掉空格
	protected String trimType = null;

	/** 是否自动选择输入字符 */
	protected Boolean autoSelect = false;

	// 输入框的最小长度
	protected String minlength;

	// 最小显示或者输入值
	protected String min = null;

	// 最大显示或者输入值
	protected String max = null;

	// 表单验证用的正则表达式
	protected String regExp = null;

	// 表单验证的正则表达式验证失败后的提示
	protected String regText = null;

	// 单选：通过checked属性来组织界面
	protected String checked;

	// 图片地址
	protected String src;

	/**
	 * For client-side image maps, the name of the map
	 * of coordinates and links that defines the
	 * hotspots of this image 
	 */
	protected String usemap;

	// 标识是否是数字输入框，数字的输入框要在输入、粘贴、回车、widget改变的大小的时候进行非数字字符清
	protected Boolean isNumberText = false;

	// 标识数字输入的时候使用否使用，号
	protected Boolean showComma = false;

	// 指定布局和样式
	protected String format;

	// 输入数字是否为正数
	protected boolean positive = false;

	// MIME type for input field, which removes
	// browsers nonconformance in the support of this
	// attribute
	protected String accept;
	
	// 没有值的时候是否显示bean中保存的值
	protected boolean redisplay;
	
	// 输入框类型
	protected String type;
	
	// 校验手机号码类型
	protected Boolean isPhoneNumber = false;
	
	// 校验Email类型
	protected Boolean isEmail = false;
	
	/**
	 * Null until isShowTitle first resolves it from the showTitleText setting; a value given
	 * through setShowTitle takes precedence over the setting.
	 */
	private Boolean showTitle = null;
	
	// 文本框结果转换
	protected String resultReDefined;

	public Boolean isShowTitle() {
		// Only the text "true", in any case, turns titles on. A missing setting, or a null left by
		// a failed static load, gives false, and the result is cached in the field for later
		// calls.
		if (showTitle == null) {
			if ("true".equalsIgnoreCase(SYS_SHOW_TITLE_TEXT)) {
				showTitle = true;
			} else {
				showTitle = false;
			}
		}
		return showTitle;
	}

	public void setShowTitle(Boolean showOptionTitle) {
		this.showTitle = showOptionTitle;
	}
	
	
	// 文本框单独定义标识
	protected static final String PHONE_NUMBER_REGTEXT = CommonTagUtils.getMessage("wef.tag.text.phoneNumber");
	
	protected static final String EMAIL_REGTEXT = CommonTagUtils.getMessage("wef.tag.text.Email");
	
	// 去除空格的方式
	protected static final String TRIM_TYPE_BEGIN = "begin";

	protected static final String TRIM_TYPE_END = "end";

	protected static final String TRIM_TYPE_BOTH = "both";

	protected static final String DEFAULT_ERR_MSG = CommonTagUtils
			.getMessage("wef.tag.text.Format");

	// 数字整数部分的默认长度
	protected static final int DEFAULT_INT_PART = 15;

	// 数字小数部分的默认长度
	protected static final int DEFAULT_DEC_PART = 0;

	/**
	 * Appended to both the id and the name of the visible comma-grouped field, so the hidden field
	 * from prepareShowCommaHidden can carry the plain id and name that are submitted for the bean
	 * property.
	 */
	private static final String SUFFIX_CODE_NAME_DISPLAY = "_code_nama_showComma";

	// 数字整数部分的长度
	protected int intPart = DEFAULT_INT_PART;

	// 数字小数部分的长度
	protected int decPart = DEFAULT_DEC_PART;

	// 错误提示信息
	protected String errMsg = DEFAULT_ERR_MSG;

	/** logger */
	protected static Log logger = LogFactory.getLog(TextTag.class);
	
	/** 是否在鼠标悬停时显示文本框的值作为提示 **/
	private static String SYS_SHOW_TITLE_TEXT = null;
	
	static {
		// The logger and the null initializer of SYS_SHOW_TITLE_TEXT are declared above this
		// block, so they run first. Moving either one below the block would leave logger null here
		// or reset the loaded setting. If the resource is absent, getResource gives null and the
		// chained call throws; the exception is logged and the setting stays null.
		try {
			SYS_SHOW_TITLE_TEXT = GU.returnSimpleValue(TextTag.class
					.getClassLoader().getResource("config/tag.properties")
					.toURI().getPath(), "showTitleText");
			// An absent key is stored as an explicit "false".
			if (SYS_SHOW_TITLE_TEXT == null) {
				SYS_SHOW_TITLE_TEXT = "false";
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}

	/** getters and setters start **/

	public String getCols() {
		return cols;
	}

	public void setCols(String cols) {
		this.cols = cols;
	}

	public String getMaxlength() {
		return maxlength;
	}

	public void setMaxlength(String maxlength) {
		this.maxlength = maxlength;
	}

	public String getRows() {
		return rows;
	}

	public void setRows(String rows) {
		this.rows = rows;
	}

	public Boolean getUpperCase() {
		return upperCase;
	}

	public void setUpperCase(Boolean upperCase) {
		this.upperCase = upperCase;
	}

	public String getTrimType() {
		return trimType;
	}

	public void setTrimType(String trimType) {
		this.trimType = trimType;
	}

	public Boolean getAutoSelect() {
		return autoSelect;
	}

	public void setAutoSelect(Boolean autoSelect) {
		this.autoSelect = autoSelect;
	}

	public String getMinlength() {
		return minlength;
	}

	public void setMinlength(String minlength) {
		this.minlength = minlength;
	}

	public String getMin() {
		return min;
	}

	public void setMin(String min) {
		this.min = min;
	}

	public String getMax() {
		return max;
	}

	public void setMax(String max) {
		this.max = max;
	}

	public Boolean getShowComma() {
		return showComma;
	}

	public void setShowComma(Boolean showComma) {
		this.showComma = showComma;
	}

	public String getChecked() {
		return checked;
	}

	public void setChecked(String checked) {
		this.checked = checked;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getUsemap() {
		return usemap;
	}

	public void setUsemap(String usemap) {
		this.usemap = usemap;
	}

	public Boolean getIsNumberText() {
		return isNumberText;
	}

	public void setIsNumberText(Boolean isNumberText) {
		this.isNumberText = isNumberText;
	}

	public int getIntPart() {
		return intPart;
	}

	public void setIntPart(int intPart) {
		this.intPart = intPart;
	}

	public int getDecPart() {
		return decPart;
	}

	public void setDecPart(int decPart) {
		this.decPart = decPart;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public boolean isPositive() {
		return positive;
	}

	public void setPositive(boolean positive) {
		this.positive = positive;
	}

	/**
	 * The size attribute is an alias for cols; both write the same field, which is rendered as
	 * size.
	 */
	public String getSize() {
		return getCols();
	}

	public void setSize(String size) {
		setCols(size);
	}

	public String getRegExp() {
		return regExp;
	}

	public void setRegExp(String regExp) {
		this.regExp = regExp;
	}

	public String getRegText() {
		return regText;
	}

	public void setRegText(String regText) {
		this.regText = regText;
	}

	public String getAccept() {
		return accept;
	}

	public void setAccept(String accept) {
		this.accept = accept;
	}

	public boolean isRedisplay() {
		return redisplay;
	}

	public void setRedisplay(boolean redisplay) {
		this.redisplay = redisplay;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Boolean getIsPhoneNumber() {
		return isPhoneNumber;
	}

	public void setIsPhoneNumber(Boolean isPhoneNumber) {
		this.isPhoneNumber = isPhoneNumber;
	}

	public Boolean getIsEmail() {
		return isEmail;
	}

	public void setIsEmail(Boolean isEmail) {
		this.isEmail = isEmail;
	}

	public String getResultReDefined() {
		return resultReDefined;
	}

	public void setResultReDefined(String resultReDefined) {
		this.resultReDefined = resultReDefined;
	}	
	/** getters and setters end **/

	// 属性初始化
	public TextTag() {
		// With redisplay on by default, a password field also shows its stored bean value unless
		// redisplay is set to false.
		type = "text";
		doReadonly = true;
		name = Constants.BEAN_KEY;
		redisplay = true;
	}

	/**
	 * 处理标签的开始标记输出
	 * 
	 * @return EVAL_BODY_BUFFERED
	 * @throws JspException
	 *             if a JSP exception has occurred
	 */
	public int doStartTag() throws JspException {

		// Write the information to the output stream
		JspWriter writer = pageContext.getOut();
		// The whole markup is built before anything is written, so a JspException from value
		// mapping leaves no partial output from this tag.
		try {
			writer.print(renderInputElement());
		} catch (IOException e) {
			throw new JspException(e);
		}

		// Continue displaying body content of this tag
		return EVAL_BODY_BUFFERED;
	}

	/**
	 * 处理标签的结束标记输出
	 * 
	 * @return EVAL_PAGE
	 * @throws JspException
	 *             if a JSP exception has occurred
	 */
	public int doEndTag() throws JspException {

		// Writes nothing. Body content buffered because doStartTag returned EVAL_BODY_BUFFERED is
		// not printed by this class.
		return EVAL_PAGE;
	}

	/**
	 * 输出文本输入框的内容
	 * 
	 * @throws JspException if a JSP exception has occurred.
	 */
	private String renderInputElement() throws JspException {
		// 初始化所需要的变量
		StringBuffer results = new StringBuffer();

		// 标识标签的开始
		results.append("<input");

		// 准备type属性
		prepareAttribute(results, "type", type);

		// 对于页面需要显示逗号分隔的数字输入框
		if (getShowComma() && getIsNumberText()) {
			// 页面的数字输入框的ID采用“页面ID + SUFFIX_CODE_NAME_DISPLAY”。提交的时候，输入框的真正值放在普通的Hidden属性中
			prepareAttribute(results, "id", prepareId() + SUFFIX_CODE_NAME_DISPLAY);
			// The visible field gets the suffixed id and name, so it is not submitted under the
			// bean property.
			prepareAttribute(results, "name", prepareName() + SUFFIX_CODE_NAME_DISPLAY);
		} else {
			// Without comma display no id attribute is written here; the name alone identifies the
			// field.
			prepareAttribute(results, "name", prepareName());
		}

		// 准备checked属性
		prepareAttribute(results, "checked", checked);

		// 准备size属性
		prepareAttribute(results, "size", cols);

		// 准备minlength属性
		prepareAttribute(results, "minlength", minlength);

		// 准备maxlength属性
		prepareAttribute(results, "maxlength", maxlength);

		// 准备最小值属性
		prepareAttribute(results, "min", min);

		// 准备最大值属性
		prepareAttribute(results, "max", max);

		// 准备src属性
		prepareAttribute(results, "src", src);

		// 准备alt属性
		prepareAttribute(results, "alt", alt);

		// 准备usemap属性
		prepareAttribute(results, "usemap", usemap);

		// 准备onselect属性
		prepareAttribute(results, "onselect", onselect);

		// 准备onchange属性
		prepareAttribute(results, "onchange", onchange);

		// 准备tabindex属性
		prepareAttribute(results, "tabindex", tabindex);

		// 准备accept属性
		prepareAttribute(results, "accept", accept);

		// 准备required属性
		prepareAttribute(results, "required", required);
		
		// 显示逗号属性
		prepareAttribute(results, "showComma", showComma);
		
		// 显示格式属性
		prepareAttribute(results, "format", format);
		
		// 准备文本框结值的属性上
		prepareAttribute(results, "resultReDefined", resultReDefined);

		// 添加value属性
		prepareValue(results);
		
		// The readonly attribute is written only when it is true.
		if (isReadonly()) {
			prepareAttribute(results, "readonly", isReadonly());
		}
		
		// 准备事件
		results.append(prepareEventHandlers());

		// 准备样式
		results.append(prepareStyles());

		// 标识标签结束
		results.append(" />");
		
		// 附加隐藏字段用于存取
		if (getShowComma() && getIsNumberText()) {
			// Must follow the visible input's closing mark directly. The blur script from
			// getNumberTextOnblur writes the comma-free number into this.nextSibling, which is
			// this hidden field.
			results.append(prepareShowCommaHidden());
		}

		prepareRequiredStar(results);

		// 检查是否需要查询控件
		results.append(super.prepareQryCtrl(property));

		return results.toString();
	}
	
	// 准备输入框属性
	protected String prepareShowCommaHidden() throws JspException {
		StringBuffer sb = new StringBuffer();

		// 页面的数字输入框的ID采用“页面ID + SUFFIX_CODE_NAME_DISPLAY”。提交的时候，输入框的真正值放在普通的Hidden属性中
		sb.append("<input");
		prepareAttribute(sb, "name", prepareName());
		prepareAttribute(sb, "id", prepareId() );
		prepareAttribute(sb, "type", "hidden");
		// The hidden field gets the same value text as the visible one, through the same
		// prepareValue path.
		prepareValue(sb);
		sb.append("/>");
		
		return sb.toString();
	}
	

	@Override
	protected String prepareEventHandlers() {		
		StringBuffer handlers = new StringBuffer();		
		handlers.append(super.prepareEventHandlers());
		// The same maxlength script goes to the older onpropertychange event and to the standard
		// oninput event, so the length limit runs on every edit.
		prepareAttribute(handlers, "onpropertychange", getOnPropertyChange());
		prepareAttribute(handlers, "oninput", getOnPropertyChange());
		return handlers.toString();
	}
	
	private String getOnPropertyChange(){
		StringBuffer str = new StringBuffer();
		// 增加onpropertychange事件
		if(maxlength != null && maxlength.length() > 0){
			// For maxlength "20" this gives "CommonUtils.maxLength(this, 20); ". The value is
			// inserted unquoted into the script; with no maxlength the result is empty.
			str.append(new StringBuilder("CommonUtils.maxLength(this, ").append(maxlength).append("); ").toString());
		}
		
		return str.toString();
	}
	/**
	 * 准备value属性
	 * 
	 * @param results
	 * @throws JspException
	 *             if a JSP exception has occurred
	 */
	protected void prepareValue(StringBuffer results) throws JspException {

		// The value attribute is always written, even when it is empty.
		results.append(" value=\"");
		String resultValue = "";
		// 准备该标签对应的值
		if (this.value != null) {
			// When resultReDefined is set, the explicit value is written as the result of the
			// "Class#method" call on it. The field keeps the given value, so each call (the
			// showComma hidden field's too) maps it once.
			resultValue = this.value;
			if (!StringUtils.isEmpty(resultReDefined)) {
				// this.value 是否需要判断数字格式
				resultValue = formatNumber();
			}
			results.append(formatValue(resultValue));
		} else {

			// The lookup is skipped only for a password type with redisplay off, which leaves
			// value="".
			if (redisplay || !Constants.TAG_TYPE_PASSWORD.equals(type)) {
				Object value = null;

				// 取标签对应的值
				try {
					// name is the bean key and super.prepareName() is the property path. Any
					// lookup failure counts as no value and yields an empty attribute.
					value = TagUtils.getInstance().lookup(pageContext, name, super.prepareName(), null);
				} catch (Exception e) {
					value = null;
				}
				if (!StringUtils.isEmpty(resultReDefined)) {
					// the looked-up bean value is mapped, not this.value
					value = resultReDefinedResult(value == null ? null : value.toString());
				}
				// 赋值
				results.append(formatValue(value));
			}

		}

		results.append('"');

	}

	/**
	 * filter the value
	 * 
	 * @param resultValue
	 * @return
	 * @throws JspException
	 */
	protected String resultReDefinedResult(String resultValue) throws JspException {
		// 找到反射的类和方法
		int hashIndex = resultReDefined.indexOf("#");
		// 如果没有找到“#”，则不反射
		if (hashIndex < 0) {
			// Without a "#" no reflection happens and the input is returned unchanged.
			return resultValue;
		}
		// For "pkg.Fmt#toCode" the class name is "pkg.Fmt" and the method name is "toCode".
		String classname = resultReDefined.substring(0, hashIndex);
		String method = resultReDefined.substring(hashIndex + 1);

		try {
			Class clazz = Class.forName(classname);
			// The method must be public and take a single String. It is invoked with a null
			// receiver, so it has to be static, and its result is cast to String.
			Method target = clazz.getMethod(method, new Class[] { String.class });
			return (String) target.invoke(null, new Object[] { resultValue });
		} catch (SecurityException e) {
			// Each reflective failure is rethrown as a JspException, so a bad mapping stops
			// rendering of the tag.
			throw new JspException("resultReDefined has an error," + e.getMessage());
		} catch (IllegalArgumentException e) {
			throw new JspException("resultReDefined has an error," + e.getMessage());
		} catch (ClassNotFoundException e) {
			throw new JspException("resultReDefined's Class  Not Found," + resultReDefined);
		} catch (NoSuchMethodException e) {
			throw new JspException("resultReDefined has an error," + e.getMessage());
		} catch (IllegalAccessException e) {
			throw new JspException("resultReDefined has an error," + e.getMessage());
		} catch (InvocationTargetException e) {
			throw new JspException("resultReDefined has an error," + e.getMessage());
		}

	}

	/**
	 * The tag's own value, mapped through resultReDefined.
	 * 
	 * @return
	 * @throws JspException
	 */
	protected String formatNumber() throws JspException {
		// Maps the tag's own value attribute through resultReDefinedResult; no grouping or
		// rounding happens here.
		return resultReDefinedResult(value);
	}

	/**
	 * Groups the integer digits in threes with commas and keeps the sign and the fraction. For
	 * "-1234567.89" the sign goes to minus and the rest splits into "1234567" and ".89". A count
	 * of 7 gives remain 1, so the parts are "1,", "234," and "567", and the method returns
	 * "-1,234,567.89".
	 */
	protected String formatShowCommaValue(String v, boolean isReplaceSpliter) throws JspException {
		// 转换字符串
		v = v + "";
		// 初始化处理中用到的变量
		String minus = "";
		String spliter = ",";

		// 是否需要转换分隔符为空
		if (isReplaceSpliter) {
			// 预处理分隔符
			v = v.replace(",", "");
		}

		// 处理负号
		if (v.indexOf("-") != -1) {
			// Any "-" sets the sign, but the first character is the one removed, so the sign is
			// expected at the front.
			minus = "-";
			v = v.substring(1);
		}

		// 处理小数点后面的部分
		String decimal = "";
		String integer = "";
		int pIndex = v.indexOf(".");
		if (pIndex != -1) {
			// The decimal part keeps its point and is appended unchanged.
			decimal = v.substring(pIndex);
			v = v.substring(0, pIndex);
		}

		// 整数部分
		int count = v.length();
		int remain = count % 3;
		// With remain 0 the digits split evenly: "123456" becomes "123,456". A comma follows every
		// group except the one ending at count, and an empty string yields an empty integer part.
		if (remain == 0) {
			for (int i = 0; i < count; i += 3) {
				integer += v.substring(i, i + 3);
				if (count != i + 3) {
					integer += spliter;
				}
			}
		} else if (count > 3) {
			// The short leading group comes first: "12345" has remain 2, so "12," is followed by
			// "345".
			integer += v.substring(0, remain);
			integer += spliter;
			for (int i = remain; i < count; i += 3) {
				integer += v.substring(i, i + 3);
				if (count != i + 3) {
					integer += spliter;
				}
			}
		} else {
			// One or two digits need no separator; three digits take the remain-0 branch.
			integer = v;
		}

		return minus + integer + decimal;
	}

	// 格式化输出值
	protected String formatValue(Object value) throws JspException {
		// Null becomes an empty value. Otherwise TagUtils.filter escapes HTML-sensitive characters
		// so the text can sit inside the quoted attribute.
		if (value == null) {
			return "";
		} else {
			// Convert value to String
			return TagUtils.getInstance().filter(value.toString());
		}
	}
	
	public String getOnblur() {
		String onblur = "";
		String regType = null;
		if(isNumberText){
			onblur = getNumberTextOnblur();
		}else{
			onblur = getTextOnblur();
			if (isEmail) {
				regType = "email";
				// The default message is stored into regText itself and stays there on later calls
				// until release.
				regText = regText != null ? regText : EMAIL_REGTEXT;
			} else if (isPhoneNumber) {
				regType = "phoneNumber";
				regText = regText != null ? regText : PHONE_NUMBER_REGTEXT;
			}
		}
		if(regExp != null || regType != null){
			// A pattern without a leading slash is wrapped into a script literal, so \d+ becomes
			// /\d+/. The field itself changes, so later calls see the slash and leave it alone.
			// With only an email or phone check, regExp stays null and the script reads "var
			// regExp = null".
			if(regExp != null && !regExp.startsWith("/")){
				regExp = new StringBuilder("/").append(regExp).append("/").toString();
			}
			// This result replaces the number or text blur script built above and keeps only the
			// base onblur plus the registration call.
			onblur = CommonTagUtils.appendJs(super.getOnblur(),new StringBuilder(
			"var regExp = ").append(regExp).append("; TextTagUtils.registerExp(regExp, '").append(regText).append("', this, '").append(regType).append("')").toString());
		}
		
		// An empty result falls back to the base handler.
		if(StringUtils.isNotEmpty(onblur)){
			return onblur;
		}else{
			return super.getOnblur();
		}
	}
	
	private String getTextOnblur() {
		StringBuilder str = new StringBuilder();
		// The uppercase style in getStyle changes only how the value looks; this script rewrites
		// the value itself on blur.
		if (upperCase) {
			str.append("this.value=(this.value).toUpperCase();");
		}
		trim(str);
		return CommonTagUtils.appendJs(super.getOnblur(), str.toString());
	}
	
	private String getNumberTextOnblur() {
		StringBuilder str = new StringBuilder();
		//数字输入框
		str.append(CommonTagUtils.appendJs(super.getOnblur(), new StringBuilder(
				"TextTagUtils.validateNumber('").append(getIntPart()).append("', '")
				.append(getDecPart()).append("', '").append(getErrMsg()).append("', this);").toString()));
		//做分隔符排版
		if(isNumberText && showComma){
			// After validation the value is regrouped with commas, and a comma-free copy goes to
			// the next sibling, which is the hidden field that gets submitted. With defaults the
			// check is validateNumber('15', '0', msg, this).
			str.append("this.value=CommonUtils.getScienceNumber(this.value, true);this.nextSibling.value = this.value.replace(/,/g,'');");
		}
		return str.toString();
	}

	public String getOnmouseout() {
		StringBuilder str = new StringBuilder();
		trim(str);
		// Trimming is attached to mouse-out as well as to blur. The scripts follow the author's
		// own onmouseout, which is written once.
		if (autoSelect) {
			str.append("this.select();");
		} 
		// The author's onmouseout is returned unchanged when neither trimming nor auto-select adds
		// a script.
		if(str.length()>0){
			return CommonTagUtils.appendJs(super.getOnmouseout(), str.toString());
		}
		return super.getOnmouseout();
	}
	
	public String getOnfocus() {
		// autoSelect takes precedence. Commas are removed on focus only without autoSelect, so the
		// user edits raw digits and the blur script regroups them.
		if (autoSelect) {
			return CommonTagUtils.appendJs(super.getOnfocus(), "this.select();");
		} else {
			StringBuilder str = new StringBuilder();
			if(isNumberText && showComma){
				str.append(CommonTagUtils.appendJs(super.getOnfocus(), "this.value = this.value.replace(/,/g,'');"));
				return str.toString();
			}else{
				return super.getOnfocus();
			}
			
		}
	}

	@Override
	public String getOnclick() {
		if (autoSelect) {
			return CommonTagUtils.appendJs(super.getOnfocus(), "this.select();");
		} else {
			return super.getOnclick();
		}
	}

	public String getStyle() {
		String style = super.getStyle();
		StringBuilder str = new StringBuilder();
		// The author's style is closed with a semicolon before more rules are added: "color:red"
		// on a readonly field gives "color:red; background-color: #EBEBE4; ".
		if (style != null && style.length() > 0) {
			str.append(style);
			if (!style.endsWith(";")) {
				str.append(";");
			}
		}
		// 只读或禁用时显示灰色背景
		if (isReadonly() || isDisabled()) {
			str.append(" background-color: #EBEBE4; ");
		}

		if (getUpperCase()) {
			str.append(" text-transform: uppercase; ");
		}

		if (getIsNumberText()) {
			// Turns off input-method composition so number fields get direct key input that
			// onkeypress can check.
			str.append("ime-mode:disabled;");
		}

		// When nothing was added and the style was empty or null, the base value is returned as it
		// stands.
		if(str.length()>0){
			return str.toString();
		}

		return super.getStyle();
	}

	public String getOnkeypress() {
		if (getIsNumberText()) {
			// 对于数字型的文本框，启用onkeypress事件
			StringBuilder str = new StringBuilder();
			// With defaults this produces "return CommonUtils.checkNumberTextInput(event, this,
			// false,15,0);". The returned boolean lets the script reject a key.
			String strOnkeypress = new StringBuilder("return CommonUtils.checkNumberTextInput(event, this, ").append(isPositive()).append(",").append(getIntPart()).append(",").append(getDecPart()).append(");").toString();
			str.append(CommonTagUtils.appendJs(super.getOnkeypress(), strOnkeypress));
			return str.toString();
		} else {
			return super.getOnkeypress();
		}
	}

	public String getOnkeyup() {
		return super.getOnkeyup();
	}

	public void release() {
		super.release();
		// Resets the attribute fields so that a pooled instance reused for another tag occurrence
		// does not keep the values of the last one.
		cols = null;
		maxlength = null;
		// 输入框的行数
		rows = null;
		// 是否转大写
		upperCase = false;
		// 是否去掉空格
		trimType = null;
		// 文本框是否自动选择
		autoSelect = false;
		minlength = null;
		min = null;
		max = null;
		regExp = null;
		regText = null;
		checked = null;
		src = null;
		usemap = null;
		isNumberText = false;
		showComma = false;
		format = null;
		positive = false;
		value = null;
		name = Constants.BEAN_KEY;
		accept = null;
		type = "text";
		isPhoneNumber = false;
		isEmail = false;
		showTitle = false;
		resultReDefined = null;
	}


	/**
	 * Appends the trim script alone, and nothing unless trimType is begin, end or both, compared
	 * case-insensitively.
	 */
	private void trim(StringBuilder str) {
		// 如果需要去除空格
		if (TRIM_TYPE_BEGIN.equalsIgnoreCase(trimType)) {
			// Only one of the three trim calls is added, checked in the order begin, end, both.
			str.append("TextTagUtils.trimBegin(this);");
		} else if (TRIM_TYPE_END.equalsIgnoreCase(trimType)) {
			str.append("TextTagUtils.trimEnd(this);");
		} else if (TRIM_TYPE_BOTH.equalsIgnoreCase(trimType)) {
			str.append("TextTagUtils.trimBoth(this);");
		}
	}
	
	
	public String getOnmouseover() {
		 // While titles are on, hovering shows the current value as a tooltip; a ComboxTag
		 // instance shows the selected option's text instead. The title script is passed first and
		 // the author's onmouseover field is passed as it stands.
		 if (isShowTitle()) {
			 String handler = null;
			 if (this instanceof ComboxTag) {
				 handler = "this.title = this.options[this.selectedIndex].text;";
			 }else{
				handler = "this.title = this.value;";
			 }
			 return CommonTagUtils.appendJs(handler, super.onmouseover);
		 }
		return super.onmouseover;
	}
	
	public String getOnpaste() {
		// With autoSelect, pasting also selects the field's whole text after the author's own
		// paste handler.
		if (autoSelect) {
			return CommonTagUtils.appendJs(super.getOnpaste(), "this.select() ;");
		} else {
			return super.getOnpaste();
		}
	}
}
