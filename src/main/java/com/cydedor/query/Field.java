/*
 * Describes one condition for BaseServiceImpl.findByQuery: a property, its value, the comparison,
 * and how it joins the other conditions. A field with a null value is skipped there. A field
 * naming an associated object or collection is matched on that association's property instead of
 * the root's.
 */
package com.cydedor.query;

/**
 * 查询条件字段：属性名、值、比较条件(eq、neq、eqic、likes、likesic、likee、likeeic、
 * likea、likeaic、ge、gt、le、lt、in)及与其他条件的连接方式(and/or)。
 */
public class Field {

	private String fieldName;

	private Object fieldValue;

	/**
	 * Defaults to eq; findByQuery also turns any code it does not recognise into an equality test.
	 */
	private String condition = "eq";

	/**
	 * Null means the QueryInfo's conjunctionType applies; only "or", in any letter case, selects
	 * or, and any other value joins with and.
	 */
	private String conjunctionType;

	private String fieldParam;

	/**
	 * Takes precedence over fromAssociateCollection when both are set. The path becomes
	 * o.<object>.<fieldName>, and no join is added.
	 */
	private String fromAssociateObject;

	/**
	 * When set, findByQuery inner-joins this collection under the alias c plus the field's index,
	 * and the query then switches to distinct.
	 */
	private String fromAssociateCollection;

	public Field() {
	}

	public Field(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public Object getFieldValue() {
		return fieldValue;
	}

	public void setFieldValue(Object fieldValue) {
		this.fieldValue = fieldValue;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getConjunctionType() {
		return conjunctionType;
	}

	public void setConjunctionType(String conjunctionType) {
		this.conjunctionType = conjunctionType;
	}

	public String getFieldParam() {
		return fieldParam;
	}

	public void setFieldParam(String fieldParam) {
		this.fieldParam = fieldParam;
	}

	public String getFromAssociateObject() {
		return fromAssociateObject;
	}

	public void setFromAssociateObject(String fromAssociateObject) {
		this.fromAssociateObject = fromAssociateObject;
	}

	public String getFromAssociateCollection() {
		return fromAssociateCollection;
	}

	public void setFromAssociateCollection(String fromAssociateCollection) {
		this.fromAssociateCollection = fromAssociateCollection;
	}
}
