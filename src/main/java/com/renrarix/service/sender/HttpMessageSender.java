/*
 * Holds only a main method, which creates an empty map and returns.
 */
package com.renrarix.service.sender;

import java.util.HashMap;
import java.util.Map;

/**
 * 通过http协议来发送报文
 * 
 *
 */
public class HttpMessageSender {

	public static void main(String[] args){
		Map dd = new HashMap();
	}
}
