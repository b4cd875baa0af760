package com.renbevik.ssms.timer;

import com.soldarex.statistics.StatisticUtils;
import com.renbevik.ssms.SMMSManager;

class ManagerTimeoutListener implements TimeoutListener {
	final TimeoutManager manager;
	private final String key;

	ManagerTimeoutListener(TimeoutManager manager, String key) {
		this.manager = manager;
		this.key = key;
	}

	@Override
	public void onTimeout(TimeoutTask timeoutTask) {
		StatisticUtils.completeStatistic(key, false, "timeout");
		// Drops the finished task, if it is still the one held for this key, so a later cancel for
		// this key finds nothing, then records try sequence 4 for it.
		manager.pendingTimeouts.remove(timeoutTask.getKey(), timeoutTask);
		SMMSManager.instance.getConfigStore().setTrySeq(timeoutTask.getKey(), 4);
	}

}
