/*
 * Path-based helpers that check, create, delete, read and write files, plus a size formatter. The
 * writers get their target from createFile, which replaces any existing file and creates missing
 * parent folders, and the text read/write pair works in GBK. Failures are logged or printed and
 * reported through a false or null return rather than thrown.
 */
package com.fenvalio.maps.Utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * 文件操作工具类
 */
public class UtilsFile {

	/**
	 * 判断文件是否存在
	 * 
	 * @param strFile 文件(目录)路径
	 * @return true-文件存在
	 */
	public static boolean isExists(String strFile) {
		if (strFile == null || strFile.length() == 0) {
			return false;
		}

		File file = new File(strFile);
		if (!file.exists()) {
			return false;
		}
		return true;
	}

	/**
	 * 建立目录
	 * 
	 * @param strFolder 目录路径 ex:/sdcard/tmp/1/2/3/
	 * @return 成功或失败
	 */
	public static boolean createFolder(String strFolder) {
		if (strFolder == null || strFolder.length() == 0) {
			return false;
		}

		File file = new File(strFolder);
		// A plain file at this path also leads to mkdirs, whose false result then makes this
		// method return false.
		if (!file.exists() || !file.isDirectory()) {
			// 建立目录
			boolean result = file.mkdirs();
			if (!result) {
				Log.i("UtilsFile", "mkdirs false strFolder = " + strFolder);
				return false;
			} else {
				Log.i("UtilsFile", "mkdirs true strFolder = " + strFolder);
			}
		}

		return true;
	}

	/**
	 * 删除目录
	 * 
	 * @param strFolder 目录路径 ex:/sdcard/tmp/1/2/3/
	 */
	public static void deleteFiles(String strFolder) {
		Log.i("UtilsFile", "deleteFiles strFolder = " + strFolder);
		File file = new File(strFolder);
		// 删除目录或文件
		if (file.exists()) {
			// A plain file is deleted and nothing else happens; for a folder, the recursion below
			// empties each subfolder before its own delete call.
			if (file.isFile()) {
				file.delete();
				return;
			}
			// 删除目录下子文件和目录
			File[] fileDirs = file.listFiles();
			for (int i = 0; i < fileDirs.length; i++) {
				if (fileDirs[i].isDirectory()) {
					deleteFiles(fileDirs[i].getPath());
				}
				// The subfolder is empty by now, so delete removes it; the folder itself stays.
				fileDirs[i].delete();
			}
		}
	}

	/**
	 * 删除文件
	 * 
	 * @param strFile 文件路径
	 */
	public static void deleteFile(String strFile) {
		Log.i("UtilsFile", "deleteFile strFile = " + strFile);
		File file = new File(strFile);
		// 删除文件
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 读文件
	 * 
	 * @param strFile 文件路径
	 * @return 文件内容, 文件不存在时返回null
	 */
	public static String readFile(String strFile) {
		String content = null;
		File file = new File(strFile);
		// content stays null for a missing path or a folder, while an existing file starts from
		// "", so callers can tell no file from an empty file.
		if (file.exists() && !file.isDirectory()) {
			content = "";
			try {
				// 打开文件
				InputStream in = new FileInputStream(file);
				// 只读取文本文件
				BufferedReader brd = new BufferedReader(
						new InputStreamReader(in, "GBK"));
				// 读文件直到返回文件结束标记
				while (brd != null) {
					String line = brd.readLine();
					if (line == null) {
						break;
					}
					// readLine strips line endings and none are added back, so a file holding
					// "ab", a newline and "cd" comes back as "abcd".
					content += line;
				}
				brd.close();
				// 关闭文件
				in.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return content;
	}

	/**
	 * 写文件
	 * 
	 * @param strFile 文件路径
	 * @param content 写入内容
	 * @return 写文件成功或失败
	 */
	public static boolean writeToFile(String strFile, String content) {
		try {

			// createFile deletes any existing file first, so the previous contents are gone before
			// the new bytes are written.
			File file = createFile(strFile);

			if (file != null) {
				FileOutputStream output = new FileOutputStream(file);
				// Encoded as GBK, the charset readFile decodes.
				output.write(content.getBytes("GBK"));
				output.close();
				return true;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 写入stream到文件
	 * 
	 * @param strFile 文件路径
	 * @param in 写入内容
	 * @return 写文件成功或失败
	 */
	public static boolean writeToFile(String strFile, InputStream in) {
		try {
			File file = createFile(strFile);

			if (file != null) {

				FileOutputStream outfile = new FileOutputStream(file);
				int iReadSize;
				byte[] readBuf = new byte[1024];
				// Copies 1024 bytes at a time until read returns -1; the caller still owns the
				// input stream and has to close it.
				while ((iReadSize = in.read(readBuf)) != -1) {
					outfile.write(readBuf, 0, iReadSize);
				}
				outfile.close();
				return true;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 建立文件(如果文件已经存在则先删除, 目录不存在则先建目录)
	 * 
	 * @param strFile 文件路径
	 * @return File
	 */
	public static File createFile(String strFile) {
		File file = null;
		try {
			file = new File(strFile);
			// 如果文件已经存在则删除
			if (file.exists()) {
				file.delete();
			}

			boolean bResult = false;
			// 直接建新文件
			try {
				bResult = file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A false or throwing createNewFile is taken to mean the parent folder is missing; the
			// parent is cut at the last slash, e.g. "/sdcard/tmp/a.txt" gives "/sdcard/tmp", which
			// mkdirs creates before one retry.
			if (!bResult) {
				// 建立文件失败, 可能目录不存在
				String strDir;
				int ipos = strFile.lastIndexOf('/');
				if (ipos > 0) {
					strDir = strFile.substring(0, ipos);
				} else {
					strDir = strFile;
				}

				// 建立目录
				File dirfile = new File(strDir);
				dirfile.mkdirs();

				// 重新建立文件
				if (file.createNewFile()) {
					return file;
				} else {
					return null;
				}
			}
		} catch (IOException e) {
			// Only the retry's exception reaches here, so the method returns null, just as it does
			// when the retry reports false.
			file = null;
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * 获取文件大小格式化字符串
	 * 
	 * @param size 文件大小
	 * @return String
	 */
	public static String getFileSize(long size) {
		// 文件大小转换成字符串显示
		String sizeText = "";
		// Each tier divides by 1024 per step and prints one decimal in the default locale, so 1536
		// gives "1.5KB" and 1048576 gives "1.0MB"; the decimal mark follows that locale.
		if (size < 1024) {
			sizeText = String.format(Locale.getDefault(), "%1$d", size) + "B";
		} else if (size < 1024 * 1024) {
			sizeText = String.format(Locale.getDefault(), "%1$.1f",
					(float) size / 1024)
					+ "KB";
		} else if (size < 1024 * 1024 * 1024) {
			sizeText = String.format(Locale.getDefault(), "%1$.1f",
					(float) size / 1024 / 1024)
					+ "MB";
		} else {
			sizeText = String.format(Locale.getDefault(), "%1$.1f",
					(float) size / 1024 / 1024 / 1024)
					+ "GB";
		}

		return sizeText;
	}

}
