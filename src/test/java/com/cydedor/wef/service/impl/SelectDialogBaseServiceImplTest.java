/*
 * Drives the example's person select dialog through getTable and checks which persons appear in
 * the returned table HTML. Requests are bound to RequestContextHolder so the service can reach the
 * current request and session. The tests cover default values naming a field to filter on, and a
 * where condition that is only used once it has been kept in the session. They also cover
 * multi-select ticks that outlive the request that set them.
 */
package com.cydedor.wef.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cydedor.exception.SystemRuntimeException;
import com.cydedor.wef.service.SelectDialogBaseService;
import com.cydedor.wef.utils.SelectDialogQueryInfoUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * getTable through the example's select dialog over the persons in the database.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = "file:example/webapp/WEB-INF/applicationContext.xml")
public class SelectDialogBaseServiceImplTest {

	@Autowired
	private SelectDialogBaseService personSelectDialogService;

	private MockHttpServletRequest request(MockHttpSession session) {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setSession(session);
		request.addHeader("User-Agent", "Mozilla/5.0");
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
		return request;
	}

	private boolean ticked(String table, int id) {
		// Runs of whitespace are collapsed first so the match does not depend on how the cell
		// spaces its attributes; the checkbox id is the bare person id.
		return table.replaceAll("\\s+", " ").contains(
				"id=\"" + id + "\" onclick=\"CommonUtils.setSingleCheckBoxStatus(this)\" checked");
	}

	@After
	public void unbind() {
		RequestContextHolder.resetRequestAttributes();
	}

	@Test
	public void defaultValueQueriesAndRowsCarryTheirIds() {
		MockHttpServletRequest request = request(new MockHttpSession());
		request.addParameter("defaultValue", "P002|code");
		String table = personSelectDialogService.getTable(null, request);
		// P002 is matched against the code field, so only Albert is listed, and his row's click
		// script carries id 2 where the placeholder stood.
		assertTrue(table, table.contains("this.id='2';currentRowId=this.id;"));
		assertTrue(table.contains("Albert"));
		assertFalse(table.contains("Alice"));
		assertFalse(table.contains("ec_row_on_click_row_id_place_holder"));
		// Identity comparison: the returned string must be the same object the service stored as a
		// request attribute.
		assertTrue(table == request.getAttribute("personTableContent"));
	}

	@Test
	public void defaultValuesAreTypedOneByOneAndUnknownFieldsLeftOut() {
		MockHttpServletRequest request = request(new MockHttpSession());
		request.addParameter("defaultValue", "2/3|id");
		// The two values split at "/" are each matched against the id field, so Albert and Bob are
		// listed and Alice is not.
		String table = personSelectDialogService.getTable(null, request);
		assertTrue(table, table.contains("Albert") && table.contains("Bob"));
		assertFalse(table.contains("Alice"));
		request = request(new MockHttpSession());
		request.addParameter("defaultValue", "P002|nosuch");
		// An unknown field name drops the default value, so the unfiltered list, which includes
		// Alice, comes back.
		assertTrue(personSelectDialogService.getTable(null, request).contains("Alice"));
	}

	@Test
	public void onlyAWhereConditionKeptForTheSessionIsApplied() {
		MockHttpServletRequest request = request(new MockHttpSession());
		// as the combox tag sends it: quotes as "|", decoded once by the container
		request.addParameter("whereCondition", "salary > 4000 and name like |A%|");
		try {
			personSelectDialogService.getTable(null, request);
			fail();
		} catch (SystemRuntimeException e) {
			assertEquals("whereCondition error", e.getMessage());
		}
		// Keeping the same condition in the session, with real quotes, lets the next call apply
		// it: salary above 4000 and a name starting with A leaves Alice and Alma but not Carol.
		SelectDialogQueryInfoUtil.keepWhereCondition(request, "salary > 4000 and name like 'A%'");
		String table = personSelectDialogService.getTable(null, request);
		assertTrue(table, table.contains("Alice") && table.contains("Alma"));
		assertFalse(table.contains("Carol"));
	}

	@Test
	public void multiSelectTicksAreKeptAcrossRequests() {
		MockHttpSession session = new MockHttpSession();
		Map<String, List> params = new HashMap<String, List>();
		params.put("isMultiSelected", Arrays.asList("true"));
		params.put("autoFillConfig", Arrays.asList("code|name"));
		params.put("filter", Arrays.asList("gender|1"));
		params.put("chkbx_personDialog_3", Arrays.asList("1"));
		String table = personSelectDialogService.getTable(params, request(session));
		assertTrue(table, table.contains("Bob"));
		assertFalse(table.contains("Alice"));
		assertTrue(ticked(table, 3));
		params.remove("chkbx_personDialog_3");
		// A second request in the same session, without the checkbox parameter, still ticks id 3,
		// so the tick was kept in the session; id 2 stays unticked.
		table = personSelectDialogService.getTable(params, request(session));
		assertTrue(table, ticked(table, 3));
		assertFalse(ticked(table, 2));
	}
}
