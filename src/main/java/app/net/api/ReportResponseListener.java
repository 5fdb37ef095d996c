package app.net.api;

import d.b.b.q;
import d.c.a.a.j;

public class ReportResponseListener implements q.b_2<String> {
    public final int eventId;

    public ReportResponseListener(ApiClient client, int eid) {
        eventId = eid;
    }

    @Override
    public void onResponse(String s) {
        j.a(new Object[]{"--reportEvent Response ---> " + eventId + "--msg:" + s});
    }
}
