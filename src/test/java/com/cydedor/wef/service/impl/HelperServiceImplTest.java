/*
 * Calls stored procedures and a sequence of the example database through HelperService, in
 * transactions rolled back after each test. Input values are passed as a list. Cursor results come
 * back in three forms: a list of row maps, a map with one entry per cursor (OUT, OUT_1), or
 * ProcResultList title and result lists. Sequence values are checked for zero padding and for the
 * rule that a name must be an identifier.
 */
package com.cydedor.wef.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydedor.wef.service.HelperService;
import com.cydedor.wef.service.ProcResultList;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.transaction.annotation.Transactional;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = "file:example/webapp/WEB-INF/applicationContext.xml")
@Transactional
public class HelperServiceImplTest {

	@Autowired
	private HelperService helperService;

	@Test
	public void queryProcedureReadsOneCursorFirst() {
		List<Map> rows = helperService.queryProcedure(Arrays.asList("D01"), "p_dept_persons");
		assertEquals(2, rows.size());
		assertEquals("Alice", rows.get(0).get("name"));
		assertEquals(new BigDecimal("4800.00"), rows.get(1).get("salary"));
		// Passing a type map for position 0 returns a map instead, whose OUT entry holds the same
		// rows as the plain call above.
		Map typed = helperService.queryProcedure(Arrays.asList("D01"), "p_dept_persons",
				Collections.singletonMap(0, Types.VARCHAR));
		assertEquals(rows, typed.get("OUT"));
	}

	@Test
	public void queryProcedureReadsTwoCursorsAfterTheInput() {
		// The array gives cursor positions 1 and 2, after the single input; the first cursor lands
		// under OUT and the second under OUT_1.
		Map result = helperService.queryProcedure(Arrays.asList("D02"), "p_dept_report", new int[] { 1, 2 });
		assertEquals(3, ((List) result.get("OUT")).size());
		assertEquals("Research", ((Map) ((List) result.get("OUT_1")).get(0)).get("name"));
	}

	@Test
	public void executeProcedureThenStringResult() {
		helperService.executeProcedure(Arrays.asList("P003", "Bobby"), "p_rename_person");
		assertEquals("Bobby", helperService.getStringResult("{call p_person_name(?,?)}",
				Arrays.<Object> asList("P003")));
	}

	@Test
	public void sequenceValueIsPaddedWithZeros() {
		String first = helperService.getSequenceValue("SEQ_PERSON", 5);
		assertTrue(first, first.matches("\\d{5}"));
		// The second value is exactly one more than the first even though the name has spaces
		// around it and is in lower case, so both calls reach the same sequence.
		assertEquals(Long.parseLong(first) + 1, Long.parseLong(helperService.getSequenceValue(" seq_person ", 5)));
		assertEquals("", helperService.getSequenceValue("", 5));
	}

	@Test(expected = IllegalArgumentException.class)
	public void sequenceNameMustBeAnIdentifier() {
		helperService.getSequenceValue("seq_person; drop table person", 5);
	}

	@Test
	public void listAndHashMapResultsKeepTitlesPerCursor() {
		List<Object> params = Arrays.<Object> asList("D02");
		ProcResultList list = helperService.getListResult("{call p_dept_report(?,?,?)}", 1, 2, params);
		assertEquals(Arrays.asList("code", "name", "salary"), list.getTitle().get(0));
		List<List<Object>> persons = (List<List<Object>>) list.getResult().get(0);
		assertEquals(Arrays.<Object> asList("P003", "Bob", new BigDecimal("3900.00")), persons.get(0));
		assertEquals(Arrays.<Object> asList("D02", "Research"), ((List) list.getResult().get(1)).get(0));
		ProcResultList map = helperService.getHashMapResult("{call p_dept_report(?,?,?)}", 1, 2, params);
		// The map form keeps titles per cursor as a map; the second cursor's entry "SETname" is
		// expected to be 1.
		assertEquals(1, ((Map) map.getTitle().get(1)).get("SETname"));
	}
}
