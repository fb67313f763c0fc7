/*
 * Checks the list sorting helpers on Person objects. sortListByECpara sorts by a request parameter
 * named table id, _s_, property, with asc or desc as its value. CollectionHelper.sortList sorts on
 * several nested properties. A person whose department name is null sorts first.
 */
package com.cydedor.wef.utils;

import static org.junit.Assert.assertEquals;

import com.cydedor.example.entity.Dept;
import com.cydedor.example.entity.Person;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class CommonUtilsTest {

	private Person person(String name, String dept) {
		Person person = new Person();
		person.setName(name);
		person.setDept(new Dept());
		person.getDept().setName(dept);
		return person;
	}

	private List<String> names(List<?> persons) {
		List<String> names = new ArrayList<String>();
		for (Object person : persons) {
			names.add(((Person) person).getName());
		}
		return names;
	}

	@Test
	public void sortsByEcTableParameters() {
		List<Object> persons = new ArrayList<Object>(Arrays.asList(person("Bob", "Sales"), person("Alma", "R&D"),
				person("Carol", null)));
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addParameter("ec_s_dept_name", "asc");
		// Ascending on dept.name puts Carol, whose department name is null, ahead of R&D (Alma)
		// and Sales (Bob).
		assertEquals(Arrays.asList("Carol", "Alma", "Bob"), names(CommonUtils.sortListByECpara(persons, request, "ec")));
		request = new MockHttpServletRequest();
		request.addParameter("people_s_name", "desc");
		// The parameter prefix must match the table id passed in, here people. ECUtils also takes
		// a HashSet, and descending by name gives Carol, Bob, Alma.
		assertEquals(Arrays.asList("Carol", "Bob", "Alma"),
				names(ECUtils.sortListByECpara(new HashSet<Object>(persons), request, "people")));
		// With no sort parameter, the result must match the order of the first sorted call, not
		// the original Bob, Alma, Carol.
		assertEquals(Arrays.asList("Carol", "Alma", "Bob"), names(CommonUtils.sortListByECpara(persons,
				new MockHttpServletRequest(), "ec")));
	}

	@Test
	public void collectionHelperSortsOnSeveralFieldsNullsFirst() {
		List<Object> persons = new ArrayList<Object>(Arrays.asList(person("Bob", "Sales"), person("Alma", "Sales"),
				person("Carol", null)));
		// Sorts in place on dept.name and then name: Carol's null comes first, and the tie on
		// Sales is broken by name, Alma before Bob.
		CollectionHelper.sortList(persons, new String[] { "dept.name", "name" });
		assertEquals(Arrays.asList("Carol", "Alma", "Bob"), names(persons));
	}
}
