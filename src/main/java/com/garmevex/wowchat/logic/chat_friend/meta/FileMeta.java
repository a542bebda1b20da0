/*
 * Holds one file message's name, MD5, length and local path. There are no setters, so values come
 * either from the constructor or from Gson parsing in fromJSON.
 */
package com.garmevex.wowchat.logic.chat_friend.meta;

import com.google.gson.Gson;

/**
 * 文件消息对象模型：文件名、文件MD5（也是服务端上的文件标识）、文件大小和本地路径。
 */
public class FileMeta
{
    /**
     * Gson returns null for null or empty input; malformed JSON also gives null.
     */
    public static FileMeta fromJSON(String json)
    {
        // Every exception from Gson is swallowed, so callers see the same null result for bad JSON
        // as for missing input.
        try
        {
            // Gson fills the private fields by reflection and does not call the four-argument
            // constructor.
            return new Gson().fromJson(json, FileMeta.class);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    private String fileName;
    private String fileMd5;
    /**
     * A long, so file sizes beyond the int range fit.
     */
    private long fileLength;
    private String filePath;

    public FileMeta(String fileName, String fileMd5, long fileLength, String filePath) {
        this.fileName = fileName;
        this.fileMd5 = fileMd5;
        this.fileLength = fileLength;
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }
    public String getFileMd5() {
        return fileMd5;
    }
    public long getFileLength() {
        return fileLength;
    }
    public String getFilePath() {
        return filePath;
    }
}
