/*
 * Simulates a query form round trip. Text and checkbox tags with conditions are rendered, and the
 * posted name/value pairs are read back out of the HTML with a regular expression. The visible
 * inputs are replaced by typed search text, and the map goes to
 * SelectDialogQueryInfoUtil.fillQryInfoAuto for Person. The test checks that each property yields
 * a _gqf value field and a _gci field carrying its condition, field name, associate object and
 * order settings. It also checks that the resulting Field values come out as String, BigDecimal
 * and Boolean.
 */
package com.cydedor.wef.taglib;

import static org.junit.Assert.assertEquals;

import com.cydedor.example.entity.Person;
import com.cydedor.query.Field;
import com.cydedor.query.QueryInfo;
import com.cydedor.wef.utils.SelectDialogQueryInfoUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The query fields a tag renders, posted back, give typed QueryInfo fields.
 */
public class QueryFieldTest extends TagTestSupport {

	/**
	 * The groups capture the attributes before name (used to spot checkboxes), the name and the
	 * value. The pattern needs name before value inside the tag, as these tags write them.
	 */
	private static final Pattern INPUT = Pattern.compile("<input([^>]*?) name=\"([^\"]+)\"[^>]*? value=\"([^\"]*)\"");

	@Test
	public void renderedQueryFieldsPostedBackGiveTypedFieldsAndOrder() throws Exception {
		TextTag name = text("name", "likea");
		TextTag minSalary = text("minSalary", "ge");
		// fieldName maps the posted property minSalary onto the entity field salary, and the order
		// settings make it the query's sort key.
		minSalary.setFieldName("salary");
		minSalary.setIsOrderBy(true);
		minSalary.setOrderType("desc");
		TextTag deptName = text("deptName", "eq");
		deptName.setFieldName("name");
		// deptName filters on the name field of the associated dept, not on Person's own name.
		deptName.setFromAssociateObject("dept");
		CheckBoxTag active = new CheckBoxTag();
		active.setProperty("active");
		active.setValue("true");
		active.setCondition("eq");
		String html = render(name, null, null) + render(minSalary, null, null) + render(deptName, null, null)
				+ render(active, null, null);
		assertEquals(true, html.contains("<input type=\"hidden\" name=\"minSalary_gci\""
				+ " value=\"condition=ge,fieldName=salary,isOrderBy=true,orderType=desc\" />"));

		// what the browser posts: the hidden fields as rendered (the unchecked box posts only its
		// hidden "false"), and what the user typed into the text fields
		Map<String, List> posted = new LinkedHashMap<String, List>();
		Matcher input = INPUT.matcher(html);
		while (input.find()) {
			// Checkbox inputs are skipped because an unchecked box posts nothing; only its hidden
			// false field reaches the server.
			if (!input.group(1).contains("checkbox")) {
				// Each value sits in a mutable list so that the typed text can be set in place
				// below.
				posted.put(input.group(2), new ArrayList(Collections.singletonList(input.group(3))));
			}
		}
		// The LinkedHashMap keeps rendering order, and the four fields checked below come out in
		// that same order.
		assertEquals("[name_gqf, name_gci, minSalary_gqf, minSalary_gci, deptName_gqf, deptName_gci, active_gqf, active_gci]",
				posted.keySet().toString());
		posted.get("name_gqf").set(0, "Al");
		posted.get("minSalary_gqf").set(0, "4000.5");
		posted.get("deptName_gqf").set(0, "Sales");
		QueryInfo info = new QueryInfo();
		SelectDialogQueryInfoUtil.fillQryInfoAuto(info, posted, Person.class);

		List<Field> fields = info.getFields();
		assertEquals(4, fields.size());
		assertField(fields.get(0), "name", "likea", "Al", null);
		// The posted text 4000.5 arrives as a BigDecimal, so the value's type follows the salary
		// property rather than the string.
		assertField(fields.get(1), "salary", "ge", new BigDecimal("4000.5"), null);
		assertField(fields.get(2), "name", "eq", "Sales", "dept");
		// The checkbox's hidden false arrives as Boolean.FALSE.
		assertField(fields.get(3), "active", "eq", Boolean.FALSE, null);
		// Only minSalary asked for ordering, and it is recorded under its entity field name salary
		// with desc.
		assertEquals("{salary=desc}", info.getOrderByProps().toString());
	}

	private static TextTag text(String property, String condition) {
		TextTag tag = new TextTag();
		tag.setProperty(property);
		tag.setCondition(condition);
		return tag;
	}

	private static void assertField(Field field, String fieldName, String condition, Object value,
			String fromAssociateObject) {
		assertEquals(fieldName, field.getFieldName());
		assertEquals(condition, field.getCondition());
		assertEquals(value, field.getFieldValue());
		assertEquals(fromAssociateObject, field.getFromAssociateObject());
	}
}
