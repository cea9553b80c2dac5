/*
 * Sends requests to the app's server in two ways. postRequest does a blocking POST whose body is
 * Base64 text with each fixed-size block of bytes reversed, and it reads a JSON answer holding ret
 * and msg. requestViaService binds NetworkService and, once connected, runs an HttpRequestTask on
 * a new thread against the chosen server plus a sub-path. requestViaService and getDownloadUrl
 * choose the server the same way: the config int last_net_url_type picks one of two fixed hosts,
 * and a non-empty server_url config entry overrides both. Each bound connection carries one
 * request and unbinds itself after its callback.
 */
package com.example.ffmpeg_test.Util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.example.ffmpeg_test.Service.HttpRequestTask;
import com.example.ffmpeg_test.Service.NetworkService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONObject;

import app.datastore.PlayDataStore;
import app.datastore.ResponseDecoder;

public final class HttpRequester
{
    // 服务器 post 请求，返回 result
    public static HttpResponse postRequest(String requestUrl, String content)
    {
        // Runs on the calling thread and blocks until the answer arrives or an error occurs. code
        // becomes 0 only after an HTTP 200. Any exception, including an unreadable or non-JSON
        // body, leaves code at -1 with the exception text in msg.
        HttpResponse response = new HttpResponse(-1, 0, "");
        String result = "";
        try
        {
            URL url = new URL(requestUrl);
            HttpURLConnection client = (HttpURLConnection) url.openConnection();
            client.setDoOutput(true);
            client.setDoInput(true);
            client.setRequestMethod("POST");
            client.setUseCaches(true);
            client.setInstanceFollowRedirects(true);
            client.setConnectTimeout(3000);

            // The output stream is opened even when there is no body, so the request is always a
            // POST, with an empty payload at most. getResponseCode below completes the request and
            // waits for the status.
            OutputStream outputStream = client.getOutputStream();
            if (content != null && content.length() > 0)
            {
                // Turns the text into bytes with the platform default charset. The MIME encoder
                // then adds a line break every 76 output characters, and those break bytes are
                // part of the buffer that the loop below reorders.
                byte[] oldData = Base64.getMimeEncoder().encode(content.getBytes());
                int length = oldData.length;
                // 计算容器的宽度
                int widthDef = length % 3 + 2;
                // 从左到右，从上到下移动容器，并把值从右向左倒序
                int loopLeft = 0, xBegin = 0, index = 0;
                // The block width is length % 3 + 2, so it is 2, 3 or 4. Each full block is
                // reversed in place with width/2 swaps, and the trailing length % width bytes stay
                // where they are. Example: 10 bytes give width 3, so blocks 0-2, 3-5 and 6-8
                // become 2,1,0 / 5,4,3 / 8,7,6 and byte 9 stays. Changing the width rule or the
                // loop bounds changes the bytes that are sent.
                while (index < length - length % widthDef)
                {
                    byte value = oldData[index];
                    // loopLeft*2 brings the swap partner two places closer after each swap. With
                    // width 4 the swaps are 0↔3 and then 1↔2, after which index jumps to the start
                    // of the next block.
                    oldData[index] = oldData[index + widthDef - 1 - loopLeft * 2];
                    oldData[index + widthDef - 1 - loopLeft * 2] = value;
                    loopLeft += 1;
                    if (loopLeft == widthDef / 2)
                    {
                        xBegin += 1;
                        loopLeft = 0;
                        index = xBegin * widthDef;
                    }
                    else
                    {
                        index += 1;
                    }
                }
                // The buffer holds only Base64 characters and line breaks, which are ASCII, so the
                // round trip through String and UTF-8 leaves every byte unchanged.
                String dataNew = new String(oldData);
                outputStream.write(dataNew.getBytes(StandardCharsets.UTF_8));
            }

            // Any status other than 200 skips the read and leaves result empty. The JSON parse
            // below then throws, so the method ends with code -1.
            if (client.getResponseCode() == 200)
            {
                response.code = 0;
                BufferedReader read = new BufferedReader(new InputStreamReader(client.getInputStream()));
                String inputLine;
                while ((inputLine = read.readLine()) != null)
                {
                    // Lines are joined without their line breaks before decoding.
                    result += inputLine;
                }
                read.close();
            }
            outputStream.close();
            client.disconnect();

            // The decoded text must be a JSON object holding both ret and msg; a missing key
            // throws and lands in the catch.
            result = ResponseDecoder.decode(result);
            JSONObject responseObj = new JSONObject(result);
            response.ret = responseObj.getInt("ret");
            response.msg = responseObj.getString("msg");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d("mynetwork", "http request error " + e + " " + result + " url:" + requestUrl);
            response.msg = e.toString();
            // An answer that can't be read is a failure, never a success with ret 0.
            response.code = -1;
        }
        return response;
    }

