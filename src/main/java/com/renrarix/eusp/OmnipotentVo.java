/*
 * A concrete AbstractVO subclass with no fields of its own. encodeValue and setCharsetName pass
 * straight to the superclass, while the message conversion and validation methods do no work.
 */
package com.renrarix.eusp;

import com.renrarix.eusp.vo.AbstractVO;

public class OmnipotentVo extends AbstractVO {

	private static final long serialVersionUID = 1L;

	public byte[] toEUSPMessage() {
		return null;
	}

	public int fromEUSPMessage(byte[] message, int offset) {
		return 0;
	}

	public void validate() {
	}

	@Override
	protected byte[] encodeValue(String value, int dataType, int length, int scale) {
		return super.encodeValue(value, dataType, length, scale);
	}

	@Override
	public void setCharsetName(String charsetName) {
		super.setCharsetName(charsetName);
	}
}
