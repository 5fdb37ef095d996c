package backend;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.net.api.ApiUrls;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * Points the app at the stand-in backend (stubs/backend) for a test. The backend is started once
 * per Robolectric sandbox, like ApiUrls is loaded once per sandbox: the settings api.base.url and
 * report.url must be set before ApiUrls loads, so a test that reaches the server uses this rule.
 */
public class BackendRule extends ExternalResource {

    private static GameBackend backend;

    @Override
    protected void before() throws Throwable {
        if (backend == null) {
            backend = GameBackend.start(new File("stubs/backend/users.json"));
            System.setProperty("api.base.url", backend.baseUrl());
            System.setProperty("report.url", backend.baseUrl() + "/rpt2");
        }
        if (!ApiUrls.baseUrl.equals(backend.baseUrl())) {
            throw new IllegalStateException("ApiUrls was loaded before the stand-in backend started: " + ApiUrls.baseUrl);
        }
    }

    public GameBackend backend() {
        return backend;
    }

    /**
     * Runs the main looper, where Volley delivers answers, until the condition holds (10 s at most).
     */
    public void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the stand-in backend");
            }
            Thread.sleep(10);
        }
    }
}
