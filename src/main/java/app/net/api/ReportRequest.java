package app.net.api;

import b.s.t;

import d.b.b.q;
import d.c.a.a.j;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReportRequest extends d.b.b.w.i {
    public final List bodyEntries;

    public ReportRequest(ApiClient client, int method, String url, q.b_2<String> listener, q.a_2 errorListener, List body) {
        super(method, url, listener, errorListener);
        bodyEntries = body;
    }

    @Override
    public byte[] a() throws d.b.b.a_2 {
        j.a(new Object[]{"--reportEvent getBody--"});
        byte[] bytes = new byte[0];
        try {
            String body = t.a(bodyEntries);
            bytes = body.getBytes("UTF-8");
        } catch (Exception e) {
            j.b("--reportEvent encode body failure!");
            e.printStackTrace();
        }
        return bytes;
    }

    @Override
    public String b() {
        return "text/plain;charset=UTF-8";
    }

    @Override
    public Map<String, String> d() throws d.b.b.a_2 {
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("i", t.d());
        headers.put("t", "mcg/client");
        return headers;
    }
}
