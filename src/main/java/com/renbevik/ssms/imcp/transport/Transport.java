package com.renbevik.ssms.imcp.transport;

/**
 * The link a ConnectionListener is told about: every Connection is one.
 */
public interface Transport {
}
