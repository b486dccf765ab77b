/*
 * Runs a GET request on a background thread, turns the JSON reply into "key=value" strings, fills
 * a shared ListResult from them and reports back through a Handler, so the callback runs on the
 * thread that built this object. Callers construct it with a URL and a callback, then call request
 * with the query parameters; request stores them in a field that execute reads. Success means the
 * parsed result code is 200. Any other code, a JSON error or an IOException posts the failure
 * message instead, which carries errorMessage.
 */
package com.sytalor.todaybusiness.util;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class HttpRequest 
{
	/** 事件监听接口 */
	public interface ResponseCallback 
	{
		/**
		 * Receives the same ListResult instance this request holds in its result field, filled in
		 * place by execute.
		 */
		void onSuccess(ListResult result);
		void onFailure(String error);
	}
	/** 上下文 */
	Context context = null;
	/** 请求的URI */
	String url = "";
	/** 回调接口 */
	ResponseCallback callback = null;
	/** 数据 */
	ListResult result = new ListResult();
	/** 调用失败代号 */
	int failWhat = 10;
	/** 调用成功代号 */
	int successWhat = failWhat + 1;
	
	/**
	 * Shared between the worker thread and the handler: execute writes it before posting failWhat,
	 * and the handler reads it when the message is delivered. The IOException path posts failWhat
	 * without touching it, so the callback then gets the default or last-set text.
	 */
	String errorMessage = "调用失败";
	
	/** Handler消息处理 */
	private Handler handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);

                // failWhat (10) and successWhat (11) choose which callback runs, and other message
                // codes are ignored; both branches do nothing when no callback was given.
                if (msg.what == failWhat)
                {
                    if (callback != null)
                        callback.onFailure(errorMessage);
                }
                else if (msg.what == successWhat)
                {
                    if (callback != null)
                        callback.onSuccess(result);
                }
            }
        };
	/***
	 * 构造函数
	 * @param ctx 上下文
	 * @param _uri 调用链接
	 * @param _callback 回调
	 */
	public HttpRequest(final Context ctx, final String _uri, final ResponseCallback _callback)
	{
            this.context = ctx;
            this.callback = _callback;
            this.url = _uri;
	}
	
	/** 请求参数 */
	HashMap<String, Object> params;
	
	/***
	 * 解析JSON数据为List列表
	 * @param jResult 返回的JSON
	 * @return 解析结果
	 * @throws JSONException
	 */
	private ArrayList<String> parseJsonToList(final JSONObject jResult) throws JSONException
	{
            // Each top-level key becomes one "key=value" entry in the order keys() yields them,
            // with the value read through getString. For example {"result":200,"message":"ok"}
            // gives "result=200" and "message=ok".
            final ArrayList<String> resultList = new ArrayList<String>();
            
            try
            {
                // Reading "result" throws when the key is absent, which sends control to the catch
                // before any entry has been added.
                if (jResult.getString("result") == "200")
                {
                }
                
                final Iterator<?> it = jResult.keys();
                
                while (it.hasNext()) 
                {

                	final String keyName = it.next().toString();
                    final String keyValue = jResult.getString(keyName);
                    final String sItem = keyName + "=" + keyValue;
                    resultList.add(sItem);
                }
            }
            catch (final JSONException e)
            {
                // Fallback entries: ListResult.parse then takes this text as message and 0 as the
                // result code, which execute treats as a failure.
                resultList.add("message=非正常格式JSON");
                resultList.add("result=0");
            }

            return resultList;
	}
	
	/*** 执行API调用*/
	private void execute() throws IOException
	{
            // Parameters come from the field set by request just before the worker thread started.
            final HashMap<String, Object> param = params;

            if (url == null) url = "";

            // A URL that already contains "?" gets "&" appended, otherwise "?"; each parameter
            // below then adds its own leading "&".
            final boolean hasParam = url.indexOf("?") > -1;
            
            if (hasParam)
                url += "&";
            else
                url += "?";

            if (param != null)
            {
		for (final String key : param.keySet()) 
		{
                    final Object value = param.get(key);
                    // Values are turned into text with String.valueOf(Object), so a null value
                    // becomes "null", and are percent-encoded by Uri.encode; keys are appended as
                    // given.
                    url += "&" + key + "=" + Uri.encode(String.valueOf(value));
		}
            }


            final String actionUrl = url;

            final String BOUNDARY = "****************fD4fH3gL0hK7aI6"; // 数据分隔线

            final URL uri = new URL(actionUrl);
            // The connection is passed through the instrumentation library's openConnection before
            // being used as an HttpURLConnection.
            final HttpURLConnection conn = (HttpURLConnection) NBSInstrumentation.openConnection(uri.openConnection()); // 以GET方式连接
            // 100000 ms is a 100-second read timeout; no connect timeout is set here.
            conn.setReadTimeout(100000);
            conn.setDoInput(true); // 允许输入
            conn.setDoOutput(true); // 允许输出
            
            conn.setUseCaches(false); // 不允许使用缓存
            conn.setRequestMethod("GET"); // 使用GET方法
            
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Charsert", "UTF-8");
            conn.setRequestProperty("Content-Type", "multipart/form-data" + ";boundary=" + BOUNDARY);

            conn.connect();

            final int responseCode = conn.getResponseCode();
            StringBuilder sb = new StringBuilder();
            // The stream is opened before the status check; for error statuses HttpURLConnection
            // throws IOException here, which the thread in request catches and reports as a
            // failure.
            final InputStream in = conn.getInputStream();
            final InputStreamReader reader = new InputStreamReader(in, "UTF-8");
            int charc = 0;

            // Only a 200 reply is read, one UTF-8 char at a time into sb. Any other status leaves
            // sb empty, so the JSON parse below throws and the failure path runs.
            if (responseCode == HttpURLConnection.HTTP_OK) 
            {
                while ((charc = reader.read()) != -1) 
                {
                    sb.append((char) charc);
                }
            }

            conn.disconnect();

            final String result = sb.toString();

            try
            {
                // An empty or non-JSON body throws JSONException here, and the catch appends the
                // parser's message to the default failure text.
                final JSONObject json = NBSJSONObjectInstrumentation.init(result);
                final ArrayList<String> list =  parseJsonToList(json);
                // Fills the shared ListResult field in place; this is the object later handed to
                // onSuccess.
                this.result.parse(list);
                // With no callback, no message is posted at all.
                if (callback != null)
                {
                    // Success needs resultCode 200 as parsed from the "result" key. A missing or
                    // non-integer value leaves resultCode at its previous value, which is 0 on a
                    // fresh object.
                    if (this.result != null && this.result.resultCode == 200)
                    {
                        final Message msg = new Message();
                        msg.what = successWhat;
                        handler.sendMessage(msg);
                    }
                    else
                    {
                        // The server's "message" value becomes the text passed to onFailure.
                        if (this.result != null && this.result.resultCode != 200)
                            errorMessage = this.result.message;

                        final Message msg = new Message();
                        msg.what = failWhat;
                        handler.sendMessage(msg);
                    }
                }
            }
            catch (final JSONException e)
            {
                if (callback != null)
                {
                    errorMessage = "调用失败" + e.getMessage();
                    final Message msg = new Message();
                    msg.what = failWhat;
                    handler.sendMessage(msg);
                }
            }
    }
	
	/**
	 * Stores the parameters and starts a new thread for every call. Results come back through the
	 * handler, which is bound to the Looper of the thread that created this object.
	 */
	public void request(final HashMap<String, Object> params)
	{
            this.params = params;

            new Thread()
            {
                @Override
                public void run()
                {
                    try
                    {
                        execute();
                    }
                    catch(final IOException e)
                    { 
                        // Network errors post failWhat with errorMessage unchanged.
                        e.printStackTrace();
                        handler.sendEmptyMessage(failWhat);
                    }
                }
            }.start();
	}
}
