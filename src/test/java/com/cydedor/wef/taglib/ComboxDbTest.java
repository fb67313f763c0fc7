/*
 * Renders two combox kinds whose data comes from the example application's database, loaded
 * through its Spring context, and checks the HTML they write. A window combox turns the bean's
 * code P002 into a display text and a dialog call. A filtrate combox with dataType db writes one
 * script entry for each person in the collection.
 */
package com.cydedor.wef.taglib;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * The combox against the example database: the window kind looks the name up through the
 * commonWebService bean, dataType="db" lists the entities of an alias.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = "file:example/webapp/WEB-INF/applicationContext.xml")
public class ComboxDbTest extends TagTestSupport {

	@Test
	public void windowAndDbCollectionsReadThePersonsFromTheDatabase() throws Exception {
		ComboxTag window = new ComboxTag();
		window.setKind("window");
		window.setProperty("code");
		window.setEntityClass("com.cydedor.example.entity.Person");
		window.setCodeField("code");
		window.setNameField("name");
		window.setUrl("autoSelect.do?method=auto");
		window.setAutoFill("code|'code_id',name|'name_name'");
		String html = render(window, null, null);
		// P002 comes from the page's Person bean and Albert is the name the database holds for it,
		// joined by a slash.
		assertTrue(html, html.contains(" name=\"code_code_name_display\" value=\"P002/Albert\""));
		assertTrue(html, html.contains("<input  type=\"hidden\" name=\"code\" id=\"code\" value=\"P002\" />"));
		// The autoFill setting and isMultiSelected=false are appended to the given url as
		// parameters of the dialog call.
		assertTrue(html, html.contains("window.showModalDialog('autoSelect.do?method=auto&autoFillConfig="
				+ "code|'code_id',name|'name_name'&isMultiSelected=false"));

		ComboxTag filtrate = new ComboxTag();
		filtrate.setKind("filtrate");
		filtrate.setProperty("code");
		filtrate.setDataType("db");
		filtrate.setCollection("person");
		filtrate.setCodeField("code");
		filtrate.setNameField("name");
		html = render(filtrate, null, null);
		// Each of the five example persons must appear as a value assigned in the script array;
		// their order is not checked.
		for (String name : new String[] { "Alice", "Albert", "Bob", "Alma", "Carol" }) {
			assertTrue(html, html.contains("] = '" + name + "';"));
		}
		assertTrue(html, html.contains("smanPromptList('code_Div', code_NameList, code_CodeList,"));
	}
}
