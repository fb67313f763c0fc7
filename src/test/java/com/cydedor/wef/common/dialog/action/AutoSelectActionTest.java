/*
 * Runs AutoSelectAction's auto dispatch against the example application context, with each test
 * rolled back by the transactional runner, and checks the request attributes it sets. request
 * builds a request with fixed Person query parameters and appends extra name/value pairs. auto
 * wires a mapping whose parameter is method, so the request's method=auto selects the handler, and
 * gives it one forward named auto.
 */
package com.cydedor.wef.common.dialog.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.cydedor.exception.SystemRuntimeException;
import com.cydedor.wef.utils.SelectDialogQueryInfoUtil;

import java.util.Arrays;
import java.util.List;

import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.transaction.annotation.Transactional;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = "file:example/webapp/WEB-INF/applicationContext.xml")
@Transactional
public class AutoSelectActionTest {

	private MockHttpServletRequest request(String... params) {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addParameter("method", "auto");
		request.addParameter("className", "com.cydedor.example.entity.Person");
		request.addParameter("fieldNames", "code,name");
		request.addParameter("queryField", "name");
		request.addParameter("sortFields", "code|asc");
		// params are read in pairs, name then value, so an odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
		return request;
	}

	private ActionForward auto(MockHttpServletRequest request) throws Exception {
		ActionMapping mapping = new ActionMapping();
		mapping.setParameter("method");
		// A non-redirect forward; the tests check that the returned forward's path is this one.
		mapping.addForwardConfig(new ActionForward("auto", "/auto.jsp", false));
		return new AutoSelectAction().execute(mapping, null, request, new MockHttpServletResponse());
	}

	@Test
	public void pagesTypedValueWithFilter() throws Exception {
		// Two records match AL under the gender filter. With one per page, page 2 holds the
		// second, whose name is expected to show as the display text that displayValueMap gives
		// for Alma.
		MockHttpServletRequest request = request("fieldValue", "AL", "filter", "gender|0", "displayNum", "1",
				"currPage", "2", "displayValueMap", "name|Alma|Alma (R&D)");
		assertEquals("/auto.jsp", auto(request).getPath());
		assertEquals(Arrays.asList("Code", "Name"), request.getAttribute("cols"));
		List<List<Object>> records = (List<List<Object>>) request.getAttribute("records");
		// Each row is expected to hold the id first, then the fieldNames values in order.
		assertEquals(Arrays.<Object> asList(4L, "P004", "Alma (R&D)"), records.get(0));
		assertEquals(1, records.size());
		assertEquals(2, request.getAttribute("totalNum"));
		assertEquals(2, request.getAttribute("totalPage"));
	}

	@Test
	public void whereConditionAndParentFieldNarrowWithoutTypedValue() throws Exception {
		MockHttpServletRequest request = request("displayNum", "10", "parentFieldName", "dept.code",
				"parentFieldValue", "D02", "whereCondition", "salary > 4000", "displayFieldI18n", "c,n");
		// The first call must be refused because the where condition has not yet been kept.
		// keepWhereCondition then records it, and the same request succeeds.
		try {
			auto(request);
			fail("a whereCondition that no page kept for the session is refused");
		} catch (SystemRuntimeException e) {
			assertEquals("whereCondition error", e.getMessage());
		}
		SelectDialogQueryInfoUtil.keepWhereCondition(request, "salary > 4000");
		auto(request);
		List<List<Object>> records = (List<List<Object>>) request.getAttribute("records");
		assertEquals(2, records.size());
		assertEquals("P004", records.get(0).get(1));
		assertEquals("P005", records.get(1).get(1));
		// displayFieldI18n replaces the default Code and Name headers.
		assertEquals(Arrays.asList("c", "n"), request.getAttribute("cols"));
	}
}
