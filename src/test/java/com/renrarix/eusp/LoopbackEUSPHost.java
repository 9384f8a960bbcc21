/*
 * Runs a fake host on a daemon thread, handling one request per connection. The constructor binds
 * a free loopback port and starts run, which reads one length-prefixed request, answers it with
 * reply and closes the socket, until the server socket is closed. Tests connect through port() and
 * may switch charset between requests.
 */
package com.renrarix.eusp;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Test host for transaction 7642 on 127.0.0.1: reads the request by the fixed layout (heads of 23, 21
 * and 33 bytes, then I7642 as config/eusp-transactions.xml declares it) and computes its reply from
 * the values received, each field in its type's format, text in {@link #charset}. Account "ERR" gets
 * an ERR000 reply, "BAD" a reply cut short after the first head.
 */
class LoopbackEUSPHost implements Runnable {
	static final Charset GBK = Charset.forName("GBK");

	/**
	 * volatile, so a charset set by a test thread is seen by the host thread.
	 */
	static volatile Charset charset = GBK;

	final ServerSocket server;

	LoopbackEUSPHost() throws Exception {
		server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(this, "eusp-host");
		t.setDaemon(true);
		t.start();
	}

	int port() {
		return server.getLocalPort();
	}

	public void run() {
		while (!server.isClosed()) {
			// Any failure, such as a short read, the 5-second timeout or an amount that does not
			// parse, closes the connection without a reply.
			try (Socket s = server.accept()) {
				s.setSoTimeout(5000);
				DataInputStream in = new DataInputStream(s.getInputStream());
				// The first two bytes give the total length, counting themselves; they stay 0 in
				// req while the rest is read in from offset 2, so offsets in reply count from the
				// start of the frame.
				byte[] req = new byte[in.readUnsignedShort()];
				in.readFully(req, 2, req.length - 2);
				s.getOutputStream().write(reply(req));
			} catch (Exception e) {
				// closed or a broken request: next one
			}
		}
	}

	static String text(byte[] b, int off, int len) {
		return new String(b, off, len, charset).trim();
	}

	/** Writes value as text left-aligned in width bytes, space-padded. */
	static void put(ByteArrayOutputStream out, Object value, int width) {
		// A value longer than width makes arraycopy throw; multi-byte characters count by their
		// encoded bytes.
		byte[] v = String.valueOf(value).getBytes(charset), b = new byte[width];
		Arrays.fill(b, (byte) ' ');
		System.arraycopy(v, 0, b, 0, v.length);
		out.write(b, 0, width);
	}

	/** Writes n as an unsigned big-endian binary number of width bytes (N, L). */
	static void putNumber(ByteArrayOutputStream out, long n, int width) {
		for (int i = width - 1; i >= 0; i--) {
			// Bytes above the eighth are written as 0 because a long shift of 64 or more wraps
			// around; putNumber(out, 42, 10) writes nine zero bytes, then 0x2A.
			out.write(i < 8 ? (int) (n >> (8 * i)) : 0);
		}
	}

	/** Writes value with two decimals, zero-padded on the left to width bytes (D, scale 2). */
	static void putDecimal(ByteArrayOutputStream out, BigDecimal value, int width) {
		// setScale(2) without a rounding mode throws for more than two decimals; 12.5 in 17 bytes
		// becomes 00000000000012.50.
		String v = value.setScale(2).toPlainString();
		put(out, String.format("%" + width + "s", v).replace(' ', '0'), width);
	}

	static byte[] reply(byte[] req) {
		// Fields start at 77, after heads of 23, 21 and 33 bytes; skipping 77 bytes of fields
		// leaves p at 154, the unsigned row count (0 to 255), and rows begin at 157, 16 bytes
		// each.
		int p = 77;
		String acno = text(req, p, 23), name = text(req, p + 23, 20), date = text(req, p + 43, 8);
		p += 23 + 20 + 8 + 2 + 17 + 1 + 6;
		int rows = req[p] & 255;
		p += 3;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The first two of these 23 zero bytes later receive the length; the next field echoes the
		// 4 bytes at request offset 44, where the third head starts.
		out.write(new byte[23], 0, 23);
		put(out, text(req, 44, 4), 4);
		put(out, "", 4);
		put(out, date, 8);
		putNumber(out, 1, 4);
		put(out, "000000000001", 12);
		putNumber(out, 0, 2);
		if ("BAD".equals(acno)) {
			out.reset();
			out.write(new byte[23], 0, 23);
		} else if ("ERR".equals(acno)) {
			put(out, "E764201", 7);
			putNumber(out, 42, 10);
			put(out, "E764201", 7);
			put(out, "账户不存在", 82);
		} else {
			put(out, "AAAAAAA", 7);
			ByteArrayOutputStream table = new ByteArrayOutputStream();
			BigDecimal sum = BigDecimal.ZERO;
			for (int i = 0; i < rows; i++, p += 16) {
				BigDecimal amount = new BigDecimal(text(req, p + 4, 12));
				sum = sum.add(amount);
				put(table, date, 8);
				put(table, text(req, p, 4), 4);
				putDecimal(table, amount, 17);
			}
			out.write(5);
			put(out, "O7642", 5);
			put(out, acno, 23);
			put(out, name, 20);
			putDecimal(out, sum, 17);
			putNumber(out, rows, 4);
			out.write(6);
			put(out, "F76421", 6);
			out.write(rows);
			out.write(3);
			out.write(table.toByteArray(), 0, table.size());
		}
		byte[] r = out.toByteArray();
		r[0] = (byte) (r.length >> 8);
		r[1] = (byte) r.length;
		return r;
	}
}