    /**
     * Returns at once. The request starts only after the service connects, and its outcome reaches
     * listener, which may be null. The context comes from SuperPlayerApplication.instance, so that
     * must be set before any call.
     */
    public static void requestViaService(String subUrl, String content, Analytics.NetCallback listener)
    {
        Context context = SuperPlayerApplication.instance;

        // 使用哪个服务器
        String requestUrl = PlayDataStore.getInstance().getConfigInt("last_net_url_type", 1) == 0
                ? "http://192.168.10.21:9090"
                : "http://203.0.113.1:9090";
        // A configured server replaces the choice above. subUrl is appended exactly as given, so
        // callers pass it with a leading slash, as in /logTrack.
        if (configuredServer() != null) requestUrl = configuredServer();
        NetworkServiceConnection connection = new NetworkServiceConnection(requestUrl + subUrl, content, listener, subUrl, context);

        Intent intent = new Intent(context, NetworkService.class);
        // BIND_AUTO_CREATE starts NetworkService if it is not running. The binding lasts until the
        // result callback unbinds this same connection object.
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Uses the same last_net_url_type choice as requestViaService: 0 means the first fixed host,
     * and any other value or no value means the other. The result always ends in /download/.
     */
    public static String getDownloadUrl()
    {
        // 使用哪个服务器
        boolean localUrl = !(PlayDataStore.getInstance().getConfigInt("last_net_url_type", 1) != 0);
        String requestUrl = "";
        if (localUrl == true)
        {
            requestUrl = "http://192.168.10.21:9090/download/";
        }
        else
        {
            requestUrl = "http://203.0.113.1/download/";
        }
        if (configuredServer() != null) requestUrl = configuredServer() + "/download/";
        return requestUrl;
    }

    // A server address in the config ("server_url", e.g. http://127.0.0.1:9090) replaces both fixed ones.
    public static String configuredServer()
    {
        String server = PlayDataStore.getInstance().configMap.get("server_url");
        // An empty entry counts as not configured, so callers only need to test for null.
        return server == null || server.length() == 0 ? null : server;
    }

    /**
     * Holds one request until the service connects. Every requestViaService call creates a new
     * connection, so concurrent requests each get their own binding.
     */
    public static final class NetworkServiceConnection implements ServiceConnection
    {
        public final String fullUrl;
        public final String body;
        public final Analytics.NetCallback callback;
        public final String url;
        public final Context context;
        /**
         * self is the connection itself. The result callback passes it to unbindService, which
         * needs the exact object that was bound.
         */
        public NetworkServiceConnection self;

        public NetworkServiceConnection(String fullUrl, String body, Analytics.NetCallback callback, String url, Context context)
        {
            this.fullUrl = fullUrl;
            this.body = body;
            this.callback = callback;
            this.url = url;
            this.context = context;
            this.self = this;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            NetworkService.NetworkBinder binder = (NetworkService.NetworkBinder)service;
            // ServiceConnection callbacks arrive on the main thread, so the request runs on a
            // thread of its own. ServiceResultCallback routes the outcome back to this connection.
            new Thread(new HttpRequestTask(fullUrl, body, new ServiceResultCallback(this))).start();
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {

        }

        /**
         * Passes either outcome to the caller's listener when there is one and then unbinds, so
         * the binding is released whichever way the request ends.
         */
        public final class ServiceResultCallback implements Analytics.NetCallback
        {
            public final NetworkServiceConnection outer;

            public ServiceResultCallback(NetworkServiceConnection newOuter)
            {
                outer = newOuter;
            }

            @Override
            public void onFailure(int step, String errMsg)
            {
                Analytics.NetCallback outerCb = outer.callback;
                if (outerCb != null)
                {
                    outerCb.onFailure(step, errMsg);
                }
                // 注意：要从外部类传递
                outer.context.unbindService(outer.self);
            }

            @Override
            public void onSuccess(int ret, String msg)
            {
                Analytics.NetCallback outerCb = outer.callback;
                if (outerCb != null)
                {
                    outerCb.onSuccess(ret, msg);
                }
                // 注意：要从外部类传递
                outer.context.unbindService(outer.self);
            }
        }
    }

    /**
     * code is 0 once an HTTP 200 came back and -1 otherwise. ret and msg come from the answer's
     * JSON, and on failure msg holds the exception text instead.
     */
    public final static class HttpResponse
    {
        public int code;
        public int ret;
        public String msg;

        public HttpResponse(int newCode, int newRet, String newMsg)
        {
            code = newCode;
            ret = newRet;
            msg = newMsg;
        }
    }
}
