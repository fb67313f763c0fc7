package com.cydedor.wef.taglib;

import java.io.IOException;
import java.util.Iterator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 * Renders a read-only text input followed by a clickable div. Both open the same
 * ListTagUtils.showItemSel picker, and the hidden query control for property is appended after
 * them.
 */
public class ListTag extends BaseTag{

    private static final long serialVersionUID = -3772171793571531574L;
    
    /**
     * Appended to prepareName() to form the id of the clickable div, so for a field "area" the id
     * is "area_image_list".
     */
    private static final String SUFFIX_LIST_IMAGE = "_image_list";
    
    /**
     * 来源对象
     */
    private String valueFrom;
    
    /**
     * 集合对象
     */
    private String collection;
    
    /**
     * 编码字段
     */
    private String codeField;
    
    /**
     * 名称字段
     */
    private String nameField;
    
    /**
     * 前后组分割符号
     */
    private String delimiter; 

    /**
     * Getter method for property valueFrom
     * @return the property value
     */
    public String getValueFrom() {
        return valueFrom;
    }

    /**
     * Setter method for property valueFrom
     * @param valueFrom the property value to set.
     */
    public void setValueFrom(String valueFrom) {
        this.valueFrom = valueFrom;
    }
    
    /**
     * Getter for property collection.
     * @return Value of property collection.
     */
    public String getCollection() {
        return collection;
    }
    
    /**
     * Setter for property collection.
     * @param collection New value of property collection.
     */
    public void setCollection(String collection) {
        this.collection = collection;
    }

    /**
     * Getter method for property codeField
     * @return the property value
     */
    public String getCodeField() {
        return codeField;
    }

    /**
     * Setter method for property codeField
     * @param codeField the property value to set.
     */
    public void setCodeField(String codeField) {
        this.codeField = codeField;
    }

    /**
     * Getter method for property nameField
     * @return the property value
     */
    public String getNameField() {
        return nameField;
    }

    /**
     * Setter method for property nameField
     * @param nameField the property value to set.
     */
    public void setNameField(String nameField) {
        this.nameField = nameField;
    }

    /**
     * Getter method for property delimiter
     * @return the property value
     */
    public String getDelimiter() {
        return delimiter;
    }

    /**
     * Setter method for property delimiter
     * @param delimiter the property value to set.
     */
    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    /**
     * Render the input element of the list tag.
     */    
    public int doStartTag() throws JspException {
        JspWriter writer = pageContext.getOut();
        try {
            writer.print(renderInputElement());
        } catch (IOException e) {
            throw new JspException(e);
        }
        // The body is evaluated into a buffer rather than written straight to the page.
        return EVAL_BODY_BUFFERED;
    }
    
    /**
     * Generates the required opening HTML for a list tag
     */
    protected String renderInputElement() throws JspException {
        StringBuffer results = new StringBuffer();
        
        results.append("<input ");
        super.prepareAttribute(results, "type", "text");
        super.prepareAttribute(results, "name", name);
        super.prepareAttribute(results, "style", "border:1px solid #caddee;float:left");
        // The input is read-only, so its value is set only through the picker.
        super.prepareAttribute(results, "readonly", true);
        results.append(super.prepareStyles());
        super.prepareAttribute(results, "onclick", prepareOnClickStr());
        results.append(" />");
       
        results.append("<div ");
        super.prepareAttribute(results, "id", prepareName() + SUFFIX_LIST_IMAGE);
        results.append("class = \"listImage\"");
        super.prepareAttribute(results, " onclick", prepareOnClickStr());
        results.append(" ></div>");
        
        return results.toString() + prepareQryCtrl(property);
    }
    
    /**
     * 准备onclick事件
     * @return 方法字符串
     * @throws JspException 
     */
    protected String prepareOnClickStr() throws JspException {
        // Builds
        // ListTagUtils.showItemSel('valueFrom','id','items','delimiter','title','left','right').
        // Every argument sits in single quotes inside a double-quoted onclick attribute. A null
        // valueFrom or delimiter is appended as the text null.
        StringBuffer buffer = new StringBuffer();
        buffer.append("ListTagUtils.showItemSel('");
        buffer.append(valueFrom);//来源对象
        buffer.append("','");
        buffer.append(super.prepareId());//id
        buffer.append("','");
        // Only the item codes and names are encoded by escapeScriptString, so a quote in data
        // cannot end this argument or the attribute.
        buffer.append(prepareCollection());//集合数值
        buffer.append("','");
        buffer.append(delimiter);//分割符
        buffer.append("','");
        buffer.append(CommonTagUtils.getMessage(title));//标题
        buffer.append("','");
        buffer.append(CommonTagUtils.getMessage("list.leftList"));//左列表
        buffer.append("','");
        buffer.append(CommonTagUtils.getMessage("list.rightList"));//右列表
        buffer.append("')");//方法结束
        return buffer.toString();
    }
    
    /**
     * 准备集合数值
     * @return 格式是:[code,name],[code,name],...
     * @throws JspException
     */
    protected String prepareCollection() throws JspException {
        // Produces "[code,name],[code,name]" with no quotes around codes or names. For codes
        // "01","02" and names "A","B" the result is "[01,A],[02,B]". An empty collection gives "".
        // A null code or name is appended as the text null.
        StringBuffer buffer = new StringBuffer();
        String codeFieldTemp = null;
        String nameFieldTemp = null;
        @SuppressWarnings("unchecked")
        Iterator<Object> collIterator = CommonTagUtils.getIterator(collection, null, dataType, pageContext);
        boolean hasItems = false;
        Object bean = null;
        while (collIterator.hasNext()) {
            bean = collIterator.next();
            codeFieldTemp = CommonTagUtils.getCollectionToCodeField(bean, codeField, collection);
            nameFieldTemp = CommonTagUtils.getCollectionToNameField(bean, nameField, collection, 
                    value);
            buffer.append("[");
            buffer.append(escapeScriptString(codeFieldTemp));
            buffer.append(",");
            buffer.append(escapeScriptString(nameFieldTemp));
            buffer.append("],");
            hasItems = true;
        }
        // Each item ends with "],", so the last character is dropped to remove the trailing comma:
        // "[01,A]," becomes "[01,A]".
        if (hasItems) {
            int strLength = buffer.toString().length();
            return buffer.toString().substring(0, strLength - 1);
        } else {
            return buffer.toString();
        }
    }
    
    /**
     * Encodes a value for use inside a single-quoted JavaScript string
     * that is placed in an HTML attribute.
     */
    private static String escapeScriptString(String str) {
        if (str == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '&'
                    || c == '<' || c == '>' || c == '\u2028' || c == '\u2029') {
                // A char is 16 bits, so four lowercase hex digits always hold it.
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
    
    /**
     * @see javax.servlet.jsp.tagext.Tag#release()
     */
    public void release() {
        // Clears the attributes set from the page, including the inherited dataType.
        super.release();
        valueFrom = null;
        collection = null;
        dataType = null;
        codeField = null;
        nameField = null;
        delimiter = null;
    }

}
