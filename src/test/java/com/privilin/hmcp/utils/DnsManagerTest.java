/*
 * Checks DnsManager's cache cycle for one host. A lookup resolves localhost and stores the IPv4
 * address in the manager's map. A reported network failure removes that entry, and the next lookup
 * resolves and stores it again. config and reset run first, so the static state starts from known
 * settings.
 */
package com.privilin.hmcp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DnsManagerTest {

    @Test
    public void resolvesCachesAndResolvesAgainAfterNetworkFailure() {
        // every cloud id enabled, IPv4 first, polling every 20 ms
        DnsManager.config(2000, 20, DnsManager.DEFAULT_DNS_RESET_IPV6_FLAG_TIME, 100, true);
        DnsManager.reset("cloud-1");

        assertEquals("127.0.0.1", DnsManager.getHostAddress("localhost"));
        assertEquals("127.0.0.1", DnsManager.sgManager.mIpv4AddrMap.get("localhost"));

        DnsManager.networkFailed("http://localhost/", "localhost", "127.0.0.1");
        assertNull(DnsManager.sgManager.mIpv4AddrMap.get("localhost"));

        assertEquals("127.0.0.1", DnsManager.getHostAddress("localhost"));
        assertEquals("127.0.0.1", DnsManager.sgManager.mIpv4AddrMap.get("localhost"));
    }
}
