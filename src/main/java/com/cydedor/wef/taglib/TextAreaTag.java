/*
 * A JSP tag that writes an HTML textarea from its attributes, its bound value, an optional editor
 * script and a required marker. doStartTag prints the string from renderTextareaElement. That
 * method pulls attributes, event handlers and styles, and the overridden getters add client-side
 * calls to TextAreaTagUtils for trimming, upper-casing, selecting and length limits. The fields
 * hold one tag use's attributes, and release puts back the defaults so a reused instance keeps no
 * earlier settings.
 */
package com.cydedor.wef.taglib;

import org.apache.commons.lang.StringUtils;
import org.apache.struts.taglib.TagUtils;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 * 类名称：TextAreaTag <br>
 * 描述：[文本框，增加文本长度、自动剪页等处理 ] <br>
 */
public class TextAreaTag extends BaseTag {
	/** 序列化ID */
	private static final long serialVersionUID = 7132660009694246900L;

	/** 字符串修剪方式：begin */
	private static final String  TRIM_TYPE_BEGIN     = "begin";

	/** 字符串修剪方式：end */
	private static final String  TRIM_TYPE_END       = "end";

	/** 字符串修剪方式：both */
	private static final String  TRIM_TYPE_BOTH      = "both";

	/** text area的缺省行数 */
	private static final String  DEFAULT_ROWS        = "1";

	/** text area的缺省列数 */
	private static final String  DEFAULT_COLS        = "1";

	/** FCKeditor编辑器类型 */
	private static final String  TEXT_AREA_TYPE_FCKEDITOR = "fckeditor";

	/** 输入框内容字母改为大写 */
	private Boolean              upperCase           = false;

	/** 获取焦点时是否选中输入框内容，缺省为false */
	private Boolean              autoSelect          = false;

	/** 修剪类型(begin、end、both)，缺省为剪去结尾处空格(end)*/
	private String               trimType            = TRIM_TYPE_END;

	/** 输入的最大长度(缺省为null) */
	private String               maxlength;

	/** text area类型 */
	private String 				 editor = null;

	/** 编辑器配置 */
	private String 				 editorConfig = null;

	/** 列数 */
	private String               cols;

	/** 行数 */
	private String               rows;

	/** 重定向的时候，是否需要把数据填充到输入框里面（true或者false），缺省为true */
	private boolean              redisplay;
	
	/** 是否必填字段，必填打印*号 */
	private Boolean		   		 required = false;
	
	/**是否自动换行*/
	private Boolean isWrap = true;

	/** @return upperCase */
	public Boolean getUpperCase() {
		return upperCase;
	}

	/** @param upperCase upperCase */
	public void setUpperCase(Boolean upperCase) {
		this.upperCase = upperCase;
	}

	/** @return autoSelect */
	public Boolean getAutoSelect() {
		return autoSelect;
	}

	/** @param autoSelect autoSelect */
	public void setAutoSelect(Boolean autoSelect) {
		this.autoSelect = autoSelect;
	}

	/** @return trimType */
	public String getTrimType() {
		return trimType;
	}

	/**
	 * <p>Setter of TextAreaTag's trimType<p>
	 * @param trimType the trimType to set
	 */
	public void setTrimType(String trimType) {
		this.trimType = trimType;
	}

	/** @return maxlength */
	public String getMaxlength() {
		return maxlength;
	}

	/** @param maxlength maxlength */
	public void setMaxlength(String maxlength) {
		this.maxlength = maxlength;
	}

	/** @return editor */
	public String getEditor() {
		return editor;
	}

	/** @param editor editor */
	public void setEditor(String editor) {
		this.editor = editor;
	}

	/** @return editorConfig */
	public String getEditorConfig() {
		return editorConfig;
	}

	/** @param editorConfig editorConfig */
	public void setEditorConfig(String editorConfig) {
		this.editorConfig = editorConfig;
	}

	/** @return 重定向的时候是否需要把数据填充到输入框里面 */
	public boolean isRedisplay() {
		return redisplay;
	}

