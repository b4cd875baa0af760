/*
 * Browses the external storage tree one folder at a time in a ListView. loadFiles reads
 * currentPath, recomputes parentPath and returns a sorted entry list. Each navigation step sets
 * currentPath first, then reloads and installs a fresh FileListAdapter over the same list that the
 * click handlers index by position. Tapping a directory descends, goToParent climbs until
 * parentPath is empty at the storage root, and long-pressing a file offers options through
 * FileOptionListener.
 */
package com.renbevik.ssms.ui.safebox;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.model.FileEntry;
import com.renbevik.ssms.ui.dialog.DialogHelper;
import com.renbevik.ssms.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileBrowserFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	/**
	 * Optional host. It is null when the no-argument constructor is used, so every use is
	 * null-checked.
	 */
	private FileBrowserCallback listener;

	private String currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	private String parentPath = "";

	private ListView listView;

	/**
	 * Same list object the current adapter shows, so a list position maps directly to an entry.
	 */
	private List files;
	private FileListAdapter adapter;

	public FileBrowserFragment() {
	}

	public FileBrowserFragment(FileBrowserCallback listener) {

		this.listener = listener;
	}

	/**
	 * Passed to the MediaEncryptThread that the file options dialog starts.
	 */
	Handler handler = new ImportResultHandler(this);

	/**
	 * Reads currentPath, so callers must set it before calling. It also overwrites parentPath as a
	 * side effect.
	 */
	private List loadFiles() {
		List fileList = new ArrayList<FileEntry>();

		File dir = new File(currentPath);
		// 列出所有文件
		File[] files = dir.listFiles();

		// Below the storage root the parent is the directory's own parent; at the root it stays
		// empty, so upward navigation stops there.
		if (!currentPath.equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
			parentPath = dir.getParent();
		} else {
			parentPath = "";
		}

		// listFiles returns null when the path cannot be listed, and the method then returns an
		// empty list.
		if (files != null) {

			for (int i = 0; i < files.length; i++) {
				// 忽略点文件（隐藏文件/文件夹）
				if (files[i].getName().startsWith(".")) {
					continue;
				}

				// Type 1 marks a directory and 0 a file, the codes the comparators, adapter and
				// click handlers test.
				FileEntry e = new FileEntry(files[i].getName(), files[i].getPath(), files[i].isDirectory() ? 1 : 0, files[i].lastModified(),
						files[i].length(), parentPath);
				fileList.add(e);

			}

			// Collections.sort is stable, so sorting by name and then directory-first leaves each
			// group in name order: files y, x and folders m, b end up as b, m, x, y.
			Collections.sort(fileList, new NameComparator(this));
			Collections.sort(fileList, new DirectoryFirstComparator(this));
		}
		return fileList;

	}

	/*
	 * 若该返回false不允许再退，返回true则可以退出Activity
	 */

	public boolean goToParent() {

		// Returns true only at the storage root, where parentPath is empty, so the caller may
		// leave instead.
		if (!StringUtils.isEmpty(parentPath)) {

			String path = new File(parentPath).getName();

			// The storage root gets a fixed label as its title instead of its directory name.
			if (parentPath.equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
				path = "存储卡";
			}

			if (listener != null)
				listener.setTitle(path);

			currentPath = parentPath;
			files = loadFiles();
			adapter = new FileListAdapter(getActivity(), files);
			listView.setAdapter(adapter);
			return false;

		} else {
			return true;
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		default:
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.mh_sdcard_fragment, container, false);

		listView = (ListView) root.findViewById(R.id.sdcard_list_lv);

		files = loadFiles();

		adapter = new FileListAdapter(getActivity(), files);

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

		return root;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Any type other than 0 counts as a directory; taps on plain files do nothing.
		if (((FileEntry) files.get(position)).getType() != 0) {

			if (listener != null)
				listener.setTitle(((FileEntry) files.get(position)).getName());

			currentPath = ((FileEntry) files.get(position)).getPath();
			files = loadFiles();

			adapter = new FileListAdapter(getActivity(), files);
			listView.setAdapter(adapter);
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

		final FileEntry entry = (FileEntry) files.get(position);

		// Only plain files get the options dialog; the listener maps the chosen option index to an
		// action.
		if (entry.getType() == 0) {

			String[] opts = { "导入", "删除" };
			DialogHelper.showItemsDialog("选项", opts, new FileOptionListener(this, entry), getActivity());
		}

		// Returning false reports the long press as not consumed.
		return false;
	}

}
