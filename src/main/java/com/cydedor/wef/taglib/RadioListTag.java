package com.cydedor.wef.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.apache.struts.taglib.TagUtils;

/**
 * Renders a fieldset around nested RadioTag elements and registers itself under RADIO_LIST_KEY so
 * they can read its alignment. For kind gender it renders its own image and male/female radios.
 */
public class RadioListTag extends BaseTag {

    private static final long serialVersionUID = 6745711490751244399L;
    
    /**
     * CSS classes of the two gender divs; only one of them is meant to be visible at a time.
     */
    private static final String IMG_RADIO_STYLE = "img-radio";
    private static final String BUTTON_RADIO_STYLE = "button-radio";
    
    /**
     * An array of string values to be compared with the current value of this
     * field. If any of the match values are equal to the current value, this
     * option is marked as "selected".
     */
    protected String[] match;
    /**
     * The saved body content of this tag (if any).
     */
    protected String saveBody;
    /**
     * align
     */
    private String align;
    /**
     * The value of title attribute.
     */
    private String title;
    /**
     * gender,etc..
     */
    private String kind;

    /**
     * Release all allocated resources.
     * @see javax.servlet.jsp.tagext.Tag#release()
     */
    public void release() {
        super.release();
        match = null;
        saveBody = null;
        align = null;
        title = null;

    }

    /**
     * @return the align
     */
    public String getAlign() {
        return align;
    }

    /**
     * @param align
     *            the align to set
     */
    public void setAlign(String align) {
        this.align = align;
    }

    /**
     * Getter method for property title
     * @return the property value
     */
    public String getTitle() {
        return title;
    }

    /**
     * Setter method for property title
     * @param title
     *            the property value to set.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return the kind
     */
    public String getKind() {
        return kind;
    }

    /**
     * @param kind
     *            the kind to set
     */
    public void setKind(String kind) {
        this.kind = kind;
    }

    /**
     * Render the opening of the fieldset.
     */
    public int doStartTag() throws JspException {
        JspWriter writer = pageContext.getOut();
        try {
            writer.print(renderRadioListStartElement());
        } catch (IOException e) {
            throw new JspException(e);
        }

        // Expose this radio list to the nested radio tags
        pageContext.setAttribute(Constants.RADIO_LIST_KEY, this);

        // The body is buffered so doAfterBody can capture the nested radios' output, which
        // doEndTag writes before </fieldset>.
        return EVAL_BODY_BUFFERED;
    }

    protected String renderRadioListStartElement() throws JspException {
        StringBuffer results = new StringBuffer();

        results.append("<fieldset");
        results.append(prepareStyles());
        results.append(">");

        if (title != null && title.length() > 0) {
            results.append("<legend>").append(title).append("</legend>");
        }

        // Calling equalsIgnoreCase on the constant means a null kind simply skips the gender
        // block.
        if (Constants.KIND_GENDER.equalsIgnoreCase(kind)) {
            results.append(prepareGender());
        }

        return results.toString();
    }

