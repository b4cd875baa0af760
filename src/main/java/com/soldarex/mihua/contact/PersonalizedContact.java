/*
 * Keeps per-contact message and call notification settings in the contact_personalized table,
 * where each row is keyed by the pair belong_to and number. The static methods map an object to
 * and from a row. save chooses between update2 and insert2 by first calling find. Fields left null
 * are left out of an insert or update, so the column keeps its default or its current value.
 * Booleans are stored as 1 or 0.
 */
package com.soldarex.mihua.contact;

import android.content.ContentValues;
import android.database.Cursor;

import com.renbevik.ssms.database.DatabaseManager;

public class PersonalizedContact {

    /**
     * belongTo and number form the key that every query, update and delete matches on; the
     * settings fields below may stay null, meaning "do not write this column".
     */
    private String belongTo = null;
    
    private String number = null;

    private Integer messageNotifyCategory = null;

    private String messageNotifyContent = null;

    private String messageRingtone = null;

    private Boolean messageVerbose = null;

    private Integer phoneNotifyCategory = null;

    private String phoneRingtone = null;

    private Boolean phoneVerbose = null;

    /**
     * The asserts only check when assertions are enabled; otherwise nothing here stops a null key.
     */
    public static long insert2(PersonalizedContact contact) {
        assert contact != null;
        assert contact.getBelongTo() != null;
        assert contact.getNumber() != null;

        ContentValues initialValues = new ContentValues();
        initialValues.put("belong_to", contact.getBelongTo());
        initialValues.put("number", contact.getNumber());
        if (contact.getMessageNotifyCategory() != null) {
            initialValues.put("message_notify_category", contact.getMessageNotifyCategory());
        }
        if (contact.getMessageNotifyContent() != null) {
            initialValues.put("message_notify_content", contact.getMessageNotifyContent());
        }
        if (contact.getMessageRingtone() != null) {
            initialValues.put("message_ringtone", contact.getMessageRingtone());
        }
        if (contact.getMessageVerbose() != null) {
            // A Boolean becomes 1 or 0, and find reads only a stored 1 back as true.
            initialValues.put("message_verbose", contact.getMessageVerbose() ? 1 : 0);
        }
        if (contact.getPhoneNotifyCategory() != null) {
            initialValues.put("phone_notify_category", contact.getPhoneNotifyCategory());
        }
        if (contact.getPhoneRingtone() != null) {
            initialValues.put("phone_ringtone", contact.getPhoneRingtone());
        }
        if (contact.getPhoneVerbose() != null) {
            initialValues.put("phone_verbose", contact.getPhoneVerbose() ? 1 : 0);
        }

        // belong_to is always present in the values, so the nullColumnHack argument is never
        // needed. The result is the new row id, or -1 if the insert fails.
        return DatabaseManager.INSTANCE.getDatabase().insert("contact_personalized", "belong_to",
                initialValues);
    }

    public static PersonalizedContact find(String belongTo, String number) {
        PersonalizedContact contact = null;
        assert belongTo != null;
        assert number != null;

        Cursor cur = null;
        // A null column list returns every column. Only the first matching row is read, so any
        // further rows with the same key are ignored.
        cur = DatabaseManager.INSTANCE
                .getDatabase()
                .query("contact_personalized", null, "belong_to=? and number = ?",
                        new String[] { belongTo, number }, null, null, null);
        if (cur != null) {
            if (cur.moveToFirst()) {
                // getInt returns a primitive, so a contact built by find always has non-null
                // numeric and Boolean settings, while the strings may be null.
                Integer messageNotifyCategory = cur.getInt(cur
                        .getColumnIndex("message_notify_category"));
                String messageNotifyContent = cur.getString(cur
                        .getColumnIndex("message_notify_content"));
                String messageRingtone = cur.getString(cur.getColumnIndex("message_ringtone"));
                // Any stored value other than 1, including 0, gives false.
                Boolean messageVerbose = (cur.getInt(cur.getColumnIndex("message_verbose")) == 1)
                        ? true
                        : false;
                Integer phoneNotifyCategory = cur.getInt(cur
                        .getColumnIndex("phone_notify_category"));
                String phoneRingtone = cur.getString(cur.getColumnIndex("phone_ringtone"));
                Boolean phoneVerbose = (cur.getInt(cur.getColumnIndex("phone_verbose")) == 1) ? true
                        : false;

                contact = new PersonalizedContact();
                contact.setBelongTo(belongTo);
                contact.setNumber(number);
                contact.setMessageNotifyCategory(messageNotifyCategory);
                contact.setMessageNotifyContent(messageNotifyContent);
                contact.setMessageRingtone(messageRingtone);
                contact.setMessageVerbose(messageVerbose);
                contact.setPhoneNotifyCategory(phoneNotifyCategory);
                contact.setPhoneRingtone(phoneRingtone);
                contact.setPhoneVerbose(phoneVerbose);
            }
            cur.close();
            cur = null;
        }

        // Returns null when no row matches or the cursor is null.
        return contact;
    }

