package com.evtaren.app.commons.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Fragment that inflates getViewInt() and hands it to doCreateView. doRestoreState runs on every
 * creation of the view, with the saved state or null, before doCreateView; doSaveState adds to
 * the saved state.
 */
public abstract class AbstractFragment<A extends FragmentActivity> extends Fragment {

    public A activity;

    public abstract int getViewInt();

    public abstract void doCreateView(Bundle savedInstanceState, ViewGroup view);

    public abstract void doRestoreState(Bundle savedInstanceState);

    public abstract void doSaveState(Bundle outState);

    @Override
    @SuppressWarnings("unchecked")
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (A) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(getViewInt(), container, false);
        doRestoreState(savedInstanceState);
        doCreateView(savedInstanceState, view);
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        doSaveState(outState);
    }

    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
