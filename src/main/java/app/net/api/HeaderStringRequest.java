/*
 * A Volley string request that sends its params map as a form-encoded body and returns the reply
 * as raw text. ApiClient.postWithAuth subclasses it inline to add headers.
 */
package app.net.api;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class HeaderStringRequest extends StringRequest {

    /**
     * May be null, in which case Volley sends no body.
     */
    public Map<String, String> params;

    public HeaderStringRequest(int method, String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.params = params;
    }

    /**
     * Decodes like AuthStringRequest: charset from the Content-Type header, UTF-8 otherwise, and a
     * ParseError for an unknown charset.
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


    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        return params;
    }
}
