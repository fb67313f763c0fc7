/*
 * Converts values to BigDecimal for the beanutils conversion framework, whatever target type is
 * requested. A configured default stands in for null, empty or unparsable input; without one, such
 * input raises ConversionException.
 */
package com.cydedor.wef.struts.converter;

import java.math.BigDecimal;

import org.apache.commons.beanutils.ConversionException;
import org.apache.commons.beanutils.Converter;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BigDecimalConverter implements Converter {

	private Object defaultValue = null;
	private boolean useDefault = true;
	
	private static final Log log = LogFactory.getLog(BigDecimalConverter.class);
	
    /**
     * No default is configured here, so the field initializer's true is overridden and null, empty
     * or unparsable input throws.
     */
    public BigDecimalConverter() {
        this.defaultValue = null;
        this.useDefault = false;
    }

    public BigDecimalConverter(Object defaultValue) {
        this.defaultValue = defaultValue; 
        this.useDefault = true;
    }

    public Object convert(Class type, Object value) {

    	if (value == null) {
    		if (useDefault) return defaultValue;
    		else throw new ConversionException("No value specified");
    	} else if (value.equals("")) {
    		if (useDefault) return defaultValue;
    		else throw new ConversionException("No value specified");
    	}else if (value instanceof BigDecimal) {
            return value; 
    	} 
    	try {
    	    // Any other object is parsed from its toString form: Integer 12 gives BigDecimal 12,
    	    // while " 12" or "abc" throw and fall back to the default or a ConversionException.
    	    return new BigDecimal(value.toString());
    	}catch(Exception e) {
    	   
    	    if (useDefault) {
	        return defaultValue;
	    } else {
	        throw new ConversionException(e);
	    }
    	}
    }
}
