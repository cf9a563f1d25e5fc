/*
 * Sends one file to Upyun with HttpURLConnection, blocking the calling thread. The multipart body
 * is written straight to the connection, and the answer is read in full and parsed with Gson.
 * Every outcome ends as an UpyunResultBean or an UpYunException, and the connection is always
 * disconnected.
 */
package cn.vallatia.extras.upyun;

import cn.vallatia.common.volley.RequestManager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Upyun form API upload: POST http://v0.api.upyun.com/{bucket} with the fields policy, signature and file.
 */
public class UpyunUploader {

    /**
     * Uploads the file, blocking; throws an UpYunException with Upyun's code unless the answer is code 200.
     */
    public static UpyunResultBean upload(String policy, String signature, String bucket, File file) throws UpYunException {
        UpyunMultiPartEntity entity = new UpyunMultiPartEntity();
        entity.addPart("policy", policy);
        entity.addPart("signature", signature);
        entity.addPart("file", file);
        HttpURLConnection connection = null;
        try {
            // The bucket is appended to whatever RequestManager.resolveUrl returns for the API
            // base.
            connection = (HttpURLConnection) new URL(RequestManager.resolveUrl("http://v0.api.upyun.com/") + bucket).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            // The header comes from the same entity as the body, so the boundaries match.
            connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
            OutputStream out = connection.getOutputStream();
            entity.writeTo(out);
            out.close();
            // getResponseCode finishes the request. At 400 or above getInputStream would throw, so
            // the error stream is read instead.
            int status = connection.getResponseCode();
            String answer = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
            UpyunResultBean result = null;
            try {
                // An empty answer gives a null result, and a non-JSON answer is caught below; in
                // both cases the HTTP status decides.
                result = new Gson().fromJson(answer, UpyunResultBean.class);
            } catch (JsonParseException e) {
                // not Upyun's JSON: the HTTP status tells
            }
            // Upyun's own code wins when present. Example: HTTP 403 with
            // {"code":403,"message":"m"} throws code 403 with "m", and HTTP 502 with an HTML page
            // throws 502 with the page as message.
            int code = result != null && result.code != 0 ? result.code : status;
            if (status != 200 || code != 200) {
                throw new UpYunException(code, result != null && result.message != null ? result.message : answer);
            }
            return result;
        } catch (IOException e) {
            // Connection, write and file errors all become code -1 carrying the exception's text.
            throw new UpYunException(-1, String.valueOf(e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        // getErrorStream can return null when there is no error body; that case reads as an empty
        // answer.
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return bytes.toString("UTF-8");
    }
}
