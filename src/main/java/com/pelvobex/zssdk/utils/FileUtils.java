/*
 * Provides file helpers for Android storage. They create directories and files, write bytes,
 * strings or a fully read stream to PATH + fileName, read a file back as a String, delete or empty
 * directory trees, and open a file in a viewer app. The writeContent2File overloads first call
 * createFile or createFileWithDelete to prepare the directory and an empty file, then
 * writeByteToFile overwrites that file, and finally return the joined path. PATH and fileName are
 * joined by plain concatenation, so PATH must end with a separator, as getInternalFileDir and
 * getSDCardRootDir produce. Most failures are printed and logged rather than thrown.
 */
package com.pelvobex.zssdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.pelvobex.gamesdk.util.ActivityHelper;
import com.pelvobex.gamesdk.util.SdkLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 *	文件工具类
 */
public class FileUtils {
	public static final String TAG = FileUtils.class.getSimpleName();

	/**
	 * 判断SDcard是否存在 [当没有外挂SD卡时，内置ROM也被识别为存在sd卡]
	 *
	 * @return
	 */
	public static boolean hasSDCard() {
		// This is true only in the mounted read-write state; read-only storage gives false.
		// Putting the constant first means a null state returns false instead of throwing.
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}
	
	public static String readContent(String filePath){
		String content = "";
		try {
			File file = new File(filePath);
			// Because the tests are joined with ||, an existing directory also enters this block.
			// FileInputStream then throws and the catch leaves content as "". An empty file and a
			// failed read both return "".
			if (file.exists() || file.isFile() || file.canRead()) {
				FileInputStream fis = new FileInputStream(file);
				// The buffer is sized from available() and filled by a single read. The bytes are
				// decoded with the platform default charset.
				byte[] buf = new byte[fis.available()];
				fis.read(buf);
				fis.close();
				content = new String(buf);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return content;
	}

	public static String writeContent2File(byte[] content,String PATH,String fileName) throws IOException{
		// createFile returns false when the file already exists, and that result is ignored here.
		// FileOutputStream then truncates the file and overwrites it. For example, PATH
		// "/x/files/" and fileName "a.txt" return "/x/files/a.txt".
		FileUtils.createFile(PATH, fileName);
		FileUtils.writeByteToFile(content, new File(PATH + fileName));
		return PATH + fileName;
	}
	
	public static String writeContent2FileWithDelete(byte[] content,String PATH,String fileName) throws IOException{
		// The old file is deleted and recreated empty before writing, instead of being kept and
		// truncated.
		FileUtils.createFileWithDelete(PATH, fileName);
		FileUtils.writeByteToFile(content, new File(PATH + fileName));
		return PATH + fileName;
	}

	/**
	 * 将response的内容写入文件
	 *
	 * @param content
	 * @param PATH
	 * @param fileName
	 * @return
	 * @throws Exception
	 */
	public static String writeContent2File(InputStream content,String PATH,String fileName) throws Exception{
		FileUtils.createFile(PATH, fileName);
		// readStream reads the whole stream into memory and closes it before anything is written.
		FileUtils.writeByteToFile(readStream(content), new File(PATH + fileName));
		return PATH + fileName;
	}

	public static String writeContent2File(String content,String PATH,String fileName) throws IOException{
		FileUtils.createFile(PATH, fileName);
		FileUtils.writeByteToFile(content.getBytes(), new File(PATH + fileName));
		return PATH + fileName;
	}

	public static void createFileWithDelete(String PATH,String fileName){
		// If mkdirs fails, the method runs a GC and retries with mkdir, which creates only the
		// last path level. An existing directory that is not writable is deleted and recreated,
		// but delete only succeeds when that directory is empty.
		File destDir = new File(PATH);
		if (!destDir.exists()) {
			if (!destDir.mkdirs()) {
				System.gc();// 再次尝试创建，再次失败进行Gc垃圾回收
				new File(PATH).mkdir();
			}
		} else {
			if (!destDir.canWrite()) {
				destDir.delete();
				File dir = new File(PATH);
				dir.mkdirs();
			}
		}

		File file = new File(PATH + fileName);
		// 创建文件，同目录下只会存在最新的一个更新包
		// 如果存在就删除后生产新的文件
		if (file.exists() || file.isFile()) {
			file.delete();
		}
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();

		}
	}


	/**
	 * Returns false and leaves the file untouched when PATH + fileName already exists. Otherwise
	 * it returns true, including after a caught IOException, so true does not prove the file was
	 * created.
	 */
	public static boolean createFile(String PATH,String fileName) {
		File destDir = new File(PATH);
		if (!destDir.exists()) {
			if (!destDir.mkdirs()) {
				System.gc();// 再次尝试创建，再次失败进行Gc垃圾回收
				new File(PATH).mkdir();
			}
		} else {
			if (!destDir.canWrite()) {
				destDir.delete();
				File dir = new File(PATH);
				dir.mkdirs();
			}
		}

		File file = new File(PATH + fileName);
		// 创建文件，同目录下只会存在最新的一个更新包
		// 如果存在就不再生成新的文件
		if (file.exists() || file.isFile()) {
			return false;
		}
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();

		}
		return true;
	}


