/*
 * Builds an analytics event as an ordered list of strings and posts it as a ReportRequest through
 * the ApiClient queue. Nothing is sent until the user has agreed to the protocol. The list has no
 * keys, so each field is known only by its position, and caller data is appended after the fixed
 * fields.
 */
package app.net.api;

import android.os.Build;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import com.valtetor.cloud.game.MicroApp;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;

import app.userinfo.UserInfoHolder;

import java.util.ArrayList;
import java.util.Arrays;

public class EventReporter {

    /**
     * Computed once when the class loads: the manufacturer and the model joined by a hyphen.
     */
    public static final String deviceTag = android.os.Build.MANUFACTURER + "-" + DeviceUtils.getModel();
    public static final String packageName = AppUtils.getAppPackageName();

    /**
     * Needs ApiClient.init to have run, because addToQueue throws otherwise. Replies and errors
     * are only logged.
     */
    public static void reportEvent(int eventId, String... eventData) {

        if (!app.util.AppUtils.isProtocolAgreed())
            return;

        ArrayList<String> bodyEntries = new ArrayList<>();
        // The event id becomes a tag, e.g. C7 for eventId 7.
        bodyEntries.add(String.format("C%d", eventId));
        bodyEntries.add(UserInfoHolder.instance.getAccount());
        bodyEntries.add("Android");
        bodyEntries.add(Build.VERSION.RELEASE);
        bodyEntries.add(deviceTag);
        // These four empty strings keep the fields after them at fixed positions.
        bodyEntries.add("");
        bodyEntries.add("");
        bodyEntries.add("");
        bodyEntries.add("");
        bodyEntries.add(SPUtils.getInstance("device_info").getString("oaid"));
        bodyEntries.add(MicroApp.instance.currentGameId);
        bodyEntries.add(packageName);
        bodyEntries.add(AppUtils.getAppVersionName());
        bodyEntries.add(AppUtils.getAppVersionCode() + "");
        bodyEntries.add(UserInfoHolder.instance.getAccount());
        bodyEntries.add(UserInfoHolder.instance.getBid());
        bodyEntries.add(UserInfoHolder.instance.cachedDownloadUrl);
        // 1 for a tablet, 2 otherwise.
        bodyEntries.add(DeviceUtils.isTablet() ? "1" : "2");
        bodyEntries.add("22");
        bodyEntries.add("gmc");
        bodyEntries.add("com.netease.sky");
        // eventData is appended as given; a call with no extra data adds nothing.
        bodyEntries.addAll(Arrays.asList(eventData));

        String reportUrl = ApiUrls.reportUrl;
        ApiClient apiClient = ApiClient.getInstance();
        LogUtils.a("--reportEvent ---> " + eventId + " ; " + reportUrl);
        ReportRequest request = new ReportRequest(apiClient, Request.Method.POST, reportUrl, new ReportResponseListener(apiClient, eventId), new ReportErrorListener(apiClient), bodyEntries);
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0F));
        apiClient.addToQueue(request);
    }
}