    /**
     * Only non-null settings go into values, so a setting left null keeps its current column
     * value. The key columns are used only in the where clause, never changed. The result is the
     * number of rows updated.
     */
    public static long update2(PersonalizedContact contact) {
        assert contact != null;
        assert contact.getBelongTo() != null;
        assert contact.getNumber() != null;

        ContentValues values = new ContentValues();
        if (contact.getMessageNotifyCategory() != null) {
            values.put("message_notify_category", contact.getMessageNotifyCategory());
        }
        if (contact.getMessageNotifyContent() != null) {
            values.put("message_notify_content", contact.getMessageNotifyContent());
        }
        if (contact.getMessageRingtone() != null) {
            values.put("message_ringtone", contact.getMessageRingtone());
        }
        if (contact.getMessageVerbose() != null) {
            values.put("message_verbose", contact.getMessageVerbose() ? 1 : 0);
        }
        if (contact.getPhoneNotifyCategory() != null) {
            values.put("phone_notify_category", contact.getPhoneNotifyCategory());
        }
        if (contact.getPhoneRingtone() != null) {
            values.put("phone_ringtone", contact.getPhoneRingtone());
        }
        if (contact.getPhoneVerbose() != null) {
            values.put("phone_verbose", contact.getPhoneVerbose() ? 1 : 0);
        }

        return DatabaseManager.INSTANCE.getDatabase().update(
                "contact_personalized",
                values,
                "belong_to=? and number = ?",
                new String[] { contact.getBelongTo(), contact.getNumber() });
    }

    /**
     * The two calls return different things: when a row exists the result is the update's row
     * count, for example 1, and otherwise it is the new row id. find and the write are separate
     * database calls.
     */
    public static long save(PersonalizedContact contact) {
        PersonalizedContact cur = find(contact.getBelongTo(), contact.getNumber());
        if (cur != null) {
            return update2(contact);
        } else {
            return insert2(contact);
        }
    }

    /**
     * Returns the number of rows removed, which is 0 when no row has this key.
     */
    public static long delete2(PersonalizedContact contact) {
        assert contact != null;
        assert contact.getBelongTo() != null;
        assert contact.getNumber() != null;

        return DatabaseManager.INSTANCE.getDatabase().delete("contact_personalized",
                "belong_to=? and number = ?",
                new String[] { contact.getBelongTo(), contact.getNumber() });
    }

    public String getBelongTo() {
        return belongTo;
    }

    public void setMessageVerbose(Boolean messageVerbose) {
        this.messageVerbose = messageVerbose;
    }

    public void setMessageNotifyCategory(Integer messageNotifyCategory) {
        this.messageNotifyCategory = messageNotifyCategory;
    }

    public void setBelongTo(String belongTo) {
        this.belongTo = belongTo;
    }

    public String getNumber() {
        return number;
    }

    public void setPhoneVerbose(Boolean phoneVerbose) {
        this.phoneVerbose = phoneVerbose;
    }

    public void setPhoneNotifyCategory(Integer phoneNotifyCategory) {
        this.phoneNotifyCategory = phoneNotifyCategory;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Integer getMessageNotifyCategory() {
        return messageNotifyCategory;
    }

    public void setMessageNotifyContent(String messageNotifyContent) {
        this.messageNotifyContent = messageNotifyContent;
    }

    public String getMessageNotifyContent() {
        return messageNotifyContent;
    }

    public void setMessageRingtone(String messageRingtone) {
        this.messageRingtone = messageRingtone;
    }

    public String getMessageRingtone() {
        return messageRingtone;
    }

    public void setPhoneRingtone(String phoneRingtone) {
        this.phoneRingtone = phoneRingtone;
    }

    /**
     * When this is null, insert2 and update2 leave message_verbose out of the write; a contact
     * returned by find always has it set.
     */
    public Boolean getMessageVerbose() {
        return messageVerbose;
    }

    public Integer getPhoneNotifyCategory() {
        return phoneNotifyCategory;
    }

    public String getPhoneRingtone() {
        return phoneRingtone;
    }

    public Boolean getPhoneVerbose() {
        return phoneVerbose;
    }
}
