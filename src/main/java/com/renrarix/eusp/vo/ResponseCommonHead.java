package com.renrarix.eusp.vo;

/**
 * 响应公共头（41字节）：数据域依次为 TRCD S4, LDTC S4, TRDT Q8, TRTM L4, TLSQ S12, ERTR N2, MGID S7。
 */
public class ResponseCommonHead extends AbstractVO {

	private static final long serialVersionUID = 1L;

	private static final String[][] FIELDS = { { "TRCD", "S", "4" }, { "LDTC", "S", "4" }, { "TRDT", "Q", "8" }, { "TRTM", "L", "4" }, { "TLSQ", "S", "12" }, { "ERTR", "N", "2" }, { "MGID", "S", "7" } };

	private final String[] values = new String[FIELDS.length];

	public String getTRCD() {
		return values[0];
	}

	public void setTRCD(String TRCD) {
		values[0] = TRCD;
	}

	public String getLDTC() {
		return values[1];
	}

	public void setLDTC(String LDTC) {
		values[1] = LDTC;
	}

	public String getTRDT() {
		return values[2];
	}

	public void setTRDT(String TRDT) {
		values[2] = TRDT;
	}

	public String getTRTM() {
		return values[3];
	}

	public void setTRTM(String TRTM) {
		values[3] = TRTM;
	}

	public String getTLSQ() {
		return values[4];
	}

	public void setTLSQ(String TLSQ) {
		values[4] = TLSQ;
	}

	public String getERTR() {
		return values[5];
	}

	public void setERTR(String ERTR) {
		values[5] = ERTR;
	}

	public String getMGID() {
		return values[6];
	}

	public void setMGID(String MGID) {
		values[6] = MGID;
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
