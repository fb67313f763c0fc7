/*
 * Renders the wef choice tags through the TagTestSupport helpers and compares the written HTML
 * with the expected output. Checkbox and radio tags are nested in their list tags and are checked
 * from the bean named personForm. The list tag turns a request collection into code/name pairs for
 * a script call. The button tag is tried as a built-in type, as an href button and as a nested
 * menu. Buttons and permissionShow are also tried against the view-button map kept in the session.
 */
package com.cydedor.wef.taglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cydedor.example.entity.Dept;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.jsp.tagext.Tag;

import org.junit.Test;

/**
 * Checkbox, radio, list, button and permissionShow.
 */
public class ChoiceTagsTest extends TagTestSupport {

	@Test
	public void checkboxInAVerticalListIsCheckedFromTheBean() throws Exception {
		CheckBoxListTag list = new CheckBoxListTag();
		list.setAlign("vertical");
		list.setTitle("Flags");
		start(list, null);
		CheckBoxTag box = new CheckBoxTag();
		box.setName("personForm");
		box.setProperty("active");
		box.setValue("true");
		render(box, list, "Active");
		list.doEndTag();

		// The vertical list wraps its boxes in a fieldset titled by the list and adds a line break
		// after each box; the box is expected checked from the bean's active value.
		assertEquals("<fieldset title=\"Flags\"><legend>Flags</legend><input type=\"checkbox\" name=\"active\""
				+ " value=\"true\" checked=\"checked\" id=\"active\" style=\"width:20px;\" />"
				+ "<label for=\"active\">Active</label><br/></fieldset>", out());
		// The list's page-context entry is gone after its end tag, so a later checkbox is not
		// taken as part of it.
		assertNull(pageContext.getAttribute(Constants.CHECK_BOX_LIST_KEY));
	}

	@Test
	public void radioAndGenderRadioListAreCheckedFromTheBean() throws Exception {
		RadioListTag radios = new RadioListTag();
		start(radios, null);
		for (String value : new String[] { "1", "0" }) {
			RadioTag radio = new RadioTag();
			radio.setName("personForm");
			radio.setProperty("gender");
			radio.setValue(value);
			render(radio, radios, null);
		}
		radios.doEndTag();
		String html = out();
		// Only the radio whose value equals the bean's gender, 1 here, is checked; both radios
		// share the id gender.
		assertTrue(html, html.contains("name=\"gender\" value=\"1\" checked=\"checked\" id=\"gender\""));
		assertTrue(html, html.contains("name=\"gender\" value=\"0\" id=\"gender\""));

		RadioListTag gender = new RadioListTag();
		// With kind gender the list writes its own male and female radios plus a script that sets
		// the image for the current value 1.
		gender.setKind("gender");
		gender.setName("personForm");
		gender.setProperty("gender");
		html = render(gender, null, null);
		assertTrue(html, html.contains("RadioTagUtils.changeGenderImg('gender','1');"));
		assertTrue(html, html.contains("id=\"gender_male\" value=\"1\" checked=\"checked\""));
		assertTrue(html, html.contains("<label for=\"gender_female\">Female</label>"));
	}

	@Test
	public void listOffersTheCodeNamePairsOfTheCollection() throws Exception {
		request.setAttribute("depts", Arrays.asList(dept("D01", "Sales"), dept("D02", "R&D")));
		ListTag tag = new ListTag();
		tag.setProperty("deptCodes");
		tag.setCollection("depts");
		tag.setCodeField("code");
		tag.setNameField("name");
		tag.setValueFrom("deptNames");
		tag.setDelimiter(";");
		tag.setTitle("Departments");
		String html = render(tag, null, null);

		assertTrue(html, html.contains("ListTagUtils.showItemSel('deptNames','deptCodes','[D01,Sales],[D02,R\\u0026D]',"
				+ "';','Departments','Available','Selected')"));
	}

