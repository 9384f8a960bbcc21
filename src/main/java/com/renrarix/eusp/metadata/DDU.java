/*
 * Describes one fixed-length field of a transaction message: its name, type code, maximum length
 * in bytes and scale. Type codes 1 to 6 map to the letters S, N, H, Q, L and D by their position
 * in TYPES, and the two static helpers convert between a code and its letter.
 */
package com.renrarix.eusp.metadata;

/**
 * 数据域：名称、类型、最大长度（字节）和小数位数。
 * 类型字母：S 文本，N 无符号二进制整数，H 十六进制，Q 文本，L 无符号二进制整数，D 十进制数文本。
 */
public class DDU implements IMetadata {

	public static final int TYPE_S = 1;

	public static final int TYPE_N = 2;

	public static final int TYPE_H = 3;

	public static final int TYPE_Q = 4;

	public static final int TYPE_L = 5;

	public static final int TYPE_D = 6;

	private static final String TYPES = "SNHQLD";

	private final String name;

	private final int type;

	private final int maxLength;

	private final int scale;

	public DDU(String name, int type, int maxLength, int scale) {
		this.name = name;
		this.type = type;
		this.maxLength = maxLength;
		this.scale = scale;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public int getMaxLength() {
		return maxLength;
	}

	public int getScale() {
		return scale;
	}

	/**
	 * 类型字母转为类型代码（S为1）。
	 */
	public static int transformTypeString(String typeString) {
		// Anything other than exactly one of the six upper-case letters gives -1, and then the
		// exception below. This includes null, an empty string, lower case and longer strings.
		int i = typeString == null || typeString.length() != 1 ? -1 : TYPES.indexOf(typeString);
		if (i < 0) {
			throw new RuntimeException("DDU typeString[" + typeString + "] does not exists!");
		}
		// indexOf counts from zero, so one is added: "H" at index 2 becomes TYPE_H, which is 3.
		return i + 1;
	}

	/**
	 * 类型代码转为类型字母。
	 */
	public static String transformType(int type) {
		if (type < 1 || type > TYPES.length()) {
			throw new RuntimeException("DDU type[" + type + "] does not exists!");
		}
		// The inverse of transformTypeString: type 5 gives "L".
		return TYPES.substring(type - 1, type);
	}
}