	/**
	 * 创建文件夹
	 *
	 * @return
	 */
	public static boolean createDir(String PATH) {
		// Returns true whenever PATH exists, even when it is a regular file rather than a
		// directory.
		File destDir = new File(PATH);
		if (!destDir.exists()) {
			return destDir.mkdirs();
		}
		return true;
	}

	/**
	 * 删除文件夹
	 *
	 * @param PATH
	 */
	public static void deleteDir(String PATH) {
		doDeleteDir(PATH,true);
	}

	/**
	 * 清空文件夹
	 *
	 * @param PATH
	 */
	public static void clearDir(String PATH) {
		doDeleteDir(PATH,false);
	}

	/**
	 * PATH must name a directory, because listFiles gives null for a plain file. isDeleteSelf is
	 * passed down the recursion. With false (clearDir), every subdirectory stays but is emptied of
	 * files. With true (deleteDir), children are removed first, which lets each emptied directory
	 * then be deleted.
	 */
	private static void doDeleteDir(String PATH,boolean isDeleteSelf) {
		File destDir = new File(PATH);
		if (destDir.exists()) {
			File[] files = destDir.listFiles();
			for (File file : files) {
				if (file.isFile()) {
					file.delete(); // 删除所有文件
				} else if (file.isDirectory()) {
					doDeleteDir(file.getPath(),isDeleteSelf); // 递规的方式删除文件夹
				}
			}
			if(isDeleteSelf)
			destDir.delete(); // 删除目录本身
		}
	}

	/**
	 * 根据文件类型打开文件
	 *
	 * @param f
	 * @param mAct
	 */
	public static void openFile(File f, Activity mAct) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		String type = getMIMEType(f);
		intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
				? FileProvider.getUriForFile(mAct, mAct.getPackageName() + ".fileprovider", f) : Uri.fromFile(f), type);
		// This read grant lets the receiving app open the content Uri.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		mAct.startActivity(intent);
	}

	private static String getMIMEType(File f) {
		String type = "";
		String fName = f.getName();
		/* 取得扩展名 */
		String end = fName
				.substring(fName.lastIndexOf(".") + 1, fName.length())
				.toLowerCase();

		if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
				|| end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
			type = "audio";
		} else if (end.equals("3gp") || end.equals("mp4")) {
			type = "video";
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg") || end.equals("bmp")) {
			type = "image";
		} else if (end.equals("apk")) {
			type = "application/vnd.android.package-archive";
		} else {
			type = "*";
		}
		// apk已是完整的MIME类型，其它类型补上子类型通配符
		if (end.equals("apk")) {
		} else {
			type += "/*";
		}
		return type;
	}
	/**
	 * 将stream转成byte[] 以便之后能对其进行重复利用
	 *
	 * @param inputStream
	 * @return
	 */
	private static byte[] readStream(InputStream inputStream) throws IOException {
		// Reads 1024-byte chunks until read returns -1 and buffers everything in memory. The
		// finally block closes the input stream even when reading fails.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[1024];
			int length = -1;
			while ((length = inputStream.read(buffer)) != -1) {
				bos.write(buffer, 0, length);
			}
			bos.close();
		} finally {
			inputStream.close();
		}
		return bos.toByteArray();
	}
	/**
	 * 将字节数据写入文件
	 *
	 * @param bytes
	 *            要写入的文件数据
	 * @param file
	 *            要写入的文件
	 */
	public static void writeByteToFile(byte[] bytes, File file) {
		// Write and open errors are caught and logged, not thrown, so writeContent2File still
		// returns the path after a failed write. If the constructor threw, out stays null and the
		// close step is skipped.
		if (Helper.isNotEmpty(bytes)) {
			OutputStream out = null;
			try {
				out = new FileOutputStream(file);
				out.write(bytes);
			} catch (FileNotFoundException e) {
				// 文件没有找到，可能是sdcard不允许写入
				e.printStackTrace();
				SdkLog.error(TAG, "FileNotFoundException:" + e.getMessage());
			} catch (IOException e) {
				e.printStackTrace();
				SdkLog.error(TAG, "IOException:" + e.getMessage());
			}
			if (Helper.isNotNull(out)) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
					SdkLog.error(TAG, "写入文件出错" + e.getMessage());
				}
			}
		}
	}
	
	public static String getInternalFileDir() {
		// This is the app's private files directory with a separator appended, so PATH_SD_UL or a
		// file name can be added directly.
		return ActivityHelper.getGlobalApplicationContext().getFilesDir().getAbsolutePath().concat(File.separator);
	}
	
	public static String getSDCardRootDir() {
		String dir = "";
		// Returns "" when external storage is not mounted read-write. Appending a relative path to
		// "" then gives a relative path rather than an absolute one.
		if (FileUtils.hasSDCard()) {
			dir = Environment.getExternalStorageDirectory().getAbsolutePath().concat(File.separator);
		}
		return dir;
	}
	
}
