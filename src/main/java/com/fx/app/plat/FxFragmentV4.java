/*
 * Gives a plain androidx fragment the same hook pattern: every overridden callback, from attach
 * through view creation, start, stop and detach, only forwards to a hook whose default calls the
 * Fragment super method. Subclass logic goes in the hooks, and each override must keep calling the
 * hook's super version. Otherwise Fragment's own state handling is skipped, and androidx throws
 * for lifecycle methods that require the super call.
 */
package com.fx.app.plat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class FxFragmentV4 extends Fragment {
    public void createOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The default returns Fragment's result, which is null unless a layout was given to the
     * Fragment constructor; override it to inflate the fragment's view.
     */
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected void handleDestroy() {
        super.onDestroy();
    }

    /**
     * Called after the view is detached; references to it kept by subclasses should be dropped
     * here so the view can be collected.
     */
    public void handleDestroyView() {
        super.onDestroyView();
    }

    public void handleDetach() {
        super.onDetach();
    }

    protected void handlePause() {
        super.onPause();
    }

    protected void handleResume() {
        super.onResume();
    }

    public void saveState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Start and stop hooks bracket the time the fragment is visible; resume and pause bracket the
     * time it is in the foreground.
     */
    public void handleStart() {
        super.onStart();
    }

    protected void handleStop() {
        super.onStop();
    }

    /**
     * Runs with the view just returned by createView, before saved view state is restored, so it
     * suits finding child views.
     */
    public void handleViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        createOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        handleDestroy();
    }

    @Override
    public void onDestroyView() {
        handleDestroyView();
    }

    @Override
    public void onDetach() {
        handleDetach();
    }

    @Override
    public void onPause() {
        handlePause();
    }

    @Override
    public void onResume() {
        handleResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        saveState(outState);
    }

    @Override
    public void onStart() {
        handleStart();
    }

    @Override
    public void onStop() {
        handleStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        handleViewCreated(view, savedInstanceState);
    }

    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void handleActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void handleAttach(Activity activity) {
        super.onAttach(activity);
    }

    protected void handleCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        handleActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        handleAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        handleCreate(savedInstanceState);
    }
}
