package app.net.api;

import android.os.Build;

import b.s.t;

import com.valtetor.cloud.game.MicroApp;

import d.c.a.a.a_2;
import d.c.a.a.j;
import d.c.a.a.p;

import app.userinfo.UserInfoHolder;

import java.util.ArrayList;
import java.util.Arrays;

public class EventReporter {

    public static final String deviceTag = android.os.Build.MANUFACTURER + "-" + a_2.h();
    public static final String deviceId = a_2.c();

    public static void reportEvent(int eventId, String... eventData) {

        if (!a_2.l())
            return;

        ArrayList<String> bodyEntries = new ArrayList<>();
        bodyEntries.add(String.format("C%d", eventId));
        bodyEntries.add(UserInfoHolder.instance.getAccount());
        bodyEntries.add("Android");
        bodyEntries.add(Build.VERSION.RELEASE);
        bodyEntries.add(deviceTag);
        bodyEntries.add("");
        bodyEntries.add("");
        bodyEntries.add("");
        bodyEntries.add("");
        bodyEntries.add(p.c("device_info").b("oaid"));
        bodyEntries.add(MicroApp.instance.currentGameId);
        bodyEntries.add(deviceId);
        bodyEntries.add(a_2.e());
        bodyEntries.add(a_2.d() + "");
        bodyEntries.add(UserInfoHolder.instance.getAccount());
        bodyEntries.add(UserInfoHolder.instance.getBid());
        bodyEntries.add(UserInfoHolder.instance.cachedDownloadUrl);
        bodyEntries.add(t.i() ? "1" : "2");
        bodyEntries.add("22");
        bodyEntries.add("gmc");
        bodyEntries.add("com.netease.sky");
        bodyEntries.addAll(Arrays.asList(eventData));

        String reportUrl = "https://report.service.example/rpt2";
        ApiClient apiClient = ApiClient.getInstance();
        j.a(new Object[]{"--reportEvent ---> " + eventId + " ; " + reportUrl});
        ReportRequest request = new ReportRequest(apiClient, 1, reportUrl, new ReportResponseListener(apiClient, eventId), new ReportErrorListener(apiClient), bodyEntries);
        request.m = new d.b.b.f_2(5000, 1, 1.0F);
        apiClient.addToQueue(request);
    }
}
