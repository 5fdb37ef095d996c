/*
 * Holds the integer ID Android uses to look up the raw resource keep.
 */
package com.valtetor.cloud.game;

public final class R$raw {
    public static final int keep = 0x7f0e0000;
}
