/*
 * Struts form bean that carries a person's fields from request parameters through its setters. id,
 * salary and birthday are typed, so they rely on the converters that ConverterPlugIn registers.
 * active and dept are plain Strings here, unlike Person's Boolean and Dept.
 */
package com.cydedor.example.form;

import java.math.BigDecimal;
import java.util.Date;

import org.apache.struts.action.ActionForm;

/**
 * 示例表单：人员的编号、编码、姓名、性别、在职、工资、生日与部门。
 */
public class PersonForm extends ActionForm {

	private static final long serialVersionUID = 1L;

	private Long id;

	private String code;

	private String name;

	private String gender;

	/**
	 * Holds the raw request text, not a Boolean as Person.active does.
	 */
	private String active;

	private BigDecimal salary;

	private Date birthday;

	/**
	 * Holds the department as text rather than as a Dept object.
	 */
	private String dept;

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

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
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

	public String getDept() {
		return dept;
	}

	public void setDept(String dept) {
		this.dept = dept;
	}
}
