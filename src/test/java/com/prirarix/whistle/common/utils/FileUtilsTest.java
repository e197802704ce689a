package com.prirarix.whistle.common.utils;

import android.content.Intent;

import com.prirarix.whistle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Test
    public void md5ExtensionIconOpen() throws Exception {
        File file = new File(WhistleUtils.getLocalFilePath("http://h/a/b.pdf"));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "abc".getBytes());
        assertEquals("900150983cd24fb0d6963f7d28e17f72", FileUtils.getFileMd5(file));
        assertNull(FileUtils.getFileMd5(new File("missing")));
        assertEquals("pdf", FileUtils.getFileExtension(file.getPath()));
        assertEquals("", FileUtils.getFileExtension("http://h.cn/x"));
        assertEquals(R.drawable.icon_file_doc, FileUtils.getFileIconRes("DOCX"));

        FileUtils.openFile(RuntimeEnvironment.getApplication(), file);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("content", intent.getData().getScheme());
        assertEquals("application/pdf", intent.getType());
    }
}
