/*
 * Declares one send operation that takes no arguments and returns nothing.
 */
package com.renrarix.service.sender;

/**
 * 通用的报文发送接口定义
 *
 */
public interface Sender {
	
	void sendData();
}
