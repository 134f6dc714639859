/*
 * Base list fragment that inflates the subclass layout, runs the subclass restore step and then
 * its view setup each time the view is created, and lets the subclass add to the saved state. The
 * attached host is kept in a typed field.
 */
package com.evtaren.app.commons.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;

/**
 * ListFragment counterpart of AbstractFragment. The layout of getViewInt() holds
 * android.R.id.list and may hold android.R.id.empty.
 */
public abstract class AbstractListFragment<A extends FragmentActivity> extends ListFragment {

    public A activity;

    public abstract int getViewInt();

    public abstract void doCreateView(Bundle savedInstanceState, ViewGroup view);

    public abstract void doRestoreState(Bundle savedInstanceState);

    public abstract void doSaveState(Bundle outState);

    @Override
    @SuppressWarnings("unchecked")
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // At runtime the cast is checked only against FragmentActivity, the erasure of A, so a
        // host of another subclass fails later where activity is used as A.
        activity = (A) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        ViewGroup view = (ViewGroup) inflater.inflate(getViewInt(), container, false);
        // Restoring first means doCreateView builds the view from restored state; on a first
        // creation both get null.
        doRestoreState(savedInstanceState);
        doCreateView(savedInstanceState, view);
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // ListFragment saves its own state first, then the subclass adds its keys.
        super.onSaveInstanceState(outState);
        doSaveState(outState);
    }

    /**
     * getActivity gives null while the fragment is not attached.
     */
    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
