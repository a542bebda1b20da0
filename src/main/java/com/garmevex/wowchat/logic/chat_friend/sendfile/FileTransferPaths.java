/*
 * Builds the local folder for downloaded files and the HTTP URL that fetches a file by its MD5,
 * starting at a byte offset for resumed downloads.
 */
package com.garmevex.wowchat.logic.chat_friend.sendfile;

import android.content.Context;
import android.os.Environment;

import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;

import java.io.File;

/**
 * 文件传输时 （上传/下载）所需的一些辅助计算方法。
 */
public class FileTransferPaths {

	/**
	 * 返回文件下载存放的磁盘目录。
	 * <p>
	 * 返回的路径尾部<i>没有"/"</i>路径分隔符。
	 *
	 * @return 如果当前设备没有SDCard等磁盘设备时，将返回null。
	 */
	public static String getDownloadDir() {
		File sdDir = Environment.getExternalStorageDirectory();// 得到SDCard目录
		if (sdDir != null && sdDir.exists()) {
			// The path is ".wowchat/file" under external storage, with no trailing slash; it is
			// null when no storage directory exists.
			return sdDir.getAbsolutePath() + "/.wowchat/file";
		} else {
			return null;
		}
	}
	/**
	 * 生成大文件的远程HTTP下载链接。
	 *
	 * @param self
	 *            上下文（未使用）
	 * @param fileIdentify
	 *            文件的唯一识别码（md5）
	 * @param skipFileLength
	 *            从文件的第XX个字节处进行读取，一般是续传逻辑需要
	 * @return 文件下载的远程URL，如果取不到当前登录用户则返回null
	 */
	public static String buildDownloadUrl(Context self, String fileIdentify, long skipFileLength) {
		RosterElementEntity loginedUserVo = AppConfig.getInstance().getImSession().getLocalUserInfo();
		if (loginedUserVo != null) {
			// With skipFileLength 2048, the URL ends with "&skip_length=2048".
			return AppConfig.bigFileDownloadUrl + "?user_uid=" + loginedUserVo.getUser_uid()
					+ "&file_md5=" + fileIdentify
					+ "&skip_length=" + skipFileLength;
		} else {
			return null;
		}
	}

	public static String getDownloadDirWithSlash() {
		String dir = getDownloadDir();
		// A null directory stays null instead of becoming "null/".
		return dir == null ? null : dir+"/";
	}
}
