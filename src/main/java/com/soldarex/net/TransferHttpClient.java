/*
 * Contract for sending a Request to get its Response, plus exposing the client's logger.
 */
package com.soldarex.net;

import com.soldarex.net.transfer.Request;
import com.soldarex.net.transfer.Response;
import com.soldarex.timer.Logger;

public interface TransferHttpClient {
	Response send(Request request);

	Logger getLogger();
}
