package com.cydedor.wef.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

import org.apache.struts.taglib.TagUtils;

/**
 * Renders one radio input. The body text becomes a label after it, and inside a vertical
 * RadioListTag a <br/> follows.
 */
public class RadioTag extends BaseTag {

    private static final long serialVersionUID = 8975969475079742851L;

    /**
     * Whether this radio is checked when no value is found.
     */
    private Boolean checked;

    /**
     * The body text (if any) for this option.
     */
    private String text;

    /**
     * Construct a new instance of this tag.
     */
    public RadioTag() {
        super();
        this.checked = false;
        this.text = null;
    }

    /**
     * Release all allocated resources.
     * @see javax.servlet.jsp.tagext.Tag#release()
     */
    public void release() {
        super.release();
        checked = false;
        text = null;

    }

    // ------------------------------------------------------------- Properties

    /**
     * Getter method for property checked
     * @return the property value
     */
    public Boolean getChecked() {
        return (this.checked);
    }

    /**
     * Setter method for property checked
     * @param checked
     *            the property value to set.
     */
    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    /**
     * Getter method for property text
     * @return the property value
     */
    public String getText() {
        return (this.text);

    }

    /**
     * Setter method for property text
     * @param text
     *            the property value to set.
     */
    public void setText(String text) {
        this.text = text;

    }

    /**
     * Render the start of a radio &lt;input&gt; element.
     */
    public int doStartTag() throws JspException {
        JspWriter writer = pageContext.getOut();
        try {
            writer.print(renderInputElement());
        } catch (IOException e) {
            throw new JspException(e);
        }
        // Cleared after rendering so only this use's body supplies the label; a text attribute set
        // from the page is discarded.
        this.text = null;
        return (EVAL_BODY_BUFFERED);
    }

    public String renderInputElement() throws JspException {

        StringBuffer results = new StringBuffer("<input type=\"radio\"");
        prepareAttribute(results, "name", super.prepareName());
        prepareAttribute(results, "accesskey", accesskey);
        prepareAttribute(results, "tabindex", tabindex);
        prepareAttribute(results, "value", value);
        if (isChecked()) {
            results.append(" checked=\"checked\"");
        }
        // Must run during doStartTag, because doAfterBody uses styleId as the label's for target.
        prepareStyleId();
        results.append(prepareStyles());
        // The style always starts with width:20px, and a style given by the page follows it so its
        // own width wins: "color:red" gives "width:20px;color:red".
        if (this.getStyle() == null) {
            prepareAttribute(results, "style", "width:20px;");
        } else {
            prepareAttribute(results, "style", "width:20px;" + this.getStyle());
        }
        results.append(prepareEventHandlers());

        results.append(" />");

        return results.toString() + prepareQryCtrl(property);
    }

    /**
     * Process the end of this tag.
     */
    public int doEndTag() throws JspException {
        try {
            // The label is written after the input, so it follows the radio.
            if (text != null) {
                JspWriter writer = pageContext.getOut();
                writer.print(text);
            }
        } catch (IOException e) {
            throw new JspException(e);
        }

        Tag parent = super.getParent();
        // Only a direct RadioListTag parent adds the break; the alignment is read from the tag
        // registered under RADIO_LIST_KEY.
        if (parent instanceof RadioListTag) {
            RadioListTag radioListTag = radioListTag();
            if (Constants.ALIGNMENT_VERTICAL.equalsIgnoreCase(radioListTag.getAlign())) {
                JspWriter writer = pageContext.getOut();
                try {
                    writer.print("<br/>");
                } catch (IOException e) {
                    throw new JspException(e);
                }
                
            }
        }

        // Release references to allocated resources
        release();
        // Continue processing this page
        return (EVAL_PAGE);
    }

    /**
     * Wrap the body text, if any, in a label for this radio.
     */
    public int doAfterBody() throws JspException {
        // A whitespace-only body produces no label.
        if (bodyContent != null) {
            String value = bodyContent.getString().trim();
            if (value.length() > 0) {
                StringBuilder results = new StringBuilder();
                results.append("<label for=\"");
                results.append(super.styleId);
                results.append("\">");
                results.append(value);
                results.append("</label>");
                this.text = results.toString();
            }

        }
        return (SKIP_BODY);

    }

    /**
     * When the bean lookup yields null or fails, the checked attribute decides. Otherwise the bean
     * value is compared with value ignoring case, for example bean "Y" checks value "y". Once the
     * bean has a value, checked is ignored.
     */
    protected boolean isChecked() {
        boolean rtn = false;

        Object result = null;
        try {
            result = TagUtils.getInstance().lookup(pageContext, name, super.prepareName(), null);
        } catch (Exception e) {
            result = null;
        }
        
        if (result == null) {
            if (checked) {
                rtn = true;
            }
        } else {
            if (result.toString().equalsIgnoreCase(value)) {
                rtn = true;
            }
        }

        return (rtn);
    }
    
    /**
     * Cache a convenience reference to the version of our enclosing 
     * radio list tag that knows how to retrieve selections.
     */
    private RadioListTag radioListTag() throws JspException {

        RadioListTag radioListTag =
            (RadioListTag) pageContext.getAttribute(Constants.RADIO_LIST_KEY);

        if (radioListTag == null) {
            JspException e =
                    new JspException(CommonTagUtils.getMessage("optionTag.select"));
                TagUtils.getInstance().saveException(pageContext, e);
                throw e;
        }

        return radioListTag;
    }
    
    /**
     * Default the style id to the field name when none is set.
     */
    private String prepareStyleId() {
        // A null or empty styleId is replaced with the field name, so the input id and the label's
        // for attribute match.
        String strStyleId = super.styleId;
        if (strStyleId != null && strStyleId.length() > 0) {
            return super.styleId; 
        } else {
            super.setStyleId(super.prepareName());
        }
        
        return super.styleId;
    }
}
