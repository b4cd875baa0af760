/*
 * A TransactionListener that only logs each callback through a debug Logger and ignores the error
 * and the response.
 */
package com.renbevik.ssms.server;

import com.renbevik.ssms.h.packet.Packet;
import com.renbevik.ssms.utils.Logger;

public class EmptyTransactionListener implements TransactionListener {
    private Logger log;
    /**
     * tag is appended to each log line; the constructor leaves it null, so it prints as null
     * unless it is set.
     */
    String tag;
    public EmptyTransactionListener()
    {
        log = new Logger("EmptyTransactionClientListener",true);
    }
	@Override
	public void onTransTimeout(RequestError serviceError) {
		log.debug("EmptyTransactionClientListener onTransTimeout"+this.tag);
	}

	@Override
	public void onTransSuccessResponse(RequestError serviceError,
			Packet response) {
		log.debug("EmptyTransactionClientListener onTransSuccessResponse"+this.tag);
	}

}
