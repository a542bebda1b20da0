/*
 * Decompresses a complete GZIP byte array in memory and returns the inflated bytes.
 */
package com.zb.newapp.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class GzipUtils {

    /**
     * 解压缩
     *
     * @param compressed 压缩后的数据
     * @return 返回原始数据，输入为空时返回null
     * @throws IOException 数据不是有效的GZIP格式或读取失败
     */
    public static byte[] gunzip(byte[] compressed) throws IOException {
        if (compressed == null || compressed.length == 0) {
            return null;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        ByteArrayInputStream input = new ByteArrayInputStream(compressed);
        // The GZIP header is read here, outside the try, so a bad header throws IOException before
        // the loop starts.
        GZIPInputStream gzipInputStream = new GZIPInputStream(input);
        int len = -1;
        byte[] buffer = new byte[256];
        try {
            // read returns -1 at the end of the data. Decompressed bytes arrive in chunks of at
            // most 256 and are appended in order; for example, 600 bytes need at least three
            // reads.
            while ((len = gzipInputStream.read(buffer)) >= 0) {
                output.write(buffer, 0, len);
            }
        } finally {
            gzipInputStream.close();
        }
        return output.toByteArray();
    }

}
