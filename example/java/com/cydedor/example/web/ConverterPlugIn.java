/*
 * Struts plug-in whose init registers global commons-beanutils converters for Long, BigDecimal and
 * Date, so later ConvertUtils conversions in the application use them. destroy does nothing, and
 * the registrations stay in place.
 */
package com.cydedor.example.web;

import com.cydedor.wef.struts.converter.BigDecimalConverter;
import com.cydedor.wef.struts.converter.DateConverter;
import com.cydedor.wef.struts.converter.LongConverter;

import java.math.BigDecimal;
import java.util.Date;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.struts.action.ActionServlet;
import org.apache.struts.action.PlugIn;
import org.apache.struts.config.ModuleConfig;

/**
 * 启动时注册wef的转换器，使Struts填充表单时空值为null、日期按常用格式解析。
 */
public class ConverterPlugIn implements PlugIn {

	public void init(ActionServlet servlet, ModuleConfig config) {
		// The null passed to each number converter serves as its default result.
		ConvertUtils.register(new LongConverter(null), Long.class);
		ConvertUtils.register(new BigDecimalConverter(null), BigDecimal.class);
		ConvertUtils.register(new DateConverter(), Date.class);
	}

	public void destroy() {
	}
}
