/*
 * Builds a multipart/form-data body on one HttpURLConnection. Field and header text goes through
 * writer, a UTF-8 PrintWriter, while file bytes go straight to outputStream beneath it, so each
 * text run is flushed before raw bytes follow. Calls must run in order: the constructor, any
 * number of adds, then finish once, since finish closes the stream.
 */
package com.quaravia.edu._class;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * A multipart/form-data POST over HttpURLConnection. The constructor opens the connection, each
 * add writes one part, and finish closes the body and returns the reply. Blocking, so it must run
 * off the main thread (HttpRequest.uploadFile calls it from doInBackground).
 */
public class MultipartUtility {
    /**
     * Multipart framing lines end in CR LF.
     */
    private static final String LINE_FEED = "\r\n";
    private final String boundary;
    private HttpURLConnection httpConn;
    private OutputStream outputStream;
    private PrintWriter writer;

    public MultipartUtility(String requestURL) throws IOException {
        // Each part starts with "--" plus this value, and the body ends with "--", this value,
        // then "--"; the current time makes it differ between requests.
        boundary = "----Boundary" + System.currentTimeMillis();

        URL url = new URL(requestURL);
        httpConn = (HttpURLConnection) url.openConnection();
        httpConn.setConnectTimeout(Statics.REQUEST_TIMEOUT_MS);
        httpConn.setReadTimeout(Statics.REQUEST_TIMEOUT_MS);
        httpConn.setUseCaches(false);
        httpConn.setDoOutput(true);
        httpConn.setDoInput(true);
        httpConn.setRequestMethod("POST");
        httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // Getting the output stream connects, so every setting above must come first; they cannot
        // be changed after this call.
        outputStream = httpConn.getOutputStream();
        // Autoflush acts only on println, printf and format, not on append, hence the explicit
        // flush calls.
        writer = new PrintWriter(new OutputStreamWriter(outputStream, "UTF-8"), true);
    }

    public void addFormField(String name, String value) {
        writer.append("--" + boundary).append(LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"" + name + "\"").append(LINE_FEED);
        writer.append("Content-Type: text/plain; charset=UTF-8").append(LINE_FEED);
        writer.append(LINE_FEED);
        writer.append(value).append(LINE_FEED);
        writer.flush();
    }

    /**
     * The part's filename is the file's own name; its type is guessed from that name.
     */
    public void addFilePart(String fieldName, File uploadFile) throws IOException {
        String fileName = uploadFile.getName();
        // This is null for a name the platform cannot map, such as one without an extension, and
        // then the generic binary type is used.
        String contentType = URLConnection.guessContentTypeFromName(fileName);
        if (contentType == null) {
            contentType = "application/octet-stream";
        }
        writer.append("--" + boundary).append(LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + "\"")
                .append(LINE_FEED);
        writer.append("Content-Type: " + contentType).append(LINE_FEED);
        writer.append("Content-Transfer-Encoding: binary").append(LINE_FEED);
        writer.append(LINE_FEED);
        // Without this flush the part headers would stay buffered in writer and reach the server
        // after the file bytes.
        writer.flush();

        FileInputStream inputStream = new FileInputStream(uploadFile);
        byte[] buffer = new byte[4096];
        int bytesRead;
        // Copies 4096 bytes at a time until read returns -1; an empty file still gets a framed
        // part with no content.
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, bytesRead);
        }
        outputStream.flush();
        inputStream.close();

        writer.append(LINE_FEED);
        writer.flush();
    }

    /**
     * Ends the body and returns the reply. A status other than 200 throws IOException.
     */
    public String finish() throws IOException {
        StringBuilder response = new StringBuilder();

        // Closing writer also closes outputStream, so no part can be added after this.
        writer.append("--" + boundary + "--").append(LINE_FEED);
        writer.close();

        int status = httpConn.getResponseCode();
        // Only 200 counts as success; a 201, for example, also ends in the IOException below.
        if (status == HttpURLConnection.HTTP_OK) {
            InputStreamReader reader = new InputStreamReader(httpConn.getInputStream(), "UTF-8");
            char[] buffer = new char[4096];
            int charsRead;
            while ((charsRead = reader.read(buffer)) != -1) {
                response.append(buffer, 0, charsRead);
            }
            reader.close();
            httpConn.disconnect();
        } else {
            httpConn.disconnect();
            throw new IOException("Server returned non-OK status: " + status);
        }
        return response.toString();
    }
}
