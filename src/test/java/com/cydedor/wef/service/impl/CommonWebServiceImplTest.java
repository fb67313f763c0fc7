/*
 * Runs CommonWebService and TagUtilService against the example application's Spring context and
 * database. Each test runs in a transaction that the Spring test runner rolls back, so one test's
 * changes are not seen by another. The tests cover loading one entity by a named property, listing
 * a class's query fields, and the option lists and caches kept for a class. They also cover a
 * paged query built from Field conditions, including conditions on an associated object and on an
 * associated collection.
 */
package com.cydedor.wef.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cydedor.example.entity.Dept;
import com.cydedor.example.entity.Person;
import com.cydedor.exception.SystemRuntimeException;
import com.cydedor.query.Field;
import com.cydedor.query.Page;
import com.cydedor.query.QueryInfo;
import com.cydedor.wef.service.CommonWebService;
import com.cydedor.wef.service.TagUtilService;
import com.cydedor.wef.utils.MatrixContextUtil;

import java.math.BigDecimal;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.transaction.annotation.Transactional;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = "file:example/webapp/WEB-INF/applicationContext.xml")
@Transactional
public class CommonWebServiceImplTest {

	private static final String PERSON = "com.cydedor.example.entity.Person";

	@Autowired
	private CommonWebService commonWebService;

	@Autowired
	private TagUtilService tagUtilService;

	@Test
	public void loadsByPrimaryKeyOrOtherProperty() {
		// The second argument names the property to match, so the same person is reached by id 3
		// or by its code P003.
		assertEquals("Bob", ((Person) commonWebService.loadByPk(PERSON, "id", "3")).getName());
		assertEquals(3L, ((Person) commonWebService.loadByPk(PERSON, "code", "P003")).getId().longValue());
	}

	@Test(expected = SystemRuntimeException.class)
	public void unknownClassIsRethrownUnchecked() {
		// The test expects a SystemRuntimeException for a class name with no matching entity
		// class.
		commonWebService.loadByPk("com.cydedor.example.entity.Nobody", "id", "1");
	}

	@Test
	public void dataItemFieldsLeaveOutSets() throws Exception {
		List<String> fields = commonWebService.getQueryDataItemFields("com.cydedor.example.entity.Dept");
		assertTrue(fields.contains("code") && fields.contains("name"));
		assertFalse(fields.contains("persons"));
	}

	@Test
	public void optionsListsAndQueryCacheFollowCacheConfig() {
		assertEquals(5, commonWebService.getOptionsList(PERSON).size());
		assertEquals(PERSON, MatrixContextUtil.getMatrixContextClassPath("person"));
		List<Object> active = commonWebService.getOptionsListForWhereCondition(PERSON);
		assertEquals(4, active.size());
		// The list returned is the very instance MatrixContextUtil holds under the "person" alias
		// mapped above, so later lookups by that alias share it.
		assertSame(active, MatrixContextUtil.getMatrixContextListData("person"));
		assertEquals(2, tagUtilService.getQueryCache("com.cydedor.example.entity.Dept").size());
	}

	private Field field(String name, String condition, Object value) {
		Field field = new Field(name);
		field.setCondition(condition);
		field.setFieldValue(value);
		return field;
	}

	@Test
	public void findByQueryJoinsConditionsAssociationsAndOrder() {
		QueryInfo info = new QueryInfo(Person.class);
		Field dept = field("code", "eq", "D02");
		dept.setFromAssociateObject("dept");
		info.addField(dept);
		info.addField(field("salary", "ge", new BigDecimal("4500")));
		info.addField(field("name", "likeaic", "A"));
		info.addField(field("code", "in", "P004,P005,P001"));
		info.addField(field("gender", "neq", "1"));
		// With the dept code, salary, name, code list and gender conditions all applied, two
		// persons remain, and ordering by salary descending puts Alma before Carol.
		info.getOrderByProps().put("salary", "desc");
		Page page = (Page) commonWebService.findByQuery(info);
		assertEquals(2, page.getTotal());
		assertEquals("Alma", ((Person) page.getList().get(0)).getName());
		assertEquals("Carol", ((Person) page.getList().get(1)).getName());

		info = new QueryInfo(Dept.class);
		Field person = field("name", "likes", "ce");
		// Marks the name condition as applying to each Dept's persons, so a Dept is returned when
		// any of its persons matches.
		person.setFromAssociateCollection("persons");
		info.addField(person);
		page = (Page) commonWebService.findByQuery(info);
		assertEquals(1, page.getTotal());
		assertEquals("Sales", ((Dept) page.getList().get(0)).getName());
	}
}
