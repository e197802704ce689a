/*
 * Helpers for local files: an md5 hex digest, extension parsing, an icon for an extension,
 * readable sizes for a byte count, and opening a file in another app through
 * WhistleUtils.getFileUri.
 */
package com.prirarix.whistle.common.utils;

import android.content.Context;
import android.content.Intent;
import android.webkit.MimeTypeMap;

import com.prirarix.whistle.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;

public final class FileUtils {

    /** Lower-case hex md5 of the file; null when it can't be read. */
    public static String getFileMd5(File file) {
        // Reads in 8 KB chunks, so large files are never held in memory whole.
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            // BigInteger with signum 1 reads the 16 digest bytes as unsigned. %032x pads with
            // leading zeros, so a digest starting with byte 0x0a still gives 32 characters
            // beginning "0a".
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            // A missing file, a read error and an absent MD5 algorithm all end here.
            return null;
        }
    }

    /** The text after the last dot of the last path part; "" when there is none. */
    public static String getFileExtension(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        // The dot must come after the last '/': "/a.b/c" gives "" while "/a/c.tar.gz" gives "gz".
        // A trailing dot gives "" through substring.
        return dot < 0 || dot < path.lastIndexOf('/') ? "" : path.substring(dot + 1);
    }

    public static int getFileIconRes(String type) {
        // Locale.US keeps lower-casing stable in locales such as Turkish. "PDF" and "pdf" pick the
        // same icon, and null or unknown types get icon_file_other.
        switch (type == null ? "" : type.toLowerCase(Locale.US)) {
            case "doc":
            case "docx":
                return R.drawable.icon_file_doc;
            case "xls":
            case "xlsx":
                return R.drawable.icon_file_xls;
            case "ppt":
            case "pptx":
                return R.drawable.icon_file_ppt;
            case "pdf":
                return R.drawable.icon_file_pdf;
            case "txt":
                return R.drawable.icon_file_txt;
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
                return R.drawable.icon_file_image;
            case "zip":
            case "rar":
            case "7z":
                return R.drawable.icon_file_zip;
            default:
                return R.drawable.icon_file_other;
        }
    }

    /** e.g. 512B, 1.5KB, 2.3MB, 1.0GB. */
    public static String formatFileSize(long size) {
        // Below 1024 the exact byte count is shown, with no decimals.
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int i = 0;
        // 1536 bytes gives 1.5 and "1.5KB"; 1572864 gives "1.5MB". Division stops at GB, so 5 TB
        // shows as "5120.0GB".
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        // Locale.US fixes '.' as the decimal separator. %.1f rounds, so 1023.96 KB prints as
        // "1024.0KB".
        return String.format(Locale.US, "%.1f%s", value, units[i]);
    }

    /** Bytes as MB with two decimals, e.g. "1.50". */
    public static String formatToMb(long size) {
        // 1048576 is 1024*1024, so 1572864 bytes gives "1.50".
        return String.format(Locale.US, "%.2f", size / 1048576.0);
    }

    /** Lets another app show the file (ACTION_VIEW with its MIME type). */
    public static void openFile(Context context, File file) {
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                getFileExtension(file.getName()).toLowerCase(Locale.US));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(WhistleUtils.getFileUri(context, file.getAbsolutePath()), mime != null ? mime : "*/*");
        // NEW_TASK allows starting from a non-Activity context, and the read grant lets the
        // receiving app open a content URI. With no app for the type, startActivity throws
        // ActivityNotFoundException to the caller.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
