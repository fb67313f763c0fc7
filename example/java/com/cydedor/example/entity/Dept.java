/*
 * Holds one department's id, code, name and its set of Person entities. getIDValue returns the
 * Long id as the key that BaseObject asks of every entity.
 */
package com.cydedor.example.entity;

import com.cydedor.hibernate.BaseObject;

import java.io.Serializable;
import java.util.Set;

/**
 * 示例实体：部门。
 */
public class Dept extends BaseObject {

	private static final long serialVersionUID = 1L;

	private Long id;

	private String code;

	private String name;

	/**
	 * This is the collection side of Person.dept. setPersons stores the given set without copying
	 * it.
	 */
	private Set<Person> persons;

	public Serializable getIDValue() {
		return id;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Set<Person> getPersons() {
		return persons;
	}

	public void setPersons(Set<Person> persons) {
		this.persons = persons;
	}
}
