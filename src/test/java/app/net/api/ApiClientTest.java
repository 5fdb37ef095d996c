/*
 * Checks ApiClient.postWithAuth against a local HttpServer that records the request and returns a
 * fixed JSON body. The callback must get a BaseResp built from code, msg and result. The recorded
 * request must be a form-encoded POST carrying the authInfo header from AppUtils.
 */
package app.net.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.blankj.utilcode.util.Utils;
import com.sun.net.httpserver.HttpServer;
import com.valtetor.cloud.game.mvp.model.entity.BaseResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import app.util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Test
    public void postWithAuthSendsFormAndAuthInfoAndDeliversBaseResp() throws Exception {
        final AtomicReference<String> method = new AtomicReference<>();
        final AtomicReference<String> authInfo = new AtomicReference<>();
        final AtomicReference<String> body = new AtomicReference<>();
        // Port 0 lets the system pick a free port, which the URL reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/microCloud/game/exit", exchange -> {
            method.set(exchange.getRequestMethod());
            authInfo.set(exchange.getRequestHeaders().getFirst("authInfo"));
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // Reads the request body to its end before answering.
            for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
            body.set(bytes.toString("UTF-8"));
            // code, msg and result are the fields the success BaseResp is expected to expose.
            byte[] answer = "{\"code\":10000,\"msg\":\"ok\",\"result\":\"done\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        try {
            final AtomicReference<BaseResp<String>> success = new AtomicReference<>();
            final AtomicReference<BaseResp<Object>> failure = new AtomicReference<>();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/microCloud/game/exit";
            ApiClient.getInstance().postWithAuth(url, String.class, new ResponseCallback<String>() {
                @Override
                public void onSuccess(BaseResp<String> info) {
                    success.set(info);
                }

                @Override
                public void onFailure(BaseResp<Object> error) {
                    failure.set(error);
                }
            }, "gameHistoryId", "42");

            // Polls at most 200 times, 25 ms apart, which is about 5 seconds, idling the main
            // looper each time so that callbacks posted to it can run.
            for (int i = 0; i < 200 && success.get() == null && failure.get() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }

            // The failure callback must never fire.
            assertEquals(null, failure.get());
            assertNotNull(success.get());
            assertEquals(10000, success.get().getCode());
            assertEquals("ok", success.get().getMsg());
            assertEquals("done", success.get().getResult());
            assertEquals("POST", method.get());
            // Volley form-encodes the params, each pair followed by "&".
            assertEquals("gameHistoryId=42&", body.get());
            // The header must equal what AppUtils.getAuthInfo() gives in this process.
            assertEquals(AppUtils.getAuthInfo(), authInfo.get());
        } finally {
            // In finally, so the server is stopped even when an assertion fails.
            server.stop(0);
        }
    }
}
