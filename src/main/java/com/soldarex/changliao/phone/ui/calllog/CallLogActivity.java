/*
 * Shows the call log as two lists read from SipManager.CALLLOG_URI, newest first: every call, and
 * missed calls only, each in its own CallLogListAdapter inside a ViewFlipper that the radio group
 * switches. Tapping a row opens CallLogInfoActivity with the row id stored in the view's
 * CallLogHolder tag; a long press offers a single delete action through CallsUtils. The right
 * button opens a confirm dialog that deletes every call-log row. A contacts listener, registered
 * in onCreate and removed in onDestroy, posts message 0 to a handler whose update invalidates both
 * adapters so rows are rebound.
 */
package com.soldarex.changliao.phone.ui.calllog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog.Calls;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.soldarex.changliao.contact.ContactUtils;
import com.soldarex.changliao.contact.ContactsModificationListener;
import com.soldarex.changliao.phone.api.SipManager;
import com.soldarex.changliao.phone.service.SipNotifications;
import com.soldarex.changliao.phone.ui.OfflineActivity;
import com.soldarex.changliao.phone.ui.Preference.MyDialog;
import com.soldarex.changliao.phone.ui.calllog.CallLogListAdapter.CallLogHolder;
import com.soldarex.changliao.phone.ui.dialer.CallsUtils;
import com.renbevik.ssms.R;

public class CallLogActivity extends OfflineActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    ListView calllogLV;
    CallLogListAdapter allAdapter;
    CallLogListAdapter missAdapter;
    ViewFlipper viewFlipper;
    ListView missLv;
    boolean isPause;

    @Override
    protected void onCheckedChanged(int group_id) {
        super.onCheckedChanged(group_id);
        // Group 0 shows child 0, the all-calls list; any other group id shows child 1, the
        // missed-calls list.
        if (group_id == 0) {
            viewFlipper.setDisplayedChild(0);
        } else {
            viewFlipper.setDisplayedChild(1);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calllog);
        // Must stay paired with the unregister call in onDestroy, or the listener keeps a
        // reference to a finished activity.
        ContactUtils.registerContactModificationListener(contactsModificationListener);
        calllogLV = (ListView) findViewById(R.id.calllog_alllistview);
        missLv = (ListView) findViewById(R.id.calllog_misslistview);
        viewFlipper = (ViewFlipper) findViewById(R.id.calllog_viewflipper);

        // Sorting by Calls.DATE descending puts the newest call first; the adapter takes this
        // cursor as its data.
        Cursor cc = getContentResolver().query(SipManager.CALLLOG_URI, null, null, null, Calls.DATE + " desc");
        allAdapter = new CallLogListAdapter(this, cc);
        calllogLV.setAdapter(allAdapter);
        calllogLV.setOnItemClickListener(this);
        calllogLV.setOnItemLongClickListener(this);

        setRadioGroupVisiblity(View.VISIBLE);
        setRadioGroupText(R.string.all_calllog, R.string.miss_calllog);
        setLeftBtnVisibility(View.INVISIBLE);
        setRightBtnText("全部清除");
        // Same source and ordering as the all-calls query, filtered to rows whose type equals
        // Calls.MISSED_TYPE.
        Cursor misscc = getContentResolver().query(SipManager.CALLLOG_URI, null, "type = " + Calls.MISSED_TYPE, null,
                Calls.DATE + " desc");
        missAdapter = new CallLogListAdapter(this, misscc);
        missLv.setAdapter(missAdapter);
        missLv.setOnItemClickListener(this);
        missLv.setOnItemLongClickListener(this);
    }

    /**
     * Passed to showDialog in onRightBtnClick and matched in onCreateDialog to build the clear-all
     * confirmation.
     */
    private final int clearAllDialogId = 1;

    /**
     * The framework calls this on the first showDialog for an id and reuses the returned dialog
     * afterwards.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == clearAllDialogId) {
            return new MyDialog(this).setMessage(R.string.clear_all_calllog_text).setNegativeButton().setPositiveButton(
                    R.string.ok, new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A null selection deletes every row at CALLLOG_URI, so both lists are
                            // emptied.
                            getContentResolver().delete(SipManager.CALLLOG_URI, null, null);
                        }
                    }).getDialog();
        }
        return super.onCreateDialog(id);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ContactUtils.unregisterContactModificationListener(contactsModificationListener);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The holder's id comes from Calls._ID in CallLogListAdapter.bindView, so this is the
        // call-log row id, not the list position.
        CallLogHolder holder = (CallLogHolder) view.getTag();
        Intent intent = new Intent(this, CallLogInfoActivity.class);
        intent.putExtra(CallLogInfoActivity.Extra_callLogId, holder.id);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final CallLogHolder holder = (CallLogHolder) view.getTag();
        // The menu has one item, so index 0 is the only choice that triggers a delete.
        new MyDialog(this).setItems(new String[] { "删除" }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    CallsUtils.deleteCalllog(holder.id, CallLogActivity.this);
                }
            }
        }).show();
        // Returning true consumes the long press so onItemClick does not also fire for the same
        // touch.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
    }

    @Override
    protected void onRightBtnClick() {
        super.onRightBtnClick();
        // Missed calls are a subset of all calls, so an empty all-calls list means there is
        // nothing to clear and no dialog is shown.
        if (allAdapter.getCount() != 0) {
            showDialog(clearAllDialogId);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the activity becomes visible, so opening the log clears the missed-call
        // notification.
        SipNotifications nm = new SipNotifications(this);
        nm.cancelMissedCalls();
    }

    @Override
    protected void update() {
        super.update();
        // Invalidating makes each list rebind its rows, which re-runs the contact name lookups in
        // bindView.
        missAdapter.notifyDataSetInvalidated();
        allAdapter.notifyDataSetInvalidated();
    }

    private ContactsModificationListener contactsModificationListener = new ContactsModificationListener() {
        @Override
        public void ContactsModificationNotify() {
            // Only posts message 0; the handler then calls update on the thread that created the
            // activity.
            handler.obtainMessage(0).sendToTarget();
        }
    };

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 0 is the only code acted on; any other value is ignored.
                case 0:
                    update();
                    break;

                default:
                    break;
            }
        }
    };
}
