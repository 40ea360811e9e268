/*
 * Runs one HTTP request off the main thread against a list of base addresses, trying them in order
 * until one answers with status 200. doPost and doGET set the callback and the base list, then
 * call execute; the number of arguments they pass decides in doInBackground whether a POST with a
 * body or a GET is sent. Set-Cookie headers from every attempt go into a cookie store shared by
 * all instances. The result string, or null after every address failed, reaches the callback at
 * most once, through onPostExecute or onCancelled. As with any AsyncTask, an instance can be
 * executed only once, so newInstance is used per request.
 */
package com.midevio.master.http;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.midevio.master.callback.JSMasterHttpCallBack;
import com.midevio.master.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 异步任务类
 */
public class JSMasterAdAsyTask extends AsyncTask<Object, Void, String> {

    static final String COOKIES_HEADER = "Set-Cookie";
    private static final String SERVLET_POST = "POST";
    private static final String TAG = "task";
    private static final int MAX_RETRY_TIME = 3;
    private static final int BUFFER_SIZE = 8 * 1024;
    private static final int TIME_OUT = 30 * 1000;

    /**
     * Static, so cookies collected by one task stay in the store for later tasks in the same
     * process.
     */
    static CookieManager msCookieManager = new CookieManager();

    private ArrayList<String> urlList;
    private int retryCount;
    private JSMasterHttpCallBack callBack;
    private Context mContext;

    private void setCookie(HttpURLConnection urlConn) {
    }

    public static JSMasterAdAsyTask newInstance() {
        return new JSMasterAdAsyTask();
    }

    /**
     * urlList holds base URLs that url is appended to, and it must not be null because
     * doInBackground copies it. Passing two arguments to execute selects the POST branch.
     */
    public void doPost(Context context, String url, String paramStr, ArrayList<String> urlList, JSMasterHttpCallBack callBack) {
        mContext = context;
        this.callBack = callBack;
        this.urlList = urlList;
        execute(url, paramStr == null ? "" : paramStr);
    }

    /**
     * url is appended to each base address of JSMasterHttp.urlList(), with the parameters as its
     * query.
     */
    public void doGET(String url, Map<String, Object> paramMap, JSMasterHttpCallBack callBack) {
        this.callBack = callBack;
        this.urlList = JSMasterHttp.urlList();
        if (paramMap == null)
            paramMap = new HashMap<String, Object>();
        execute(paramMap.isEmpty() ? url : url + "?" + JSMasterAsyTask.prepareParam(paramMap), paramMap, "GET");
    }

    @Override
    protected String doInBackground(Object... params) {
        String result = null;
        int urlCode = 0;
        // availableURL is a working copy, and each attempt removes the address it used, so no
        // address is tried twice. With bases [A, B, C] the attempts hit A, then B, then C. The
        // loop stops after the first non-null result or after the third failure.
        List<String> availableURL = new LinkedList<String>(urlList);
        while (result == null && retryCount < urlList.size() && availableURL.size() > 0) {
            if (isCancelled()) {
                result = null;
                break;
            }
            HttpURLConnection urlConn = null;
            try {
                String urlPath = (String) params[0];
                String baseUrl = "";
                // On the first attempt, urlList.get(0) and availableURL.get(0) name the same
                // address; later attempts read from the shrinking copy.
                if (retryCount == 0) {
                    baseUrl = urlList.get(0);
                } else {
                    baseUrl = availableURL.get(0);//选择第一个url访问
                }
                String requestUrl = baseUrl + urlPath;
                availableURL.remove(baseUrl);

                URL url = new URL(requestUrl);
                urlConn = (HttpURLConnection) url.openConnection();
                urlConn.setConnectTimeout(TIME_OUT);
                urlConn.setReadTimeout(TIME_OUT);
                // Two params come from doPost and produce a POST with body params[1]. Three come
                // from doGET and produce a GET with no body, its parameters in the URL.
                if (params.length <= 2) {
                    urlConn.setDoOutput(true);
                    urlConn.setUseCaches(false);
                    urlConn.setRequestMethod(SERVLET_POST);
                    urlConn.setInstanceFollowRedirects(true);
                    urlConn.setRequestProperty("Charset", "UTF-8");
                    urlConn.connect();
                    // params[1] is the body string prepared by doPost, written as UTF-8 bytes
                    // after connect.
                    String writeStr = params[1].toString();
                    Log.e(TAG, "第" + retryCount + "次请求");
                    Log.e(TAG, "请求URL：" + requestUrl);
                    Log.e(TAG, "请求参数：" + writeStr);
                    DataOutputStream dos = new DataOutputStream(urlConn.getOutputStream());
                    dos.write(writeStr.getBytes("UTF-8"));
                    dos.flush();
                    dos.close();
                } else {
                    urlConn.setUseCaches(false);
                    urlConn.setRequestMethod("GET");
                    urlConn.setRequestProperty("Charset", "UTF-8");
                    urlConn.connect();
                }

                Map<String, List<String>> headerFields = urlConn.getHeaderFields();
                // Only the first cookie parsed from each header value is kept, and it is stored
                // with no URI attached.
                List<String> cookiesHeader = headerFields.get(COOKIES_HEADER);
                if (cookiesHeader != null) {
                    for (String cookie : cookiesHeader) {
                        msCookieManager.getCookieStore().add(null, HttpCookie.parse(cookie).get(0));
                    }
                }

                urlCode = urlConn.getResponseCode();
                // Any status other than 200 leaves result null, so the loop moves on to the next
                // address; caught exceptions have the same effect.
                if (urlCode == 200) {
                    byte[] data = readStream(urlConn.getInputStream());
                    result = new String(data, "UTF-8");
                } else {
                    LogUtil.e("请求失败:" + urlCode);
                }
            } catch (ProtocolException e) {
                Log.e("mengwan libMaster", "CSMasterAsyTask-ProtocolException");
                result = null;
            } catch (IOException e) {
                Log.e("mengwan libMaster", "CSMasterAsyTask-IOException:" + e.toString());
            } catch (Exception e) {
                result = null;
                Log.e("mengwan libMaster", "CSMasterAsyTask-Exception" + e.toString());
            } finally {
                // Also closes a response or error stream left open.
                if (urlConn != null)
                    urlConn.disconnect();
            }
            // retryCount rises on every attempt, successful or not, and it bounds the loop
            // together with the shrinking copy.
            retryCount++;
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (callBack != null) {
            if (!isCancelled()) {
                LogUtil.i("Execute：" + result);
                // A null result means every address failed. It is reported through onCancel rather
                // than onResponse, so callers see network failure and cancellation through the
                // same call.
                if (result != null)
                    callBack.onResponse(result);
                else
                    callBack.onCancel();
                // Clearing the callback keeps onCancelled or a later path from calling it a second
                // time.
                callBack = null;
            }
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (callBack != null) {
            Log.e("mengwan libMaster", "网络请求:onCancelled()");
            callBack.onCancel();
            callBack = null;
        }
    }

    /**
     * Reads to the end of the stream in 1024-byte chunks, then closes the input before returning
     * the collected bytes.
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
}
