/*
 * A Volley JSON request whose body is a ready-made JSON string and whose reply is passed back as
 * raw text rather than parsed JSON. ApiClient.postPlain uses it, and it adds the authInfo header
 * to each send.
 */
package app.net.api;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import app.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AuthStringRequest extends JsonRequest<String> {

    /**
     * Read again on each send, so a changed auth value is picked up on a retry.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> map = new HashMap<>(Collections.<String, String>emptyMap());
        map.put("authInfo", AppUtils.getAuthInfo());
        return map;
    }

    public AuthStringRequest(int method, String url, String jsonParam, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonParam, listener, errorListener);
    }

    /**
     * Decodes the bytes with the charset from the Content-Type header, falling back to UTF-8. An
     * unknown charset gives a ParseError, which reaches the error listener.
     */
    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            String parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }
}
