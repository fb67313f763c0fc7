/*
 * JSP tag that writes either an HTML button or a drop-down menu of links, and writes nothing when
 * CommonTagUtils.hasVBPermission rejects viewButtonId. doStartTag builds its output through
 * renderInputElement. Type "menu" builds nested ul/li markup from a collection of maps; any other
 * type builds a button element. Seven built-in types such as save_button get a message-keyed
 * caption and a script-set image. Other buttons use text as a message key and an optional img
 * source. Attribute fields keep their values until release resets them.
 */
package com.cydedor.wef.taglib;

import org.apache.commons.lang.StringUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.struts.taglib.TagUtils;

/**
 * <p>
 * View button Tag
 * </p>
 * 
 */
public class ButtonTag extends BaseTag {

	private static final long serialVersionUID = 3625068220483910843L;

	private static final String SAVE_BUTTON = "save_button";

	private static final String CANCEL_BUTTON = "cancel_button";

	private static final String NEW_BUTTON = "new_button";

	private static final String SEARCH_BUTTON = "search_button";

	private static final String EDIT_BUTTON = "edit_button";

	private static final String DELETE_BUTTON = "delete_button";

	private static final String RETURN_BUTTON = "return_button";
	
	private static final String IMG_INSIDE_BUTTON_STYLE = "img-inside-button";
	
	private static final String IMG_NOT_INSIDE_BUTTON_STYLE = "img-notinside-button";	
	
	private static final String MENU = "menu";
	/**
	 * Default type
	 */
	private static final String DEFAULT_DATA_TYPE = Constants.REQUEST;

	/**
	 * One of the seven built-in names checked by isInsideButton, "menu" in any case, or another
	 * value; outside menu mode it is also written unchanged as the button's type attribute.
	 */
	private String type;

	private String text;
	
	/**
	 * Name of the menu data source, resolved by CommonTagUtils.getIterator in the scope named by
	 * dataType; each element is cast to Map.
	 */
	private String collection;
	
	private String dataType = DEFAULT_DATA_TYPE;

	private String href;

	private String target;

	private String img;

	/**
	 * Key handed to the permission check in doStartTag.
	 */
	private String viewButtonId;

	/**
	 * <p>
	 * This method is used to release objects when jsp ends its service.
	 * </p>
	 */
	public void release() {
		super.release();

		type = null;
		text = null;
		href = null;
		target = null;
		img = null;
		viewButtonId = null;
		collection = null;
		// Tag handlers may be pooled and reused, so dataType returns to its request default rather
		// than null.
		dataType = DEFAULT_DATA_TYPE;
	}

	/**
	 * Return the button type.
	 * 
	 * @return
	 */
	public String getType() {
		return (this.type);
	}

