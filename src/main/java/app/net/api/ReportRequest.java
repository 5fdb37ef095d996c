/*
 * Carries an event report: ReportBody encodes the ordered entries into a plain-text UTF-8 body,
 * and two short headers carry the auth value and a client tag.
 */
package app.net.api;

import app.util.AppUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.blankj.utilcode.util.LogUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReportRequest extends StringRequest {
    public final List bodyEntries;

    public ReportRequest(ApiClient client, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, List body) {
        super(method, url, listener, errorListener);
        bodyEntries = body;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        LogUtils.a("--reportEvent getBody--");
        // Starts empty, so if encoding throws, the request still goes out with a zero-length body
        // instead of failing.
        byte[] bytes = new byte[0];
        try {
            String body = ReportBody.encode(bodyEntries);
            bytes = body.getBytes("UTF-8");
        } catch (Exception e) {
            LogUtils.e("--reportEvent encode body failure!");
            e.printStackTrace();
        }
        return bytes;
    }

    @Override
    public String getBodyContentType() {
        return "text/plain;charset=UTF-8";
    }

    /**
     * LinkedHashMap keeps i before t, in the order they are added.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("i", AppUtils.getAuthInfo());
        headers.put("t", "mcg/client");
        return headers;
    }
}
