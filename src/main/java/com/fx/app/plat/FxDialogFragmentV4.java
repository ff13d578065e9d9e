/*
 * Reroutes the dialog fragment's lifecycle callbacks through named hooks: each framework method
 * only calls its hook, and each hook's default body calls the matching super implementation.
 * Subclasses override the hook instead of the callback. An override that skips the hook's super
 * call also skips the framework's own work, which androidx requires for lifecycle methods such as
 * onCreate and onResume.
 */
package com.fx.app.plat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

public class FxDialogFragmentV4 extends DialogFragment {
    /**
     * The default hook lets DialogFragment build its standard dialog; override it to supply a
     * custom one.
     */
    public Dialog createDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    public void createOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Returning the super result keeps DialogFragment's default view handling; a custom layout is
     * returned from an override.
     */
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected void handleDestroy() {
        super.onDestroy();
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

    /**
     * Hook for onSaveInstanceState; extra state written to outState here comes back to the
     * creation hooks as savedInstanceState.
     */
    public void saveState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createDialog(savedInstanceState);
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

    /**
     * Hook for onActivityCreated, which runs after the host activity has finished its own
     * onCreate.
     */
    public void handleActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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
