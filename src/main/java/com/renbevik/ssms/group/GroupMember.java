/*
 * Holds a group member's number and nick, with helpers that parse a JSON array of members, look up
 * a nick by number, and write one member back to JSON. Equality between members depends on number
 * alone.
 */
package com.renbevik.ssms.group;

import com.soldarex.changliao.utils.Log;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群成员 JavaBean
 */
public class GroupMember implements Serializable {

    public String number;
    public String nick;

    /**
     * Returns the first matching member's nick, or an empty string when none matches; every member
     * in the list needs a non-null number.
     */
    public static String findNick(String number, ArrayList<GroupMember> list) {
        String nick = "";
        for (GroupMember member : list) {
            if (member.number.equals(number)) {
                nick = member.nick;
                break;
            }
        }
        return nick;
    }

    /**
     * A missing or null key leaves that field null. A parse error stops the loop and returns the
     * members read so far, or an empty list when the text is not a JSON array.
     */
    public static ArrayList<GroupMember> parseList(String json) {
        ArrayList<GroupMember> list = new ArrayList<GroupMember>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                GroupMember member = new GroupMember();
                if (!object.isNull("number")) {
                    member.number = object.getString("number");
                }
                if (!object.isNull("nick")) {
                    member.nick = object.getString("nick");
                }
                list.add(member);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * With org.json, putting a null value removes the key, so a null number or nick is left out of
     * the object.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("number", number);
        json.put("nick", nick);
        return json;
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof GroupMember) {
            GroupMember temp = (GroupMember) object;
            Log.e("equals:" + number);
            Log.e("equals:" + number.equals(number));
            // Compares numbers only, so this member's number must be non-null.
            return number.equals(temp.number);
        } else {
            return super.equals(object);
        }
    }
}
