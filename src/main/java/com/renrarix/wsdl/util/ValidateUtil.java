/*
 * Argument checks: notNullOREmpty throws whenever isEmpty holds, and isEmpty counts only null, a
 * zero-length string, an empty collection or an empty map as empty.
 */
package com.renrarix.wsdl.util;

import java.util.Collection;
import java.util.Map;

/**
 * 参数校验功能
 */
public class ValidateUtil {

	/**
	 * 参数为null、空字符串、空集合或空Map时抛出IllegalArgumentException。
	 * 
	 * @param value
	 *            参数值
	 * @param name
	 *            参数名，写入异常信息
	 */
	public static void notNullOREmpty(Object value, String name) {
		if (isEmpty(value)) {
			throw new IllegalArgumentException(name + " is null or empty!");
		}
	}

	/**
	 * 是否为null、空字符串、空集合或空Map。
	 */
	public static boolean isEmpty(Object value) {
		if (value == null) {
			return true;
		}
		if (value instanceof String) {
			return ((String) value).length() == 0;
		}
		if (value instanceof Collection) {
			return ((Collection) value).isEmpty();
		}
		if (value instanceof Map) {
			return ((Map) value).isEmpty();
		}
		// Whitespace strings, empty arrays and all other objects count as not empty.
		return false;
	}
}
