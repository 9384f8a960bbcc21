/*
 * Transaction data header of 33 bytes, with values filled through the setters and encoded in
 * FIELDS order. TRLN begins at offset 11, after 4 + 4 + 1 + 2 bytes.
 */
package com.renrarix.eusp.vo;

/**
 * 交易数据头（33字节），TRLN位于第11、12字节：数据域依次为 TRCD S4, TRSD S4, TRMD S1, TRSQ N2, TRLN N2, OFF1 N4, OFF2 N4, AUUS S4, AUPS H8。
 */
public class TransDataHead extends AbstractVO {

	private static final long serialVersionUID = 1L;

	/**
	 * TRSQ and TRLN take 0 to 65535, and OFF1 and OFF2 take 0 to 4294967295, all as decimal text.
	 * AUPS holds up to 16 hex digits. The row index is the values index used by each getter and
	 * setter.
	 */
	private static final String[][] FIELDS = { { "TRCD", "S", "4" }, { "TRSD", "S", "4" }, { "TRMD", "S", "1" }, { "TRSQ", "N", "2" }, { "TRLN", "N", "2" }, { "OFF1", "N", "4" }, { "OFF2", "N", "4" }, { "AUUS", "S", "4" }, { "AUPS", "H", "8" } };

	private final String[] values = new String[FIELDS.length];

	public String getTRCD() {
		return values[0];
	}

	public void setTRCD(String TRCD) {
		values[0] = TRCD;
	}

	public String getTRSD() {
		return values[1];
	}

	public void setTRSD(String TRSD) {
		values[1] = TRSD;
	}

	public String getTRMD() {
		return values[2];
	}

	public void setTRMD(String TRMD) {
		values[2] = TRMD;
	}

	public String getTRSQ() {
		return values[3];
	}

	public void setTRSQ(String TRSQ) {
		values[3] = TRSQ;
	}

	public String getTRLN() {
		return values[4];
	}

	/**
	 * The value is encoded as a two-byte unsigned number; non-numeric text fails validate and
	 * toEUSPMessage.
	 */
	public void setTRLN(String TRLN) {
		values[4] = TRLN;
	}

	public String getOFF1() {
		return values[5];
	}

	public void setOFF1(String OFF1) {
		values[5] = OFF1;
	}

	public String getOFF2() {
		return values[6];
	}

	public void setOFF2(String OFF2) {
		values[6] = OFF2;
	}

	public String getAUUS() {
		return values[7];
	}

	public void setAUUS(String AUUS) {
		values[7] = AUUS;
	}

	public String getAUPS() {
		return values[8];
	}

	public void setAUPS(String AUPS) {
		values[8] = AUPS;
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
