/*
 * Sends packets over a lazily created connection and routes incoming packets to listeners
 * registered under identity keys. send creates the connection through the config on first use and
 * drops it after a failed send; the connection reports back through onPacketReceived and
 * onConnectionError, and the latter also drops it. dispatch prefers the listener keyed by the
 * packet's transaction identity and falls back to the one keyed by its command identity. Failures
 * go to every registered exception listener, with a null packet for connection errors, and halt
 * closes the connection and swaps both listener sets for empty ones.
 */
package com.renbevik.ssms.imcp;

import com.renbevik.ssms.h.packet.Packet;
import com.renbevik.ssms.h.packet.PacketException;
import com.renbevik.ssms.imcp.transport.Connection;
import com.renbevik.ssms.imcp.transport.ConnectionListener;
import com.renbevik.ssms.imcp.transport.HostAddress;
import com.renbevik.ssms.imcp.transport.Transport;
import com.renbevik.ssms.utils.Logger;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.UUID;

public class ImcpProvider implements ConnectionListener, MessageProvider {
    /**
     * 服务端端口
     */
    int port = 0;

    /**
     * 服务端域名
     */
    HostAddress remoteId = null;

    /**
     * Gates packet logging only; event logging depends on eventLog alone.
     */
    boolean loggingEnabled = true;
    protected Logger eventLog = null;
    protected Logger packetLog = null;

    /**
     * Null until the first send and again after a send failure, a connection error or disconnect,
     * so the next send reconnects.
     */
    Connection connection;

    ImcpProviderConfig config;

    /**
     * 消息包监听集合
     */
    Hashtable listeners = null;
    /**
     * 异常监听集合
     */
    HashSet exceptionListeners = null;

    public ImcpProvider(ImcpProviderConfig config) {
        this.config = config;
        // init runs before setupLogs because setupLogs logs toString, which needs remoteId to be
        // set.
        init(config.getHost(), config.getPort(), null);
        setupLogs();
    }

    private void init(String remoteServer, int port, String[] protocols) {
        if (!ImcpConstants.isInitialized()) {
            ImcpConstants.markInitialized();
        }
        this.port = port;
        // A negative port falls back to the default, so "host:-1" connects on 6050; a port of 0 is
        // kept.
        if (this.port < 0) {
            this.port = ImcpConstants.DEFAULT_PORT;
        }

        remoteId = HostAddress.parse(remoteServer);

        exceptionListeners = new HashSet();
        // Starts with room for poolSize entries; it is the table dispatch looks keys up in.
        listeners = new Hashtable(ImcpConstants.poolSize);
    }

    private void setupLogs() {
        eventLog = new Logger("event", false);
        packetLog = new Logger("packet", false);
        log("IMCPStack: " + ImcpConstants.PROTOCOL_NAME);
        log("new IMCPProvider(): " + toString());
    }

    private final void logException(Exception ex) {
        if (eventLog != null) {
            eventLog.error(ex.getMessage());
        }
    }

    private final void logPacket(Packet packet, String prefix) {
        if (loggingEnabled) {
            if (packetLog != null) {
                packetLog.debug(prefix + "\r\n" + packet.toString()
                    + "-----End-of-packet-----\r\n");
            }
        }
    }

    private final void logWarning(String warning) {
        log("WARNING: " + warning);
    }

    @Override
    public synchronized String generateId() {
        return UUID.randomUUID().toString();
    }

    @Override
    public void send(Packet p) {
        // The connection is created on the first send; if that fails, exception listeners get the
        // packet and the packet is not sent or logged.
        if (connection == null) {
            try {
                connection = config.createConnection(this);
            } catch (IOException ex) {
                logException(ex);
                notifyException(p, ex);
                return;
            }
        }
        // On a send failure the connection is closed and dropped after the listeners are told, so
        // the next send builds a new one.
        try {
            connection.send(p);
        } catch (IOException ex) {
            logException(ex);
            notifyException(p, ex);
            disconnect();
        } catch (PacketException ex) {
            logException(ex);
            notifyException(p, ex);
            disconnect();
        }
        // Runs whether or not the send threw, so the packet is logged as sent either way.
        logPacket(p, "sent");
    }

    @Override
    public void onPacketReceived(Transport conn, Packet p) {
        dispatch(p);
    }

    @Override
    public void onConnectionError(Transport conn, Exception ex) {
        log("network exception, clean connection.");
        if (connection != null) {
            connection.close();
        }
        connection = null;
        if (ex != null) {
            ex.printStackTrace();
        }
        notifyException(null, ex);
    }

