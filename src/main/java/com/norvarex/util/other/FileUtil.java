/*
 * Provides directory-creation helpers and a byte writer that either appends to a file or
 * overwrites it. createFileInSDCard and createFile do nothing when LAppLication.hasSdcard()
 * returns false. All three helpers call mkdirs, so they create directories, including
 * createFileInPhone under the app's files directory. writeFile returns true only when the bytes
 * were written without an exception.
 */
package com.norvarex.util.other;

import android.content.Context;

import com.norvarex.util.app.LAppLication;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * 文件操作类
 *  
 */
public class FileUtil {
	/**
	 * 创建目录
	 * 
	 * @param fileRoot
	 *            目录根路径
	 */
	public static void createFileInSDCard(String fileRoot) {
		if (LAppLication.hasSdcard()) {
			File pictureFile = new File(LAppLication.getSDCardPath() + "/"
					+ fileRoot);
			if (!pictureFile.exists()) {
				pictureFile.mkdirs();
			}
		}
	}

	/**
	 * 创建目录
	 * 
	 * @param path
	 *            目录全路径
	 */
	public static void createFile(String path) {
		File pictureFile;
		if (LAppLication.hasSdcard()) {
			pictureFile = new File(path);
			if (!pictureFile.exists()) {
				pictureFile.mkdirs();
			}
		}
	}

	/**
	 * 在手机目录下创建文件
	 * 
	 * @param context
	 * @param fileName
	 */
	public static void createFileInPhone(Context context, String fileName) {
		File file = new File(context.getFilesDir() + "/" + fileName);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * 写文件
	 * 
	 * @param newStr
	 *            新增内容
	 * @param filePath
	 */
	public static boolean writeFile(byte[] newStr, String filePath, boolean isChongXie) {
		boolean flag = false;
		File file = new File(filePath);

		RandomAccessFile raf = null;
		try {
			if (file.exists()) {
				// When not overwriting, the existing content is kept and the new bytes are
				// appended after it.
				if (!isChongXie) {
				} else {
					file.delete();
					file.createNewFile();
				}
			} else {
				file.createNewFile();
			}
			// An unwritable file skips the write and leaves the result false.
			if (file.canWrite()) {
				// 打开一个随机访问文件流，按读写方式
				raf = new RandomAccessFile(file, "rw");
				// 文件长度，字节数
				long fileLength = raf.length();
				// 将写文件指针移到文件尾。
				raf.seek(fileLength);
				raf.write(newStr);
				flag = true;
			}
		} catch (Exception e) {
			// Any exception, including one from createNewFile, leaves the result false.
			L.e(e);
		}finally{
			IOUtils.close(raf);
		}
		return flag;
	}

	/**
	 * 写文件
	 * 
	 * @param newStr
	 *            新增内容
	 * @param filePath
	 * @param isChongXie
	 *            是否重写
	 */
	public static boolean writeFile(String newStr, String filePath, boolean isChongXie) {
		// getBytes uses the platform default charset, and a null string throws here before the
		// inner method runs.
		return writeFile(newStr.getBytes(), filePath, isChongXie);
	}
}
