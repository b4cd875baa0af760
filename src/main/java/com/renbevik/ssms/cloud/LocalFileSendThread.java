package com.renbevik.ssms.cloud;

import java.io.File;
import java.util.ArrayList;

import com.renbevik.ssms.favourite.FavouriteMessage;

class LocalFileSendThread extends Thread {
	final CloudManager manager;
	private final ArrayList files;

	LocalFileSendThread(CloudManager manager, ArrayList files) {
		this.manager = manager;
		this.files = files;
	}

	@Override
	public void run() {
		// Counts existing files first so the pending total is raised once, before any upload.
		// Missing files are skipped in both passes.
		int num = 0;

		for (FavouriteMessage message : (ArrayList<FavouriteMessage>) files) {
			if (new File(
					message.getFilePath()).exists()) {
				num++;
			}
		}

		manager.addPending(num);
		for (FavouriteMessage message : (ArrayList<FavouriteMessage>) files) {
			File file = new File(
					message.getFilePath());
			if (file.exists())
				manager.sendFile(-1L,
						message.getFilePath(),
						MediaType.values()[message
								.getType()],
								message.getContent2());
		}
	}
}