    /**
     * Writes two divs, name_imgdiv with image name_img and name_buttondiv with radios name_male
     * (value "1") and name_female (value "0"). Clicking a div switches to the other one. The radio
     * whose value equals prepareValue() is checked.
     */
    private String prepareGender() throws JspException {
        StringBuffer results = new StringBuffer();

        String name = super.prepareName();
        results.append("<div id=\"").append(name).append("_imgdiv\"");
        prepareAttribute(results, "class", IMG_RADIO_STYLE);
        results.append("onclick=\"RadioTagUtils.showButton(this.id);\">");
        results.append("<img id=\"").append(name).append("_img\" ").append(" />");
        // This inline script runs while the page is parsed, so it must follow the img element it
        // updates.
        results.append(Constants.SCRIPT_START).append(
                "RadioTagUtils.changeGenderImg('")
                .append(name + "'")
                .append(",'")
                .append(prepareValue())
                .append("');");
        results.append("</script>");
        results.append("</div>");

        results.append("<div id=\"").append(name).append("_buttondiv\"");
        prepareAttribute(results, "class", BUTTON_RADIO_STYLE);
        results.append("onclick=\"RadioTagUtils.showImg(this.id);\">");
        results.append("<input style=\"width:20px\" type=\"radio\" name=\"").append(name)
            .append("\" id=\"")
            .append(name)
            .append("_male\" value=\"1\"")
            .append(prepareChecked("1")).append(" onclick=\"RadioTagUtils.changeGenderImg(this.name,this.value);\"/>");
        results.append("<label for=\"").append(name).append("_male\">").append(
                CommonTagUtils.getMessage("wef.tag.select.male")).append("</label>");
        results.append("<input style=\"width:20px\" type=\"radio\" name=\"").append(name).append(
                "\" id=\"").append(name).append("_female\" value=\"0\"").append(prepareChecked("0")).append(" onclick=\"RadioTagUtils.changeGenderImg(this.name,this.value);\"/>");
        results.append("<label for=\"").append(name).append("_female\">").append(
                CommonTagUtils.getMessage("wef.tag.select.female")).append("</label>");
        results.append("</div>");

        return results.toString();
    }

    /**
     * Save any body content for later use.
     */
    public int doAfterBody() throws JspException {

        // A null body string is treated as empty, so saveBody is never null after a body was
        // evaluated.
        if (bodyContent != null) {
            String value = bodyContent.getString();
            if (value == null) {
                value = "";
            }
            saveBody = value.trim();
        }

        return SKIP_BODY;
    }

    /**
     * Render the required closing </fieldset> element.
     */
    public int doEndTag() throws JspException {

        // Remove the cached reference to our RadioListTag instance
        pageContext.removeAttribute(Constants.RADIO_LIST_KEY);

        StringBuffer results = new StringBuffer();

        // saveBody holds the rendered nested radios and is cleared once written.
        if (saveBody != null) {
            results.append(saveBody);
            saveBody = null;
        }

        results.append("</fieldset>");

        TagUtils.getInstance().write(pageContext, results.toString());

        // Clears match, saveBody, align and title after every use, so a later use of this instance
        // sees them null unless they are set again.
        release();

        return EVAL_PAGE;
    }

    /**
     * Return <code>true</code> if the specified value matches one of the
     * match values.
     */
    public boolean isMatched(String value) {
        // Returns false when match or value is null. The comparison is case-sensitive, unlike
        // RadioTag.isChecked.
        if (match == null || value == null) {
            return false;
        }

        for (int i = 0; i < match.length; i++) {
            if (value.equals(match[i])) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns "checked" if current tag's value matches
     * the specified value.
     *
     * @param thisValue The value of the radio button.
     */
    private String prepareChecked(String thisValue)
            throws JspException {

        // Compares exactly against the filtered current value.
        String value = prepareValue();

        if ((thisValue != null) && (value != null)) {
            if (thisValue.equals(value)) {
                return (" checked=\"checked\"");
            }
        }
        return ("");
    }

    
    /**
     * An explicit value attribute wins. Otherwise the property prepareName() of the bean name is
     * looked up, and any lookup failure counts as no value. The result is always HTML-filtered.
     */
    protected String prepareValue() throws JspException {
        if (this.value != null) {
            return formatValue(this.value);
        }
        Object value = null;
        try {
            value = TagUtils.getInstance().lookup(this.pageContext, name, super.prepareName(), null);
        } catch (Exception e) {
            value = null;
        }
        return formatValue(value);
    }
    
    /**
     * Null becomes ""; any other value is passed through TagUtils.filter to escape HTML-sensitive
     * characters.
     */
    protected String formatValue(Object value) throws JspException {
        if (value == null) {
            return "";
        } else {
            return TagUtils.getInstance().filter(value.toString());
        }
    }

}
