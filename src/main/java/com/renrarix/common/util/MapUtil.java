/*
 * Prints a map to standard output one entry per line, recursing into nested maps and lists and
 * adding two spaces of indent per level.
 */
package com.renrarix.common.util;

import java.util.List;
import java.util.Map;

/**
 * Map相关功能
 */
public class MapUtil {

	/**
	 * 把Map的内容逐行打印到控制台，嵌套的Map和List缩进显示。
	 */
	public static void printMap(Map map) {
		print(map, "");
	}

	private static void print(Object value, String indent) {
		if (value instanceof Map) {
			for (Object o : ((Map) value).entrySet()) {
				Map.Entry entry = (Map.Entry) o;
				// A nested map or list gets a "key:" line with its content indented below it. Any
				// other value prints on one line as "key = value".
				if (entry.getValue() instanceof Map || entry.getValue() instanceof List) {
					System.out.println(indent + entry.getKey() + ":");
					print(entry.getValue(), indent + "  ");
				} else {
					System.out.println(indent + entry.getKey() + " = " + entry.getValue());
				}
			}
		} else if (value instanceof List) {
			for (Object o : (List) value) {
				// Each list item gets its own "-" line, and its content follows one level deeper.
				System.out.println(indent + "-");
				print(o, indent + "  ");
			}
		} else {
			System.out.println(indent + value);
		}
	}
}
