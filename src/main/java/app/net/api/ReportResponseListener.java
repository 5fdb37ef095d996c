package app.net.api;

import com.android.volley.Response;
import com.blankj.utilcode.util.LogUtils;

public class ReportResponseListener implements Response.Listener<String> {
    public final int eventId;

    public ReportResponseListener(ApiClient client, int eid) {
        eventId = eid;
    }

    @Override
    public void onResponse(String s) {
        LogUtils.a(new Object[]{"--reportEvent Response ---> " + eventId + "--msg:" + s});
    }
}
