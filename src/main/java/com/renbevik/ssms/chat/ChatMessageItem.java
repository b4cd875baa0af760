/*
 * Represents a chat message read from a JSON array, and also serves as an image-browser item whose
 * content and bitmap come from localPath. parseList builds one item per array element and copies
 * only the fields that are present and not null. It maps the type string to a MessageType ordinal
 * and numbers the non-text items in order, so each item can find its attachment by typeIndex.
 */
package com.renbevik.ssms.chat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renbevik.ssms.ui.imagebrowser.ImageItem;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageItem implements ImageItem, Serializable {

    public String body;
    public String from;
    public String to;
    public String timestamp;

    public int type;
    public String sender;

    public boolean checked = false;
    public boolean isGroup = false;

    /**
     * Position of this item among the non-text items of its list; text items keep 0.
     */
    public int typeIndex = 0;

    /**
     * Set outside this class; getContent returns it and getBitmap decodes it.
     */
    public String localPath;

    public static ArrayList parseList(String json) {
        ArrayList list = new ArrayList();
        // A JSONException, from malformed text or an element that is not an object, ends parsing.
        // The items built so far are still returned, so bad input at the start gives an empty
        // list.
        try {
            JSONArray array = new JSONArray(json);
            int l = array.length();
            int typeIndex = 0;
            for (int i = 0; i < l; i ++) {
                JSONObject object = array.getJSONObject(i);
                ChatMessageItem item = new ChatMessageItem();
                if (!object.isNull("sender")) {
                    item.sender = object.getString("sender");
                }
                if (!object.isNull("to")) {
                    item.to = object.getString("to");
                }
                if (!object.isNull("timestamp")) {
                    item.timestamp = object.getString("timestamp");
                }
                if (!object.isNull("body")) {
                    item.body = object.getString("body");
                }
                if (!object.isNull("from")) {
                    item.from = object.getString("from");
                }
                if (!object.isNull("type")) {
                    item.type = item.typeFromString(object.getString("type"));
                }
                if (!object.isNull("is_group")) {
                    item.isGroup = object.getBoolean("is_group");
                }

                // Non-text items index into the attachment list
                if (item.type != MessageType.TEXT.ordinal()) {
                    // For elements text, image, text, audio, the image gets typeIndex 0 and the
                    // audio gets 1, while both text items stay at 0.
                    item.typeIndex = typeIndex;
                    typeIndex ++;
                }

                list.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Matching is exact and case-sensitive, so "Image" or any unknown string falls back to the
     * TEXT ordinal. A null argument throws NullPointerException.
     */
    public int typeFromString(String t) {
        int type = MessageType.TEXT.ordinal();
        if (t.equals("image")) {
            type = MessageType.IMAGE.ordinal();
        } else if (t.equals("video")) {
            type = MessageType.VIDEO.ordinal();
        } else if (t.equals("audio")) {
            type = MessageType.AUDIO.ordinal();
        }
        return type;
    }

    @Override
    public String getContent() {
        return localPath;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public Bitmap getBitmap() {
        // Decodes the whole file on every call; with no localPath it returns null.
        return (localPath != null) ? BitmapFactory.decodeFile(localPath) : null;
    }

    /**
     * Does nothing, because the bitmap is decoded on demand by getBitmap.
     */
    @Override
    public void load() {

    }
}