	/** @param redisplay redisplay */
	public void setRedisplay(boolean redisplay) {
		this.redisplay = redisplay;
	}

	/** @return 是否必填字段，必填打印*号 */
	@Override
	public Boolean getRequired() {
		return required;
	}

	/** @param required 是否必填字段，必填打印*号 */
	@Override
	public void setRequired(Boolean required) {
		this.required = required;
	}

	/** @return 获取列数 */
	public String getCols() {
		// An empty or null cols is replaced with DEFAULT_COLS here, so a caller of this getter
		// sees "1" when none was set; the field stays empty until this getter runs.
		if (StringUtils.isEmpty(this.cols)) {
			setCols(DEFAULT_COLS);
		}
		return this.cols;
	}

	/** @param cols 列数 */
	public void setCols(String cols) {
		this.cols = cols;
	}

	/** @return 获取行数 */
	public String getRows() {
		// Same lazy default as getCols: an empty or null rows becomes "1" the first time it is
		// read.
		if (StringUtils.isEmpty(this.rows)) {
			this.setRows(DEFAULT_ROWS);
		}
		return this.rows;
	}

	/** @param rows 行数 */
	public void setRows(String rows) {
		this.rows = rows;
	}

	/** @return 是否自动换行 */
	public Boolean getIsWrap() {
		return isWrap;
	}

	/**@param isWrap 设置是否自动换行 */
	public void setIsWrap(Boolean isWrap) {
		this.isWrap = isWrap;
	}

	/**
	 * 默认构造函数，初始化是否readonly为true，是否重新显示为true
	 */
	public TextAreaTag() {
		super();
		this.doReadonly = true;
		// The field declaration leaves redisplay false, so this line makes true the real default;
		// release restores true as well.
		this.redisplay = true;
	}

	/**
	 * <p><B/>[方法描述：设置标签库属性，打印值] <br>
	 * 参见：@see javax.servlet.jsp.tagext.Tag#doStartTag()
	 * @throws JspException 如果定义的属性非法，抛出该异常
	 */
	@Override
	public int doStartTag() throws JspException {
		JspWriter writer = this.pageContext.getOut();
		try {
			writer.print(renderTextareaElement());
		} catch (IOException e) {
			// The writer's IOException is wrapped so doStartTag only throws the JspException it
			// declares.
			throw new JspException(e);
		}
		return EVAL_BODY_AGAIN;
	}

	/**
	 * <p>[方法描述：设置标签库属性，生成字符串] <br>
	 * @return 按照标签库属性设置，拼凑成的字符串
	 * @throws JspException，如果定义的属性非法，抛出该异常
	 */
	protected String renderTextareaElement() throws JspException {
		// The markup is built in order: opening tag with attributes, escaped content, closing tag,
		// then the editor script and the required star. The script comes after the closing tag, so
		// the element already exists when the browser runs it.
		StringBuffer results = new StringBuffer("<textarea");
		//组装常规属性
		prepareAttribute(results, "name", this.prepareName());
		prepareAttribute(results, "accesskey", this.accesskey);
		prepareAttribute(results, "tabindex", this.tabindex);
		prepareAttribute(results, "cols", this.cols);
		prepareAttribute(results, "rows", this.rows);
		prepareAttribute(results, "required", this.required); // 必填
		
		//文本域的自动换行（需浏览器支持），规定当在文本域中的文本达到其边沿时，文本是否换行。
		//Off 表示当内容达到边沿时不换行，必须按回车键换到下一行。
		//on 表示当内容达到边沿时自动换到下一行显示，而不需要在内容中输入回车。
		if(!isWrap){
			// The wrap attribute is written only to turn wrapping off; when isWrap is true the
			// browser default applies. isWrap is unboxed here, so it must not be null.
			prepareAttribute(results, "wrap", "off"); 
		}

		//组装 js事件
		results.append(this.prepareEventHandlers());

		//组装样式
		results.append(this.prepareStyles());
		// The start tag is closed only after the events and styles, which come from the overridden
		// getters below.
		results.append(">");

		//组装输出值
		results.append(renderData());
		results.append("</textarea>");

		//组装编辑器
		if (StringUtils.isNotEmpty(this.editor) 
			&& this.editor.equals(TEXT_AREA_TYPE_FCKEDITOR)) {
			//取得文本域ID
			String textAreaId = StringUtils.isEmpty(this.styleId) ? this.prepareName() : this.styleId;
			// StringBuffer.append writes a null String as the text null, which becomes a
			// JavaScript null. A non-empty config is inserted without quotes, so it must be a
			// JavaScript expression.
			String config = StringUtils.isNotEmpty(this.editorConfig) ? this.editorConfig : null;
			results.append("<script type=\"text/JavaScript\">");
			results.append("TextAreaTagUtils.showFckEditor('");
			results.append(textAreaId);
			results.append("', ");
			results.append(config);
			results.append(");");
			results.append("</script>");
		}
		
 		//判断是否有必填要求
		this.prepareRequiredStar(results);
		return results.toString();
	}
	
