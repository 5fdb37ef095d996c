package app.net.api;

import b.s.t;

import d.b.b.l;
import d.b.b.n;
import d.b.b.q;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class HeaderStringRequest extends d.b.b.w.i {

    public Map<String, String> headers;

    public HeaderStringRequest(int method, String url, Map<String, String> headers, q.b_2<String> listener, q.a_2 errorListener) {
        super(method, url, listener, errorListener);
        this.headers = headers;
    }

    @Override
    public q<String> a(l response) {
        try {
            String parsed = new String(response.a, t.a(response.b, "UTF-8"));
            return new q<>(parsed, t.a(response));
        } catch (UnsupportedEncodingException e) {
            return new q<>(new n(e));
        }
    }


    @Override
    public Map<String, String> e() throws d.b.b.a_2 {
        return headers;
    }
}
