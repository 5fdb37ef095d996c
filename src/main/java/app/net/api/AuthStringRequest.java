package app.net.api;

import b.s.t;

import d.b.b.l;
import d.b.b.n;
import d.b.b.q;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AuthStringRequest extends d.b.b.w.g_2<String> {

    @Override
    public Map<String, String> d() throws d.b.b.a_2 {
        HashMap<String, String> map = new HashMap<>(Collections.<String, String>emptyMap());
        map.put("authInfo", t.c());
        return map;
    }

    public AuthStringRequest(int method, String url, String jsonParam, q.b_2<String> listener, q.a_2 errorListener) {
        super(method, url, jsonParam, listener, errorListener);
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
}
