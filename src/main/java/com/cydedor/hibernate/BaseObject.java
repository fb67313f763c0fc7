/*
 * Serializable base class for entities, each of which must return its own primary key value
 * through getIDValue.
 */
package com.cydedor.hibernate;

import java.io.Serializable;

/**
 * 实体基类：每个实体给出自己的主键值。
 */
public abstract class BaseObject implements Serializable {

	private static final long serialVersionUID = 1L;

	public abstract Serializable getIDValue();
}
