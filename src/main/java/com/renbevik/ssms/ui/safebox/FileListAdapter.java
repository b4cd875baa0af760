/*
 * Adapter that renders each FileEntry in the list it is given as a row with name, formatted size
 * and modification time. getView inflates a new row on every call and chooses the directory or
 * file layout by entry type.
 */
package com.renbevik.ssms.ui.safebox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.model.FileEntry;
import com.renbevik.ssms.utils.FileUtils;
import com.renbevik.ssms.utils.TimeUtils;

import java.util.List;

public class FileListAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
    /**
     * Held by reference as passed in; the fragment indexes the same list, so positions in both
     * stay in step.
     */
    private List items;

    public FileListAdapter(Context context, List list1) {
        inflater = LayoutInflater.from(context);
        items = list1;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i)
    {
        return null;
    }

    @Override
    public long getItemId(int i)
    {
        return 0L;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup)
    {
        FileEntry entry = (FileEntry)items.get(i);
        
        
        View view1;
        if(entry.getType() == 1){
        	view1 = inflater.inflate(R.layout.mh_document_list_item_directory, null);
        }else{
        	view1 = inflater.inflate(R.layout.mh_document_list_item_file, null);
        }
        
        TextView title = (TextView)view1.findViewById(R.id.document_list_item_name_tv);
        TextView size = (TextView)view1.findViewById(R.id.document_list_item_size_tv);
        TextView time = (TextView)view1.findViewById(R.id.document_list_item_time_tv);
        

        title.setText(entry.getName());
        size.setText(FileUtils.formatFileSize(entry.getSize()));
        String str = TimeUtils.formatTime(entry.getModifiedTime());
        // Keeps the text between the first '-' and the last ':'; for a string shaped yyyy-MM-dd
        // HH:mm:ss that leaves MM-dd HH:mm. A string with no ':' after the first '-' makes
        // substring throw.
        time.setText(str.substring(str.indexOf("-")+1, str.lastIndexOf(":")));
        
        return view1;
    }
}
