/*
 * Populates a PersonForm from posted text the way Struts does and checks the typed values that
 * result. The example plug-in registers the wef converters once before any test runs. Blank or
 * unparseable text leaves a property null, while a LongConverter built without a default rejects
 * such text.
 */
package com.cydedor.wef.struts.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cydedor.example.form.PersonForm;
import com.cydedor.example.web.ConverterPlugIn;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;

import org.apache.commons.beanutils.ConversionException;
import org.apache.struts.util.RequestUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * The converters as Struts' form population calls them, registered by the example's plug-in.
 */
public class ConverterTest {

	@BeforeClass
	public static void register() {
		new ConverterPlugIn().init(null, null);
	}

	private PersonForm populate(String id, String salary, String birthday) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/person.do");
		request.addParameter("id", id);
		request.addParameter("salary", salary);
		request.addParameter("birthday", birthday);
		PersonForm form = new PersonForm();
		RequestUtils.populate(form, request);
		return form;
	}

	@Test
	public void postedTextFillsTypedProperties() throws Exception {
		PersonForm form = populate("42", "12.50", "2020/01/31 08:15");
		assertEquals(Long.valueOf(42), form.getId());
		assertEquals(new BigDecimal("12.50"), form.getSalary());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2020-01-31 08:15"), form.getBirthday());
		// A second date pattern, month-day-year with no time, is accepted as well.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("1999-12-31"),
				populate("1", "1", "12-31-1999").getBirthday());
	}

	@Test
	public void blankOrBadTextGivesTheDefault() throws Exception {
		PersonForm form = populate("", "", "31.01.2020");
		assertNull(form.getId());
		assertNull(form.getSalary());
		assertNull(form.getBirthday());
		// "12.0" is not taken as a Long, so the id falls back to null.
		assertNull(populate("12.0", "x", "").getId());
	}

	@Test(expected = ConversionException.class)
	public void withoutDefaultBadNumberIsRefused() {
		// The same text that gave null in the form throws here, since this converter has no
		// default.
		new LongConverter().convert(Long.class, "12.0");
	}
}
