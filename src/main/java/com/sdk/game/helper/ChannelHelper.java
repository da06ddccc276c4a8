/*
 * Reads a distribution channel id from the installed package file. It comes either from the name
 * of a marker entry under META-INF, or from text at the very end of the file with its length in
 * the last two bytes. Each method opens and closes the file on every call.
 */
package com.sdk.game.helper;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelHelper {

    private static String mChannelId;

    private ChannelHelper() {
    }

    public static String getChannelFromMETAINF(Context context) {
        String channelId = "";
        ZipFile zipFile = null;
        try {
            String sourceDir = context.getApplicationInfo().sourceDir;
            zipFile = new ZipFile(sourceDir);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                // Only the first matching entry, in archive order, is used.
                if (name.startsWith("META-INF/sdkchannel_")) {
                    channelId = name;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Everything after the first underscore is returned, so META-INF/sdkchannel_abc_1 gives
        // abc_1. With no match channelId stays empty, split yields a single element and the result
        // is empty.
        String[] split = channelId.split("_");
        if (split == null || split.length < 2) {
            return "";
        }
        return channelId.substring(split[0].length() + 1);
    }

    public static String getChannelFromComment(Context context) {
        return readChannel(context);
    }

    private static String readChannel(Context context) {
        File sourceFile = new File(context.getPackageCodePath());
        RandomAccessFile accessFile = null;
        try {
            accessFile = new RandomAccessFile(sourceFile, "r");
            long length = accessFile.length();
            long index = length;
            byte[] buf = new byte[2];
            // The last two bytes hold the text length and the text sits directly before them; a
            // file ending in bytes 05 00 yields the five bytes just before those two.
            index -= 2;
            accessFile.seek(index);
            accessFile.readFully(buf);
            int commentLength = stream2Short(buf, 0);
            byte[] commentBytes = new byte[commentLength];
            index = index - commentLength;
            accessFile.seek(index);
            accessFile.readFully(commentBytes);
            return new String(commentBytes, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (accessFile != null) {
                try {
                    accessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Any failure ends here with null, including a length above 32767, which is read as a
        // negative short.
        return null;
    }

    private static short stream2Short(byte[] buf, int start) {
        ByteBuffer buffer = ByteBuffer.allocate(2);
        // Little-endian, so the bytes {0x0A, 0x00} give 10.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(buf[start]);
        buffer.put(buf[start + 1]);
        return buffer.getShort(0);
    }
}
