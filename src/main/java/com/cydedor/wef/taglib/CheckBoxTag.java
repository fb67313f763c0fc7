package com.cydedor.wef.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

import org.apache.struts.taglib.TagUtils;

/**
 * <p>
 * Checkbox tag
 * </p>
 * 
 */
public class CheckBoxTag extends BaseTag {

	private static final long serialVersionUID = 3603686529120939215L;

	private Boolean checked;

	private String text;

	public CheckBoxTag() {
		// The name defaults to the checkbox list key so that lookup in isChecked resolves against
		// the enclosing list bean.
		this.checked = false;
		this.name = Constants.CHECK_BOX_LIST_KEY;
		this.text = null;
	}

	/**
	 * <p>
	 * This method is used to release objects when jsp ends its service.
	 * </p>
	 */
	public void release() {
		super.release();

		this.checked = false;
		this.text = null;
		this.name = Constants.CHECK_BOX_LIST_KEY;
	}

	/**
	 * @return the checked
	 */
	public Boolean getChecked() {
		return checked;
	}

	/**
	 * @param checked the checked to set
	 */
	public void setChecked(Boolean checked) {
		this.checked = checked;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * <p>
	 * Render the checkbox element and buffer the tag body.
	 * </p>
	 * 
	 * @exception JspException
	 */
	public int doStartTag() throws JspException {

		// Create an appropriate "input" element based on our parameters
		JspWriter writer = pageContext.getOut();
		try {
			writer.print(renderInputElement());
		} catch (IOException e) {
			throw new JspException(e);
		}
		// The text is cleared here so that only a label built by doAfterBody is printed in
		// doEndTag.
		this.text = null;
		return EVAL_BODY_BUFFERED;
	}

	/**
	 * <p>
	 * Render the JSP page
	 * </p>
	 * 
	 * @exception JspException
	 */
	public int doEndTag() throws JspException {
		try {
			if (this.text != null) {
				JspWriter writer = pageContext.getOut();
				writer.print(this.text);
			}
		} catch (IOException e) {
			throw new JspException(e);
		}
		// output <br/> if needed
		Tag parent = super.getParent();
		// The br is written only inside a CheckBoxListTag. The list itself is read from the page
		// attribute, and if it is missing a JspException is thrown.
		if (parent instanceof CheckBoxListTag) {
			CheckBoxListTag checkBoxListTag = checkBoxListTag();
			if (Constants.ALIGNMENT_VERTICAL.equalsIgnoreCase(checkBoxListTag.getAlign())) {
				JspWriter writer = pageContext.getOut();
				try {
					writer.print("<br/>");
				} catch (IOException e) {
					throw new JspException(e);
				}
			}
		}
		// The tag resets itself because the container may reuse this instance for the next
		// checkbox.
		this.release();
		return EVAL_PAGE;
	}

	public int doAfterBody() throws JspException {
		if (this.bodyContent != null) {
			// Wrap the body text in a label for the checkbox
			String value = this.bodyContent.getString().trim();
			if (value.length() > 0) {
				StringBuilder results = new StringBuilder();
				results.append("<label for=\"");
				// The label's for attribute relies on styleId, which prepareStyleId has filled
				// during renderInputElement.
				results.append(this.styleId);
				results.append("\">");
				results.append(value);
				results.append("</label>");
				this.text = results.toString();
			}
		}
		return (SKIP_BODY);
	}

	/**
	 * This method is the core method of this tag to render the tag to specific key of the control
	 * 
	 * @return The text string of the result.
	 */
	public String renderInputElement() throws JspException {
		StringBuffer results = new StringBuffer();

		results.append("<input type=\"checkbox\"");
		this.prepareAttribute(results, "name", super.prepareName());
		this.prepareAttribute(results, "accesskey", this.accesskey);
		this.prepareAttribute(results, "tabindex", this.tabindex);
		this.prepareAttribute(results, "value", this.value);
		// The checkbox is checked when the attribute says so or when the bean value matches. The
		// attribute must not be null here, because it is unboxed.
		if (this.checked || this.isChecked()) {
			results.append(" checked=\"checked\"");
		}
		// Runs before prepareStyles so that a missing styleId defaults to the field name.
		this.prepareStyleId();
		results.append(this.prepareStyles());
		if(getStyle()==null)
		{
			this.prepareAttribute(results, "style", "width:20px;");
		}
		else
		{
			this.prepareAttribute(results, "style", new StringBuilder("width:20px;").append(getStyle()).toString());
		}
		
		results.append(this.prepareEventHandlers());
		results.append(" />");

		// Add support for <input type="hidden" name="q_name" value="false" />
		if (super.isQueryTag()) {
			results.append("<input ");
			this.prepareAttribute(results, "type", "hidden");
			this.prepareAttribute(results, "name", super.prepareName());
			this.prepareAttribute(results, "value", "false");
			results.append(" />");
		}
		return results.toString() + super.prepareQryCtrl(property);
	}

	protected boolean isChecked() {
		Object result = null;
		try {
			result = TagUtils.getInstance().lookup(this.pageContext, this.name, super.prepareName(), null);
		} catch (Exception ex) {
			// A lookup failure is treated as no bean value, and checking then falls back to the
			// checked attribute.
			result = null;
		}
		if (result == null) {
			result = "";
			if (this.checked) {
				result = "on";
			}
		}
		String checked = result.toString();
		// The box counts as checked when the bean value equals the tag's value, or is "true",
		// "yes" or "on", ignoring case.
		if (checked.equalsIgnoreCase(this.value) || checked.equalsIgnoreCase("true")
				|| checked.equalsIgnoreCase("yes") || checked.equalsIgnoreCase("on")) {
			return true;
		}

		return false;
	}

	private CheckBoxListTag checkBoxListTag() throws JspException
	{
		CheckBoxListTag checkBoxListTag = (CheckBoxListTag) this.pageContext.getAttribute(Constants.CHECK_BOX_LIST_KEY);
		if(null == checkBoxListTag)
		{
			JspException e = new JspException(CommonTagUtils.getMessage("optionTag.select"));
			TagUtils.getInstance().saveException(this.pageContext, e);
			throw e;
		}
		return checkBoxListTag;
	}
	
	private String prepareStyleId() {
		String strStyleId = this.styleId;
		if(strStyleId == null || strStyleId.length() <= 0) {
			super.setStyleId(super.prepareName());
		}
		return this.styleId;
	}
	
}