	/**
	 * <p>[方法描述：打印值] <br>
	 * @return 获取设定的值
	 * @throws JspException 如果定义的属性非法，抛出该异常
	 */
	protected String renderData() throws JspException {
		// An explicit value wins; the bean lookup by name and property runs only when value is
		// null.
		String data = this.value;
		if (data == null) {
			try {
				// Any lookup failure, including a non-String result failing the cast, is swallowed
				// and leaves data null, which renders as empty content.
				data = (String) TagUtils.getInstance().lookup(this.pageContext,
						this.name, this.property, null);
			} catch (Exception e) {
			}
		}
		// Struts filter escapes HTML-sensitive characters such as < and & before the text goes
		// inside the textarea.
		return (data == null) ? "" : TagUtils.getInstance().filter(data);
	}

	/**
	 * <p>[方法描述：组装事件处理属性，并增加最大长度控制的事件] <br>
	 * @return 事件处理属性字符串
	 */
	@Override
	protected String prepareEventHandlers() {
		StringBuffer handlers = new StringBuffer();
		handlers.append(super.prepareEventHandlers());
		// The same length-limit script goes on both onpropertychange and oninput, so pasted or
		// programmatic changes are caught by whichever event the browser fires. For example,
		// maxlength "200" gives TextAreaTagUtils.handleMaxLength(this, 200); on both.
		prepareAttribute(handlers, "onpropertychange", this.getOnPropertyChange());
		prepareAttribute(handlers, "oninput", this.getOnPropertyChange());
		return (handlers.toString());
	}

	/**
	 * <p>[方法描述：修剪输入的字串，去空格(键盘离开输入框)] <br>
	 * @return 失去焦点时执行的脚本
	 */
	@Override
	public String getOnblur() {
		// The builder is empty only when upperCase is false and trimType matches none of the three
		// types; then the base handler is returned unchanged.
		StringBuilder str = upperCaseAndTrim();
		if(str.length() > 0){
			return CommonTagUtils.appendJs(super.getOnblur(), str.toString());
		}else{
			return super.getOnblur();
		}
	}
	
	/**
	 * <p>[方法描述：修剪输入的字串，去空格(鼠标离开输入框)] <br>
	 * @return 鼠标离开时执行的脚本
	 */
	@Override
	public String getOnmouseout() {
		StringBuilder str = upperCaseAndTrim();
		if(str.length() > 0){
			return CommonTagUtils.appendJs(super.getOnmouseout(), str.toString());
		}else{
			return super.getOnmouseout();
		}
	}

