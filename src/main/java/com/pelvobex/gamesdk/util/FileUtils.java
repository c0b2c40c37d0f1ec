/*
 * Provides static file helpers: reading a file into a String, saving bytes, streams or strings
 * under a directory path plus a file name, creating and deleting directories, opening a file in
 * another app, and returning storage directory paths. Each save method first makes sure the
 * directory and file exist, through createFileIfAbsent or recreateFile, then passes the bytes to
 * writeFile and returns the joined path. Paths are joined by string concatenation throughout, so
 * getFilesDirPath and getExternalStoragePath end their results with a separator and can be passed
 * directly as a directory argument. Most I/O failures are printed or logged rather than thrown;
 * saveStream lets an IOException from reading the stream reach its caller.
 */
package com.pelvobex.gamesdk.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写工具类
 */
public class FileUtils {
    public static final String TAG = FileUtils.class.getSimpleName();
    /*******************************************************************************************
     * 判断外部存储是否被挂载
     ******************************************************************************************/
    public static boolean isExternalStorageMounted() {
        // Returns true only when the state equals MEDIA_MOUNTED, so a read-only mount gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String readFileAsString(String filePath) {
        String fileString = "";
        try {
            File file = new File(filePath);
            // The file is read if any one of these checks passes; on any exception the trace is
            // printed and "" is returned.
            if (file.exists() || file.isFile() || file.canRead()) {
                FileInputStream is = new FileInputStream(file);
                // available() is taken as the whole file size, and a single read fills the buffer.
                int size = is.available();
                byte[] buf = new byte[size];

                is.read(buf);
                is.close();
                // Decoded with the platform default charset.
                fileString = new String(buf);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileString;
    }

    /**
     * Paths are joined by plain concatenation, dirPath + fileName, so dirPath must end with a
     * separator, e.g. "/x/dir/" + "a.bin". If the file exists, FileOutputStream truncates it, so
     * non-empty bs replaces the old content.
     */
    public static String saveBytesIfAbsent(byte[] bs, String dirPath, String fileName) throws IOException {
        createFileIfAbsent(dirPath, fileName);
        writeFile(bs, new File(dirPath + fileName));
        return dirPath + fileName;
    }

    /**
     * Unlike saveBytesIfAbsent, the file is deleted and recreated first, so when writeFile writes
     * nothing for bs the result is an empty file instead of the old content.
     */
    public static String saveBytes(byte[] bs, String dirPath, String fileName) throws IOException {
        recreateFile(dirPath, fileName); //这里会把文件删除并且重新创建
        writeFile(bs, new File(dirPath + fileName));
        return dirPath + fileName;
    }

    public static String saveStream(InputStream is, String dirPath, String fileName) throws Exception {
        createFileIfAbsent(dirPath, fileName);
        // The whole stream is read into memory and closed before writing; an IOException there
        // propagates after the file has already been created.
        byte[] bs = readStreamToBytes(is);
        writeFile(bs, new File(dirPath + fileName));
        return dirPath + fileName;
    }

    public static String saveString(String str, String dirPath, String fileName) throws IOException {
        createFileIfAbsent(dirPath, fileName);
        // getBytes uses the platform default charset.
        writeFile(str.getBytes(), new File(dirPath + fileName));
        return dirPath + fileName;
    }

    // 判断文件或文件夹是否存在，不存在则自动创建文件夹或文件，如果存在则删除并且重新创建
    public static void recreateFile(String path, String name) {
        File dir = new File(path);
        if (!dir.exists()) {
            // If mkdirs fails, System.gc runs and mkdir retries, which creates only the last level
            // of the path.
            if (!dir.mkdirs()) {
                System.gc();
                dir = new File(path);
                dir.mkdir();
            }
        } else if (!dir.canWrite()) {
            // File.delete removes a directory only when it is empty, so a non-writable directory
            // with contents is left in place.
            dir.delete();
            dir = new File(path);
            dir.mkdirs();
        }
        // The names are joined by concatenation, so path must end with a separator.
        File file = new File(path + name);// 创建文件
        if (file.exists() || file.isFile()) {
            // An existing file is deleted first, so its earlier content is lost even if nothing is
            // written afterwards.
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建文件，文件夹不存在时一并创建
     *
     * @param path 创建文件路径如/mnt/sdcard/myFile/
     * @param name 文件名如a.txt
     * @return 文件原本不存在时返回true
     */
    public static boolean createFileIfAbsent(String path, String name) {
        File dir = new File(path);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                System.gc();
                dir = new File(path);
                dir.mkdir();
            }
        } else if (!dir.canWrite()) {
            dir.delete();
            dir = new File(path);
            dir.mkdirs();
        }
        File file = new File(path + name);// 创建文件
        // Returns true whenever the file did not exist beforehand, including when createNewFile
        // throws, since that exception is only printed.
        if (!(file.exists() || file.isFile())) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * 创建目录（包括父目录）
     *
     * @param path 目录路径
     * @return 目录已存在或创建成功时返回true
     */
    public static boolean makeDirs(String path) {
        File file = new File(path);
        // Also true when the path already exists as a plain file, because only exists() is
        // checked.
        boolean bf = true;
        if (file.exists()) {
        } else {
            bf = file.mkdirs();
        }
        return bf;
    }

    /**
     * 递归删除目录。文件夹与目录均删除
     */
    public static void deleteDir(String path) {
        deleteRecursive(path, true);
    }

    /**
     * 递归清空目录。文件夹内文件均删除，目录保留
     */
    public static void clearDirContents(String path) {
        deleteRecursive(path, false);
    }

    private static void deleteRecursive(String path, boolean deleteSelf) {
        File file = new File(path);
        if (file.exists()) {
            File[] files = file.listFiles();
            // Files are deleted directly, and subdirectories are handled by recursion with the
            // same deleteSelf flag.
            for (File file1 : files) {
                if (file1.isFile()) {
                    file1.delete();
                } else if (file1.isDirectory()) {
                    deleteRecursive(file1.getPath(), deleteSelf);
                }
            }
            // With deleteSelf false, every subdirectory is kept as well: clearing /a that holds
            // /a/b/c.txt deletes c.txt but keeps /a and /a/b. With true, each directory is deleted
            // after its contents.
            if (deleteSelf) file.delete();
        }
    }

    /**
     * 打开带有路径的文件
     *
     * @param f 文件路径
     * @param ac 活动实例
     */
    public static void openFile(File f, Activity ac) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);

        String type = getMimeType(f);
        // From API 24 a FileProvider content URI is used; its authority is the package name plus
        // ".fileprovider" and must match a provider declared for the app. Older versions use a
        // file URI.
        intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(ac, ac.getPackageName() + ".fileprovider", f) : Uri.fromFile(f), type);
        // Grants the receiving app read access to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ac.startActivity(intent);
    }