    public final void log(String what) {
        if (eventLog != null) {
            // The prefix is the remote id and port, or just the port while remoteId is still null.
            String into = remoteId == null ? Integer.toString(port) : remoteId.toString() + ':'
                + port;
            eventLog.debug("IMCPProvider-" + into + ": " + what);
        }
    }

    /**
     * The set keeps one copy of a listener added twice, and the method always returns true.
     */
    public boolean addExceptionListener(ProviderExceptionListener l) {
        log("adding IMCPProviderExceptionListener");
        exceptionListeners.add(l);
        return true;
    }

    @Override
    public boolean removeListener(ImcpIdentity transaction) {
        boolean result = false;
        log("removing IMCPProviderListener: " + transaction);
        if (!listeners.containsKey(transaction)) {
            logWarning("trying to remove a missed IMCPProviderListener.");
            result = false;
        } else {
            listeners.remove(transaction);
            result = true;
        }
        if (listeners != null) {
            String elements = "";
            Enumeration e = listeners.keys();
            while (e.hasMoreElements()) {
                elements = elements + e.nextElement() + ", ";
            }
            log(listeners.size() + " listeners: " + elements);
        }

        return result;
    }

    @Override
    public boolean addListener(ImcpIdentity listenerData, PacketListener l) {
        log("adding IMCPProviderListener: " + listenerData);
        listeners.put(listenerData, l);
        return true;
    }

    @Override
    public Logger getLogger() {
        return eventLog;
    }

    /**
     * Passes the packet to the listener registered for its transaction id,
     * otherwise to the one registered for its command.
     * @param packet
     */
    protected void dispatch(Packet packet) {
        // With no listeners at all, every packet is dropped, not just unmatched ones.
        if (listeners == null || listeners.size() == 0) {
            log("no listener found: packet discarded.");
        } else {
            PacketListener l = null;
            TransactionIdentity jid = packet.getJid();
            log("DEBUG: transaction-id: " + jid);
            // With listeners under "t-42" and "m-login", a packet whose transaction is "42" goes
            // to the first; only if no "t-42" listener exists is its command key tried.
            if (jid != null && listeners.containsKey(jid)) {
                log("packet passed to transaction: " + jid);
                l = (PacketListener) listeners.get(jid);
                if (l != null) {
                    log("packet passed to transaction: " + jid);
                    l.onPacketReceived(this, packet);
                }
            } else {
                CommandIdentity command = packet.getStanzaType();
                log("DEBUG: +++command:" + command);
                // A packet matching neither key is logged and dropped; nothing is queued for later
                // listeners.
                if (listeners.containsKey(command)) {
                    log("packet passed to uas: " + command);
                    l = (PacketListener) listeners.get(command);
                    l.onPacketReceived(this, packet);
                } else {
                    log("No IMCPListener found matching that packet: packet DISCARDED");
                    log("Pending IMCPListeners= " + listeners.size());
                }
            }
        }
    }

    private void notifyException(Packet packet, Exception ex) {
        // Listeners are called in the HashSet's iteration order, which is not the order they were
        // added.
        Iterator iterator = exceptionListeners.iterator();
        while (iterator.hasNext()) {
            ProviderExceptionListener l = (ProviderExceptionListener) iterator.next();
            l.onPacketError(packet, ex);
        }
    }

    /**
     * Returns false when the listener was never added.
     */
    public boolean removeExceptionListener(ProviderExceptionListener l) {
        log("removing IMCPProviderExceptionListener");
        boolean result = false;
        if (!exceptionListeners.contains(l)) {
            logWarning("trying to remove a missed IMCPProviderExceptionListener.");
            result = false;
        } else {
            exceptionListeners.remove(l);
            result = true;
        }
        return result;
    }

    @Override
    public void halt() {
        log("halt: IMCPProvider is going down, all listeners are cleaned.");
        disconnect();
        this.listeners = new Hashtable(ImcpConstants.poolSize);
        exceptionListeners = new HashSet();
    }

    public void disconnect() {
        // Safe to call repeatedly; with no connection it only clears the field.
        if (connection != null) {
            log("halt connection.");
            connection.close();
        }
        connection = null;
    }

    @Override
    public String toString() {
        String trans = this.remoteId.toString();
        StringBuffer buf = new StringBuffer(trans);
        buf.append(":").append(this.port);
        return buf.toString();
    }
}
