/*
 * Plugs into OkHttp as its resolver. Because sortedBy is stable, [v6a, v4a, v6b] becomes [v4a,
 * v6a, v6b], with no address added or dropped.
 */
package com.school.schoolpassjs.model.http

import okhttp3.Dns
import java.net.Inet4Address
import java.net.InetAddress

/** The system's lookup with IPv4 addresses tried first. */
class ApiDns : Dns {
    override fun lookup(hostname: String): List<InetAddress> =
        Dns.SYSTEM.lookup(hostname).sortedBy { if (it is Inet4Address) 0 else 1 }
}
