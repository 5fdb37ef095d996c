/*
 * Keeps in memory an ordered list of account uids plus per-uid cid and user id maps, shared
 * through one lazily created instance. addUid appends a uid only once and records its user id. The
 * remove methods drop a uid from the list and from both maps together, so later lookups for that
 * uid return null.
 */
package app.zennorio.ui;

import com.blankj.utilcode.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemoryUidCache {
    public static volatile MemoryUidCache instance;
    public final List<String> uids = new ArrayList<>();
    public final Map<String, String> uidToCid = new HashMap<>();
    public final Map<String, Long> uidToUserId = new HashMap<>();

    public static MemoryUidCache getInstance() {
        if (instance == null) {
            synchronized (MemoryUidCache.class) {
                if (instance == null) {
                    instance = new MemoryUidCache();
                }
            }
        }
        return instance;
    }

    /**
     * Positions at or beyond the size are ignored. A negative position reaches ArrayList.remove
     * and throws.
     */
    public void removeUidAt(int position) {
        if (uids.isEmpty()) return;
        if (position < uids.size()) {
            String uid = uids.remove(position);
            LogUtils.log(LogUtils.D, "--UID", "--multi open remove Memory Uid by position == " + uid);
            uidToCid.remove(uid);
            uidToUserId.remove(uid);
        }
    }

    /**
     * Returns an empty string rather than null for an empty list or an out-of-range position.
     */
    public String getUidAt(int position) {
        if (uids.isEmpty()) return "";
        if (position >= uids.size()) {
            return "";
        }
        String uid = uids.get(position);
        LogUtils.log(LogUtils.D, "--UID", "--multi open get Memory Uid by position == " + uid);
        return uid;
    }

    /**
     * On an empty list this returns before touching the maps, so any map entries for that uid stay
     * in place.
     */
    public void removeUid(String uid) {
        LogUtils.log(LogUtils.D, "--UID", "--multi open remove Memory Uid == " + uid);
        if (uids.isEmpty()) return;
        uids.remove(uid);
        uidToCid.remove(uid);
        uidToUserId.remove(uid);
    }

    /**
     * Returns null when the uid has no cid entry, since addUid only writes the user id.
     */
    public String getCid(String uid) {
        return uidToCid.get(uid);
    }

    /**
     * An account this device logged in with: it joins the list once, with its user id.
     */
    public void addUid(String uid, long userId) {
        if (!uids.contains(uid)) {
            uids.add(uid);
        }
        uidToUserId.put(uid, userId);
    }
}
