/*
 * Collects bytes in the order they are appended. Both append methods return this so calls can be
 * chained, and toBytes returns a copy of everything appended so far.
 */
package com.renrarix.common.util;

import java.io.ByteArrayOutputStream;

/**
 * 可增长的字节缓冲，用于拼装报文。
 */
public class ByteBuffer {
	private ByteArrayOutputStream out = new ByteArrayOutputStream();

	public ByteBuffer append(byte[] bytes) {
		out.write(bytes, 0, bytes.length);
		return this;
	}

	public ByteBuffer append(byte b) {
		out.write(b);
		return this;
	}

	public byte[] toBytes() {
		return out.toByteArray();
	}
}
