/*
 * Tests Http against a real loopback HttpServer that echoes the request method and body, so each
 * assertion shows exactly what Http sent. A new server on a free port and a new temporary folder
 * are made before every test, and the server is stopped after it. Because service.offline is a
 * shared static, a test first sets it to the opposite of the expected value, so the assertion
 * proves that Http changed it.
 */
package com.eq4096.up.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eq4096.up.core.service;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {

    private HttpServer server;
    private String url;
    private File dir;

    /** Starts a server on 127.0.0.1 that answers "METHOD body". */
    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress when url
        // is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The reply is the method, a space, then the body as UTF-8, so a GET with no body
            // gives "GET ".
            byte[] reply = (exchange.getRequestMethod() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), "UTF-8")).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        // The context "/" matches every path, so "/x" reaches the same handler.
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/x";
        dir = Files.createTempDirectory("http").toFile();
    }

    @After
    public void stop() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void postAndPutSendTheWrappedDataAndMarkOnline() throws Exception {
        service.setoffline(true);
        // The echoed body shows that http_post wraps the data as given in a JSON object with rsec
        // "base65".
        assertEquals("POST {\"rsec\":\"base65\",\"data\":\"abc\"}", Http.http_post(url, "abc"));
        assertFalse(service.offline);
        assertEquals("PUT {\"rsec\":\"base65\",\"data\":\"d\"}", Http.http_put(url, "d"));
    }

    @Test
    public void getReturnsTheBody() throws Exception {
        service.setoffline(true);
        assertEquals("GET ", Http.http_get(url));
        assertFalse(service.offline);
    }

    @Test
    public void noServerGivesEmptyReplyAndMarksOffline() throws Exception {
        int port;
        // Binding port 0 and closing the socket at once yields a port with no listener, so the
        // connection is refused.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        String closed = "http://127.0.0.1:" + port + "/";
        assertEquals("", Http.http_post(closed, "abc"));
        assertTrue(service.offline);
        // Reset so that the next assertion proves http_get also sets the flag.
        service.setoffline(false);
        assertEquals("", Http.http_get(closed));
        assertTrue(service.offline);
    }

    @Test
    public void postGetFileSendsRawDataAndStreamsTheAnswer() throws Exception {
        // Unlike http_post, the data arrives raw, without the JSON wrapper. The try block closes
        // the returned stream.
        try (InputStream in = Http.http_post_get_file(url, "raw=1")) {
            assertEquals("POST raw=1", new String(in.readAllBytes(), "UTF-8"));
        }
    }

    @Test
    public void downloadIsSavedInNewFolders() throws Exception {
        // Folders a and b do not exist yet, so writeFile must create the parent folders.
        File file = new File(dir, "a/b/down.txt");
        Http.writeFile(file, Http.downFile(url, dir.getPath(), "1"));
        assertEquals("GET ", Http.readFile(file));
    }

    @Test
    public void localFilesAreWrittenAndReadBack() throws Exception {
        File text = new File(dir, "t/text.txt");
        Http.writeFile(text, "été");
        assertEquals("été", Http.readFile(text));
        File bytes = new File(dir, "b/bytes.txt");
        Http.writeFile(bytes, "xyz".getBytes("UTF-8"));
        assertEquals("xyz", Http.readFile(bytes));
        // A missing file reads as an empty string, not an exception.
        assertEquals("", Http.readFile(new File(dir, "missing")));
    }
}
