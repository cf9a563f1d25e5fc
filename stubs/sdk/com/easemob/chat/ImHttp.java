// Stand-in for the EaseMob IM SDK (com.easemob): HTTP to the IM part of the replacement server,
// at RequestManager.resolveUrl("https://203.0.113.10/") + "im/".
package com.easemob.chat;

import cn.vallatia.common.volley.RequestManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

final class ImHttp {

    static final class Response {
        final int code;
        final String body;

        Response(int code, String body) {
            this.code = code;
            this.body = body;
        }
    }

    private ImHttp() {
    }

    /** POST a form of name/value pairs to im/{path}. */
    static Response postForm(String path, String... pairs) throws IOException {
        return send("POST", url(path), "application/x-www-form-urlencoded; charset=UTF-8",
                form(pairs).getBytes(StandardCharsets.UTF_8));
    }

    /** GET im/{path}?{pairs}. */
    static Response get(String path, String... pairs) throws IOException {
        return send("GET", url(path) + "?" + form(pairs), null, null);
    }

    /** POST raw bytes to im/{path}. */
    static Response postBytes(String path, byte[] data) throws IOException {
        return send("POST", url(path), "application/octet-stream", data);
    }

    private static String url(String path) {
        return RequestManager.resolveUrl("https://203.0.113.10/") + "im/" + path;
    }

    private static String form(String... pairs) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(pairs[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(pairs[i + 1] == null ? "" : pairs[i + 1], "UTF-8"));
        }
        return sb.toString();
    }

    private static Response send(String method, String url, String contentType, byte[] body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(method);
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            conn.setUseCaches(false);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                conn.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            return new Response(code, in == null ? "" : read(in));
        } finally {
            conn.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
