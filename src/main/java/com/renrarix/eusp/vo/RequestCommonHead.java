/*
 * Request common header of 21 bytes: four text fields, each left-aligned and padded with spaces.
 * The setters fill values by index, and toEUSPMessage writes them in FIELDS order. Unset fields
 * encode as spaces.
 */
package com.renrarix.eusp.vo;

/**
 * 请求公共头（21字节）：数据域依次为 WSNO S5, CTNO S4, SBNO S4, USID S8。
 */
public class RequestCommonHead extends AbstractVO {

	private static final long serialVersionUID = 1L;

	/**
	 * Each row's index is the values index used by its getter and setter, so reordering the rows
	 * changes both the layout and the accessors. validate rejects a value wider than its field,
	 * for example a six-byte WSNO.
	 */
	private static final String[][] FIELDS = { { "WSNO", "S", "5" }, { "CTNO", "S", "4" }, { "SBNO", "S", "4" }, { "USID", "S", "8" } };

	private final String[] values = new String[FIELDS.length];

	public String getWSNO() {
		return values[0];
	}

	public void setWSNO(String WSNO) {
		values[0] = WSNO;
	}

	public String getCTNO() {
		return values[1];
	}

	public void setCTNO(String CTNO) {
		values[1] = CTNO;
	}

	public String getSBNO() {
		return values[2];
	}

	public void setSBNO(String SBNO) {
		values[2] = SBNO;
	}

	public String getUSID() {
		return values[3];
	}

	public void setUSID(String USID) {
		values[3] = USID;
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
