/*
 * Turns date strings into java.util.Date by trying anchored regular expressions, each keyed by the
 * SimpleDateFormat pattern used once it matches. The static block fills the shared map before any
 * conversion runs. convert swaps slashes for dashes and hands the string to convertByPattern.
 * Every failure, including a non-String value that fails the cast, becomes a logged error and a
 * null result.
 */
package com.cydedor.wef.struts.converter;

import com.cydedor.exception.SystemRuntimeException;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.beanutils.Converter;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Converter for date objects. 
 *   
 */
public class DateConverter implements Converter {
	private static final Log log = LogFactory.getLog(DateConverter.class);
	/**
	 * Maps a SimpleDateFormat pattern to the regex that selects it; the regexes differ in where
	 * the first dash and the time part fall, so at most one fully matches a string and HashMap
	 * iteration order does not change the result.
	 */
	private static Map dateFormat = new HashMap();

	static {
		initPattern();
	}

	@SuppressWarnings("unchecked")
	public Object convert(Class type, Object value) {
		try {
			String dateStr = (String) value;
			// Null, empty and whitespace-only input yields null rather than an error.
			if (!StringUtils.isNotBlank(dateStr))
				return null;
			// "2008/03/15" becomes "2008-03-15", which then matches the y-M-d regex.
			dateStr = dateStr.replaceAll("\\/", "\\-").intern();
			return convertByPattern(dateStr);  
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}
	
	private static Date convertByPattern(String source)
	{
		for(Iterator it = dateFormat.keySet().iterator(); it.hasNext();)
		{
			String formatName = (String)it.next();
			Matcher matcher = ((Pattern)dateFormat.get(formatName)).matcher(source);
			if(matcher.matches())
			{
				DateFormat desFormatter = new SimpleDateFormat(formatName);
				// Strict parsing rejects dates the regex lets through: "2008-02-30" matches y-M-d
				// but fails here, and convert logs the exception and returns null.
				desFormatter.setLenient(false);
				try
				{
					return desFormatter.parse(source);
				}
				catch(ParseException e)
				{
					throw new SystemRuntimeException("parse error");
				}
			}
		}

		// Reached when no regex matches, for example "15.03.2008" or a two-digit year.
		throw new SystemRuntimeException("parse error");
	}

	private static Map initPattern()
	{
		// Years 1600 to 9999 are accepted. The day part allows 00 to 39, so day-range checking is
		// left to the strict SimpleDateFormat, which rejects a day the month does not have.
		String year = "((1[6-9]|[2-9]\\d)\\d{2})";
		String month = "(0\\d|1[0-2])";
		String day = "([0-3]\\d)";
		String time = " (([0-1]\\d|2[0-3]):[0-5]\\d:[0-5]\\d)";
		String timeNoSeconds = " (([0-1]\\d|2[0-3]):[0-5]\\d)";
		String split = "-";
		StringBuffer ymd = new StringBuffer();
		StringBuffer mdy = new StringBuffer();
		StringBuffer ymdt = new StringBuffer();
		StringBuffer ymdtNoSeconds = new StringBuffer();
		StringBuffer mdyt = new StringBuffer();
		ymd.append(year);
		ymd.append(split);
		ymd.append(month);
		ymd.append(split);
		ymd.append(day);
		ymdt.append(ymd);
		ymdt.append(time);
		ymdtNoSeconds.append(ymd);
		ymdtNoSeconds.append(timeNoSeconds);
		mdy.append(month);
		mdy.append(split);
		mdy.append(day);
		mdy.append(split);
		mdy.append(year);
		mdyt.append(mdy);
		mdyt.append(time);
		dateFormat.put("y-M-d H:m:s", Pattern.compile(ymdt.toString()));
		dateFormat.put("y-M-d H:m", Pattern.compile(ymdtNoSeconds.toString()));
		dateFormat.put("M-d-y H:m:s", Pattern.compile(mdyt.toString()));
		dateFormat.put("y-M-d", Pattern.compile(ymd.toString()));
		dateFormat.put("M-d-y", Pattern.compile(mdy.toString()));
		return dateFormat;
	}

}
