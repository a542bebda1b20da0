/*
 * Static file helpers that copy a file or a stream into a target file, read a whole file into
 * memory, hex-encode an MD5 digest and extract a file name's extension. copyFile delegates to
 * copyStream, which takes ownership of the input stream it is given and closes it.
 */
package com.selsatec.epc.common.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件读写工具。
 */
public class FileHelper
{
	/**
	 * 把src的内容复制到target（覆盖已有内容，必要时创建上级目录）。
	 *
	 * @return 复制成功时返回true，src不存在时返回false
	 */
	public static boolean copyFile(File src, File target) throws IOException
	{
		// A directory or a missing source returns false before any output file is created.
		if (src == null || !src.isFile())
			return false;
		File parent = target.getParentFile();
		// The result of mkdirs is not checked. If the directory is still missing, opening the
		// output stream later throws IOException.
		if (parent != null && !parent.exists())
			parent.mkdirs();

		copyStream(new FileInputStream(src), target);
		return true;
	}

	/**
	 * 把in的全部内容写入target（覆盖已有内容），读完后关闭in。
	 */
	public static void copyStream(InputStream in, File target) throws IOException
	{
		try
		{
			// Opening the output truncates any existing target. The nested finally blocks close
			// out and then in, even when a read or a write throws.
			OutputStream out = new FileOutputStream(target);
			try
			{
				byte[] buffer = new byte[8192];
				int n;
				// read returns -1 only at the end of the stream. Only the n bytes actually read
				// are written, so a short last chunk is never padded.
				while ((n = in.read(buffer)) != -1)
					out.write(buffer, 0, n);
			}
			finally
			{
				out.close();
			}
		}
		finally
		{
			in.close();
		}
	}

	/**
	 * 读取文件的全部内容，文件不存在时返回null。
	 */
	public static byte[] readFileWithBytes(File file) throws IOException
	{
		if (file == null || !file.isFile())
			return null;
		// The buffer is sized from the file length at the time of the call.
		byte[] data = new byte[(int) file.length()];
		InputStream in = new FileInputStream(file);
		try
		{
			int off = 0;
			int n;
			// read may return fewer bytes than requested, so the loop continues until the buffer
			// is full or the stream ends. Any bytes not filled stay zero.
			while (off < data.length && (n = in.read(data, off, data.length - off)) != -1)
				off += n;
		}
		finally
		{
			in.close();
		}
		return data;
	}

	/**
	 * @return 数据的MD5（32位小写十六进制）
	 */
	public static String getFileMD5(byte[] data) throws NoSuchAlgorithmException
	{
		byte[] digest = MessageDigest.getInstance("MD5").digest(data);
		StringBuilder sb = new StringBuilder();
		for (byte b : digest)
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}

	/**
	 * @return 文件名的扩展名（不含"."），没有扩展名时返回null
	 */
	public static String getFileExName(String fileName)
	{
		if (fileName == null)
			return null;
		int dot = fileName.lastIndexOf('.');
		// No dot, or a dot at the very end, gives null. The last dot wins, so "a.tar.gz" gives
		// "gz" and ".bashrc" gives "bashrc".
		if (dot < 0 || dot == fileName.length() - 1)
			return null;
		return fileName.substring(dot + 1);
	}
}
