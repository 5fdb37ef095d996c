/*
 * Caches one IPv4 and one IPv6 address per host name in a process-wide singleton and hands callers
 * an IP address in place of a host name. The public static entry points create the instance lazily
 * through init and then call private instance methods. getHostAddress returns its input unchanged
 * until reset turns the manager on for a cloud id inside the gray percentage. A lookup reads the
 * cache, starts a background resolve for each distinct uncached host, and then polls the cache
 * until the configured timeout. networkFailed evicts cache entries and can stop IPv6 from being
 * preferred; a later reset restores it once sgResetIpv6FlagTime has passed.
 */
package com.privilin.hmcp.utils;

import android.text.TextUtils;

import com.privilin.hmcp.countly.CountlyUtil;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class DnsManager {

    public static final String LOG_TAG = "DnsManager";

    /**
     * Defaults are in milliseconds: a 2000 ms lookup timeout, a 500 ms poll interval, and 28800000
     * ms (8 hours) before IPv6 can be turned back on. A gray percentage of 0 keeps the manager
     * disabled.
     */
    public static long DEFAULT_DNS_GET_TIME_OUT = 2000;
    public static long DEFAULT_DNS_CHECK_INTERVAL = 500;
    public static long DEFAULT_DNS_RESET_IPV6_FLAG_TIME = 28800000;
    public static long DEFAULT_DNS_GRAY_ENABLE_PERCENT = 0;

    /**
     * config overwrites these values for all callers; _getHostAddress and _reset read them on each
     * call.
     */
    public static long sgGetTimeOut = DEFAULT_DNS_GET_TIME_OUT;
    public static long sgCheckInterval = DEFAULT_DNS_CHECK_INTERVAL;
    public static long sgResetIpv6FlagTime = DEFAULT_DNS_RESET_IPV6_FLAG_TIME;
    public static long sgGrayEnablePercent = DEFAULT_DNS_GRAY_ENABLE_PERCENT;
    /**
     * While this is true and mIPV4Priority is false, _getIpFromAddrMap checks the IPv6 cache
     * before the IPv4 cache.
     */
    public static boolean mIsUsedIpv6 = true;
    public static boolean mIsIpv4FirstUse = true;
    public static boolean mIPV4Priority = false;

    /**
     * Only _reset sets this, so lookups pass host names through unchanged until reset has been
     * called.
     */
    public boolean mIsEnabled = false;
    /**
     * Time IPv6 was switched off; _reset compares it against sgResetIpv6FlagTime.
     */
    public long mDisableIpv6Time;

    /**
     * Map each host to a single address string; every read and write happens under
     * synchronized(this).
     */
    public volatile Map<String, String> mIpv6AddrMap;
    public volatile Map<String, String> mIpv4AddrMap;
    public static volatile DnsManager sgManager = null;


    public DnsManager() {
        mIsUsedIpv6 = true;
        mIsIpv4FirstUse = true;
        mDisableIpv6Time = System.currentTimeMillis();
        mIpv6AddrMap = new HashMap<>();
        mIpv4AddrMap = new HashMap<>();
    }

    /**
     * Runs a blocking lookup, splits the results by address family and stores one randomly chosen
     * address per family. If a family returns no addresses, any existing entry for that family
     * stays in place. UnknownHostException reaches the catch in _resolveHost.
     */
    private void _doResloveHost(String host) throws UnknownHostException {
        LogUtils.ifmt(LOG_TAG, "_doResloveHost start for host: %s", host);
        long beginTime = System.currentTimeMillis();
        ArrayList<Inet4Address> ipv4AddrList = new ArrayList<>();
        ArrayList<Inet6Address> ipv6AddrList = new ArrayList<>();
        InetAddress[] addrs = InetAddress.getAllByName(host);

        for (InetAddress addr : addrs) {
            if (addr instanceof Inet4Address) {
                ipv4AddrList.add((Inet4Address) addr);
            } else if (addr instanceof Inet6Address) {
                ipv6AddrList.add((Inet6Address) addr);
            }
        }

        // nextInt(size) yields an index in [0, size), so with three IPv4 results any one of the
        // three can be cached.
        Random random = new Random(System.currentTimeMillis());
        String addrIpv4 = "";
        String addrIpv6 = "";

        synchronized (this) {
            if (ipv4AddrList.size() > 0) {
                Inet4Address addr4 = ipv4AddrList.get(random.nextInt(ipv4AddrList.size()));
                addrIpv4 = addr4.getHostAddress();
                mIpv4AddrMap.put(host, addrIpv4);
            }

            if (ipv6AddrList.size() > 0) {
                Inet6Address addr6 = ipv6AddrList.get(random.nextInt(ipv6AddrList.size()));
                addrIpv6 = addr6.getHostAddress();
                mIpv6AddrMap.put(host, addrIpv6);
            }
        }

        long usedTime = System.currentTimeMillis() - beginTime;
        LogUtils.ifmt(LOG_TAG, "_doResloveHost done host: %s, ipv4: %s, ipv6: %s, usedTime: %d", host, addrIpv4, addrIpv6, usedTime);
    }

    /**
     * Returns a list with the same size and order as hosts. Each slot holds a cached IP, or the
     * host name itself if none arrived in time. Duplicate hosts start only one resolve. For
     * example, [a, b, a] with only b cached starts [null, ipB, null] and a single thread for a.
     */
    private List<String> _getHostAddress(List<String> hosts) {
        LogUtils.ifmt(LOG_TAG, "_getHostAddress start for hosts: %s, isInMainThread: %s", hosts, Utils.isInMainThread());

        Set<String> haveResolveHosts = new HashSet<>();
        long beginTime = System.currentTimeMillis();
        List<String> result = new ArrayList<>();
        boolean allCached = true;
        int i = 0;
        while (i < hosts.size()) {
            String host = hosts.get(i);
            String ipAddr = _getIpFromAddrMap(host);
            if (!TextUtils.isEmpty(ipAddr)) {
                result.add(ipAddr);
            } else {
                result.add(null);
                if (!haveResolveHosts.contains(host)) {
                    haveResolveHosts.add(host);
                    _resolveHost(host);
                }
                allCached = false;
            }
            i++;
        }

        // wait for the background resolves until every host has an address or the timeout passes
        if (!allCached) {
            // Polls every sgCheckInterval until all slots hold an address or the timeout passes.
            // The condition is checked before sleeping, so the wait can overrun by up to one
            // interval. With the defaults, a check at 1999 ms still sleeps 500 ms, ending near
            // 2500 ms. An interrupt ends the wait early and stays set for the caller.
            while (sgGetTimeOut + beginTime > System.currentTimeMillis() && !Thread.currentThread().isInterrupted()) {
                _sleep(sgCheckInterval);

                // A slot filled in an earlier round keeps its value, so a later eviction from the
                // cache does not mark it unresolved.
                boolean allResolved = true;
                for (int index = 0; index < hosts.size(); index++) {
                    String ipAddr = _getIpFromAddrMap(hosts.get(index));
                    if (!TextUtils.isEmpty(ipAddr)) {
                        result.set(index, ipAddr);
                    } else if (result.get(index) == null) {
                        allResolved = false;
                    }
                }

                if (allResolved)
                    break;
            }
        }

        // Slots still empty fall back to the original host name, so callers always receive a
        // usable string.
        long usedTime = System.currentTimeMillis() - beginTime;
        for (int index = 0; index < hosts.size(); index++) {
            String host = hosts.get(index);
            if (TextUtils.isEmpty(result.get(index))) {
                result.set(index, host);
            }
        }
        LogUtils.ifmt(LOG_TAG, "_getHostAddress DONE for hosts: %s, resultList: %s, usedTime: %d", hosts, result, usedTime);
        return result;
    }

    /**
     * Returns null when neither map holds the host; an empty IPv6 entry falls through to IPv4.
     */
    private String _getIpFromAddrMap(String host) {
        String ip;
        synchronized (this) {
            if (!mIPV4Priority && mIsUsedIpv6) {
                ip = mIpv6AddrMap.get(host);
            } else {
                ip = null;
            }
            if (TextUtils.isEmpty(ip)) {
                ip = mIpv4AddrMap.get(host);
            }
        }
        return ip;
    }

    /**
     * Returns false before init has run.
     */
    public static boolean _isEnabled() {
        return sgManager != null && sgManager.mIsEnabled;
    }

    /**
     * With a host, only that host's entries are evicted; with a null or empty host, both maps are
     * cleared.
     */
    private void _networkFailed(String uri, String host, String ip) {
        LogUtils.ifmt(LOG_TAG, "_networkFailed uri: %s, host: %s, ip: %s, mIsUsedIpv6: %s", uri != null ? uri : "NULL", host != null ? host : "NULL", ip != null ? ip : "NULL", mIsUsedIpv6);
        synchronized (this) {
            if (!TextUtils.isEmpty(host)) {
                mIpv4AddrMap.remove(host);
                mIpv6AddrMap.remove(host);
            } else {
                mIpv4AddrMap.clear();
                mIpv6AddrMap.clear();
            }
        }
        // An ip equal to the host means no substitution took place, so it must not count as an
        // IPv6 failure.
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(ip) && host.equalsIgnoreCase(ip)) {
            ip = null;
        }
        // Any non-IPv4 literal, such as an IPv6 address, turns IPv6 preference off and records
        // when that happened.
        if (mIsUsedIpv6 && !TextUtils.isEmpty(ip) && !Utils.isIpv4Address(ip)) {
            mIsUsedIpv6 = false;
            mDisableIpv6Time = System.currentTimeMillis();
            LogUtils.i(LOG_TAG, "_networkFailed DISABLE ipv6 resolve now");
        }
    }

    /**
     * Clears both caches and may re-enable IPv6. It then recomputes mIsEnabled and records the
     * state before and after the change.
     */
    private void _reset(String cloudId) {
        LogUtils.ifmt(LOG_TAG, "_reset for cloudId: %s, mIsUsedIpv6: %s, mIsEnabled: %s", cloudId, mIsUsedIpv6, mIsEnabled);
        CountlyUtil.recordEvent("12502", String.format(Locale.US, "cloudId: %s, mIsUsedIpv6: %s, mIsEnabled: %s", cloudId, mIsUsedIpv6, mIsEnabled));
        synchronized (this) {
            mIpv4AddrMap.clear();
            mIpv6AddrMap.clear();
        }
        // IPv6 comes back only through a reset; with the default setting that requires more than 8
        // hours since it was disabled.
        if (!mIsUsedIpv6 && mDisableIpv6Time + sgResetIpv6FlagTime < System.currentTimeMillis()) {
            LogUtils.i(LOG_TAG, "_reset ENABLE ipv6 again");
            mIsUsedIpv6 = true;
            mIsIpv4FirstUse = true;
            mDisableIpv6Time = 0;
        }
        // enabled only for the gray percentage of cloud ids
        if (sgGrayEnablePercent > 0) {
            // Buckets the cloud id by hash. For example, hashCode -1234 gives 1234 % 100 = 34,
            // which is enabled when the percentage is 50. A null cloudId throws here after the
            // caches are cleared, leaving mIsEnabled unchanged.
            mIsEnabled = Math.abs(cloudId.hashCode()) % 100 < sgGrayEnablePercent;
        } else {
            mIsEnabled = false;
        }
        CountlyUtil.recordEvent("12502", String.format(Locale.US, "cloudId: %s, mIsUsedIpv6: %s, mIsEnabled: %s", cloudId, mIsUsedIpv6, mIsEnabled));
        LogUtils.ifmt(LOG_TAG, "_reset DONE for cloudId: %s, mIsUsedIpv6: %s, mIsEnabled: %s", cloudId, mIsUsedIpv6, mIsEnabled);
    }


    /**
     * Starts a new thread per call. Addresses appear in the maps asynchronously and are picked up
     * by the polling loop in _getHostAddress.
     */
    private void _resolveHost(final String host) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    _doResloveHost(host);
                } catch (Exception e) {
                    _uploadException(String.format(Locale.US, "_resolveHost %s", host), e);
                }
            }
        }).start();
    }

    /**
     * Restoring the interrupt flag makes the polling loop in _getHostAddress stop at its next
     * check.
     */
    public static void _sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (Exception e) {
            if (e instanceof InterruptedException) Thread.currentThread().interrupt();
            _uploadException("_sleep", e);
        }
    }

    /**
     * Falls back to e.toString() if building the stack-trace message itself throws.
     */
    public static void _uploadException(String tag, Exception e) {
        try {
            LogUtils.e(LOG_TAG, String.format(Locale.US, "%s got Exception: %s", tag, Utils.exceptionStackTrace(e)));
        } catch (Exception inner) {
            LogUtils.e(LOG_TAG, "_uploadException got Exception: " + e.toString());
        }
    }

    /**
     * Values are stored as given. A new gray percentage affects mIsEnabled only at the next reset.
     */
    public static void config(long getTimeOut, long checkInterval, long resetIpv6FlagTime, long grayEnablePercent, boolean ipv4Priority) {
        if (sgManager == null) {
            init();
        }
        try {
            LogUtils.ifmt(LOG_TAG, "config set dnsGetTimeout: %d, dnsCheckInterval: %d, resetIpv6FlagTime: %d, grayEnablePercent: %d,iPV4Priority:%b", getTimeOut, checkInterval, resetIpv6FlagTime, grayEnablePercent, ipv4Priority);
            CountlyUtil.recordEvent("12501", String.format(Locale.US, "dnsGetTimeout: %d, dnsCheckInterval: %d, resetIpv6FlagTime: %d, grayEnablePercent: %d,iPV4Priority:%b", getTimeOut, checkInterval, resetIpv6FlagTime, grayEnablePercent, ipv4Priority));
            sgGetTimeOut = getTimeOut;
            sgCheckInterval = checkInterval;
            sgResetIpv6FlagTime = resetIpv6FlagTime;
            sgGrayEnablePercent = grayEnablePercent;
            mIPV4Priority = ipv4Priority;
        } catch (Exception e) {
            _uploadException("config", e);
        }
    }

    /**
     * Returns the host unchanged when disabled, when an exception occurs, or when the result does
     * not hold exactly one entry.
     */
    public static String getHostAddress(String host) {
        if (sgManager == null) {
            init();
        }
        try {
            if (!_isEnabled()) {
                return host;
            }
            ArrayList<String> hostList = new ArrayList<>();
            hostList.add(host);
            List<String> retList = sgManager._getHostAddress(hostList);
            if (retList.size() != 1) {
                return host;
            }
            return retList.get(0);
        } catch (Exception e) {
            _uploadException("getHostAddress", e);
            return host;
        }
    }

    /**
     * Double-checked locking on the volatile sgManager ensures that concurrent first calls create
     * only one instance.
     */
    public static void init() {
        try {
            if (sgManager == null) {
                synchronized (DnsManager.class) {
                    if (sgManager == null) {
                        sgManager = new DnsManager();
                    }
                }
            }
        } catch (Exception e) {
            _uploadException("init", e);
        }
    }

    /**
     * Any exception is logged rather than passed on to the caller.
     */
    public static void networkFailed(String uri, String host, String ip) {
        if (sgManager == null) {
            init();
        }
        try {
            sgManager._networkFailed(uri, host, ip);
        } catch (Exception e) {
            _uploadException("networkFailed", e);
        }
    }

    public static void reset(String cloudId) {
        if (sgManager == null) {
            init();
        }
        try {
            LogUtils.ifmt(LOG_TAG, "reset to cloudId: %s", cloudId);
            // Wrapping the call means an exception from a null cloudId is logged instead of
            // thrown.
            sgManager._reset(cloudId);
        } catch (Exception e) {
            _uploadException("reset", e);
        }
    }

    /**
     * Returns the caller's own list object when disabled or on error; otherwise it returns a new
     * list of equal size.
     */
    public static List<String> getHostAddress(List<String> list) {
        if (sgManager == null) {
            init();
        }
        try {
            if (!_isEnabled()) {
                return list;
            }
            List<String> retList = sgManager._getHostAddress(list);
            return retList.size() != list.size() ? list : retList;
        } catch (Exception e) {
            _uploadException("getHostAddress", e);
            return list;
        }
    }

}
