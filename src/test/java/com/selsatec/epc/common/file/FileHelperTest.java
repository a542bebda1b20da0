package com.selsatec.epc.common.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileHelperTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void copiedFileReadsBackWithTheSameMd5() throws Exception {
        File src = tmp.newFile("a.png");
        Files.write(src.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        // The sub directory does not exist yet, so the true result and the read-back below show
        // that copyFile produces the missing parent.
        File target = new File(tmp.getRoot(), "sub/b.png");

        assertTrue(FileHelper.copyFile(src, target));
        byte[] data = FileHelper.readFileWithBytes(target);
        assertArrayEquals("abc".getBytes(StandardCharsets.UTF_8), data);
        // This is the standard MD5 of the three bytes abc, as lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", FileHelper.getFileMD5(data));
    }

    @Test
    public void missingSourceIsNotCopied() throws Exception {
        assertFalse(FileHelper.copyFile(new File(tmp.getRoot(), "none"), new File(tmp.getRoot(), "t")));
        // A missing file reads as null instead of throwing.
        assertNull(FileHelper.readFileWithBytes(new File(tmp.getRoot(), "none")));
    }

    @Test
    public void extensionIsTheTextAfterTheLastDot() {
        // With two dots, only the text after the last one counts, so v2 is dropped. A name with no
        // dot gives null.
        assertEquals("xlsx", FileHelper.getFileExName("report.v2.xlsx"));
        assertNull(FileHelper.getFileExName("README"));
    }
}
