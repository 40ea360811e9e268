/*
 * Sends one HTTP request from a background thread and hands the response text to a
 * JSMasterHttpCallBack, retrying the same URL up to three times. doPost and doGET store the
 * callback and call execute with two, three or four arguments. doInBackground uses that count to
 * choose a POST with a form body, a POST with extra headers, or a GET whose query is already in
 * the URL. prepareParam builds the form or query string in both cases. After a 200 from a URL that
 * starts with JSMasterHttp.URL_LOGIN_VERIFY, the cookies it set are saved to AppPreference under
 * login_verify.
 */
package com.midevio.master.http;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.midevio.master.callback.JSMasterHttpCallBack;
import com.midevio.master.utils.AppPreference;
import com.midevio.master.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 异步任务类
 */
public class JSMasterAsyTask extends AsyncTask<Object, Void, String> {

    private static final String SERVLET_POST = "POST";
    private static final String TAG = "Network_Request";
    private static final int MAX_RETRY_TIME = 3;
    private static final int BUFFER_SIZE = 8 * 1024;
    private static final int TIME_OUT = 15 * 1000;
    private int retryCount;
    private JSMasterHttpCallBack callBack;

    private void setCookie(HttpURLConnection urlConn) {
    }

    public static JSMasterAsyTask newInstance() {
        return new JSMasterAsyTask();
    }

    public void doPost(String url, Map<String, Object> paramMap, JSMasterHttpCallBack callBack) {
        doPost(url, paramMap, null, callBack);
    }

    public void doPost(String url, Map<String, Object> paramMap, Map<String, String> headerMap, JSMasterHttpCallBack callBack) {
        this.callBack = callBack;
        if (paramMap == null)
            paramMap = new HashMap<String, Object>();
        // A null header map is not replaced by an empty one, so the argument count stays at two
        // and no header loop runs.
        if (headerMap == null)
            execute(url, paramMap);
        else
            execute(url, paramMap, headerMap);
    }

    /**
     * Four arguments go to execute, so the GET branch is taken; the parameters go in the URL's
     * query.
     */
    public void doGET(String url, Map<String, Object> paramMap, JSMasterHttpCallBack callBack) {
        this.callBack = callBack;
        if (paramMap == null)
            paramMap = new HashMap<String, Object>();
        execute(paramMap.isEmpty() ? url : url + "?" + prepareParam(paramMap), paramMap, null, "GET");
    }

