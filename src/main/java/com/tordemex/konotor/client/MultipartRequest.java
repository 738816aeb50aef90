/*
 * Sends a multipart/form-data POST over HttpURLConnection in three steps. The constructor opens
 * the connection and its output stream; writeFormField and writeFilePart append parts in call
 * order; finish writes the closing boundary and returns the status and response stream. Text goes
 * through a PrintWriter in the given charset, while file bytes go straight to the underlying
 * stream.
 */
package com.tordemex.konotor.client;

import com.tordemex.konotor.client.helper.HttpHelper;
import com.tordemex.konotor.client.helper.HttpResult;
import com.tordemex.konotor.client.helper.HttpStatus;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class MultipartRequest {
    private final String boundary;
    private HttpURLConnection connection;
    private String charset;
    private OutputStream outputStream;
    private PrintWriter writer;

    public MultipartRequest(String postUrl, String charset) {
        try {
            this.charset = charset;

            // Separator built from the current time, for example "***123***" at millisecond time
            // 123. It must not appear inside any part's content.
            boundary = "***" + System.currentTimeMillis() + "***";

            URL url = new URL(postUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestProperty("Content-Type",
                    "multipart/form-data; boundary=" + boundary);
            // Getting the output stream starts the request, so every header has to be set before
            // this.
            outputStream = connection.getOutputStream();
            // Autoflush acts only on println and format, not on append, which is why each method
            // flushes explicitly.
            writer = new PrintWriter(new OutputStreamWriter(outputStream,
                    charset), true);
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    public void writeFormField(String name, String value) {
        // Each text part is a boundary line, headers, a blank line, the value and a line break.
        // For example, name "channelId" with value "c1" produces five lines.
        writer.append("--" + boundary).append("\r\n");
        writer.append(
                "Content-Disposition: form-data; name=\"" + name + "\"")
                .append("\r\n");
        writer.append("Content-Type: text/plain; charset=" + charset).append(
                "\r\n");
        writer.append("\r\n");
        writer.append(value).append("\r\n");
        writer.flush();
    }

    public void writeFilePart(String fieldName, String fileName,
            InputStream is, String mimeType) {
        try {
            // A null stream writes nothing, so the part is simply left out.
            if (is == null) {
                return;
            }
            writer.append("--" + boundary).append("\r\n");
            writer.append(
                    "Content-Disposition: form-data; name=\"" + fieldName
                            + "\"; filename=\"" + fileName + "\"").append(
                    "\r\n");
            writer.append("Content-Transfer-Encoding: binary").append(
                    "\r\n");

            if (mimeType != null) {
                writer.append("Content-Type: " + mimeType).append("\r\n");
            }
            writer.append("\r\n");
            // Flushing here pushes the part headers out before the raw bytes, which bypass the
            // writer.
            writer.flush();

            byte[] buffer = new byte[4096];
            int b = -1;
            // Writes exactly the count each read returns, up to 4096 bytes. For example, full
            // reads of a 10000-byte file give 4096, 4096 and 1808.
            while ((b = is.read(buffer)) != -1) {
                outputStream.write(buffer, 0, b);
            }
            outputStream.flush();
            is.close();

            writer.append("\r\n");
            writer.flush();
        } catch (Throwable ex) {
            rethrow(ex);
        }
    }

    public HttpResult finish() {
        try {
            // The last part already ends with its line break, so the closing "--boundary--" line
            // follows it directly.
            writer.append("--" + boundary + "--").append("\r\n");
            // Closing the writer also closes the connection's output stream, which ends the body
            // before the response is read.
            writer.close();

            InputStream is = HttpHelper.readResponseStream(connection);
            HttpResult result = new HttpResult();
            result.setInputStream(is);
            HttpStatus status = new HttpStatus();
            status.setStatusCode(connection.getResponseCode());
            result.setResponse(status);
            return result;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
