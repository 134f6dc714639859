package com.evtaren.app.commons.view;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * AppCompat counterpart of ExpandableListActivity: the content view holds an ExpandableListView
 * with the id android.R.id.list.
 */
public abstract class ExpandableListActivityCompat extends AppCompatActivity {

    public ExpandableListView getExpandableListView() {
        return findViewById(android.R.id.list);
    }

    public void setListAdapter(ExpandableListAdapter adapter) {
        getExpandableListView().setAdapter(adapter);
    }
}
