/*
 * Byte helpers for logging: reading a byte as unsigned, and a hex dump that prints each 16-byte
 * row as an offset, hex pairs and the printable ASCII characters.
 */
package com.renrarix.common.util;

/**
 * 编码相关功能
 */
public class CodeUtil {

	/**
	 * 把字节作为无符号数转为整数（0～255）。
	 */
	public static int ByteToInt(byte b) {
		// Masking drops the sign extension, so byte -1 becomes 255.
		return b & 0xFF;
	}

	/**
	 * 把字节数组格式化为便于日志查看的十六进制文本，每行16个字节：偏移量、十六进制、可打印字符。
	 */
	public static String Bytes2FormattedText(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int line = 0; line < bytes.length; line += 16) {
			sb.append(String.format("%08X  ", line));
			StringBuilder text = new StringBuilder();
			for (int i = line; i < line + 16; i++) {
				if (i < bytes.length) {
					int b = ByteToInt(bytes[i]);
					sb.append(String.format("%02X ", b));
					// Bytes outside 0x20 to 0x7E are shown as a dot.
					text.append(b >= 0x20 && b < 0x7F ? (char) b : '.');
				} else {
					// A short last row gets three spaces per missing byte, so its text column
					// lines up with the full rows.
					sb.append("   ");
				}
			}
			sb.append(' ').append(text).append('\n');
		}
		return sb.toString();
	}
}
