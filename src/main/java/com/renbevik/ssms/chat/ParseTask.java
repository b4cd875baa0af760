/*
 * Runnable that captures every argument of one MessageManager.uploadFile call when it is built,
 * and makes that call when run, so the upload can run on another thread.
 */
package com.renbevik.ssms.chat;

class ParseTask implements Runnable {
	final MessageManager parser;
	private final String target;
	private final String sender;
	private final MessageType type;
	private final String id;
	private final int peer;
	private final int codec;
	private final int channel;
	private final String body;

	ParseTask(MessageManager parser, String target, String sender, MessageType type, String id, int peer, int codec, int channel, String body) {
		super();
		this.parser = parser;
		this.target = target;
		this.sender = sender;
		this.type = type;
		this.id = id;
		this.peer = peer;
		this.codec = codec;
		this.channel = channel;
		this.body = body;
	}

	public void run() {
		parser.uploadFile(target, sender, type, id, peer, codec, channel, body);
	}
}
