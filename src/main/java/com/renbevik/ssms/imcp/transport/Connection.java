package com.renbevik.ssms.imcp.transport;

import com.renbevik.ssms.h.packet.Packet;
import com.renbevik.ssms.h.packet.PacketException;
import com.renbevik.ssms.h.packet.PacketParser;
import com.renbevik.ssms.imcp.ImcpConstants;
import com.renbevik.ssms.utils.Logger;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * A socket to the IMCP server. Packets are written as their frames (Packet.toBytes); a reader
 * thread parses incoming frames with PacketParser.create2 and hands them to the listener, skipping
 * frames the parser does not know (null). A read failure ends the connection and is reported once
 * through onConnectionError, unless close() was called first.
 */
public abstract class Connection implements Transport {
    private static final Logger logger = new Logger("IMCPConnection", true);

    protected final HostAddress address;
    protected final int port;
    private final ConnectionListener listener;

    private Socket socket;
    private InputStream in;
    private OutputStream out;
    private volatile boolean closed = false;

    protected Connection(HostAddress address, int port, ConnectionListener listener) {
        this.address = address;
        this.port = port;
        this.listener = listener;
    }

    /**
     * A plain socket connected to the server within ImcpConstants.connectTimeout. No read timeout
     * is set: the line is idle between keep-alive pings.
     */
    protected Socket connectSocket() throws IOException {
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(address.getHost(), port), (int) ImcpConstants.connectTimeout);
            s.setTcpNoDelay(true);
            s.setKeepAlive(true);
        } catch (IOException e) {
            s.close();
            throw e;
        }
        return s;
    }

    /**
     * Takes over a connected socket and starts the reader thread.
     */
    protected void open(Socket s) throws IOException {
        socket = s;
        in = new BufferedInputStream(s.getInputStream());
        out = s.getOutputStream();
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                readLoop();
            }
        }, "imcp-reader-" + address + ":" + port);
        reader.setDaemon(true);
        reader.start();
    }

    private void readLoop() {
        try {
            while (!closed) {
                Packet packet = PacketParser.create2(in);
                if (packet == null) {
                    logger.debug("unknown packet skipped.");
                    continue;
                }
                try {
                    listener.onPacketReceived(this, packet);
                } catch (RuntimeException e) {
                    // A failing handler loses only its own packet, not the connection.
                    logger.error("packet handler failed: " + e);
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            if (!closed) {
                closed = true;
                closeSocket();
                listener.onConnectionError(this, e);
            }
        }
    }

    public String getDomain() {
        return address.getHost();
    }

    public HostAddress getAddress() {
        return address;
    }

    public int getPort() {
        return port;
    }

    /**
     * Writes one frame. A packet that serializes to nothing cannot be sent. A failed write ends the
     * connection (the caller, told by the exception, opens a new one).
     */
    public void send(Packet packet) throws IOException, PacketException {
        if (closed) {
            throw new IOException("connection closed.");
        }
        byte[] data = packet.toBytes();
        if (data == null) {
            throw new PacketException("empty packet.");
        }
        synchronized (this) {
            try {
                out.write(data);
                out.flush();
            } catch (IOException e) {
                close();
                throw e;
            }
        }
    }

    public void close() {
        closed = true;
        closeSocket();
    }

    private void closeSocket() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            logger.debug("close: " + e.getMessage());
        }
    }
}
