/*
 * Fills utilcode BusUtils' private registry by reflection, once for each class loader, with every
 * tag-to-subscriber mapping listed here. registerAll must run before a post on any of these tags
 * can reach its subscriber; later calls return at once. A tag can have several subscribers:
 * download_progress reaches the activity, five dialogs and a popup helper.
 */
package app.util;

import com.blankj.utilcode.util.BusUtils;

import java.lang.reflect.Method;

/**
 * The registrations utilcode's bus plugin would write into BusUtils at build time from the
 * {@code @BusUtils.Bus} annotations (the annotation is not kept at run time, and a Maven build has
 * no such plugin): tag, subscriber class, method, parameter type and name, thread mode. Each entry
 * mirrors the annotation on its method.
 */
public final class BusRegistry {

    /**
     * Subscribers are named by class-name strings, to match the String parameters of registerBus.
     */
    private static final String ACTIVITY = "com.valtetor.cloud.game.ui.ZennoRioActivity";
    /**
     * A prefix for the widget classes below; it ends with a dot so that a simple class name or
     * "info_pop.InfoNewPopUtils" can be appended directly.
     */
    private static final String WIDGET = "com.valtetor.cloud.game.widget.";
    /**
     * Read and written only inside synchronized registerAll, so the class lock guards it.
     */
    private static boolean registered;

    public static synchronized void registerAll() {
        if (registered) {
            return;
        }
        // The flag is set before the adds, so if one of them throws, a later call does not try the
        // remaining registrations again.
        registered = true;
        add("cloud_game_latency", ACTIVITY, "receiveZennoRioLatency", "long", "networkDelay");
        // An empty parameter type and name stand for a subscriber method that takes no argument.
        add("net_state_pool", ACTIVITY, "receiveNetStatePool", "", "");
        add("download_progress", ACTIVITY, "receiveDownloadProgress", "int", "progress");
        add("download_speed", ACTIVITY, "receiveDownloadSpeed", "long", "kiloBytesPerSecond");
        add("verify_fail", ACTIVITY, "showVerifyFailDialog", "int", "flag");
        add("start_download", ACTIVITY, "startDownloadTask", "int", "flag");
        add("install_apk", ACTIVITY, "installApk", "", "");
        add("no_disk_space", ACTIVITY, "showNoDiskSpaceDialog", "", "");
        add("server_busy", ACTIVITY, "serverBusy", "", "");
        add("screen_cap", ACTIVITY, "saveScreenCap", "java.lang.String", "filename");
        add("upload_pic", ACTIVITY, "uploadPic", "", "");
        add("system_share", ACTIVITY, "startShare", "java.lang.String", "content");
        add("receive_pay", ACTIVITY, "receivePay", "java.lang.String", "payload");
        add("open_url", ACTIVITY, "receiveOpenUrl", "java.lang.String", "payload");
        add("event_other_ui", ACTIVITY, "enterInOtherUI", "java.lang.String", "packageName");
        add("permission_request", ACTIVITY, "startPermissionRequest", "java.lang.String", "permission");
        add("need_gps", ACTIVITY, "needGps", "", "");
        add("on_hook", ACTIVITY, "onHookBus", "java.lang.String", "message");
        // Each of these five dialogs gets its own download_progress entry, for a
        // receiveDownloadProgress(int) method.
        for (String dialog : new String[]{"ExitDialog", "GameDefendDialog", "GeneralForceDownloadDialog",
                "NoGameTimeDialog", "QueueDialog"}) {
            add("download_progress", WIDGET + dialog, "receiveDownloadProgress", "int", "progress");
        }
        add("download_progress", WIDGET + "info_pop.InfoNewPopUtils", "updateDownloadProgress", "int", "progress");
        add("update_progress", WIDGET + "UpdateDialog", "receiveDownloadProgress", "int", "progress");
        add("net_unavailable_progress", WIDGET + "NetUnavailableDialog", "receiveCountDownTimer", "int", "progress");
    }

    /** Every subscriber here touches views, so each runs on the main thread. */
    private static void add(String tag, String className, String funName, String paramType, String paramName) {
        try {
            Method getInstance = BusUtils.class.getDeclaredMethod("getInstance");
            // setAccessible lets the reflective call reach the method even though it is not public
            // API.
            getInstance.setAccessible(true);
            Method registerBus = BusUtils.class.getDeclaredMethod("registerBus", String.class, String.class,
                    String.class, String.class, String.class, boolean.class, String.class, int.class);
            registerBus.setAccessible(true);
            // The trailing false, MAIN name and 0 fill the boolean, String and int slots of
            // registerBus: not sticky, delivery on the main thread, and priority 0.
            registerBus.invoke(getInstance.invoke(null), tag, className, funName, paramType, paramName, false,
                    BusUtils.ThreadMode.MAIN.name(), 0);
        } catch (ReflectiveOperationException e) {
            // The checked reflection failure is rethrown unchecked, naming the tag that failed, so
            // registerAll needs no throws clause.
            throw new IllegalStateException("BusUtils cannot take the registration of " + tag, e);
        }
    }
}