    @Override
    protected String doInBackground(Object... params) {
        LogUtil.e("doInBackground1111111111");
        String result = null;
        int urlCode = 0;
        // The loop ends on the first non-null result, on a 200 status even when its body could not
        // be read, or after MAX_RETRY_TIME attempts. With 15-second connect and read timeouts, a
        // URL that never answers can hold the task for about 3 × (15 + 15) = 90 seconds.
        while (result == null && urlCode != 200 && retryCount < MAX_RETRY_TIME) {
            if (isCancelled()) {
            	LogUtil.e("doInBackground22222222");
                result = null;
                break;
            }
            HttpURLConnection urlConn = null;
            try {
            	// 全局设置接收所有cookie的CookieManager，用于读取响应中的cookie
                CookieManager manager = new CookieManager();
                manager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
                CookieHandler.setDefault(manager);
                
                URL url = new URL((String) params[0]);
                urlConn = (HttpURLConnection) url.openConnection();
                setCookie(urlConn);
                urlConn.setConnectTimeout(TIME_OUT);
                urlConn.setReadTimeout(TIME_OUT);
                LogUtil.e("doInBackground3333333333");
                // Two or three arguments mean POST; doGET always passes four.
                if (params.length <= 3) {
                	
                    urlConn.setDoOutput(true);
                    urlConn.setUseCaches(false);
                    urlConn.setRequestMethod(SERVLET_POST);
                    urlConn.setInstanceFollowRedirects(true);
                    urlConn.setRequestProperty("Charset", "UTF-8");
                    if (params.length == 3) {
                        // Empty values are sent as "".
                        Map<String, String> headerMap = (Map) params[2];
                        if (headerMap.size() > 0) {
                            for (String key : headerMap.keySet()) {
                                String strVal = headerMap.get(key);
                                if (TextUtils.isEmpty(strVal))
                                    strVal = "";
                                urlConn.setRequestProperty(key, strVal);
                            }
                        }
                    }
                    LogUtil.e("doInBackground44444444444");
                    urlConn.connect();
                    LogUtil.e("doInBackground555555555");
                    // params[1] is the parameter map, sent as the body in key=value form joined by
                    // &.
                    String writeStr = prepareParam((Map) params[1]);
                    Log.e("mengwan libMaster", "第" + retryCount + "次请求");
                    Log.e("mengwan libMaster", "请求URL：" + url);
                    Log.e("mengwan libMaster", "请求参数：" + writeStr);
                    DataOutputStream dos = new DataOutputStream(urlConn.getOutputStream());
                    dos.write(writeStr.getBytes("UTF-8"));
                    dos.flush();
                    dos.close();
                } else {
                    urlConn.setUseCaches(false);
                    urlConn.setRequestMethod("GET");
                    urlConn.setRequestProperty("Charset", "UTF-8");
                    urlConn.connect();
                    // doGET has put the parameters in the URL; this string is only logged.
                    String writeStr = prepareParam((Map) params[1]);
                    Log.e("mengwan libMaster", "第" + retryCount + "次请求");
                    Log.e("mengwan libMaster", "请求URL：" + url);
                    Log.e("mengwan libMaster", "请求参数：" + writeStr);
                }
                urlCode = urlConn.getResponseCode();
                if (urlCode == 200) {
                	LogUtil.e("doInBackground6666666666");
                	// 保存登录验证接口返回的cookie
                	CookieStore cookieStore = manager.getCookieStore();
                	// Cookies are saved before the body is read, so they are kept even when
                	// reading the body then throws.
                	responseUpdateCookieHttpURL(cookieStore, (String) params[0]);
                    byte[] data = readStream(urlConn.getInputStream());
                    result = new String(data, "UTF-8");
                    Log.e("mengwan libMaster", "请求成功，返回数据如下：" + result);
                } else {
                	LogUtil.e("doInBackground777777777777");
                    LogUtil.e("请求失败:"+urlCode);
                }
            } catch (ProtocolException e) {
                Log.e("mengwan libMaster", "JSMasterAsyTask-ProtocolException");
                result = null;
            } catch (IOException e) {
                Log.e("mengwan libMaster", "JSMasterAsyTask-IOException:" + e.toString());
            } catch (Exception e) {
                result = null;
                Log.e("mengwan libMaster", "JSMasterAsyTask-Exception" + e.toString());
            } finally {
                // Also closes a response or error stream left open.
                if (urlConn != null)
                    urlConn.disconnect();
            }
            // Every attempt counts, so three failures end the loop with a null result.
            retryCount++;
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        LogUtil.e("Execute：7777777777777"+result);
        if (callBack != null) {
            if (!isCancelled()) {
            	LogUtil.e("Execute："+result);
                // A null result after all attempts is reported through onCancel, the same call
                // used when the task is cancelled.
                if (result != null)
                    callBack.onResponse(result);
                else
                    callBack.onCancel();
                callBack = null;
            }
        }
    }

    @Override
    protected void onCancelled() {
    	LogUtil.e("Execute：8888888888");
        super.onCancelled();
        if (callBack != null) {
            Log.e("mengwan libMaster", "网络请求:onCancelled()");
            callBack.onCancel();
            callBack = null;
        }
    }

    /**
     * Joins the entries as key=value pairs separated by &, in the map's iteration order and
     * without URL encoding. For example, {a=1, b=x} gives a=1&b=x, and a null value becomes the
     * text null. An empty map gives an empty string.
     */
    static String prepareParam(Map<String, Object> paramMap) {
    	LogUtil.e("prepareParam11111111111");
        StringBuffer sb = new StringBuffer();
        if (paramMap.isEmpty()) {
            return "";
        } else {
            Iterator<String> ite = paramMap.keySet().iterator();
            while (ite.hasNext()) {
                String key = ite.next();
                Object value = paramMap.get(key);
                // The first pair is written without a leading &, which is why the buffer length is
                // checked.
                if (sb.length() < 1) {
                    sb.append(key).append("=").append(value);
                } else {
                    sb.append("&").append(key).append("=").append(value);
                }
            }
            return sb.toString();
        }
    }

    /**
     * Reads to the end of the stream in 1024-byte chunks and closes the input before returning the
     * bytes.
     */
    private static byte[] readStream(InputStream inputStream) throws IOException {
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1) {
            baos.write(buffer, 0, len);
        }
        byte[] data = baos.toByteArray();
        inputStream.close();
        baos.close();
        return data;
    }
    
    /**
     * Only requests whose URL starts with URL_LOGIN_VERIFY have their cookies saved. Each cookie
     * becomes name=value followed by a semicolon, so cookies sid=abc and t=1 are stored as
     * sid=abc;t=1;.
     */
    private void responseUpdateCookieHttpURL(CookieStore cookieStore, String url) {
    	List<HttpCookie> cookies = cookieStore.getCookies();
    	
    	if(url.startsWith(JSMasterHttp.URL_LOGIN_VERIFY)){//登陆请求验证返回的cookie数据存放
    		StringBuffer sb = new StringBuffer();
    		for (HttpCookie cookie : cookies) {
    			String key = cookie.getName();
    			String value = cookie.getValue();
    			sb.append(key+"="+value+";");
    		}
    		AppPreference.instance().putString("login_verify", sb.toString());
    	}
    }
}
