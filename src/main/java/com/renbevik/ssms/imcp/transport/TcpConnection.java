package com.renbevik.ssms.imcp.transport;

import java.io.IOException;

/**
 * Plain TCP connection, used when no key stores are set.
 */
public class TcpConnection extends Connection {

    public TcpConnection(HostAddress address, int port, ConnectionListener listener) throws IOException {
        super(address, port, listener);
        open(connectSocket());
    }
}
