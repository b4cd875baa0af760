/*
 * Forwards each delivered sender address to MessageManager.dealNewMessage, so
 * MessageParser.deliver reaches the manager.
 */
package com.renbevik.ssms.chat;

class ParserCallbackBridge implements ParseCallback {
	final MessageManager parser;

	ParserCallbackBridge(MessageManager parser) {
		this.parser = parser;
	}

	@Override
	public void accept(String sender) {
		parser.dealNewMessage(sender);
	}
}
