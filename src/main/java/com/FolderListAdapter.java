/*
 * Feeds a list of folders to a ListView as one text row each. While isMainDir is false, whatever
 * folder sits at index 0 is labelled "..", so the caller must put the parent there. The list is
 * shared, not copied: getFolders returns it, and changes to it show only after the adapter is told
 * to redraw.
 */
package com;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.List;

/** A row a folder; outside the main folder the first row is the parent, shown as "..". */
public class FolderListAdapter extends BaseAdapter {
    public Context context;
    public List<File> folders;
    /**
     * Starts true, so no row is relabelled until setIsMainDir(false) is called.
     */
    public boolean isMainDir = true;

    public FolderListAdapter(Context context, List<File> folders) {
        this.context = context;
        this.folders = folders;
    }

    /** The very list that the adapter shows. */
    public List<File> getFolders() {
        return folders;
    }

    public void setIsMainDir(boolean isMainDir) {
        this.isMainDir = isMainDir;
        // Redraws the rows at once, so the first row's label follows the new flag.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Object getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so nothing ties an id to a particular folder once the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given; rows come from the platform's one-TextView
        // layout, which is what lets the cast work.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        // Example: with isMainDir false, position 0 shows ".." whatever its folder is named, and
        // position 1 shows its own folder's name.
        row.setText(!isMainDir && position == 0 ? ".." : folders.get(position).getName());
        return row;
    }
}
