/*
 * Holds one enterprise contact as parsed from the server, plus a checked flag for selection. Its
 * toString joins the name, number and group with their getSpacedPinyin forms, separated by spaces.
 * EnterpriseContactFilter lower-cases that string and searches it, so a query can match any of
 * those parts.
 */
package com.renbevik.ssms.enterprise;

import com.renbevik.ssms.utils.PinyinUtils;

public class EnterpriseContact {
    private String name;
    /**
     * Starts unchecked; only setChecked changes it.
     */
    private boolean checked = false;
    private String number;
    private String sortKey;
    private String portraitUrl;
    private String portraitPath;
    private boolean member;
    private String group;

    public EnterpriseContact(String name, String number, String sortKey, boolean member, String group, String portraitUrl) {
        this.name = name;
        this.number = number;
        this.sortKey = sortKey;
        this.member = member;
        this.group = group;
        this.portraitUrl = portraitUrl;
    }

    public String getName() {
        return this.name;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getNumber() {
        return this.number;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public String getSortKey() {
        return this.sortKey;
    }

    public boolean isMember() {
        return this.member;
    }

    public String getLocalPortrait() {
        return portraitPath;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    @Override
    public String toString() {
        // Example: name "Li", number "123" and group "Sales" give "Li 123 <pinyin of Li> Sales
        // <pinyin of Sales>". String.valueOf turns a null name into "null".
        return new StringBuilder(String.valueOf(name)).append(" ").append(number).append(" ").append(PinyinUtils.getSpacedPinyin(name))
                .append(" ").append(group).append(" ").append(PinyinUtils.getSpacedPinyin(group)).toString();
    }
}
