/*
 * Handles a successful event report by logging the event id with the raw reply; the reply is
 * neither parsed nor checked.
 */
package app.net.api;

import com.android.volley.Response;
import com.blankj.utilcode.util.LogUtils;

public class ReportResponseListener implements Response.Listener<String> {
    public final int eventId;

    public ReportResponseListener(ApiClient client, int eventId) {
        this.eventId = eventId;
    }

    @Override
    public void onResponse(String response) {
        LogUtils.a("--reportEvent Response ---> " + eventId + "--msg:" + response);
    }
}
