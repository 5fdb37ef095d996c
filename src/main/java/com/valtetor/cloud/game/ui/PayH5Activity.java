package com.valtetor.cloud.game.ui;

/**
 * The pay page a game asks for ("payH5"), started by ZennoRioActivity.receivePay for a result with
 * extra "url": the in-app web page. When it closes, ZennoRioActivity sends the game the "payH5"
 * result.
 */
public class PayH5Activity extends WebViewActivity {
}
