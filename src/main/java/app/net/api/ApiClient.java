/*
 * Sends HTTP POSTs through one shared Volley queue and turns each reply into a BaseResp that goes
 * to a ResponseCallback. init must run first, because it builds the queue that addToQueue needs.
 * Both post methods tidy the URL, pack alternating key/value varargs into a map, add an authInfo
 * header and set a 5 s timeout with one retry. postPlain sends the map as a JSON body, while
 * postWithAuth sends it as form parameters. A reply with code 10000 goes to onSuccess. Any other
 * code goes to onFailure, and so do parse failures and network errors, the last two as a locally
 * built code 999 response.
 */
package app.net.api;

import android.content.Context;

import app.util.AppUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valtetor.cloud.game.mvp.model.entity.BaseResp;

import com.blankj.utilcode.util.LogUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ApiClient {

    /**
     * Created lazily by getInstance; the request queue inside it stays null until init is called.
     */
    public static ApiClient instance;
    public RequestQueue requestQueue;

    /**
     * Creates the instance on the first call and returns that same one on every later call.
     */
    public static ApiClient getInstance() {
        if (instance == null)
            instance = new ApiClient();
        return instance;
    }

    /**
     * Sends the map as a JSON string body through AuthStringRequest and parses the reply with
     * RespTypeRef. postParams must alternate key and value, so an odd count throws
     * ArrayIndexOutOfBoundsException when postParams[i+1] is read.
     */
    public <T> void postPlain(String apiUrl, final Class<T> respClass, final ResponseCallback<T> callback, String... postParams){
        final String url = apiUrl.replaceAll("//","/").replaceFirst(":/", "://");

        LogUtils.a("--api post " + url);

        HashMap<String, Object> map = null;

        if(postParams != null && postParams.length > 0){
            map = new HashMap<>();
            for (int i = 0; i < postParams.length; i += 2) {
                // A pair with a null value is dropped, so its key is left out of the body rather
                // than sent as null.
                if(postParams[i+1] != null){
                    map.put(postParams[i], postParams[i+1]);
                }
            }
            LogUtils.a("\t--api--> body: " + map.toString());
        }

        // With no params the body is an empty string, not an empty JSON object.
        String mapJson = "";
        if(map != null)
        mapJson = new JSONObject(map).toJSONString();

        AuthStringRequest request = new AuthStringRequest(Request.Method.POST, url, mapJson, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.a("--api resp " + url + " <-- " + response);
                try {
                    // respClass fills the T of BaseResp<T>, so the result field is parsed into the
                    // caller's class.
                    BaseResp info = JSON.parseObject(response, new RespTypeRef<T>(this, respClass));
                    if (info.getCode() == 10000) {
                        callback.onSuccess(info);
                    } else {
                        callback.onFailure(info);
                    }
                }
                catch (Exception e){
                    // Reached on a JSON parse failure and also on any exception thrown from
                    // callback.onSuccess, so a throwing onSuccess is followed by an onFailure with
                    // code 999.
                    BaseResp<Object> error = new BaseResp<>();
                    error.setCode(999);
                    error.setMsg(e.toString());
                    error.setResult("");
                    callback.onFailure(error);
                    LogUtils.e("----api resp JSON parse failure!");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.a("--api onErrorResponse " + url + " <-- " + error.toString());
                BaseResp<Object> err = new BaseResp<>();
                err.setCode(999);
                err.setMsg(error.toString());
                // The VolleyError itself goes into the result field, so the callback can inspect
                // its status or cause.
                err.setResult(error);
                callback.onFailure(err);
            }
        });
        // 5000 ms timeout, one retry, backoff 1.0. Volley adds timeout times multiplier on each
        // retry, so the retry waits up to 10000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0F));

        addToQueue(request);
    }

    /**
     * Follows the same flow as postPlain, but the map goes out as form parameters through
     * HeaderStringRequest.getParams and the reply is parsed with BaseRespTypeRef. With no params
     * the map stays null and no body is sent.
     */
    public <T> void postWithAuth(String apiUrl, final Class<T> respClass, final ResponseCallback<T> callback, String... postParams){
        final String url = apiUrl.replaceAll("//","/").replaceFirst(":/", "://");

        LogUtils.a("--api post " + url);

        HashMap<String, String> map = null;

        if(postParams != null && postParams.length > 0){
            map = new HashMap<>();
            for (int i = 0; i < postParams.length; i += 2) {
                if(postParams[i+1] != null){
                    map.put(postParams[i], postParams[i+1]);
                }
            }
            LogUtils.a("\t--api--> body: " + map.toString());
        }

        HeaderStringRequest request = new HeaderStringRequest(Request.Method.POST, url, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.a("--api resp " + url + " <-- " + response);
                try {
                    BaseResp info = JSON.parseObject(response, new BaseRespTypeRef<T>(this, respClass));
                    if (info.getCode() == 10000) {
                        callback.onSuccess(info);
                    } else {
                        callback.onFailure(info);
                    }
                }
                catch (Exception e){
                    BaseResp<Object> error = new BaseResp<>();
                    error.setCode(999);
                    error.setMsg(e.toString());
                    error.setResult("");
                    callback.onFailure(error);
                    LogUtils.e("----api resp JSON parse failure!");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.a("--api onErrorResponse " + url + " <-- " + error.toString());
                BaseResp<Object> err = new BaseResp<>();
                err.setCode(999);
                err.setMsg(error.toString());
                err.setResult(error);
                callback.onFailure(err);
            }
        }) {
            // HeaderStringRequest adds no headers of its own, so the authInfo header is supplied
            // here, read from AppUtils each time Volley asks for headers.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>(Collections.<String, String>emptyMap());
                headers.put("authInfo", AppUtils.getAuthInfo());
                return headers;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0F));
        addToQueue(request);
    }

    /**
     * Throws NullPointerException if init has not run yet, so a post made before init fails at the
     * caller instead of being queued.
     */
    public final void addToQueue(Request request) throws NullPointerException {
        if (requestQueue == null) {
            throw new NullPointerException("request queue can`t be null");
        }
        requestQueue.add(request);
    }

    /**
     * Builds a queue over HttpURLConnection with a disk cache in a "volley" folder under the app
     * cache directory, and starts its dispatcher threads.
     */
    public void init(Context ctx) {

        BasicNetwork network = new BasicNetwork(new HurlStack());
        File cacheDir = new File(ctx.getCacheDir(), "volley");
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), network);

        // Shutdown any request threads if needed
        queue.start();

        // Set only after start, so requests added through addToQueue are dispatched right away.
        requestQueue = queue;
    }
}
