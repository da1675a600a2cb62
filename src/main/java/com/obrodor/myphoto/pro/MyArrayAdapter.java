package com.obrodor.myphoto.pro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * List adapter shared by the list screens: each row is inflated from one layout and filled by
 * bindView. The source list is kept as passed, not copied.
 */
public abstract class MyArrayAdapter<T> extends BaseAdapter {
    private final LayoutInflater inflater;
    private final int layoutId;
    private ArrayList<T> source = new ArrayList<>();

    public MyArrayAdapter(Context context, int layoutId) {
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
    }

    public void setSource(ArrayList<T> source) {
        this.source = source;
        notifyDataSetChanged();
    }

    public abstract void bindView(View view, T item);

    @Override
    public int getCount() {
        return source.size();
    }

    @Override
    public T getItem(int position) {
        return source.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(layoutId, parent, false);
        bindView(view, getItem(position));
        return view;
    }
}
