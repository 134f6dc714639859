package com.evtaren.app.commons;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * ArrayAdapter whose filter keeps the items that filterObject accepts. Positions, counts and
 * items always refer to the rows currently shown; the list given to the constructor is never
 * changed.
 */
public abstract class SimpleArrayAdapter<T> extends ArrayAdapter<T> {

    public final List<T> allItems;
    public List<T> shownItems;
    /**
     * One filter for the adapter's life, so a newer constraint always supersedes an older one.
     */
    public Filter filter;

    public SimpleArrayAdapter(Context context, int resource, List<T> objects) {
        super(context, resource);
        allItems = (objects == null) ? new ArrayList<>() : objects;
        shownItems = allItems;
    }

    public abstract boolean filterObject(T item, String constraint);

    @Override
    public int getCount() {
        return shownItems.size();
    }

    @Override
    public T getItem(int position) {
        return shownItems.get(position);
    }

    @Override
    public int getPosition(T item) {
        return shownItems.indexOf(item);
    }

    @Override
    public Filter getFilter() {
        if (filter != null) {
            return filter;
        }
        filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String text = (constraint == null) ? "" : constraint.toString();
                List<T> kept = new ArrayList<>();
                for (T item : allItems) {
                    if (filterObject(item, text)) {
                        kept.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = kept;
                results.count = kept.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                shownItems = (List<T>) results.values;
                notifyDataSetChanged();
            }
        };
        return filter;
    }
}
