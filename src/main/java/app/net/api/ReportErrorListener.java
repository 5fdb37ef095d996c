/*
 * Receives network failures of event reports and only logs them. A failed report is retried only
 * as far as the request's retry policy allows, and the caller is not told.
 */
package app.net.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.blankj.utilcode.util.LogUtils;

public class ReportErrorListener implements Response.ErrorListener {

    public ReportErrorListener(ApiClient client) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        LogUtils.a("--reportEvent onErrorResponse --->> " + error.toString());
    }
}
