/*
 * Checks HttpRequester.postRequest against a throwaway JDK HttpServer on a free local port. The
 * body the server receives must be the scrambled form of PLAIN, and the server's canned answer
 * must come back split into code, ret and msg. A second test shows that an answer in no readable
 * form yields code -1.
 */
package com.example.ffmpeg_test.Util;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.datastore.ResponseDecoder;

@RunWith(RobolectricTestRunner.class)
public class HttpRequesterTest {
    // The vector of the protocol: {"uid":"abc"} is MIME Base64 eyJ1aWQiOiJhYmMifQ== (20 bytes), sent
    // with each block of 20 % 3 + 2 = 4 bytes reversed.
    private static final String PLAIN = "{\"uid\":\"abc\"}";
    private static final String SCRAMBLED = "1JyeiQWahJiOiMmY==Qf";

    // Posts PLAIN to the sub-URL of a server on this machine that answers with the given text; the
    // body it received is put in received[0].
    private static HttpRequester.HttpResponse post(String subUrl, String answer, String[] received) throws Exception {
        // Port 0 picks a free port, and the finally block stops the server even when the request
        // throws.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            // ISO-8859-1 maps each byte to one char, so the received body can be compared byte for
            // byte with SCRAMBLED.
            received[0] = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            byte[] bytes = answer.getBytes(StandardCharsets.ISO_8859_1);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        http.start();
        try {
            return HttpRequester.postRequest("http://127.0.0.1:" + http.getAddress().getPort() + subUrl, PLAIN);
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void requestIsScrambledAndAnswerUnscrambled() throws Exception {
        String[] received = new String[1];
        // {"ret":3,"msg":"abc"} in the answer's scramble.
        HttpRequester.HttpResponse response = post("/x", "JyeXZyOiQsMj1mIyZzI6IiFmJyY9", received);
        assertEquals(SCRAMBLED, received[0]);
        // code 0 marks a reply that was read; ret and msg come from the decoded answer.
        assertEquals(0, response.code);
        assertEquals(3, response.ret);
        assertEquals("abc", response.msg);
        // ResponseDecoder also undoes the request's scramble, so the same scheme works in both
        // directions.
        assertEquals(PLAIN, ResponseDecoder.decode(SCRAMBLED));
    }

    // An answer that can't be read is a failure, not a success with ret 0.
    @Test
    public void unreadableAnswerIsAFailure() throws Exception {
        assertEquals(-1, post("/payQuery", "garbled", new String[1]).code);
    }
}
