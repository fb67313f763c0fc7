/*
 * A display cell that swaps short codes in a column's property for readable text, using the column
 * format (businessPeople or custom) to pick the map.
 */
package com.cydedor.wef.ectable.cell;

import com.cydedor.wef.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.extremecomponents.table.bean.Column;
import org.extremecomponents.table.cell.AbstractCell;
import org.extremecomponents.table.core.TableModel;

public class MapCell extends AbstractCell {
	
	static final Map<String, String> BUSINESS_PEOPLE = new HashMap<String, String>();
	static final Map<String, String> CUSTOM = new HashMap<String, String>();
	
	/**
	 * Every construction refills both shared static maps with the same entries, and put simply
	 * overwrites keys that are already there.
	 */
	public MapCell() {
		BUSINESS_PEOPLE.put("fm", "张三");BUSINESS_PEOPLE.put("laz", "李四");BUSINESS_PEOPLE.put("alex", "ALEX");
		BUSINESS_PEOPLE.put("zy", "王五");BUSINESS_PEOPLE.put("yj", "赵六");
		CUSTOM.put("ll", "甲公司");CUSTOM.put("sy", "乙公司");CUSTOM.put("hn", "丙公司");CUSTOM.put("tl", "丁公司");
	}
	
	@Override
	protected String getCellValue(TableModel model, Column column) {
		String value = column.getPropertyValueAsString();
		String result = "";
		if(StringUtils.isNotBlank(value)){
			String format = column.getFormat();
			if("businessPeople".equals(format)){
				result = BUSINESS_PEOPLE.get(value);
			}else if("custom".equals(format)){
				result = CUSTOM.get(value);
			}
		}
		// When CommonUtils.isEmpty judges the looked-up text empty, the raw property value is
		// returned instead, so codes and formats not in the maps still show.
		return CommonUtils.isEmpty(result) ? value : result;
	}

}
