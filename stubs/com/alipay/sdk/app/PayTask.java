// Stand-in for the Alipay SDK (com.alipay.sdk.app): a billing stand-in. No payment can be made here, so
// payV2 always answers unpaid: resultStatus "4000" (payment failed), an empty result and a memo that
// says why, the keys the app's PayResult reads.
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", TextUtils.isEmpty(orderInfo) ? "order info is empty" : "no payment channel in this build");
        return result;
    }
}
