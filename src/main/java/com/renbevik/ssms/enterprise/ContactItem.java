package com.renbevik.ssms.enterprise;

/**
 * A contact picked from the enterprise list: its number and name, and where it stands in the
 * expandable list (group and child position).
 */
public class ContactItem {
    private final String number;
    private final String name;
    private final int groupIndex;
    private final int childIndex;

    public ContactItem(String number, String name, int groupIndex, int childIndex) {
        this.number = number;
        this.name = name;
        this.groupIndex = groupIndex;
        this.childIndex = childIndex;
    }

    public String getNumber() {
        return this.number;
    }

    public String getName() {
        return this.name;
    }

    public int getGroupIndex() {
        return this.groupIndex;
    }

    public int getChildIndex() {
        return this.childIndex;
    }
}
