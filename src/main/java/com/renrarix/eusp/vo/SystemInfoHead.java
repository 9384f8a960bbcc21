/*
 * System information header of 23 bytes. MGLN and MGSQ are two-byte unsigned numbers written as
 * decimal text, and all the other fields are hex strings with two digits per byte.
 */
package com.renrarix.eusp.vo;

/**
 * 系统信息头（23字节）：数据域依次为 MGLN N2, SCAD H4, DNAD H4, RSVB H1, MGEF H1, MGSQ N2, IFCK H1, CKVL H8。
 */
public class SystemInfoHead extends AbstractVO {

	private static final long serialVersionUID = 1L;

	/**
	 * MGLN comes first, which matches the two length bytes SocketClient reads before the rest of a
	 * response. setSCAD("0A0B0C0D") fills all four SCAD bytes; shorter hex is left-aligned with
	 * zero bytes after it. CKVL takes up to 16 hex digits.
	 */
	private static final String[][] FIELDS = { { "MGLN", "N", "2" }, { "SCAD", "H", "4" }, { "DNAD", "H", "4" }, { "RSVB", "H", "1" }, { "MGEF", "H", "1" }, { "MGSQ", "N", "2" }, { "IFCK", "H", "1" }, { "CKVL", "H", "8" } };

	private final String[] values = new String[FIELDS.length];

	public String getMGLN() {
		return values[0];
	}

	/**
	 * The value must be decimal text from 0 to 65535 to encode; anything larger fails validate.
	 */
	public void setMGLN(String MGLN) {
		values[0] = MGLN;
	}

	public String getSCAD() {
		return values[1];
	}

	public void setSCAD(String SCAD) {
		values[1] = SCAD;
	}

	public String getDNAD() {
		return values[2];
	}

	public void setDNAD(String DNAD) {
		values[2] = DNAD;
	}

	public String getRSVB() {
		return values[3];
	}

	public void setRSVB(String RSVB) {
		values[3] = RSVB;
	}

	public String getMGEF() {
		return values[4];
	}

	public void setMGEF(String MGEF) {
		values[4] = MGEF;
	}

	public String getMGSQ() {
		return values[5];
	}

	public void setMGSQ(String MGSQ) {
		values[5] = MGSQ;
	}

	public String getIFCK() {
		return values[6];
	}

	public void setIFCK(String IFCK) {
		values[6] = IFCK;
	}

	public String getCKVL() {
		return values[7];
	}

	public void setCKVL(String CKVL) {
		values[7] = CKVL;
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
