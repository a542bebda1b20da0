package com.garmevex.wowchat.logic.chat_friend.meta;

import com.google.gson.Gson;

/**
 * GIF动图消息对象模型：文件名、文件大小和图片宽高（用于计算气泡大小）。
 */
public class GifMeta
{
    /**
     * A parse failure falls back to an empty meta (no name, size 0), so callers can read it
     * without a null check.
     */
    public static GifMeta fromJSON(String json)
    {
        GifMeta r = null;
        try
        {
            r = new Gson().fromJson(json, GifMeta.class);
        }
        catch (Exception e)
        {
        }
        return r == null ? new GifMeta(null, 0, 0, 0) : r;
    }

    private String fileName;
    private long fileLength;
    private float imageWidth;
    private float imageHeight;

    public GifMeta(String fileName, long fileLength, float imageWidth, float imageHeight) {
        this.fileName = fileName;
        this.fileLength = fileLength;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    public String getFileName() {
        return fileName;
    }
    public long getFileLength() {
        return fileLength;
    }
    public float getImageWidth() {
        return imageWidth;
    }
    public float getImageHeight() {
        return imageHeight;
    }
}
