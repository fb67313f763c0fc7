package com.cydedor.wef.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.apache.struts.taglib.TagUtils;

/**
 * <p>
 * Checkbox list tag: a fieldset around nested checkbox tags, which read the align from it.
 * </p>
 * 
 */
public class CheckBoxListTag extends BaseTag {

	private static final long serialVersionUID = -2378612399471829705L;

	/**
	 * The saved body content of this tag (if any).
	 */
	protected String saveBody;

	/**
	 * align: horizontal or vertical
	 */
	private String align;

	/**
	 * @return the align
	 */
	public String getAlign() {
		return align;
	}

	/**
	 * @param align the align to set
	 */
	public void setAlign(String align) {
		this.align = align;
	}

	/**
	 * Render the opening of the fieldset.
	 */
	public int doStartTag() throws JspException {
		JspWriter writer = pageContext.getOut();
		try {
			// The fieldset opening is written before the body, so the nested checkboxes land
			// inside it.
			writer.print(renderCheckBoxListStartElement());
		} catch (IOException e) {
			throw new JspException(e);
		}

		// Expose this checkbox list to the nested checkbox tags
		pageContext.setAttribute(Constants.CHECK_BOX_LIST_KEY, this);

		// The body is buffered, not written directly; doAfterBody keeps it and doEndTag writes it
		// before the closing tag.
		return EVAL_BODY_BUFFERED;
	}

	protected String renderCheckBoxListStartElement() {
		StringBuffer results = new StringBuffer();

		results.append("<fieldset");
		results.append(prepareStyles());
		results.append(">");

		if (title != null && title.length() > 0) {
			results.append("<legend>").append(title).append("</legend>");
		}

		return results.toString();
	}

	/**
	 * Save any body content for later use.
	 */
	public int doAfterBody() throws JspException {
		// bodyContent is null when the tag body is empty; saveBody then stays null.
		if (bodyContent != null) {
			String value = bodyContent.getString();
			if (value == null) {
				value = "";
			}
			saveBody = value.trim();
		}
		// The body is evaluated only once.
		return SKIP_BODY;
	}

	/**
	 * Render the required closing </fieldset> element.
	 */
	public int doEndTag() throws JspException {
		// Remove the cached reference to our CheckBoxListTag instance
		pageContext.removeAttribute(Constants.CHECK_BOX_LIST_KEY);

		StringBuffer results = new StringBuffer();
		if (saveBody != null) {
			results.append(saveBody);
			// Cleared so the same body is never written twice by a reused instance.
			saveBody = null;
		}
		results.append("</fieldset>");

		TagUtils.getInstance().write(pageContext, results.toString());

		// Called here after writing, so all attributes are back at their defaults once the tag
		// ends.
		release();

		return EVAL_PAGE;
	}

	/**
	 * Release all allocated resources.
	 */
	public void release() {
		super.release();
		saveBody = null;
		align = null;
	}
}
