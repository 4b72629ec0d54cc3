/*
 * Creates directories on external or internal storage and writes bytes or text to a file,
 * replacing or appending. writeFile prepares the file, writes through a RandomAccessFile at its
 * end and always releases it with close; errors are logged and returned as false.
 */
package com.norvarex.util.helper;

import android.content.Context;

import com.norvarex.util.app.LAppLication;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 文件管理类
 *
 */
public class FileUtil {

    /**
     * 在SD卡上创建文件夹
     *
     * @param path 文件夹路径
     */
    public static void createFileInSDCard(String path) {
        // Does nothing without an SD card; path is relative to the SD card root, unlike
        // createFile, which takes a full path.
        if (LAppLication.hasSdcard()) {
            File bitmapFile = new File(LAppLication.getSDCardPath() + "/" + path);
            if (!bitmapFile.exists()) {
                bitmapFile.mkdirs();
            }
        }
    }

    /**
     * 创建文件夹
     * @param path 文件夹完整路径
     */
    public static void createFile(String path){
        if (LAppLication.hasSdcard()) {
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }

    /**
     * 在手机存储上创建文件
     *
     * @param context 上下文环境
     * @param path    文件夹路径
     */
    public static void createFileInPhone(Context context, String path) {
        // No SD card check here: the folder goes under the app's internal files directory.
        File bitmapFile = new File(context.getFilesDir() + "/" + path);
        if (!bitmapFile.exists()) {
            bitmapFile.mkdirs();
        }
    }


    /**
     * 写文件
     *
     * @param contents  写入的内容
     * @param fileName  文件路径
     * @param canRepeat 为false时先删除已有文件再写入,否则追加到文件末尾
     * @return 是否写入成功
     */
    public static boolean writeFile(byte[] contents, String fileName, boolean canRepeat) {
        RandomAccessFile contentFile = null;
        boolean ret = false;
        try {
            File file = new File(fileName);
            if (file.exists()) {
                // Deleting and recreating empties the file: with 5 bytes on disk and 3 to write,
                // false leaves 3 bytes and true leaves 8.
                if (canRepeat == false) {
                    file.delete();
                    file.createNewFile();
                }
            } else {
                file.createNewFile();
            }
            if (file.canWrite() == false) {
                return false;
            }

            contentFile = new RandomAccessFile(file, "rw");

            // Seeking to the length appends; after the reset above the length is 0, so writing
            // starts at the beginning.
            contentFile.seek(contentFile.length());
            contentFile.write(contents);

            ret = true;
        } catch (Exception e) {
            L.e(e);
        } finally {
            close(contentFile);
        }

        return ret;
    }

    public static boolean writeFile(String contents, String fileName, boolean canRepeat) {
        // getBytes uses the platform default charset.
        return writeFile(contents.getBytes(), fileName, canRepeat);
    }

    /**
     * 关闭流
     *
     * @param io 要关闭的流,可为null
     * @return 始终返回true
     */
    public static boolean close(Closeable io) {
        if (io != null) {
            try {
                // A failed close is logged, never thrown.
                io.close();
            } catch (IOException e) {
                L.e(e);
            }
        }
        return true;

    }

}
