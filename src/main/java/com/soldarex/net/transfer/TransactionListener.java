/*
 * Callbacks for a transaction's three outcomes; only success and failure carry a Response.
 */
package com.soldarex.net.transfer;

public interface TransactionListener {
	abstract public void onTimeout(TransactionClient trans);

	abstract public void onSuccess(TransactionClient trans, Response response);

	abstract public void onFailure(TransactionClient trans, Response response);
}
