/*
 * Renders TextTag and TextAreaTag against the page's Person bean and checks their markup. The
 * cases are a comma-formatted number field backed by a hidden field, readonly grey styling, and a
 * textarea with maxlength scripts and a required star. Others cover upper-case and trim scripts
 * merged with handlers the page author set, and values mapped through a named static method. The
 * last test reuses one TextTag across renders, so each render reflects every setter called so far.
 */
package com.cydedor.wef.taglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The text and textarea tags.
 */
public class TextTagsTest extends TagTestSupport {

	@Test
	public void numberTextWithCommaSubmitsTheBeanValueThroughTheHiddenFieldRightAfterIt() throws Exception {
		TextTag tag = new TextTag();
		tag.setProperty("salary");
		// With isNumberText and showComma, the visible input gets the derived name and id
		// salary_code_nama_showComma, and the property name salary goes to the hidden field.
		tag.setIsNumberText(true);
		tag.setShowComma(true);
		tag.setDecPart(2);
		tag.setRequired(true);
		String html = render(tag, null, null);

		assertTrue(html, html.startsWith("<input type=\"text\" id=\"salary_code_nama_showComma\""
				+ " name=\"salary_code_nama_showComma\""));
		// The trailing 2 in the keypress call is the decPart set above.
		assertTrue(html, html.contains(" onkeypress=\"return CommonUtils.checkNumberTextInput(event, this, false,15,2);\""));
		// Commas are stripped before copying, so the hidden field posts a plain number such as
		// 1234567.50.
		assertTrue(html, html.contains("this.nextSibling.value = this.value.replace(/,/g,'');"));
		// The visible value is still the bean's raw 1234567.50; no commas are expected in the
		// rendered markup.
		assertTrue(html, html.contains(" required=\"true\" showComma=\"true\" value=\"1234567.50\""));
		// the blur script copies into this.nextSibling: the hidden field must follow at once
		assertTrue(html, html.endsWith(" style=\"ime-mode:disabled;\" /><input name=\"salary\" id=\"salary\""
				+ " type=\"hidden\" value=\"1234567.50\"/><span style=\"color:red;\">*</span>"));
	}

	@Test
	public void readonlyTextTakesTheGivenValueAndTheGreyStyle() throws Exception {
		TextTag tag = new TextTag();
		tag.setProperty("name");
		tag.setValue("Given");
		// The given value wins over the bean's name Albert, and readonly appends the grey
		// background to the author's style.
		tag.setReadonly(true);
		tag.setStyle("width:80px");
		String html = render(tag, null, null);

		assertTrue(html, html.startsWith("<input type=\"text\" name=\"name\""));
		assertTrue(html, html.contains(" value=\"Given\" readonly=\"true\""));
		assertTrue(html, html.contains(" style=\"width:80px; background-color: #EBEBE4; \""));
		assertTrue(html, html.endsWith(" />"));
	}

	@Test
	public void readonlyTextareaShowsTheFilteredBeanValueWithMaxlengthScriptsAndStar() throws Exception {
		// The name holds & and <, so the expected text below proves the value is HTML-escaped as
		// Al &amp; &lt;b&gt;.
		person.setName("Al & <b>");
		TextAreaTag tag = new TextAreaTag();
		// name points the tag at the personForm request attribute, the same Person that is stored
		// under the bean key.
		tag.setName("personForm");
		tag.setProperty("name");
		tag.setMaxlength("20");
		tag.setRequired(true);
		tag.setReadonly(true);
		String html = render(tag, null, null);

		// only the base tag writes a textarea's readonly attribute
		assertTrue(html, html.contains(" readonly=\"readonly\""));
		assertTrue(html, html.contains(" style=\" background-color: #EBEBE4; \">"));
		// The maxlength 20 is passed to the keypress, propertychange and input handlers.
		assertTrue(html, html.contains(" onkeypress=\"TextAreaTagUtils.handleKeyPress(this.value, 20, event); \""));
		assertTrue(html, html.contains(" onpropertychange=\"TextAreaTagUtils.handleMaxLength(this, 20); \""
				+ " oninput=\"TextAreaTagUtils.handleMaxLength(this, 20); \""));
		// TextAreaTag keeps required in a field of its own: the star must come through its getter
		assertTrue(html, html.endsWith(">Al &amp; &lt;b&gt;</textarea><span style=\"color:red;\">*</span>"));
	}

	@Test
	public void upperCaseTrimmedTextJoinsTheScriptsToTheAuthorsHandlers() throws Exception {
		TextTag tag = new TextTag();
		tag.setProperty("code");
		tag.setUpperCase(true);
		tag.setTrimType("both");
		tag.setOnmouseout("mark(this)");
		String html = render(tag, null, null);

		// The author's handler comes first and gets a semicolon appended before the tag's trim
		// call.
		assertTrue(html, html.contains(" onmouseout=\"mark(this);TextTagUtils.trimBoth(this);\""));
		// onblur, which the author left unset, gets the upper-case script followed by the trim.
		assertTrue(html, html.contains(" onblur=\"this.value=(this.value).toUpperCase();TextTagUtils.trimBoth(this);\""));
		// Splitting on the value and counting the pieces minus one proves value="P002" is written
		// exactly once.
		assertEquals(1, html.split("value=\"P002\"").length - 1);
	}

	@Test
	public void resultReDefinedMapsTheBeanOrGivenValueOnce() throws Exception {
		TextTag tag = new TextTag();
		tag.setProperty("code");
		// The class#method form names a static method that maps the value, so reverse turns P002
		// into 200P.
		tag.setResultReDefined("org.apache.commons.lang.StringUtils#reverse");
		assertTrue(render(tag, null, null).contains(" value=\"200P\""));
		// A name without # leaves the value unchanged as P002.
		tag.setResultReDefined("reverse");
		assertTrue(render(tag, null, null).contains(" value=\"P002\""));
		// a given value, in the visible number field and in its hidden field
		tag.setResultReDefined("org.apache.commons.lang.StringUtils#reverse");
		tag.setValue("12");
		tag.setIsNumberText(true);
		tag.setShowComma(true);
		String html = render(tag, null, null);
		// The given 12 becomes 21 in both fields. Mapping it a second time would turn it back into
		// 12.
		assertEquals(html, 2, html.split(" value=\"21\"").length - 1);
		tag.setResultReDefined("reverse");
		// Switching back to the plain name shows the given 12 unchanged.
		assertTrue(render(tag, null, null).contains(" value=\"12\""));
	}
}
