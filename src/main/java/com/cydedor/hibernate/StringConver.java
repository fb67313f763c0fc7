/*
 * Re-reads text by taking each char of the string as one ISO-8859-1 byte and decoding those bytes
 * as GB2312. An unsupported charset is rethrown as SystemRuntimeException.
 */
package com.cydedor.hibernate;

import com.cydedor.exception.SystemRuntimeException;

import java.io.UnsupportedEncodingException;

/**
 * 字符集转换：US7ASCII库中按字节存放的GB2312文字，取出后按GB2312重新解码。
 */
public class StringConver {

	public static String transformUs7StringToGB2312String(String value) {
		try {
			return new String(value.getBytes("ISO-8859-1"), "GB2312");
		} catch (UnsupportedEncodingException e) {
			throw new SystemRuntimeException(e.getMessage(), e);
		}
	}
}
