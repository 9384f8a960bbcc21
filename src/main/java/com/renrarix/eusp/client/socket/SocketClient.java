/*
 * Sends one request over a new TCP connection and reads back one framed response. The socket is
 * closed whether the exchange succeeds or fails.
 */
package com.renrarix.eusp.client.socket;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * EUSP Socket客户端：一次连接发送一个请求报文，读取一个响应报文。
 */
public class SocketClient {

	public SocketClient() {
	}

	/**
	 * 连接并以timeout（毫秒）为连接和读取超时，发送请求后先读MGLN（前2字节，大端，整个报文长度），再读其余字节。
	 * 
	 * @return 完整的响应报文
	 */
	public byte[] exec(String serverId, String ip, int port, byte[] request, int timeout) throws IOException {
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(ip, port), timeout);
			// The same timeout limits the connect and then every blocking read.
			socket.setSoTimeout(timeout);
			OutputStream out = socket.getOutputStream();
			out.write(request);
			out.flush();
			DataInputStream in = new DataInputStream(socket.getInputStream());
			// The first two bytes give the length of the whole message, including these two bytes,
			// as an unsigned big-endian number.
			int length = in.readUnsignedShort();
			byte[] response = new byte[length];
			// The two length bytes were already consumed, so they are written back to make the
			// returned array a complete message. For example, length 300 is written back as 0x01
			// and 0x2C.
			response[0] = (byte) (length >> 8);
			response[1] = (byte) length;
			in.readFully(response, 2, length - 2);
			return response;
		} finally {
			socket.close();
		}
	}
}
