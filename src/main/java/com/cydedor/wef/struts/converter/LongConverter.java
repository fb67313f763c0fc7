/*
 * Converts values to Long for beanutils conversion, whatever target type is requested. Null, empty
 * and unparsable input return the configured default or, without one, raise ConversionException.
 */
package com.cydedor.wef.struts.converter;

import org.apache.commons.beanutils.ConversionException;
import org.apache.commons.beanutils.Converter;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LongConverter  implements Converter {

	private static final Log log = LogFactory.getLog(LongConverter.class);
	
    private Object defaultValue = null;
    private boolean useDefault = true;
    
    /**
     * No default is configured, so null, empty or unparsable input throws ConversionException.
     */
    public LongConverter() {
        this.defaultValue = null;
        this.useDefault = false;
    }

    public LongConverter(Object defaultValue) {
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
    	}else if (value instanceof Long) {
            return value; 
    	} 
    	if(value instanceof Number) {
    		// Any Number is narrowed with longValue, so Double 3.9 becomes 3; the fraction is
    		// dropped rather than rejected.
    		return new Long( ((Number)value).longValue() );
    	}
    	else {
    		try {
    	    // Other values are parsed from their toString form: "42" gives 42, while "3.9" throws
    	    // and the default or exception applies.
    	    return new Long(value.toString());
    		}catch(Exception e) {
    	    if (useDefault) {
    	       return defaultValue;
    	    } else {
    	      throw new ConversionException(e);
    	    }
    		}
    	
    	}
    }

}
