/*
 * Renders combox tags of the select, query and window kinds against the page's Person bean, plus
 * one OptionTag under a Struts select. Options come either from the kind string or from nested
 * OptionTag children. renderWithOptions drives the nested case by hand. It starts the combox,
 * renders each option with the combox as parent, and only then ends the combox. It returns just
 * the markup written since it began.
 */
package com.cydedor.wef.taglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.apache.struts.taglib.html.SelectTag;
import org.junit.Test;

/**
 * The combox kinds and its nested options.
 */
public class ComboxTagTest extends TagTestSupport {

	@Test
	public void selectKindsWithBuiltInOptionsAndNestedOptionsSelectedFromTheBean() throws Exception {
		// With select[gender,null] the tag writes Male, Female and an empty option itself. No
		// option is marked selected, although the bean's gender is 1.
		assertEquals("<select name=\"gender\" value=\"1\"><option value=\"1\">Male</option>"
				+ "<option value=\"0\" style=\"background:#E8F7EB;\">Female</option><option></option></select>",
				render(select("select[gender,null]"), null, null));

		// With the bean's gender changed to 0, the nested Female option is the selected one, and
		// select[null] writes only the empty option ahead of the nested ones.
		person.setGender("0");
		String html = renderWithOptions(select("select[null]"));
		assertEquals("<select name=\"gender\" value=\"0\"><option></option><option value=\"1\">Male</option>"
				+ "<option value=\"0\" selected=\"selected\">Female</option></select>", html);
		// Once the combox has ended, nothing may remain in page scope under COMBOX_KEY.
		assertEquals(null, pageContext.getAttribute(Constants.COMBOX_KEY));
	}

	@Test
	public void queryComboxIsNamedWithTheSuffixAndMatchesTheBeansSuffixedValue() throws Exception {
		// A condition makes the combox a query field. It is named gender_gqf, takes its value from
		// that key of the Map bean, and adds a hidden gender_gci field carrying the condition.
		Map form = new HashMap();
		form.put("gender_gqf", "1");
		request.setAttribute(Constants.BEAN_KEY, form);
		ComboxTag combox = select("select");
		combox.setCondition("eq");
		String html = renderWithOptions(combox);
		assertTrue(html, html.startsWith("<select name=\"gender_gqf\" value=\"1\">"));
		assertTrue(html, html.contains("<option value=\"1\" selected=\"selected\">Male</option><option value=\"0\">"));
		assertTrue(html, html.endsWith("</select><input type=\"hidden\" name=\"gender_gci\" value=\"condition=eq\" />"));
	}

	@Test
	public void windowWithoutAutoFillAndOptionInAStrutsSelect() throws Exception {
		ComboxTag window = select("window");
		window.setUrl("selectDialog.jsp?");
		String html = render(window, null, null);
		// Without autoFill the window kind still renders its dialog script; only the fragment that
		// passes window to the call is checked.
		assertTrue(html, html.contains(".val()) + '|', window, "));

		SelectTag struts = new SelectTag();
		struts.setProperty("gender");
		struts.setValue("0");
		// The Struts select is started but never ended, so it is still the option's parent, with
		// value 0, when the option renders and marks itself selected.
		start(struts, null);
		OptionTag option = new OptionTag();
		option.setValue("0");
		assertEquals("<option value=\"0\" selected=\"selected\">Female</option>", render(option, struts, "Female"));
	}

	private static ComboxTag select(String kind) {
		ComboxTag combox = new ComboxTag();
		combox.setKind(kind);
		combox.setProperty("gender");
		return combox;
	}

	/** The combox with the options 1 (Male) and 0 (Female) nested in it. */
	private String renderWithOptions(ComboxTag combox) throws Exception {
		// Output is measured from here because the page's writer accumulates everything rendered
		// earlier in the test.
		int before = out().length();
		start(combox, null);
		String[][] options = { { "1", "Male" }, { "0", "Female" } };
		for (String[] option : options) {
			OptionTag tag = new OptionTag();
			tag.setValue(option[0]);
			render(tag, combox, option[1]);
		}
		combox.doEndTag();
		return out().substring(before);
	}
}
