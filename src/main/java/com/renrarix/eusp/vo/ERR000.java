/*
 * Error block of a response: three fixed fields, 10 + 7 + 82 = 99 bytes in all. fromEUSPMessage
 * fills the values in FIELDS order and the getters read them. There are no setters, so encoding a
 * block that was never decoded writes zeros and spaces.
 */
package com.renrarix.eusp.vo;

/**
 * 错误信息块（MGID不为AAAAAAA时跟在响应公共头之后）：数据域依次为 PA_ERNO N10, PA_ERID S7, PA_ERTX S82。
 */
public class ERR000 extends AbstractVO {

	private static final long serialVersionUID = 1L;

	/**
	 * The order of the rows fixes both the byte layout and the index each getter reads.
	 */
	private static final String[][] FIELDS = { { "PA_ERNO", "N", "10" }, { "PA_ERID", "S", "7" }, { "PA_ERTX", "S", "82" } };

	private final String[] values = new String[FIELDS.length];

	public String getPA_ERNO() {
		return values[0];
	}

	public String getPA_ERID() {
		return values[1];
	}

	public String getPA_ERTX() {
		return values[2];
	}

	public byte[] toEUSPMessage() {
		return encodeFields(FIELDS, values);
	}

	public int fromEUSPMessage(byte[] message, int offset) {
		return decodeFields(message, offset, FIELDS, values);
	}

	public void validate() {
		validateFields(FIELDS, values);
	}
}
