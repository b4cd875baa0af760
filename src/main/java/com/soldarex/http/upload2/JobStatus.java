package com.soldarex.http.upload2;

import com.renbevik.ssms.R;

/**
 * Order matters: enqueue sends ordinal() to listeners, so RUNING=0, WAITING=1, STOPED=2.
 */
enum JobStatus {
    RUNING,
    WAITING,
    STOPED;

    public int getIconRes() {
        int icon;
        switch (this) {
            case RUNING:
                icon = R.drawable.mx_upload_status_runing;
                break;
            case WAITING:
                icon = R.drawable.mx_upload_status_waiting;
                break;
            case STOPED:
                icon = R.drawable.mx_upload_status_stop;
                break;
            default:
                icon = R.drawable.transparent;
                break;
        }

        return icon;
    }
}
