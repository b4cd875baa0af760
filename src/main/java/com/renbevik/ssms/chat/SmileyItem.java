package com.renbevik.ssms.chat;

/**
 * One emoji: its drawable, a display name and the text it stands for in a message body.
 */
public class SmileyItem {
    private int drawableId;
    private String name;
    private String text;

    public SmileyItem(int drawableId, String name, String text) {
        this.drawableId = drawableId;
        this.name = name;
        this.text = text;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }
}
