/*
 * Tests the crash reporter against a local HTTP server that queues each request's content type and
 * body. setUp points the reporter at that server and fills in the project, version and user info.
 * The posts are multipart forms, and the tests check which fields appear for script dumps, plain
 * messages, user info and an uncaught exception.
 */
package com.netease.crashhunter;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Build;

import com.l30.nativebridge.NativeBridgeTestUnityActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashHunterTest {
    private final BlockingQueue<String> posts = new LinkedBlockingQueue<>();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which is read back from getAddress to build
        // the report URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Stores the header and body as one string with the content type on the first line, so
            // nextPost can check the multipart header with startsWith.
            posts.add(exchange.getRequestHeaders().getFirst("Content-Type") + "\n"
                    + new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            // -1 means the response has no body; closing the exchange finishes the request.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        CrashHunter4U3D.setURL("http://127.0.0.1:" + server.getAddress().getPort() + "/report");
        CrashHunter4U3D.setProjectInfo("idol2", "key1");
        CrashHunter4U3D.setVersion("2019.4", "res7");
        CrashHunter4U3D.setUserInfo("s1", "u1", "amy");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String nextPost() throws InterruptedException {
        // Requests are handled on the server's own thread, so the queue is polled with a 10-second
        // limit instead of read at once.
        String post = posts.poll(10, TimeUnit.SECONDS);
        assertNotNull("nothing reached the server", post);
        assertTrue(post, post.startsWith("multipart/form-data; boundary="));
        return post;
    }

    private static boolean has(String post, String name, String value) {
        // Matches one multipart text field: the name in its disposition header, a blank line, then
        // the value and the CRLF before the next boundary.
        return post.contains("name=\"" + name + "\"\r\n\r\n" + value + "\r\n");
    }

    @Test
    public void postScriptDumpSendsErrorWithProjectUserAndDeviceFields() throws Exception {
        CrashHunter4U3D.postScriptDump("NullRef", "at Game.Update()");
        String post = nextPost();
        assertTrue(post, has(post, "identify", "NullRef") && has(post, "error_type", "U3D_ERROR"));
        assertTrue(post, has(post, "project", "idol2") && has(post, "appkey", "key1"));
        assertTrue(post, has(post, "server_name", "s1") && has(post, "uid", "u1") && has(post, "username", "amy"));
        assertTrue(post, has(post, "model", Build.MODEL) && has(post, "engine_version", "2019.4")
                && has(post, "res_version", "res7"));
        // The stack text goes as a plain-text file part named after the identify value with a .u3d
        // extension.
        assertTrue(post, post.contains("filename=\"NullRef.u3d\"\r\nContent-Type: text/plain\r\n\r\nat Game.Update()\r\n"));
    }

    @Test
    public void postMessageSendsOtherWithoutDeviceFields() throws Exception {
        CrashHunter4U3D.postMessage("login", "slow");
        String post = nextPost();
        assertTrue(post, has(post, "identify", "login") && has(post, "error_type", "OTHER") && has(post, "uid", "u1"));
        assertTrue(post, post.contains("filename=\"login.other\"") && post.contains("\r\n\r\nslow\r\n"));
        // Plain messages carry the user fields but no device fields such as model.
        assertFalse(post, post.contains("name=\"model\""));
    }

    @Test
    public void postUserInfoSendsUserWithAndWithoutComment() throws Exception {
        CrashHunter4U3D.postUserInfo("s2", "u2", "bob", "vip");
        String post = nextPost();
        assertTrue(post, has(post, "uid", "u2") && has(post, "username", "bob") && has(post, "comment", "vip"));
        assertTrue(post, has(post, "project", "idol2"));
        // The three-argument overload sends no comment field at all.
        CrashHunter4U3D.postUserInfo("s3", "u3", "cat");
        post = nextPost();
        assertTrue(post, has(post, "server_name", "s3") && has(post, "uid", "u3"));
        assertFalse(post, post.contains("name=\"comment\""));
    }

    @Test
    public void uncaughtExceptionReachesServerAndCallbackThenPreviousHandler() throws Exception {
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] handedOn = new Throwable[1];
        String[] report = new String[1];
        // Installed before start so the reporter takes it as the previous handler; the test then
        // checks that the crash is passed on to it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn[0] = e);
        try {
            Activity activity = Robolectric.buildActivity(NativeBridgeTestUnityActivity.class).setup().get();
            // start replaces the default handler, and the lambda receives the report text.
            CrashHunter4U3D.start(activity, r -> report[0] = r);
            RuntimeException crash = new IllegalStateException("boom");
            // Calls the installed handler directly instead of throwing, so the test thread
            // survives.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            String post = nextPost();
            assertTrue(post, has(post, "identify", crash.getClass().getName()) && has(post, "project", "idol2"));
            assertTrue(post, has(post, "model", Build.MODEL) && post.contains("IllegalStateException: boom"));
            assertTrue(report[0], report[0].contains("boom"));
            assertSame(crash, handedOn[0]);
        } finally {
            // Restores the JVM-wide handler so the handler installed here does not reach later
            // tests.
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
