/*
 * Drives HttpRequest's calls against the local API server of ApiTestBase and checks which callback
 * fires and what it carries. Each test starts a call whose callback stores its outcome in got or
 * counts it in replies, then waitFor polls until that is set, since replies arrive on other
 * threads. The upload test also fetches the returned URL directly to compare the bytes.
 */
package com.quaravia.edu._class;

import android.content.Context;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.quaravia.edu.ApiTestBase;
import com.quaravia.edu.dto.CommentDetailsDto;
import com.quaravia.edu.dto.CommentDto;
import com.quaravia.edu.dto.FeedBackDto;
import com.quaravia.edu.dto.UploadFileDto;
import com.quaravia.edu.interfaces.CommentCallBack;
import com.quaravia.edu.interfaces.FeedBackCallBack;
import com.quaravia.edu.interfaces.UploadFileCallBack;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * HttpRequest's reply rules against the API replacement, where no screen test reaches them.
 */
public class HttpRequestTest extends ApiTestBase {

    Context context = RuntimeEnvironment.getApplication();
    /**
     * A one-element array, so the anonymous callbacks can assign to it; null means no reply yet,
     * and JUnit makes a new instance for each test, so it starts null each time.
     */
    Object[] got = new Object[1];

    @Test
    public void anEmptyCommentPageGoesToOnFailWithSuccessTrue() {
        // video 1 has two comments, so a page from offset 5 is empty
        new HttpRequest(context).get_video_cmts("1", "0", "5", "5", new CommentCallBack() {
            public void onSuccess(List<CommentDetailsDto> data) { got[0] = "onSuccess"; }
            public void onFail(CommentDto dto) { got[0] = dto; }
            public void VolleyError() { got[0] = "VolleyError"; }
        });
        waitFor(() -> got[0] != null);
        // An empty page still counts as success on the server, so onFail alone does not mean the
        // call failed.
        assertTrue(got[0] instanceof CommentDto);
        assertTrue(((CommentDto) got[0]).success);
    }

    @Test
    public void aWriteWithoutLoginGetsTheServersMessage() {
        // No login is done first, so the server refuses the write.
        new HttpRequest(context).action_contact("Nice app", new FeedBackCallBack() {
            public void onSuccess(FeedBackDto dto) { got[0] = "onSuccess"; }
            public void onFail(FeedBackDto dto) { got[0] = dto; }
        });
        waitFor(() -> got[0] != null);
        assertFalse(((FeedBackDto) got[0]).success);
        // The server's message reaches onFail unchanged.
        assertEquals("Please log in again", ((FeedBackDto) got[0]).message);
    }

    @Test
    public void anUploadAnswersAnImageUrlTheServerServes() throws Exception {
        // Logs in as LEARNER before uploading.
        loginAs(LEARNER, LEARNER_PWD);
        File file = File.createTempFile("avatar", ".png");
        file.deleteOnExit();
        // A PNG signature followed by bytes including 0 and 0xff, so a byte-for-byte compare
        // catches any change made to the file on its way through the multipart body.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 1, 2, (byte) 0xff};
        Files.write(file.toPath(), bytes);
        upload(file.getPath());
        String image = ((UploadFileDto) got[0]).image;

        ByteArrayOutputStream served = new ByteArrayOutputStream();
        // Reads the URL with plain java.net outside the app, byte by byte until read returns -1.
        try (InputStream in = new URL(image).openStream()) {
            for (int b; (b = in.read()) >= 0; )
                served.write(b);
        }
        assertArrayEquals(bytes, served.toByteArray());

        // a picture that can't be read ends in onFail
        got[0] = null;
        // Appending ".gone" names a file that doesn't exist.
        upload(file.getPath() + ".gone");
        assertEquals("onFail", got[0]);
    }

    @Test
    public void finishedCallsLeaveNoQueueThreadsRunning() {
        // Counts the dispatcher threads already running, so threads left over from earlier tests
        // don't count against this one.
        long before = dispatchers();
        int[] replies = new int[1];
        for (int i = 0; i < 10; i++)
            new HttpRequest(context).get_video_cmts("1", "0", "0", "5", new CommentCallBack() {
                public void onSuccess(List<CommentDetailsDto> data) { replies[0]++; }
                public void onFail(CommentDto dto) { replies[0]++; }
                public void VolleyError() { replies[0]++; }
            });
        // Passes only once all ten replies have arrived and the dispatcher count is back to at
        // most its starting value.
        waitFor(() -> replies[0] == 10 && dispatchers() <= before);
    }

    /** Volley's threads still running. */
    static long dispatchers() {
        // Counts live threads anywhere in the JVM that are Volley's NetworkDispatcher or
        // CacheDispatcher.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof NetworkDispatcher || t instanceof CacheDispatcher).count();
    }

    /**
     * Runs HttpRequest's inner uploadFile task, built on a new HttpRequest, and waits until either
     * callback sets got[0]; callers that upload twice clear got[0] in between.
     */
    void upload(String path) {
        new HttpRequest(context).new uploadFile("avatar", path, new UploadFileCallBack() {
            public void onSuccess(UploadFileDto dto) { got[0] = dto; }
            public void onFail() { got[0] = "onFail"; }
        }).execute();
        waitFor(() -> got[0] != null);
    }
}
