/*
 * Static helpers that turn nulls and blank strings into defaults, parse numbers and dates with
 * fallbacks, compare values after trimming, map combo box text to and from index strings, and join
 * strings into comma lists. The methods keep no shared state and can be called in any order; only
 * the equality helpers share the private trim step.
 */
package com.cydedor.wef.utils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ServiceUtil {
	public static String null2Str(Object obj) {
		return obj != null ? obj.toString() : "";
	}

	/**
	 * @param obj
	 *            解决value为空的情况 封装null为缺省值
	 * @return
	 */
	public static String dealWithNull(Object obj) {
		String value = "";
		if (obj == null) {
			if (obj instanceof BigDecimal) {
				value = "0.0";
			}
			if (obj instanceof Integer || obj instanceof Long) {
				value = "0";
			}
			if (obj instanceof String) {
				value = "";
			}
		} else {
			value = obj.toString();
		}
		return value;
	}

	public static String null2String0(String string) {
		if (isEmpty(string))
			string = "0";
		return string;
	}

	public static boolean isEmpty(Object obj) {
		// A string of only whitespace counts as empty, and any non-string is judged by its
		// toString, so "  " gives true.
		return obj != null ? obj.toString().trim().length() == 0 : true;
	}

	public static boolean isNotEmpty(Object obj) {
		return !isEmpty(obj);
	}

	public static boolean hasText(String str) {
		return str != null ? str.trim().length() > 0 : false;
	}

	/**
	 * The match is exact and case-sensitive; a null string gives false before the array is read,
	 * so the array must not be null.
	 */
	public static boolean isStrInStrArry(String string, String[] strArray) {
		if (string == null)
			return false;
		for (int i = 0; i < strArray.length; i++)
			if (string.equals(strArray[i]))
				return true;

		return false;
	}

	/**
	 * combo 的映射
	 * 
	 * @param value
	 * @param comboList
	 * @param blnControl2DB
	 * @return
	 */
	public static String mapComboTextAndDBValue(String value, String[] comboList, boolean blnControl2DB) {
		// With comboList {"Yes","No"}, control-to-DB mode turns "no" into "1" (case ignored) or an
		// unknown text into "-1"; the other mode turns "1" into "No" and an out-of-range index
		// into "".
		if (blnControl2DB) {
			for (int i = 0; i < comboList.length; i++) {
				if (comboList[i].equalsIgnoreCase(value))
					return String.valueOf(i);
			}

			return "-1";
		}
		for (int i = 0; i < comboList.length; i++) {
			if (String.valueOf(i).equals(value))
				return comboList[i];
		}

		return "";
	}

	/**
	 * 在日期的基础上，按dateType相加value
	 * 
	 * @param date
	 * @param dateType
	 * @param value
	 * @return
	 */
	public static Date addDate(Date date, int dateType, int value) {
		// dateType is a Calendar field constant such as Calendar.DAY_OF_MONTH; a negative value
		// subtracts, and Calendar.add carries over into larger fields, in the default time zone.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(dateType, value);
		return cal.getTime();
	}

	/**
	 * 检索出字符串中最后连续的数字
	 * 
	 * @param strBuf
	 * @return 最后连续的数字串
	 */
	public static String parseLastNumber(String strBuf) {
		String number = null;
		if (strBuf != null && strBuf.length() > 0) {
			StringBuffer numberStr = new StringBuffer();
			int lastIndex = strBuf.length() - 1;
			// Digits are collected from the end backwards, so "ab123" fills the buffer with "321",
			// which is reversed below; Character.isDigit also accepts non-ASCII digits.
			for (; lastIndex >= 0; lastIndex--) {
				char achar = strBuf.charAt(lastIndex);
				if (!Character.isDigit(achar)) {
					break;
				}
				numberStr.append(achar);
			}
			// lastIndex moved only if at least one trailing digit was read, so "abc" or "" gives
			// null rather than an empty string.
			if (lastIndex != strBuf.length() - 1) {
				number = numberStr.reverse().toString();
			}
			return number;

		} else {
			return number;
		}
	}

	public static Map<Object, String> inverseMap(Map<String, Object> map) {
		Map<Object, String> typeSeqMap = new HashMap<Object, String>();
		for (String str : map.keySet()) {
			Object value = map.get(str);
			// Duplicate values collapse to one key, and whichever original key is iterated last
			// wins.
			typeSeqMap.put(value, str);
		}
		return typeSeqMap;
	}

	public static boolean equalsWithNull(Object str1, Object str2) {
		if (str1 == null && str2 == null)
			return true;
		if (str1 == null || str2 == null)
			return false;
		// Only String arguments are trimmed, so " a " equals "a", while other types are compared
		// with plain equals.
		str1 = trim(str1);
		str2 = trim(str2);
		return str1.equals(str2);
	}

	public static boolean equalsWithOutNull(Object str1, Object str2) {
		if (str1 == null || str2 == null)
			return false;
		str1 = trim(str1);
		str2 = trim(str2);
		return str1.equals(str2);
	}

	private static Object trim(Object str) {
		if (str instanceof String) {
			String value = String.valueOf(str);
			return value.trim();
		} else
			return str;
	}

	/**
	 * String 转长整形
	 */
	public static Long str2Long(String cellStr) {
		Long quantity = new Long(0);
		try {
			// Null, blank, decimal or out-of-range text all throw here and fall back to 0, so
			// "1.5" yields 0.
			quantity = Long.valueOf(cellStr);
		} catch (Exception ex) {
			quantity = new Long(0);// 失败了就定为 0
		}
		return quantity;
	}

	/**
	 * String 转bigdeciamal
	 */
	public static BigDecimal str2BigDecimal(String cellStr) {
		BigDecimal big = null;
		try {
			big = new BigDecimal(cellStr);
		} catch (Exception ex) {
			big = new BigDecimal(0);// 失败了就定为 0
		}
		return big;
	}

	public static boolean null2Boolean(Boolean b) {
		return b == null ? false : b.booleanValue();
	}

	public static Long null2Long0(Long l) {
		return l == null ? new Long(0) : l;
	}

	public static String null2BooleanStr(Boolean b) {
		return b == null || !b.booleanValue() ? "FALSE" : "TRUE";
	}

	public static BigDecimal null2BigDecimal(BigDecimal workingTotal) {
		if (workingTotal == null) {
			return new BigDecimal(0);
		} else {
			return workingTotal;
		}
	}

	public static Object[][] convertMap2Array(Map<String, Object> map) {
		int size = map.keySet().size();
		// Row 1 receives the keys and row 0 the values, each of length size; the rows allocated
		// here are replaced by those arrays.
		Object[][] returnObj = new Object[2][size];
		returnObj[1] = map.keySet().toArray(new String[size]);
		returnObj[0] = map.values().toArray(new Object[size]);
		return returnObj;
	}

	public static String buildConditionIn(String[] strs) {
		return buildConditionIn(Arrays.asList(strs));
	}

	public static String buildConditionIn(List<String> strs) {
		StringBuffer sql = new StringBuffer();
		// The items are joined with commas and no quoting, so ["a","b"] gives "a,b" and an empty
		// list gives "".
		for (int i = 0; i < strs.size(); i++) {
			sql.append(strs.get(i));
			if (i < strs.size() - 1) {
				sql.append(",");
			}
		}
		return sql.toString();
	}
	
	
	/**
	 * long型的时间戳转换日期格式
	 * @param lo
	 * @return
	 */
	public static String formatDate(Long lo){
		// "SS" prints milliseconds with at least two digits, so 5 ms becomes "05"; the pattern
		// matches str2date so the output can be parsed back. A null lo fails on unboxing and
		// returns "".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SS");
		Date date ;
		try{
			date = new Date(lo);
			String strDate = sdf.format(date);
			return strDate;
		}catch(Exception e){
			
			return  "";
		}
			
	}
	
	
	/**
	 * String 转为时间格式
	 * @param str
	 * @return
	 */
	public static Date str2date(String str){
		// Only a ParseException is caught and turned into null; the text must follow the same
		// pattern that formatDate writes.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SS");
		try{
			 Date date = df.parse(str);
			 return date;
		}catch(ParseException e){
			e.printStackTrace();
			return null;
		}
	}

  
}
