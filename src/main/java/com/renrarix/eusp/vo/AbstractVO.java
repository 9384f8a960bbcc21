/*
 * Base for fixed-layout message parts. Subclasses describe their fields as rows of name, type
 * letter and length, keep the values as strings, and this class turns those strings into
 * exact-length byte fields and back. Text is converted with the instance's charset, GBK unless
 * changed. validate runs the same encoding without keeping the bytes, so values that pass validate
 * also encode. Decoding returns the next offset, so parts can be read one after another from one
 * message.
 */
package com.renrarix.eusp.vo;

import com.renrarix.common.util.ByteBuffer;
import com.renrarix.eusp.metadata.DDU;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.Arrays;

/**
 * EUSP报文值对象基类：按类型、长度和精度编码、解码定长数据域。
 * S、Q：字符集文本，左对齐，右补空格（读取时去空格）；N、L：定长无符号大端二进制整数，以十进制文本表示；
 * H：每字节两位十六进制；D：带scale位小数的十进制文本，左补0至长度。
 */
public abstract class AbstractVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Only the text types S, Q and D go through this charset; N, L and H fields do not depend on
	 * it.
	 */
	protected String charsetName = "GBK";

	protected void setCharsetName(String charsetName) {
		this.charsetName = charsetName;
	}

	public abstract byte[] toEUSPMessage();

	/**
	 * @return 本对象之后的偏移
	 */
	public abstract int fromEUSPMessage(byte[] message, int offset);

	public abstract void validate();

	/**
	 * 把值编码为正好length个字节；值放不下时抛IllegalArgumentException。
	 */
	protected byte[] encodeValue(String value, int dataType, int length, int scale) {
		byte[] result = new byte[length];
		byte[] bytes;
		switch (dataType) {
		case DDU.TYPE_S:
		case DDU.TYPE_Q:
			Arrays.fill(result, (byte) ' ');
			bytes = getBytes(value == null ? "" : value);
			break;
		case DDU.TYPE_N:
		case DDU.TYPE_L:
			// Null or empty means zero. Text that is not a decimal integer throws
			// NumberFormatException.
			BigInteger n = new BigInteger(value == null || value.length() == 0 ? "0" : value);
			// For example, a length of 2 allows 0 to 65535, because 65535 has a bit length of 16.
			if (n.signum() < 0 || n.bitLength() > length * 8) {
				throw new IllegalArgumentException("value[" + value + "] does not fit " + length + " bytes");
			}
			bytes = n.toByteArray();
			// toByteArray may lead with a sign byte 0
			bytes = Arrays.copyOfRange(bytes, bytes.length > length ? 1 : 0, bytes.length);
			System.arraycopy(bytes, 0, result, length - bytes.length, bytes.length);
			return result;
		case DDU.TYPE_H:
			String hex = value == null ? "" : value;
			// Hex digits fill the bytes from the left, two per byte, and the rest stay zero. A
			// lone last digit is read by itself, so "ABC" in 2 bytes gives AB 0C. A non-hex
			// character throws NumberFormatException.
			if (hex.length() > length * 2) {
				throw new IllegalArgumentException("value[" + value + "] does not fit " + length + " bytes");
			}
			for (int i = 0; i * 2 < hex.length(); i++) {
				result[i] = (byte) Integer.parseInt(hex.substring(i * 2, Math.min(i * 2 + 2, hex.length())), 16);
			}
			return result;
		case DDU.TYPE_D:
			// Values are rounded half up to the scale and right-aligned over '0' padding. For
			// example, "3.456" with scale 2 and length 6 gives "3.46", stored as "003.46". A null
			// or empty value gives all '0' bytes.
			Arrays.fill(result, (byte) '0');
			bytes = getBytes(value == null || value.length() == 0 ? "" : new BigDecimal(value).setScale(scale, RoundingMode.HALF_UP)
					.toPlainString());
			if (bytes.length > length) {
				throw new IllegalArgumentException("value[" + value + "] does not fit " + length + " bytes");
			}
			System.arraycopy(bytes, 0, result, length - bytes.length, bytes.length);
			return result;
		default:
			throw new IllegalArgumentException("dataType[" + dataType + "] does not exist");
		}
		// Only S and Q reach this point: the value is left-aligned over space padding. The check
		// counts bytes in the charset, not characters, so multi-byte text reaches the limit
		// sooner.
		if (bytes.length > length) {
			throw new IllegalArgumentException("value[" + value + "] does not fit " + length + " bytes");
		}
		System.arraycopy(bytes, 0, result, 0, bytes.length);
		return result;
	}

	/**
	 * 从message的offset处解码length个字节，结果放入value[0]。
	 * 
	 * @param flag
	 *            为true时文本保留填充的空格
	 * @return 本数据域之后的偏移
	 */
	protected int decodeValue(byte[] message, int offset, String[] value, int dataType, int length, int scale, boolean flag) {
		// Checked before copying so that a short message is reported with the field's offset and
		// length.
		if (offset + length > message.length) {
			throw new ArrayIndexOutOfBoundsException("field at " + offset + " of " + length + " bytes passes the message end " + message.length);
		}
		byte[] bytes = Arrays.copyOfRange(message, offset, offset + length);
		switch (dataType) {
		case DDU.TYPE_S:
		case DDU.TYPE_Q:
			// With flag false, padding spaces at both ends are trimmed away.
			value[0] = flag ? newString(bytes) : newString(bytes).trim();
			break;
		case DDU.TYPE_N:
		case DDU.TYPE_L:
			// The bytes are read as an unsigned big-endian number, so 01 2C gives "300" and FF FF
			// gives "65535".
			value[0] = new BigInteger(1, bytes).toString();
			break;
		case DDU.TYPE_H:
			StringBuilder sb = new StringBuilder(length * 2);
			for (byte b : bytes) {
				// Upper-case pairs, so a decoded value encodes back to the same bytes.
				sb.append(String.format("%02X", b & 0xFF));
			}
			value[0] = sb.toString();
			break;
		case DDU.TYPE_D:
			// BigDecimal removes the zero padding, so "003.46" decodes to "3.46". An all-space
			// field gives an empty string.
			String text = newString(bytes).trim();
			value[0] = text.length() == 0 ? text : new BigDecimal(text).toPlainString();
			break;
		default:
			throw new IllegalArgumentException("dataType[" + dataType + "] does not exist");
		}
		return offset + length;
	}

	/**
	 * 按fields（名称、类型字母、长度）依次编码values。
	 */
	protected byte[] encodeFields(String[][] fields, String[] values) {
		ByteBuffer buf = new ByteBuffer();
		for (int i = 0; i < fields.length; i++) {
			// The scale here is always 0. values[i] goes with fields[i], so values must be at
			// least as long as fields. A null value encodes as spaces or zeros, according to the
			// field type.
			buf.append(encodeValue(values[i], DDU.transformTypeString(fields[i][1]), Integer.parseInt(fields[i][2]), 0));
		}
		return buf.toBytes();
	}

	/**
	 * 按fields依次解码到values，返回之后的偏移。
	 */
	protected int decodeFields(byte[] message, int offset, String[][] fields, String[] values) {
		// A one-element holder that receives each decoded value from decodeValue.
		String[] v = new String[1];
		for (int i = 0; i < fields.length; i++) {
			// Each field's end offset becomes the next field's start offset.
			offset = decodeValue(message, offset, v, DDU.transformTypeString(fields[i][1]), Integer.parseInt(fields[i][2]), 0, false);
			values[i] = v[0];
		}
		return offset;
	}

	/**
	 * 检查每个值都能按其类型放进其长度，否则抛IllegalArgumentException并指明数据域。
	 */
	protected void validateFields(String[][] fields, String[] values) {
		for (int i = 0; i < fields.length; i++) {
			try {
				encodeValue(values[i], DDU.transformTypeString(fields[i][1]), Integer.parseInt(fields[i][2]), 0);
			} catch (RuntimeException e) {
				// Any failure is wrapped with the class and field name, including a bad number or
				// an unknown type letter, for example "RequestCommonHead.USID: ...".
				throw new IllegalArgumentException(getClass().getSimpleName() + "." + fields[i][0] + ": " + e.getMessage(), e);
			}
		}
	}

	/**
	 * A charset name the platform does not support turns into an IllegalArgumentException, both
	 * here and in newString.
	 */
	private byte[] getBytes(String s) {
		try {
			return s.getBytes(charsetName);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private String newString(byte[] b) {
		try {
			return new String(b, charsetName);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
