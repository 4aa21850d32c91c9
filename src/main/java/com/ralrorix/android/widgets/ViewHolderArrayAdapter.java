package com.ralrorix.android.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Inflates resource once per row view, keeps the views that initViewHolder finds in a ViewHolder
 * on the row, and has fillViewHolder bind each item to it.
 */
public abstract class ViewHolderArrayAdapter<VH extends ViewHolderArrayAdapter.ViewHolder, T> extends ArrayAdapter<T> {

    private final int resource;

    public ViewHolderArrayAdapter(Context context, int resource, List<T> datas) {
        super(context, resource, datas);
        this.resource = resource;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        VH viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
            viewHolder = initViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (VH) convertView.getTag();
        }
        fillViewHolder(getItem(position), viewHolder, position);
        return convertView;
    }

    protected abstract VH initViewHolder(View view);

    protected abstract void fillViewHolder(T item, VH viewHolder, int position);

    public static class ViewHolder {
    }
}
