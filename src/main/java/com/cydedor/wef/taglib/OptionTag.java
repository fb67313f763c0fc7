package com.cydedor.wef.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

import org.apache.commons.lang.StringUtils;
import org.apache.struts.taglib.TagUtils;
import org.apache.struts.taglib.html.SelectTag;

/**
 * Renders one <option>. It is marked selected by asking the nearest enclosing ComboxTag or Struts
 * SelectTag whether its value matches.
 */
public class OptionTag extends BaseTag {

    private static final long serialVersionUID = 2126806143781193043L;

    /**
     * The text value for this option
     */
    protected String text = null;
    
    /**
     * Whether this option is rendered as disabled.
     */
    protected boolean disabled = false;

    /**
     * The CSS Style properties for this tag.
     */
    private String style = null;

    /**
     * CSS Style class for this tag.
     */
    private String styleClass = null;
    
    /**
     * Css style id for this tag.
     */
    protected String styleId = null;


    /**
     * The server value for this option.
     */
    protected String value = null;
    
    /**
     * the name and value link string,default is null
     */
    protected String linkNameAndValue = null;

    /**
     * Getter for property linkNameAndValue.
     * @return Value of property linkNameAndValue.
     */
    public String getLinkNameAndValue() {
        return linkNameAndValue;
    }
    
    /**
     * Setter for property linkNameAndValue.
     * @param linkNameAndValue New value of property linkNameAndValue.
     */
    public void setLinkNameAndValue(String linkNameAndValue) {
        this.linkNameAndValue = linkNameAndValue;
    }

    /**
     * Getter method for property text
     * @return the property value
     */
    public String getText() {
        return text;
    }

    /**
     * Setter method for property text
     * @param text the property value to set.
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * Getter method for property disabled
     * @return the property value
     */
    public boolean isDisabled() {
        return disabled;
    }

    /**
     * Setter method for property disabled
     * @param disabled the property value to set.
     */
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    /**
     * Getter method for property style
     * @return the property value
     */
    public String getStyle() {
        return this.style;
    }

    /**
     * Setter method for property style
     * @param style the property value to set.
     */
    public void setStyle(String style) {
        this.style = style;
    }
    
    /**
     * Getter method for property styleClass
     * @return the property value
     */
    public String getStyleClass() {
        return this.styleClass;
    }

    /**
     * Setter method for property styleClass
     * @param styleClass the property value to set.
     */
    public void setStyleClass(String styleClass) {
        this.styleClass = styleClass;
    }
    
    /**
     * Getter method for property styleId
     * @return the property value
     */
    public String getStyleId() {
        return this.styleId;
    }


    /**
     * Setter method for property styleId
     * @param styleId the property value to set.
     */
    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }


    /**
     * Getter method for property value
     * @return the property value
     */
    public String getValue() {
        return value;
    }

    /**
     * Setter method for property value
     * @param value the property value to set.
     */
    public void setValue(String value) {
        this.value = value;
    }
    
    /**
     * Reset the option text and buffer the body.
     */
    public int doStartTag() throws JspException {
        // Also discards a text attribute set before this call, so only the body can supply the
        // option text.
        text = null;
        return EVAL_BODY_BUFFERED;
    }
    
    /**
     * Trimmed body text replaces text only when non-empty. An empty or whitespace-only body leaves
     * text null, so prepareText falls back to value.
     */
    public int doAfterBody() throws JspException {

        if (bodyContent != null) {

            String text = bodyContent.getString();
            if (text != null) {
                text = text.trim();
                if (text.length() > 0) {
                    this.text = text;
                }
            }

        }

        return SKIP_BODY;
    }


    /**
     * The element is written at the end so that body text captured in doAfterBody is known.
     */
    public int doEndTag() throws JspException {
        TagUtils.getInstance().write(pageContext, renderOptionElement());
        return EVAL_PAGE;
    }
    
    /**
     * Generate the required opening HTML &lt;option&gt; element.
     */
    protected String renderOptionElement() throws JspException {

        StringBuffer results = new StringBuffer("<option value=\"");
        results.append(this.value);
        results.append("\"");

        if (disabled) {
            prepareAttribute(results, "disabled", "disabled");
        }

        Tag parentTag = getParent();
        // Walks up the ancestors and stops at the first ComboxTag or SelectTag. That type only
        // picks the branch; the match itself is asked of the tag registered in the page context
        // under COMBOX_KEY or SELECT_KEY. With neither ancestor, no selected attribute is written.
        if (parentTag instanceof Tag) {
            boolean continueSearch = true;
            do {
                if (parentTag == null) {
                    continueSearch = false;
                } else if (parentTag instanceof ComboxTag) {
                    if (comboxTag().isMatched(value)) {
                        prepareAttribute(results, "selected", "selected");
                    }
                    continueSearch = false;
                } else if (parentTag instanceof SelectTag) {
                    if (selectTag().isMatched(value)) {
                        prepareAttribute(results, "selected", "selected");
                    }
                    continueSearch = false;
                } else {
                    parentTag = parentTag.getParent();
                }
            } while (continueSearch);
        }

        prepareAttribute(results, "style", style);
        prepareAttribute(results, "id", styleId);
        prepareAttribute(results, "class", styleClass);
        
        // 增加了对title属性的支持，用于为OPTION添加TOOLTIP
        if (getParent() instanceof ComboxTag && ((ComboxTag) getParent()).isShowTitle()) {
            prepareAttribute(results, "title", prepareText());
        }

        results.append(">");
        results.append(prepareText());
        results.append("</option>");

        return results.toString();

    }
    
    /**
     * Cache a convenience reference to the version of our enclosing combox tag
     * that knows how to retrieve selections.
     */
    private ComboxTag comboxTag() throws JspException {
        ComboxTag comboxTag = 
            (ComboxTag) pageContext.getAttribute(Constants.COMBOX_KEY);
        if (comboxTag == null) {
            JspException e =
                new JspException(CommonTagUtils.getMessage("optionTag.select"));
            TagUtils.getInstance().saveException(pageContext, e);
            throw e;
        }
        return comboxTag;
    }
    /**
     * Cache a convenience reference to the version of our enclosing select tag
     * that knows how to retrieve selections.
     */
    private SelectTag selectTag() throws JspException {
        SelectTag selectTag = 
            (SelectTag) pageContext.getAttribute(Constants.SELECT_KEY);
        if (selectTag == null) {
            JspException e =
                new JspException(CommonTagUtils.getMessage("optionTag.select"));
            TagUtils.getInstance().saveException(pageContext, e);
            throw e;
        }
        return selectTag;
    }

    
    /**
     * @return the option text
     * @throws JspException 
     */
    protected String prepareText() throws JspException {        
        // Option text falls back to value. With linkNameAndValue set, the output is value + link +
        // text: value "01", link "-", text "Beijing" gives "01-Beijing", and with no body it gives
        // "01-01".
        String optionText = text;
        StringBuffer sb = new StringBuffer();
        if (optionText == null) {
            optionText = this.value;
        }
        if (StringUtils.isNotEmpty(linkNameAndValue)) {
            return sb.append(value).append(linkNameAndValue).
                append(optionText).toString();
        } else {
            return sb.append(optionText).toString();
        }
    }


    /**
     * Release all allocated resources.
     * @see javax.servlet.jsp.tagext.Tag#release()
     */
    public void release() {
        
        // Resets the option attributes.
        super.release();
        disabled = false;
        style = null;
        styleClass = null;
        text = null;
        value = null;
        linkNameAndValue = null;

    }

}
