/*
 * Reads whole files or streams into byte arrays. read sizes its array from the file length up
 * front. readFromBINFile and readFromInputStreamAndClose both go through readFromInputStream,
 * which grows the result one chunk at a time. Errors are printed instead of thrown: read then
 * returns null, and the other two return an empty array or whatever was gathered before the
 * failure.
 */
package com.renrarix.service.util;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件相关功能
 * 
 * 
 */
public class FileUtil {
	public static final String FILE_PATH_SEPERATOR = "/";
	public static final String FILENAME_SEPARATOR = "~";
	/**
	 * Used both as the BufferedInputStream size in readFromBINFile and as the chunk size in
	 * readFromInputStream.
	 */
	public static final int BUFFER_SIZE = 8096;// 定义缓冲池大小

	/**
	 * Returns null if the file cannot be opened or read in full.
	 */
	public static byte[] read(File file) {
		byte[] content = null;
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			content = new byte[(int) file.length()];
			// If the file holds fewer bytes than its reported length, readFully throws
			// EOFException, which is an IOException, so the method returns null.
			new DataInputStream(in).readFully(content);
		} catch (IOException e) {
			e.printStackTrace();
			content = null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return content;
	}

	/**
	 * 从二进制文件中读取数据
	 * 
	 * @param fileName
	 *            二进制文件的全路径名
	 * @return 数据内容字节数据
	 */
	public static byte[] readFromBINFile(String fileName) {
		InputStream bis=null;
		byte[] readByte = new byte[0];
		try {
			FileInputStream fis = new FileInputStream(fileName);
			bis = new BufferedInputStream(fis, BUFFER_SIZE);
			readByte = readFromInputStream(bis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			// bis stays null when the FileInputStream cannot be opened, so there is nothing to
			// close.
			if(bis!=null){
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return readByte;
	}

	/**
	 * 从InputStream读取数据
	 * 
	 * @param is
	 *            被读取的InputStream
	 * @return 数据内容字节数据
	 * @throws IOException 
	 */
	public static byte[] readFromInputStream(InputStream is) throws IOException {
		byte[] readByte = new byte[0];
		// A null stream yields an empty array rather than an exception; the stream is never closed
		// here.
		if (is != null) {
			byte[] input = new byte[BUFFER_SIZE];
			int reads = -1;
			// Each pass makes a new array one chunk longer and copies the old bytes and then the
			// new chunk into it. For example, reads of 8096 and then 1904 bytes give arrays of
			// 8096 and then 10000.
			while ((reads = is.read(input)) != -1) {
				byte[] bytes = new byte[readByte.length + reads];
				System.arraycopy(readByte, 0, bytes, 0, readByte.length);
				System.arraycopy(input, 0, bytes, readByte.length, reads);
				readByte = bytes;
			}
		}
		return readByte;
	}
	
	/**
	 * 从InputStream读取数据,同时关闭被读取的InputStream
	 * 
	 * @param is
	 *            被读取的InputStream
	 * @return 数据内容字节数据
	 */
	public static byte[] readFromInputStreamAndClose(InputStream is) {
		byte[] readByte=new byte[0];
		if (is != null) {
			try{
				readByte=readFromInputStream(is);
			}catch(IOException ex){
				ex.printStackTrace();
			}finally{
				try {
					// Runs even when the read failed, so the caller's stream is always closed.
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return readByte;
	}	
}
