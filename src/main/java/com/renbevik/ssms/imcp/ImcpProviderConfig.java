/*
 * Parses a "host[:port]" address and builds the transport connection for the provider: an SSL
 * connection when both a key store and a trust store are set, otherwise a plain TCP one.
 */
package com.renbevik.ssms.imcp;

import com.renbevik.ssms.imcp.transport.Connection;
import com.renbevik.ssms.imcp.transport.ConnectionListener;
import com.renbevik.ssms.imcp.transport.HostAddress;
import com.renbevik.ssms.imcp.transport.SslConnection;
import com.renbevik.ssms.imcp.transport.TcpConnection;

import java.io.IOException;
import java.security.KeyStore;

public class ImcpProviderConfig {
    private String host;
    int port = 6050;

    private KeyStore keyStore = null;
    private KeyStore trustStore = null;

    /**
     * The address is trimmed and split at the first colon: "host:7000" gives host "host" and port
     * 7000, "host" keeps port 6050, and ":7000" has its colon at index 0, so the whole string
     * becomes the host. A non-numeric port prints a stack trace and leaves 6050, while the host is
     * still cut at the colon.
     */
    public ImcpProviderConfig(String address) {
        address = address.trim();
        int index = address.indexOf(':');
        if (index > 0) {
            try {
                this.port = Integer.parseInt(address.substring(index + 1), 10);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.host = address.substring(0, index);
        } else {
            this.host = address;
        }
    }

    public Connection createConnection(ConnectionListener callBack) throws IOException {
        // The host is parsed again on every call, so each connection gets a fresh HostAddress.
        HostAddress remoteId = HostAddress.parse(host);
        if (keyStore != null && trustStore != null) {
            return new SslConnection(keyStore, trustStore, remoteId, port, callBack);
        } else {
            return new TcpConnection(remoteId, port, callBack);
        }
    }

    /**
     * Returns this for chaining; setting only one of the two stores still yields a TCP connection.
     */
    public ImcpProviderConfig setKeyStores(KeyStore keyStore, KeyStore trustStore) {
        this.keyStore = keyStore;
        this.trustStore = trustStore;
        return this;
    }

    public String getHost() {
        return this.host;
    }

    public int getPort() {
        return this.port;
    }
}
