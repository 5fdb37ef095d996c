package app.zennorio.ui;

import android.os.Handler;
import android.os.Looper;

/**
 * Retry state of the start sequence (login and SaaS init). A failed step posts a RetryRunnable to
 * handler; retryCount lets it retry once.
 */
public class ConfigManager {
    public static volatile ConfigManager instance;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public int retryCount;
    public int initState;

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * 重试回调
     */
    public interface Callback {
        void onRetry();
    }
}
