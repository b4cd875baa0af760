/*
 * Keeps the enterprise directory in static lists shared by all instances: groups, and contacts,
 * where contacts.get(i) holds the members of groups.get(i). Each load or edit method queues a task
 * on one lazily created single-thread executor, so tasks run one at a time in call order. A
 * loadContacts call made after loadGroups therefore sees the groups already fetched. Tasks report
 * results by sending an empty message with a code to every registered Handler.
 */
package com.renbevik.ssms.enterprise;

import android.os.Handler;

import com.renbevik.ssms.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EnterpriseContactData {
    public static List<EnterpriseGroup> groups = new ArrayList<EnterpriseGroup>();
    /**
     * Indexed in parallel with groups: GroupLoadTask adds one empty list per group, and
     * ContactLoadTask replaces the list at a group's index.
     */
    public static List<List<EnterpriseContact>> contacts = new ArrayList<List<EnterpriseContact>>();
    public static List<ContactItem> filteredContacts = new ArrayList<ContactItem>();

    /**
     * Created by the first method that queues a task and reused afterwards, so all tasks of one
     * instance share one thread.
     */
    private ExecutorService executor;
    Logger logger = new Logger("EnterpriseContactData", true);

    private ArrayList listeners = new ArrayList();

    public static String resolveName(String number) {
        // Starts as the number itself, which is returned unchanged when no contact matches.
        String name = number;
        for (int i = 0; i < groups.size(); i++) {
            // Reads contacts.get(i) for every group index, so contacts must hold at least as many
            // lists as groups.
            for (int k = 0; k < ((List) contacts.get(i)).size(); k++) {
                if (((EnterpriseContact) ((List) contacts.get(i)).get(k)).getNumber().equals(name)) {
                    name = ((EnterpriseContact) ((List) contacts.get(i)).get(k)).getName();
                    break;
                }
            }
        }
        return name;
    }

    public static void clear() {
        groups.clear();
        contacts.clear();
        filteredContacts.clear();
    }

    void notifyListeners(int msgType) {
        // Locked on the listener list so a Handler added or removed from another thread does not
        // change the list during iteration.
        synchronized (listeners) {
            for (Handler l : (ArrayList<Handler>) listeners) {
                // sendEmptyMessage posts to each Handler's own looper, so listeners handle the
                // codes on their own thread, not on the executor thread.
                l.sendEmptyMessage(msgType);
            }
        }
    }

    public void loadGroups() {
        if (executor == null) executor = Executors.newSingleThreadExecutor();
        executor.execute(new GroupLoadTask(this));
    }

    public void loadContacts(int groupPosition) {
        if (executor == null) executor = Executors.newSingleThreadExecutor();
        executor.execute(new ContactLoadTask(this, groupPosition));
    }

    public void updateContactAt(int groupPosition, int contactIndex) {
        if (executor == null) executor = Executors.newSingleThreadExecutor();
        executor.execute(new DeleteContactTask(this, groupPosition, contactIndex));
    }

    public void addContact(int groupPosition, String number, String name, String portrait) {
        if (executor == null) executor = Executors.newSingleThreadExecutor();
        executor.execute(new AddContactTask(this, groupPosition, number, name, portrait));
    }

    public void addListener(Handler handler) {
        synchronized (listeners) {
            listeners.add(handler);
        }
    }

    public void editContact(int groupPosition, String oldNumber, String newNumber, String name) {
        if (executor == null) executor = Executors.newSingleThreadExecutor();
        executor.execute(new UpdateContactTask(this, groupPosition, oldNumber, newNumber, name));
    }

    public void removeListener(Handler handler) {
        synchronized (listeners) {
            listeners.remove(handler);
        }
    }
}
