/*
 * Reads a whole text file or stream into one string, choosing the charset from its first bytes.
 * The path overload wraps the file in a BufferedInputStream and passes it to the
 * BufferedInputStream overload, and the InputStream overload runs the same detection on any
 * stream. A missing file or a null stream gives "".
 */
package com.fenvalio.maps.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 字符文件工具类
 */
public class UtilsText {
	/**
	 * 用于JSon文件
	 * 
	 * @param strfilepath 文件路径
	 * @return String
	 */
	public static String convertCodeAndGetText(String strfilepath) {
		String text = "";
		File file = new File(strfilepath);
		FileInputStream fis;
		try {
			fis = new FileInputStream(file);
			BufferedInputStream in = new BufferedInputStream(fis);
			text = convertCodeAndGetText(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return text;
	}

	/**
	 * InputStream
	 * 
	 * @param ioStream ioStream
	 * @return String
	 */
	public static String convertCodeAndGetText(BufferedInputStream ioStream) {
		String text = "";
		if (ioStream != null) {
			BufferedInputStream in = ioStream;
			try {
				// The mark lets reset rewind after the three-byte peek, so the chosen reader
				// starts from the first byte of the stream.
				in.mark(4);
				byte[] first3bytes = new byte[3];
				in.read(first3bytes);// 找到文档的前三个字节并自动判断文档类型。
				in.reset();
				BufferedReader reader = null;
				// The leading bytes pick the decoder: EF BB BF selects utf-8, FF FE "unicode", FE
				// FF utf-16be and FF FF utf-16le, and anything else falls back to GBK, including a
				// stream under three bytes whose unread slots stay zero.
				if (first3bytes[0] == (byte) 0xEF
						&& first3bytes[1] == (byte) 0xBB
						&& first3bytes[2] == (byte) 0xBF) {// utf-8
					reader = new BufferedReader(new InputStreamReader(in,
							"utf-8"));
				} else if (first3bytes[0] == (byte) 0xFF
						&& first3bytes[1] == (byte) 0xFE) {
					reader = new BufferedReader(new InputStreamReader(in,
							"unicode"));
				} else if (first3bytes[0] == (byte) 0xFE
						&& first3bytes[1] == (byte) 0xFF) {
					reader = new BufferedReader(new InputStreamReader(in,
							"utf-16be"));
				} else if (first3bytes[0] == (byte) 0xFF
						&& first3bytes[1] == (byte) 0xFF) {
					reader = new BufferedReader(new InputStreamReader(in,
							"utf-16le"));
				} else {
					reader = new BufferedReader(new InputStreamReader(in, "GBK"));
				}

				String str = reader.readLine();
				while (str != null) {
					// Each line gets "\n" appended, so "a\r\nb" returns "a\nb\n" and any non-empty
					// input ends with a newline.
					text = text + str + "\n";
					str = reader.readLine();
				}
				reader.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return text;
	}

	/**
	 * InputStream
	 * 
	 * @param ioStream ioStream
	 * @return String
	 */
	public static String convertCodeAndGetText(InputStream ioStream) {
		String text = "";
		if (ioStream != null) {
			InputStream in = ioStream;
			try {
				// mark and reset need a stream that supports marking; with the default InputStream
				// reset an IOException is thrown, caught below, and "" is returned.
				in.mark(4);
				byte[] first3bytes = new byte[3];
				in.read(first3bytes);// 找到文档的前三个字节并自动判断文档类型。
				in.reset();
				BufferedReader reader = null;
				if (first3bytes[0] == (byte) 0xEF
						&& first3bytes[1] == (byte) 0xBB
						&& first3bytes[2] == (byte) 0xBF) {// utf-8
					reader = new BufferedReader(new InputStreamReader(in,
							"utf-8"));
				} else if (first3bytes[0] == (byte) 0xFF
						&& first3bytes[1] == (byte) 0xFE) {
					reader = new BufferedReader(new InputStreamReader(in,
							"unicode"));
				} else if (first3bytes[0] == (byte) 0xFE
						&& first3bytes[1] == (byte) 0xFF) {
					reader = new BufferedReader(new InputStreamReader(in,
							"utf-16be"));
				} else if (first3bytes[0] == (byte) 0xFF
						&& first3bytes[1] == (byte) 0xFF) {
					reader = new BufferedReader(new InputStreamReader(in,
							"utf-16le"));
				} else {
					reader = new BufferedReader(new InputStreamReader(in, "GBK"));
				}

				String str = reader.readLine();
				while (str != null) {
					text = text + str + "\n";
					str = reader.readLine();
				}
				reader.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return text;
	}
}
