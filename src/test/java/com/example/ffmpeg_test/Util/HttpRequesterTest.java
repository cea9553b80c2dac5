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

    @Test
    public void requestIsScrambledAndAnswerUnscrambled() throws Exception {
        String[] received = new String[1];
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            received[0] = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            // {"ret":3,"msg":"abc"} in the answer's scramble.
            byte[] answer = "JyeXZyOiQsMj1mIyZzI6IiFmJyY9".getBytes(StandardCharsets.ISO_8859_1);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        http.start();
        try {
            HttpRequester.HttpResponse response = HttpRequester.postRequest(
                    "http://127.0.0.1:" + http.getAddress().getPort() + "/x", PLAIN);
            assertEquals(SCRAMBLED, received[0]);
            assertEquals(0, response.code);
            assertEquals(3, response.ret);
            assertEquals("abc", response.msg);
        } finally {
            http.stop(0);
        }
        assertEquals(PLAIN, ResponseDecoder.decode(SCRAMBLED));
    }

    // An answer that can't be read is a failure, not a success with ret 0.
    @Test
    public void unreadableAnswerIsAFailure() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            byte[] answer = "garbled".getBytes(StandardCharsets.ISO_8859_1);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        http.start();
        try {
            HttpRequester.HttpResponse response = HttpRequester.postRequest(
                    "http://127.0.0.1:" + http.getAddress().getPort() + "/payQuery", PLAIN);
            assertEquals(-1, response.code);
        } finally {
            http.stop(0);
        }
    }
}
