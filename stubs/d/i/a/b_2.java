// Stand-in for the init/login SDK the app reaches as d.i.a.*: a sign-in service with no server behind it.
// It initialises and keeps the callback it is given; each login then signs the device in as a guest of this
// process (a guest id made once, a new token for each login) and reports it, with its loginInfo JSON, there.
package d.i.a;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

import d.i.a.c.c_2;

import java.util.UUID;

public class b_2 implements d.i.a.c.b_2 {

    private static b_2 instance;

    private final String guestId = UUID.randomUUID().toString().replace("-", "");

    public static synchronized b_2 getInstance() {
        if (instance == null) {
            instance = new b_2();
        }
        return instance;
    }

    private c_2 callback;

    // Run by a_2, off the main thread.
    void start(c_2 callback) {
        this.callback = callback;
        callback.onResult(1, 1, null);
    }

    public void login(Activity activity) {
        if (callback == null || activity == null) {
            return;
        }
        JSONObject loginInfo = new JSONObject();
        loginInfo.put("userId", guestId);
        loginInfo.put("token", UUID.randomUUID().toString().replace("-", ""));
        loginInfo.put("loginTime", System.currentTimeMillis());
        callback.onResult(2, 1, loginInfo.toJSONString());
    }
}
