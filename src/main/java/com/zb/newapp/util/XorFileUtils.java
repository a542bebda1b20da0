/*
 * Copies a file while XOR-ing each byte with the key's bytes, cycling through the key, so running
 * it again on the output with the same key gives back the original bytes. A missing source file
 * returns without writing anything, and an existing target is overwritten.
 */
package com.zb.newapp.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class XorFileUtils {
    public static void xorCopyFile(File originFile, File targetFile, String key) throws Exception {
        if (!originFile.exists()) {
            return;
        }
        if (!targetFile.exists()) {
            targetFile.createNewFile();
        }
        InputStream inputStream = new FileInputStream(originFile);
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(targetFile);

            // The key is encoded with the platform default charset, so restoring a file needs the
            // same charset as well as the same key. A non-empty file with an empty key fails on
            // the first byte.
            byte[] keyBytes = key.getBytes();
            int keyIndex = 0;

            int byteRead;
            while ((byteRead = inputStream.read()) > -1) {
                byte afterXor = (byte) (byteRead ^ keyBytes[keyIndex]);
                outputStream.write(afterXor);

                // Wrapping the index repeats the key; with a 3-byte key, data bytes 0, 3, 6 and so
                // on use key byte 0.
                keyIndex++;
                if (keyIndex == keyBytes.length) {
                    keyIndex = 0;
                }
            }
            inputStream.close();

            outputStream.flush();
            outputStream.close();
        } finally {
            try {
                inputStream.close();
            } finally {
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        }
    }
}
