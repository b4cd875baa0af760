package com.renbevik.ssms.imcp.transport;

/**
 * The server host, a name or a literal address, as given in "host:port".
 */
public class HostAddress {
    private final String host;

    private HostAddress(String host) {
        this.host = host;
    }

    public static HostAddress parse(String host) {
        return new HostAddress(host == null ? "" : host.trim());
    }

    public String getHost() {
        return host;
    }

    @Override
    public String toString() {
        return host;
    }
}