	/**
	 * The upper-case and trim scripts, joined after the base script by getOnblur and getOnmouseout.
	 * The trim type matches case-insensitively, and any unknown value adds no trim call.
	 */
	private StringBuilder upperCaseAndTrim() {
		StringBuilder str = new StringBuilder();
		// upperCase is unboxed, so a null value would throw. The upper-case call is placed before
		// the trim call.
		if (this.upperCase)
			str.append("TextAreaTagUtils.toUpperCase(this);");
		if (TRIM_TYPE_BEGIN.equalsIgnoreCase(this.trimType)) {
			str.append("TextAreaTagUtils.trimBegin(this);");
		} else if (TRIM_TYPE_END.equalsIgnoreCase(this.trimType)) {
			str.append("TextAreaTagUtils.trimEnd(this);");
		} else if (TRIM_TYPE_BOTH.equalsIgnoreCase(this.trimType)) {
			str.append("TextAreaTagUtils.trimBoth(this);");
		}
		return str;
	}

	/**
	 * <p>[方法描述：获取输入框的焦点时，选中输入框内容] <br>
	 * @return 选中输入框内容的脚本
	 */
	@Override
	public String getOnfocus() {
		if(this.autoSelect){
			// The select call runs after any base onfocus script.
			return CommonTagUtils.appendJs(super.getOnfocus(), "this.select();");
		}else{
			return super.getOnfocus();
		}
	}

	/** <p>[方法名描述：如果输入框被不能编辑, 则显示为灰色] <br>
	 * @return 样式的字符串 */
	@Override
	public String getStyle() {
		// Example: style "width:100px" on a readonly tag gives "width:100px; background-color:
		// #EBEBE4; ". The semicolon is added so the appended rules stay separate.
		String style = super.getStyle();
		StringBuilder str = new StringBuilder();
		if (style != null && style.length() > 0) {
			str.append(style);
			if (!style.endsWith(";")) {
				str.append(";");
			}
		}
		if (this.isReadonly() || this.isDisabled()) {
			str.append(" background-color: #EBEBE4; ");
		}
		if(this.getUpperCase()){
			str.append(" text-transform: uppercase; ");
		}
		if (str.length() > 0) {
			return str.toString();
		} else {
			// Reached only when the base style is null or empty and neither the grey background
			// nor the upper-case rule applies.
			return super.getStyle();
		}
	}
	
	/**
	 * <p>[方法描述：控制输入最大长度] <br>
	 * @see com.cydedor.wef.taglib.BaseTag#getOnkeypress()
	 */
	@Override
  public String getOnkeypress() {
		StringBuffer str = new StringBuffer();
		
		if(StringUtils.isNotEmpty(this.maxlength)){
			// With a maxlength, this script replaces the base onkeypress instead of being joined
			// to it. The value is inserted as an unquoted number, for example "200" gives
			// TextAreaTagUtils.handleKeyPress(this.value, 200, event);.
			str.append("TextAreaTagUtils.handleKeyPress(this.value, ").append(this.maxlength).append(", event); ");
		}
		if (str.length() > 0) {
			return str.toString();
		} else {
			return super.getOnkeypress();
		}
  }

	/**
	 * <p>[方法描述：控制输入的最大长度（data、ctrl+v）使用] <br>
	 * @return 事件属性值
	 */
	public String getOnPropertyChange() {
		StringBuilder str = new StringBuilder();
		if(StringUtils.isNotEmpty(this.maxlength)){
			str.append("TextAreaTagUtils.handleMaxLength(this, ").append(this.maxlength).append("); ");
		}
		// Returns an empty string rather than null when no maxlength is set.
		if (str.length() > 0) {
			return str.toString();
		}else{
			return "";
		}
	}

	/**
	 * <p>[方法描述：恢复标签库初始化值] <br>
	 * @see com.cydedor.wef.taglib.BaseTag#release()
	 */
	@Override
	public void release() {
		// The base state is reset first, then this tag's own attributes are set back to their
		// declared defaults.
		super.release();

		this.upperCase = false;
		this.trimType = TRIM_TYPE_END;
		this.autoSelect = false;

		this.name = null;
		// Rows and cols go back to "1" instead of null; the getters return the same result either
		// way.
		this.rows = DEFAULT_ROWS;
		this.cols = DEFAULT_COLS;

		this.maxlength = null;
		this.editor = null;
		this.editorConfig = null;
		this.redisplay = true;
	}
}
