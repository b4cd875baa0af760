/*
 * Callbacks for a transaction that ends by timeout or by a response packet, each given a
 * RequestError.
 */
package com.renbevik.ssms.server;

import com.renbevik.ssms.h.packet.Packet;

public interface TransactionListener {
    void onTransTimeout(RequestError serviceError);
	void onTransSuccessResponse(RequestError serviceError, Packet response);
}
