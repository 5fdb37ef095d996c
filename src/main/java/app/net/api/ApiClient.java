package app.net.api;

import android.content.Context;

import b.s.t;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valtetor.cloud.game.mvp.model.entity.BaseResp;

import d.c.a.a.j;

import d.b.b.o;
import d.b.b.p;
import d.b.b.q;
import d.b.b.u;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ApiClient {

    public static ApiClient instance;
    public p requestQueue;

    public static ApiClient getInstance() {
        if (instance == null)
            instance = new ApiClient();
        return instance;
    }

    public <T> void postPlain(String apiUrl, final Class<T> respClass, final ResponseCallback<T> callback, String... postParams){
        final String url = apiUrl.replaceAll("//","/").replaceFirst(":/", "://");

        j.a(new Object[]{"--api post " + url});

        HashMap<String, Object> map = null;

        if(postParams != null && postParams.length > 0){
            map = new HashMap<>();
            for (int i = 0; i < postParams.length; i += 2) {
                if(postParams[i+1] != null){
                    map.put(postParams[i], postParams[i+1]);
                }
            }
            j.a(new Object[]{"\t--api--> body: " + map.toString()});
        }

        String mapJson = "";
        if(map != null)
        mapJson = new JSONObject(map).toJSONString();

        AuthStringRequest request = new AuthStringRequest(1, url, mapJson, new q.b_2<String>() {
            @Override
            public void onResponse(String response) {
                j.a(new Object[]{"--api resp " + url + " <-- " + response});
                try {
                    BaseResp info = (BaseResp) JSON.parseObject(response, new RespTypeRef<T>(this, respClass));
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
                    j.b("----api resp JSON parse failure!");
                    e.printStackTrace();
                }
            }
        }, new q.a_2() {
            @Override
            public void a(u error) {
                j.a(new Object[]{"--api onErrorResponse " + url + " <-- " + error.toString()});
                BaseResp<Object> err = new BaseResp<>();
                err.setCode(999);
                err.setMsg(error.toString());
                err.setResult(error);
                callback.onFailure(err);
            }
        });
        request.m = new d.b.b.f_2(5000, 1, 1.0F);

        addToQueue(request);
    }

    public <T> void postWithAuth(String apiUrl, final Class<T> respClass, final ResponseCallback<T> callback, String... postParams){
        final String url = apiUrl.replaceAll("//","/").replaceFirst(":/", "://");

        j.a(new Object[]{"--api post " + url});

        HashMap<String, String> map = null;

        if(postParams != null && postParams.length > 0){
            map = new HashMap<>();
            for (int i = 0; i < postParams.length; i += 2) {
                if(postParams[i+1] != null){
                    map.put(postParams[i], postParams[i+1]);
                }
            }
            j.a(new Object[]{"\t--api--> body: " + map.toString()});
        }

        HeaderStringRequest request = new HeaderStringRequest(1, url, map, new q.b_2<String>() {
            @Override
            public void onResponse(String response) {
                j.a(new Object[]{"--api resp " + url + " <-- " + response});
                try {
                    BaseResp info = (BaseResp) JSON.parseObject(response, new BaseRespTypeRef<T>(this, respClass));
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
                    j.b("----api resp JSON parse failure!");
                    e.printStackTrace();
                }
            }
        }, new q.a_2() {
            @Override
            public void a(u error) {
                j.a(new Object[]{"--api onErrorResponse " + url + " <-- " + error.toString()});
                BaseResp<Object> err = new BaseResp<>();
                err.setCode(999);
                err.setMsg(error.toString());
                err.setResult(error);
                callback.onFailure(err);
            }
        }) {
            @Override
            public Map<String, String> d() throws d.b.b.a_2 {
                HashMap<String, String> headers = new HashMap<>(Collections.<String, String>emptyMap());
                headers.put("authInfo", t.c());
                return headers;
            }
        };
        request.m = new d.b.b.f_2(5000, 1, 1.0F);
        addToQueue(request);
    }

    public final void addToQueue(o request) throws NullPointerException {
        if (requestQueue == null) {
            throw new NullPointerException("request queue can`t be null");
        }
        requestQueue.a(request);
    }

    public void init(Context ctx) {

        d.b.b.w.b_2 network = new d.b.b.w.b_2(new d.b.b.w.f_2());
        File cacheDir = new File(ctx.getCacheDir(), "volley");
        p queue = new p(new d.b.b.w.d_2(cacheDir), network);

        // Shutdown any request threads if needed
        if (queue.i != null) {
            queue.i.e = true;
            queue.i.interrupt();
        }
        for (d.b.b.j j : queue.h) {
            if (j != null) {
                j.e = true;
                j.interrupt();
            }
        }

        queue.i = new d.b.b.d_2(queue.c, queue.d, queue.e, queue.g);
        queue.i.start();
        for (int i = 0; i < queue.h.length; i++) {
            d.b.b.j processor = new d.b.b.j(queue.d, queue.f, queue.e, queue.g);
            queue.h[i] = processor;
            processor.start();
        }

        requestQueue = queue;
    }
}
