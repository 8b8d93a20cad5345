package com.wellano.app.ddservice.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Base64Convert {

    /**
     * Reads the stream to its end and returns its bytes as base64 on one line.
     */
    public String ioToBase64(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads in 1 KB chunks until -1; the whole stream is held in memory before encoding.
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public String strToBase64(String str) {
        // getBytes uses the platform charset, which is UTF-8 on Android.
        return Base64.encodeToString(str.getBytes(), Base64.NO_WRAP);
    }
}
