/*
 * Posts the stored body to the stored url once, on whatever thread runs it. The callback is then
 * called on that same thread: with the response's ret and msg when code is 0, or with code and msg
 * otherwise.
 */
package com.example.ffmpeg_test.Service;

import android.util.Log;

import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.HttpRequester;

public final class HttpRequestTask implements Runnable
{
	public final String url;
	public final String body;
    public final Analytics.NetCallback callback;
    public HttpRequestTask(String url, String body, Analytics.NetCallback callback)
    {
    	this.url = url;
    	this.body = body;
    	this.callback = callback;
    }
    
	@Override
	public final void run()
	{
		HttpRequester.HttpResponse response = HttpRequester.postRequest(url, body);
		if(response.code == 0)
		{
			Log.d("mynetwork", "http request ret: " + response.msg);
			callback.onSuccess(response.ret, response.msg);
		}
		else
			callback.onFailure(response.code, response.msg);
	}
}
