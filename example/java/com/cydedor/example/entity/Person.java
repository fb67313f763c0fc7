/*
 * Holds one person's id, code, name, gender, active flag, salary, birthday and department.
 * getIDValue returns the Long id as the key that BaseObject requires, and dept points to the Dept
 * whose persons set may hold this person.
 */
package com.cydedor.example.entity;

import com.cydedor.hibernate.BaseObject;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 示例实体：人员。
 */
public class Person extends BaseObject {

	private static final long serialVersionUID = 1L;

	private Long id;

	private String code;

	private String name;

	private String gender;

	/**
	 * This is a Boolean, so null is a third state besides true and false; PersonForm carries the
	 * same value as a String.
	 */
	private Boolean active;

	/**
	 * BigDecimal keeps the salary exact in decimal, without the binary rounding a double would
	 * add.
	 */
	private BigDecimal salary;

	private Date birthday;

	/**
	 * This is the many-to-one side of Dept.persons; setDept alone does not put this person into
	 * the department's set.
	 */
	private Dept dept;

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

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public BigDecimal getSalary() {
		return salary;
	}

	public void setSalary(BigDecimal salary) {
		this.salary = salary;
	}

	public Date getBirthday() {
		return birthday;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public Dept getDept() {
		return dept;
	}

	public void setDept(Dept dept) {
		this.dept = dept;
	}
}
