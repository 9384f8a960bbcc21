/*
 * Read-only view of the 41-byte response common header. fromEUSPMessage fills the values from the
 * message and returns the offset just past the header.
 */
package com.renrarix.eusp.vo;

/**
 * 响应公共头（41字节）：数据域依次为 TRCD S4, LDTC S4, TRDT Q8, TRTM L4, TLSQ S12, ERTR N2, MGID S7。
 */
public class ResponseCommonHead extends AbstractVO {

	private static final long serialVersionUID = 1L;

	/**
	 * TRTM is a four-byte and ERTR a two-byte unsigned binary number, both returned as decimal
	 * text. The text fields come back trimmed. The widths add up to 4 + 4 + 8 + 4 + 12 + 2 + 7 =
	 * 41 bytes.
	 */
	private static final String[][] FIELDS = { { "TRCD", "S", "4" }, { "LDTC", "S", "4" }, { "TRDT", "Q", "8" }, { "TRTM", "L", "4" }, { "TLSQ", "S", "12" }, { "ERTR", "N", "2" }, { "MGID", "S", "7" } };

	private final String[] values = new String[FIELDS.length];

	public String getTRCD() {
		return values[0];
	}

	public String getLDTC() {
		return values[1];
	}

	public String getTRDT() {
		return values[2];
	}

	public String getTRTM() {
		return values[3];
	}

	public String getTLSQ() {
		return values[4];
	}

	public String getERTR() {
		return values[5];
	}

	public String getMGID() {
		return values[6];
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
