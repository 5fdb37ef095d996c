/*
 * Listens on utilcode's BusUtils and appends one "tag=value" string per post it receives, so tests
 * can ask whether a post was made. start fills the bus registry once per loaded class by
 * reflection, then registers a fresh recorder. Tests call stop when they finish so later posts
 * don't reach an old recorder.
 */
package app.download.promote;

import com.blankj.utilcode.util.BusUtils;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Records the bus posts of the download jobs as "tag=value". BusUtils delivers only to buses its
 * registry knows; the registry is filled here through the hook utilcode keeps for tests.
 */
public class BusRecorder {
    /**
     * Static, so the reflective registration runs only for the first start within a loaded class.
     */
    private static boolean known;
    /**
     * A thread-safe list, because with POSTING the handlers run on whatever thread posts, for
     * example a download thread.
     */
    public final List<String> posts = new CopyOnWriteArrayList<>();

    public static BusRecorder start() throws Exception {
        if (!known) {
            Method register = BusUtils.class.getDeclaredMethod("registerBus4Test", String.class, String.class,
                    String.class, String.class, String.class, boolean.class, String.class, int.class);
            register.setAccessible(true);
            String name = BusRecorder.class.getName();
            // Each call maps a bus tag to a method of this class, its parameter type and parameter
            // name, with the POSTING thread mode.
            register.invoke(null, "verify_fail", name, "verifyFail", "int", "mode", false, "POSTING", 0);
            register.invoke(null, "download_progress", name, "downloadProgress", "int", "percent", false, "POSTING", 0);
            // noDiskSpace takes no parameter, so its type and name are left empty.
            register.invoke(null, "no_disk_space", name, "noDiskSpace", "", "", false, "POSTING", 0);
            register.invoke(null, "update_progress", name, "updateProgress", "int", "percent", false, "POSTING", 0);
            known = true;
        }
        BusRecorder recorder = new BusRecorder();
        // Registration takes effect only for tags already in the registry, which is why the
        // registry is filled first.
        BusUtils.register(recorder);
        return recorder;
    }

    public void stop() {
        BusUtils.unregister(this);
    }

    public boolean has(String post) {
        return posts.contains(post);
    }

    public void verifyFail(int mode) {
        posts.add("verify_fail=" + mode);
    }

    public void downloadProgress(int percent) {
        posts.add("download_progress=" + percent);
    }

    public void noDiskSpace() {
        posts.add("no_disk_space");
    }

    public void updateProgress(int percent) {
        posts.add("update_progress=" + percent);
    }
}
