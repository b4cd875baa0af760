/*
 * Loads a note's history on a background thread. It gets a file path from
 * SDCardManager.encryptToTimestampedFile for the note id, parses messages from that file, then
 * sends 110 so HistoryViewHandler dismisses the dialog and refreshes the list. filePath is set
 * before that message because the handler may delete that file.
 */
package com.renbevik.ssms.ui.compose;

import com.renbevik.ssms.storage.SDCardManager;

class LoadHistoryTask implements Runnable {
    final ComposeHistoryViewActivity historyActivity;
    private final String noteId;

    LoadHistoryTask(ComposeHistoryViewActivity activity, String originalNoteId) {
        historyActivity = activity;
        noteId = originalNoteId;
    }

    @Override
    public void run() {
        historyActivity.filePath = SDCardManager
                .encryptToTimestampedFile(noteId);

        historyActivity.parseMessage(historyActivity.filePath);
        historyActivity.handler.sendEmptyMessage(110);
    }
}
