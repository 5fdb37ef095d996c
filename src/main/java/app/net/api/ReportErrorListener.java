package app.net.api;

import d.b.b.q;
import d.b.b.u;
import d.c.a.a.j;

public class ReportErrorListener implements q.a_2 {

    public ReportErrorListener(ApiClient client) {
    }

    @Override
    public void a(u error) {
        j.a(new Object[]{"--reportEvent onErrorResponse --->> " + error.toString()});
    }
}