	/**
	 * Set the button type
	 * 
	 * @param type Button type
	 */
	public void setType(String type) {
		this.type = type;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getViewButtonId() {
		return viewButtonId;
	}

	public void setViewButtonId(String viewButtonId) {
		this.viewButtonId = viewButtonId;
	}
	
	

	public String getCollection() {
		return collection;
	}

	public void setCollection(String collection) {
		this.collection = collection;
	}
	
	

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	/**
	 * <p>
	 * Render the button if the current user has permission for it.
	 * </p>
	 * 
	 * @exception JspException Jsp exception
	 */
	public int doStartTag() throws JspException {
		if (CommonTagUtils.hasVBPermission(viewButtonId)) {
			TagUtils.getInstance().write(pageContext, renderInputElement());
			return EVAL_BODY_BUFFERED;
		} else {
			// Without permission, both the element and the tag body are left out.
			return SKIP_BODY;
		}
	}

	/**
	 * <p>
	 * Render normal button by default;
	 * </p>
	 * 
	 * @return Text string of the result
	 */
	protected String renderInputElement() throws JspException {
		if (MENU.equalsIgnoreCase(type))
			return buildMenu();
		else
			return button();
	}

	/**
	 * <p>
	 * Button tag
	 * </p>
	 * 
	 * @return Button tag html element.
	 */
	protected String button() {
		// Attributes are written in the order type, name, value, optional disabled, event
		// handlers, then styles; inside the element, the image comes before the caption.
		StringBuffer results = new StringBuffer();
		results.append("<button");
		prepareAttribute(results, "type", type);
		prepareAttribute(results, "name", super.name);
		prepareAttribute(results, "value", super.value);
		if (isDisabled()) {
			prepareAttribute(results, "disabled", isDisabled());
		}
		results.append(prepareEventHandlers());
		results.append(prepareStyles());
		results.append(">");
		results.append(prepareImage());
		results.append(prepareText());
		results.append("</button>");
		return results.toString();
	}
	
	protected String buildMenu() throws JspException {
		StringBuffer str = new StringBuffer();
		Iterator<Object> collIterator = CommonTagUtils.getIterator(collection, null, dataType, this.pageContext);
		// This id is shared by the outer ul, every mouse-out handler and the closing script;
		// property "ops" with random 42 gives "ops_42_buttonmenu".
		String randomStr = super.getProperty() + "_" + getRandomStr() + "_buttonmenu";
		str.append("<ul id=\"").append(randomStr).append("\" class=\"nav\">");
		str.append("<li class=\"top\" onclick=\"ButtonTagUtils.showMenu(this)\"><a href=\"#").append(escapeHtml(text)).append(
				"\" class=\"top_link\" onmouseout=\"ButtonTagUtils.handleMouseOut(this,'").append(randomStr).append(
				"')\">");
		str.append("<span class=\"down\">").append(escapeHtml(text)).append("</span></a>");
		str.append("<ul class=\"ul_hide\">");
		while (collIterator.hasNext()) {
			Map map = (Map) collIterator.next();
			travelMenu(map, str, randomStr);
		}
		str.append("</ul>");
		str.append("</li>");
		str.append("</ul>");
		// The script follows the markup it refers to and receives the same id.
		str.append(new StringBuilder(Constants.SCRIPT_START).append("ButtonTagUtils.buildMenuOnIe('").append(
				randomStr).append("');").append(Constants.SCRIPT_END).toString());
		return str.toString();
	}
	
	/**
	 * Reads the map keys list (child maps), href, name, onclick and target. An entry with a list
	 * becomes a submenu li wrapping a nested ul; one without a list becomes a leaf li. A missing
	 * href or name is written as the text "null", because escapeHtml goes through String.valueOf.
	 */
	@SuppressWarnings("unchecked")
	protected void travelMenu(Map map, StringBuffer str, String randomStr) {
		if (map.get("list") != null) {
			str.append("<li class=\"ulSub\"><a href=\"").append(escapeHtml(map.get("href"))).append("\" ").append(prepareOnClick(map))
					.append(" ").append(prepareTarget(map)).append(
							" class=\"fly\" onmouseover=\"ButtonTagUtils.showSubUl(this.parentNode)\" "
									+ "onmouseout=\"ButtonTagUtils.handleMouseOut(this,'").append(randomStr).append("')\">").append(
							escapeHtml(map.get("name"))).append("</a>");
			str.append("<ul class=\"ul_hide\">");
			List list = (List) map.get("list");
			// Children that have their own list recurse, so menus nest to any depth; the others
			// become leaf items.
			for (int i = 0; i < list.size(); i++) {
				Map temp = (Map) list.get(i);
				if (temp.get("list") != null) {
					// The submenu item writes its own link, list and closing tags.
					travelMenu(temp, str, randomStr);
				} else {
					str.
							append("<li class=\"ulSub\"><a class=\"liSub\" href=\"").append(escapeHtml(temp.get("href"))).append("\" ").append(
									prepareOnClick(temp)).append(" ").append(prepareTarget(temp)).append(
									" onmouseout=\"ButtonTagUtils.handleMouseOut(this,'").append(randomStr).append(
									"')\">").append(escapeHtml(temp.get("name"))).append("</a></li>");
				}
			}
			// Closes the nested ul and the li opened for this submenu entry.
			str.append("</ul></li>");
		} else {
			str.append("<li class=\"ulSub\"><a class=\"liSub\" ").append(prepareOnClick(map)).append(" href=\"").append(
					escapeHtml(map.get("href"))).append("\" ").append(prepareTarget(map)).append(
							" onmouseout=\"ButtonTagUtils.handleMouseOut(this,'").append(
									randomStr + "')\">").append(
													escapeHtml(map.get("name"))).append("</a></li>");
		}
	}
	
	/**
	 * Returns an empty string when no target is set, so callers can append the result
	 * unconditionally.
	 */
	protected String prepareTarget(Map map) {
		StringBuffer str = new StringBuffer();
		if (map.get("target") != null) {
			str.append("target=\"").append(escapeHtml(map.get("target"))).append("\"");
		}
		return str.toString();
	}

	/**
	 * Same empty-string rule as prepareTarget, applied to the onclick key.
	 */
	protected String prepareOnClick(Map map) {
		StringBuffer str = new StringBuffer();
		if (map.get("onclick") != null) {
			str.append("onclick=\"").append(escapeHtml(map.get("onclick"))).append("\"");
		}
		return str.toString();
	}

	private static String escapeHtml(Object value) {
		// A null value becomes "null" before escaping, so the result is never null.
		return StringEscapeUtils.escapeHtml(String.valueOf(value));
	}
	
	protected String prepareText() {
		StringBuffer str = new StringBuffer();
		if (isInsideButton()) {
			// Each built-in type contains an underscore, so the caption key uses the part before
			// it, case kept: "save_button" gives "wef.tag.button.save".
			String suffix = type.substring(0, type.indexOf('_'));
			str.append(CommonTagUtils.getMessage(new StringBuilder("wef.tag.button.").append(suffix).toString()));
		} else {
			// Other buttons pass text to CommonTagUtils.getMessage as a message key.
			str.append(CommonTagUtils.getMessage(text));
		}
		return str.toString();
	}

	protected String prepareImage() {
		StringBuffer str = new StringBuffer();
		if (isInsideButton()) {
			// Drawn once and reused so the img id and the showImg argument agree. For example,
			// save_button, random 42 and disabled give id save_button_42_img and
			// showImg('save_button_42','save_button_disabled').
			String randomStr = this.getRandomStr();
			String imgType = type;
			if (isDisabled())
				imgType = imgType + "_disabled";
			str.append("<img id=\"").append(type).append("_").append(randomStr).append("_img\"");
			prepareAttribute(str, "class", IMG_INSIDE_BUTTON_STYLE);
			str.append("/>");
			str.append(Constants.SCRIPT_START);
			str.append("ButtonTagUtils.showImg('").append(type).append("_").append(randomStr).append("','").
				append(imgType).append("');");
			str.append(Constants.SCRIPT_END);
		} else if (StringUtils.isNotEmpty(img)) {
			str.append("<img src=\"").append(img).append("\"");
			prepareAttribute(str, "class", IMG_NOT_INSIDE_BUTTON_STYLE);
			str.append("/>");
		}
		return str.toString();
	}

	public boolean isInsideButton() {
		// A case-insensitive match against the seven built-in types; a null type matches none and
		// gives false.
		if (SAVE_BUTTON.equalsIgnoreCase(type)) {
			return true;
		}
		if (CANCEL_BUTTON.equalsIgnoreCase(type)) {
			return true;
		}
		if (NEW_BUTTON.equalsIgnoreCase(type)) {
			return true;
		}
		if (SEARCH_BUTTON.equalsIgnoreCase(type)) {
			return true;
		}
		if (EDIT_BUTTON.equalsIgnoreCase(type)) {
			return true;
		}
		if (DELETE_BUTTON.equalsIgnoreCase(type)) {
			return true;
		}
		if (RETURN_BUTTON.equalsIgnoreCase(type)) {
			return true;
		}
		return false;
	}
	
	protected String getRandomStr() {
		// Math.random() times 10000, truncated, gives a decimal string from 0 to 9999.
		return String.valueOf((int) (Math.random() * 10000));
	}

	public String getOnclick() {
		// With href set, a ButtonTagUtils.handleClick call carrying href and target is appended to
		// the inherited onclick; a null target is written as the text null.
		if (StringUtils.isNotEmpty(href)) {
			return CommonTagUtils.appendJs(super.getOnclick(), new StringBuilder("ButtonTagUtils.handleClick('")
					.append(href).append("','").append(target).append("');").toString());
		}
		return super.getOnclick();
	}
}
