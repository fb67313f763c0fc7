/*
 * Fills the hooks of a select dialog base class for Person rows: the table columns, the starting
 * query, and the ids used for the table, its content, the dialog, the entity key and the row
 * checkbox. The query starts as a QueryInfo on Person with no fields, and both the entity id and
 * the checkbox carry the person's id property.
 */
package com.cydedor.example.service;

import com.cydedor.example.entity.Person;
import com.cydedor.query.QueryInfo;
import com.cydedor.wef.service.impl.SelectDialogBaseServiceImpl;

import java.util.ArrayList;
import java.util.List;

import org.extremecomponents.table.bean.Column;
import org.extremecomponents.table.core.TableModel;

/**
 * 示例的人员选择对话框：按人员编码、姓名列出人员。
 */
public class PersonSelectDialogServiceImpl extends SelectDialogBaseServiceImpl {

	protected List<Column> createTableColumn(TableModel model) {
		List<Column> columns = new ArrayList<Column>();
		// Each pair is a Person property followed by its column title, and the array order is the
		// column order; adding a pair adds a column.
		String[][] properties = { { "code", "Code" }, { "name", "Name" } };
		for (String[] property : properties) {
			Column column = model.getColumnInstance();
			column.setProperty(property[0]);
			column.setTitle(property[1]);
			columns.add(column);
		}
		return columns;
	}

	protected QueryInfo createQueryInfo() {
		return new QueryInfo(Person.class);
	}

	protected String getTableId() {
		return "personTable";
	}

	protected String getEntityId() {
		return "id";
	}

	protected String getTableContentName() {
		return "personTableContent";
	}

	protected String getSelectDialogId() {
		return "personDialog";
	}

	protected String getCheckBoxProperty() {
		return "id";
	}
}
