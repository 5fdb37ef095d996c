/*
 * Holds integer IDs for XML resources so code can load them through Android's resource system by
 * constant.
 */
package com.valtetor.cloud.game;

public final class R$xml {
    public static final int file_paths = 0x7f120000;
    public static final int standalone_badge = 0x7f120001;
    /**
     * Each badge variant has its own ID, one above the previous entry.
     */
    public static final int standalone_badge_gravity_bottom_end = 0x7f120002;
    public static final int standalone_badge_gravity_bottom_start = 0x7f120003;
    public static final int standalone_badge_gravity_top_start = 0x7f120004;
    public static final int standalone_badge_offset = 0x7f120005;
    public static final int util_code_provider_paths = 0x7f120006;
}
