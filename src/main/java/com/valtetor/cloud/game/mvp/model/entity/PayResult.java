/*
 * Copies resultStatus and result out of the map given to the constructor; a key missing from the
 * map leaves its field null, and a null map throws a NullPointerException.
 */
package com.valtetor.cloud.game.mvp.model.entity;

import java.util.Map;

/**
 * 支付宝支付结果：payV2 返回的结果表中的 resultStatus 与 result
 */
public class PayResult {

    public String resultStatus;
    public String result;

    public PayResult(Map<String, String> rawResult) {
        // Both values are read once here; later changes to the map do not reach the fields.
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
