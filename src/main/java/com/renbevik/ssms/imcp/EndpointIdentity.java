/*
 * Identifies a connection endpoint by the key domain:address:port, taken from the connection, with
 * the address in its string form; for port 6050 the key ends in ":6050".
 */
package com.renbevik.ssms.imcp;

import com.renbevik.ssms.imcp.transport.Connection;
import com.renbevik.ssms.imcp.transport.HostAddress;

/**
 * 终端标识。
 * 终端标识由域名、地址和端口构成。
 */
public class EndpointIdentity extends ImcpIdentity {

    public EndpointIdentity(Connection endpoint) {
        super(buildKey(endpoint.getDomain(), endpoint.getAddress(), endpoint.getPort()));
    }

    private static String buildKey(String domain, HostAddress address, int port) {
        return domain + ":" + address + ":" + port;
    }
}
