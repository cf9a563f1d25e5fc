/*
 * Collects named text and file parts in a LinkedHashMap and streams them as a multipart/form-data
 * body in writeTo. Adding a name again replaces its value but keeps its first position. The
 * boundary is random for each entity, so getContentType must come from the same instance whose
 * body is sent. Otherwise the server cannot split the parts.
 */
package cn.vallatia.extras.upyun;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A multipart/form-data body of text fields and files, in the order added. Files are read when written.
 */
public class UpyunMultiPartEntity {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * A per-instance random boundary makes it unlikely that the marker also appears inside a
     * file's bytes.
     */
    private final String boundary = "----UpyunBoundary" + UUID.randomUUID().toString().replace("-", "");
    private final Map<String, Object> parts = new LinkedHashMap<>();

    public void addPart(String name, String value) {
        parts.put(name, value);
    }

    public void addPart(String name, File file) {
        parts.put(name, file);
    }

    public void writeTo(OutputStream out) throws IOException {
        for (Map.Entry<String, Object> part : parts.entrySet()) {
            // For example, a part "policy" with value "abc" writes --boundary CRLF, the
            // Content-Disposition line, a blank line, abc and a closing CRLF.
            String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part.getKey() + "\"";
            if (part.getValue() instanceof File) {
                File file = (File) part.getValue();
                // Files go out raw as application/octet-stream, with only their base name as
                // filename. They are opened only now, so a file deleted after addPart fails here
                // with an IOException.
                out.write((head + "; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(UTF_8));
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            } else {
                // The value is concatenated as text, so a null String is written as "null".
                out.write((head + "\r\n\r\n" + part.getValue()).getBytes(UTF_8));
            }
            // Ends each part's content before the next boundary line.
            out.write("\r\n".getBytes(UTF_8));
        }
        // The final boundary with a trailing "--" ends the body. writeTo leaves closing the stream
        // to the caller.
        out.write(("--" + boundary + "--\r\n").getBytes(UTF_8));
    }

    public Header getContentType() {
        return new BasicHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
    }
}
