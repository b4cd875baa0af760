/*
 * Holds one ringtone choice's path, uri and title plus a checked flag, starting unchecked, that
 * the rings list adapter reads to tick its check box.
 */
package com.renbevik.ssms.ui.settings;

public class RingItem {
  private String path, uri, title;
  private boolean checked = false;

  public RingItem(String path, String uri, String title) {
    super();
    this.path = path;
    this.uri = uri;
    this.title = title;
  }

  public String getPath() {
    return path;
  }

  public void setChecked(boolean checked) {
    this.checked = checked;
  }

  public String getTitle() {
    return title;
  }

  public boolean isChecked() {
    return checked;
  }
}