    private static String getMimeType(File f) {
        String type = "";
        // The extension is everything after the last dot, lower-cased; with no dot, lastIndexOf
        // gives -1 and the whole name is used.
        String fName = f.getName();
        /* 取得扩展名 */
        String end = fName
                .substring(fName.lastIndexOf(".") + 1, fName.length())
                .toLowerCase();

        /* 依扩展名的类型决定MimeType */
        if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
                || end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
            type = "audio";
        } else if (end.equals("3gp") || end.equals("mp4")) {
            type = "video";
        } else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
                || end.equals("jpeg") || end.equals("bmp")) {
            type = "image";
        } else if (end.equals("apk")) {
            return "application/vnd.android.package-archive";
        } else {
            type = "*";
        }
        type += "/*";
        return type;
    }

    /**
     * Reads in 1 KB chunks and always closes the input stream. An IOException reaches the caller.
     */
    private static byte[] readStreamToBytes(InputStream is) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int len = 0;
        try {
            while ((len = is.read(b)) != -1) {
                // Only len bytes are written each time, since a read may fill less than the whole
                // buffer.
                baos.write(b, 0, len);
            }
            baos.close();
        } finally {
            is.close();
        }
        byte[] bs = baos.toByteArray();
        return bs;
    }

    /**************************************************************************************************
     * 写文件
     *************************************************************************************************/
    public static void writeFile(byte[] bs, File file) {
        // Nothing is written when CommonUtil.isNotEmpty rejects bs, so any existing file keeps its
        // content. Write errors are logged, not thrown.
        if (CommonUtil.isNotEmpty(bs)) {
            OutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                fos.write(bs);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                SdkLog.error(TAG, "FileNotFoundException:" + e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
                SdkLog.error(TAG, "IOException:" + e.getMessage());
            }
            // Closing is attempted whether or not the write failed, as long as the stream was
            // opened.
            if (CommonUtil.isNotNull(fos)) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    SdkLog.error(TAG, "写入文件出错" + e.getMessage());
                }
            }
        }
    }

    /**
     * 获取存储路径
     */
    public static String getFilesDirPath() {

        // Path of the app's private files directory with a trailing separator, ready to pass as
        // dirPath to the save methods.
        return ActivityHelper.getGlobalApplicationContext().getFilesDir().getAbsolutePath().concat(File.separator);

    }

    /**
     * 获取外部存储路径
     */
    public static String getExternalStoragePath() {
        if (isExternalStorageMounted()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath().concat(File.separator);
        }
        // When storage is not mounted the result is "", so joining it with a file name yields a
        // bare relative name.
        return "";
    }
}
