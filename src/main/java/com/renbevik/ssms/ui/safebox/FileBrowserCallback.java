/*
 * Callbacks a host implements for the file browser; the fragment calls setTitle with the name of
 * the folder it is showing.
 */
package com.renbevik.ssms.ui.safebox;

public interface FileBrowserCallback
{

    public abstract void onSelectionChanged(DocumentMode documentmode);

    public abstract void setSelectedTab(int i);
    
    public abstract void setTitle(String path);
}
