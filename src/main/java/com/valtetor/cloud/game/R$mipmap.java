/*
 * Holds integer IDs for the app's mipmap images, such as icons, loading and splash art, which code
 * passes to Android resource lookups.
 */
package com.valtetor.cloud.game;

public final class R$mipmap {
    public static final int ic_close = 0x7f0c0000;
    public static final int ic_float_ball = 0x7f0c0001;
    public static final int ic_launcher = 0x7f0c0002;
    public static final int img_loading = 0x7f0c0003;
    public static final int img_loading_bg = 0x7f0c0004;
    public static final int img_loading_bg_all = 0x7f0c0005;
    /**
     * IDs rise by one from 0x7f0c0000, so each name maps to a distinct value.
     */
    public static final int img_splash = 0x7f0c0006;
    public static final int img_splash_all = 0x7f0c0007;
    public static final int img_splash_all_portrait = 0x7f0c0008;
    public static final int img_splash_portrait = 0x7f0c0009;
}