	@Test
	public void builtInButtonMenuAndHrefButton() throws Exception {
		ButtonTag save = new ButtonTag();
		save.setType("save_button");
		String html = render(save, null, null);
		// A built-in type writes an image whose id has a generated suffix, then a script, then its
		// label Save.
		assertTrue(html, html.startsWith("<button type=\"save_button\"><img id=\"save_button_"));
		assertTrue(html, html.endsWith("','save_button');</script>Save</button>"));

		ButtonTag link = new ButtonTag();
		link.setText("Open");
		link.setHref("view.do");
		link.setTarget("_blank");
		assertEquals("<button onclick=\"ButtonTagUtils.handleClick('view.do','_blank');\">Open</button>",
				render(link, null, null));

		Map sub = item("Export", "export.do");
		sub.put("target", "_blank");
		Map deep = item("Deep", "deep.do");
		deep.put("list", Collections.singletonList(item("Xls", "xls.do")));
		Map more = item("More", "#");
		more.put("list", Arrays.asList(sub, deep));
		// A two-level menu: Print at the top, and More holding Export (opened in a new window) and
		// Deep, which holds Xls one level further down.
		request.setAttribute("menu", Arrays.asList(item("Print", "print.do"), more));
		ButtonTag menu = new ButtonTag();
		menu.setType("menu");
		menu.setText("Actions");
		menu.setCollection("menu");
		html = render(menu, null, null);
		assertTrue(html, html.contains("<span class=\"down\">Actions</span>"));
		assertTrue(html, html.contains("href=\"print.do\"  onmouseout="));
		assertTrue(html, html.contains("<a class=\"liSub\" href=\"export.do\"  target=\"_blank\""));
		// the item two levels deep is written once, and each list item and list is closed
		assertEquals(html, 1, html.split("href=\"deep.do\"").length - 1);
		assertEquals(html, html.split("<li").length, html.split("</li>").length);
		assertEquals(html, html.split("<ul").length, html.split("</ul>").length);
	}

	@Test
	public void buttonAndPermissionShowFollowTheViewButtonMap() throws Exception {
		Map granted = new HashMap();
		granted.put("person.delete", "Delete");
		request.getSession().setAttribute(Constants.SESSION_USER_MENUITEM_VIEWBUTTON_MAP, granted);

		// person.delete is in the granted map, person.audit is not and yields no output, and a
		// button with no viewButtonId is shown regardless of the map.
		assertEquals("<button>Delete</button>", render(button("person.delete"), null, null));
		assertEquals("", render(button("person.audit"), null, null));
		assertEquals("<button>Delete</button>", render(button(null), null, null));

		assertEquals(Tag.EVAL_BODY_INCLUDE, permissionShow("person.delete"));
		assertEquals(Tag.SKIP_BODY, permissionShow("person.audit"));
		request.getSession().removeAttribute(Constants.SESSION_USER_MENUITEM_VIEWBUTTON_MAP);
		// Without the map in the session even a granted id is refused, while an empty id lets the
		// body through.
		assertEquals(Tag.SKIP_BODY, permissionShow("person.delete"));
		assertEquals(Tag.EVAL_BODY_INCLUDE, permissionShow(""));
	}

	private ButtonTag button(String viewButtonId) {
		ButtonTag tag = new ButtonTag();
		tag.setText("Delete");
		tag.setViewButtonId(viewButtonId);
		return tag;
	}

	private int permissionShow(String id) throws Exception {
		PermissionShowTag tag = new PermissionShowTag();
		tag.setPageContext(pageContext);
		tag.setPermissionShowId(id);
		return tag.doStartTag();
	}

	private static Dept dept(String code, String name) {
		Dept dept = new Dept();
		dept.setCode(code);
		dept.setName(name);
		return dept;
	}

	private static Map item(String name, String href) {
		Map item = new LinkedHashMap();
		item.put("name", name);
		item.put("href", href);
		return item;
	}
}
