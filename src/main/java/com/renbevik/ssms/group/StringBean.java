/*
 * A serializable holder of id, name, extra and url strings plus a remark that defaults to empty.
 */
package com.renbevik.ssms.group;

import java.io.Serializable;

public class StringBean implements Serializable {
    public String id;
    public String name;
    public String extra;
    public String url;
    public String remark = "";
}
