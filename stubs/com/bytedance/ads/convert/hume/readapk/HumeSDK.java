// Stand-in for ByteDance's channel reader, which no registry here serves. A real app gets the real
// SDK. It reads the channel written into the installed APK as its zip comment.
package com.bytedance.ads.convert.hume.readapk;

import android.content.Context;

import java.io.IOException;
import java.util.zip.ZipFile;

public class HumeSDK {
    /** Throws when the APK can't be read or holds no channel. */
    public static String getChannel(Context context) throws IOException {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            String channel = apk.getComment();
            if (channel == null) {
                throw new IOException("no channel in " + apk.getName());
            }
            return channel;
        }
    }
}
