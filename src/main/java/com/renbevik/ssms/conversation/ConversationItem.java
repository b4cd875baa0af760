/*
 * Holds one contact-like entry for a conversation list: display fields, pinyin sort data, and two
 * flags, starred and active. Identity rests on the address alone, since equals and hashCode both
 * use it, so items with the same address collide in sets and list lookups whatever their other
 * fields. getInitial turns the sort key into a section letter, and toString renders the whole
 * object as JSON.
 */
package com.renbevik.ssms.conversation;

import com.google.gson.Gson;

import java.io.Serializable;

public class ConversationItem implements Serializable {

    /**
     * Shared by every instance; Gson skips static fields by default, so this instance never
     * appears in the toString output.
     */
    private static final Gson gson = new Gson();
    private String name;
    // 姓名
    private String address;
    // 电话
    private String sortKey;
    // 排序时用到的关键字
    private String pinyin;
    // 拼音（仅声母）
    private String fullPinyin;
    // 全拼

    private String avatar;
    // 头像
    private String email;
    // Email
    private String phone;
    // 电话号码
    private String note;
    // 备注
    private boolean starred;
    // 星标联系人
    private boolean active = false;

    /**
     * Leaves the sort data, contact details and note null, and both flags false.
     */
    public ConversationItem(String address, String name, String avatar) {
        this(address, name, null, null, null, avatar, null, null, null, false, false);
    }

    /**
     * The fourth argument becomes the starred flag; active stays false.
     */
    public ConversationItem(String address, String name, String avatar, boolean ischeck) {
        this(address, name, null, null, null, avatar, null, null, null, false, ischeck);
    }

    public ConversationItem(String address, String name, String sortKey, String pinyin,
            String fullPinyin, String avatar, String email, String phone, String note, boolean active,boolean starred) {
        this.address = address;
        this.name = name;
        this.sortKey = sortKey;
        this.pinyin = pinyin;
        this.fullPinyin = fullPinyin;
        this.avatar = avatar;
        this.email = email;
        this.phone = phone;
        this.note = note;
        this.active = active;
        this.starred = starred;
    }

    /**
     * Returns the sort key when it is exactly one ASCII letter, or one of the two fixed keys, and
     * "#" otherwise. matches tests the whole string, so "b" passes but "bo" does not. Needs a
     * non-null sortKey, which the shorter constructors leave null until setSortKey runs.
     */
    public String getInitial() {
        return (sortKey.matches("[A-Za-z]") || sortKey.equals("mihua") || sortKey.equals("not_mihua")) ? sortKey
                : "#";
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getFullPinyin() {
        return fullPinyin;
    }

    public void setFullPinyin(String fullPinyin) {
        this.fullPinyin = fullPinyin;
    }


    /**
     * Two items with the same address are equal whatever their names or flags; this item's address
     * must be non-null.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ConversationItem)) {
            return false;
        }
        ConversationItem other = (ConversationItem)o;
        return this.address.equals(other.getAddress());
    }

    public void activate() {
        active = true;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void deactivate() {
        active = false;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Hashes the same address field that equals compares, so equal items always share a hash.
     */
    @Override
    public int hashCode() {
        return address.hashCode();
    }

    public String getAvatar() {
        return avatar;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getNote() {
        return note;
    }

    public boolean isStarred() {
        return starred;
    }

    @Override
    public String toString() {
        return gson.toJson(this);
    }

}
