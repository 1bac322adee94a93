/*
 * Visibility is derived from three inputs: resumed state, the user-visible hint and hidden state.
 * It is recomputed in onResume, onPause, setUserVisibleHint and onHiddenChanged. onVisibleChanged
 * fires only when the combined value flips, and onPageResume fires on each resume that finds the
 * fragment visible. The task client is built in onCreate and cancelled in onDestroy. View binding
 * happens only when onCreateContentView returns a view.
 */
package com.jalrera.library;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrera.library.state.RootSavable;
import com.jalrera.library.task.ProgressDialogTracker;
import com.jalrera.library.task.TaskClient;
import com.jalrera.library.task.TaskManager;
import com.jalrera.library.widget.ViewByIdHolder;

/**
 * Base fragment: the same TaskClient, @ViewId, @DataField and @HandleActivityResultOK processing as
 * RootActivity; the content view comes from onCreateContentView, visibility changes go to onVisibleChanged.
 */
public class RootFragment extends Fragment {
    private final RootSavable savable = new RootSavable(this);
    private TaskClient taskClient;
    /**
     * Holds the last computed visibility. It starts false, so the first visible resume reports
     * true.
     */
    private boolean visible;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built from getActivity(), which is already attached by the time onCreate runs.
        taskClient = new TaskClient(getActivity(), new TaskManager(), new ProgressDialogTracker(getActivity()));
        savable.restoreState(savedInstanceState);
        savable.applyState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = onCreateContentView(inflater, container, savedInstanceState);
        // A null content view, which is the default, skips binding, so @ViewId fields stay null.
        if (view != null) {
            ViewByIdHolder.bindViews(this, view);
        }
        return view;
    }

    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        savable.saveState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        RootActivity.dispatchResultOK(this, requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed before onPageResume, so on a visible resume onVisibleChanged(true) comes
        // first and onPageResume follows.
        updateVisibility();
        if (visible) {
            onPageResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Recomputed so that a fragment which was visible can report the change when it pauses.
        updateVisibility();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Pagers can call this before the fragment is resumed. isResumed then keeps it invisible
        // until onResume.
        updateVisibility();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisibility();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        taskClient.cancel(null);
    }

    private void updateVisibility() {
        // For example, a resumed, shown fragment on the current pager page is visible. Switching
        // pages, which sets the hint to false, or calling hide() makes it invisible and fires
        // onVisibleChanged(false) once.
        boolean nowVisible = isResumed() && getUserVisibleHint() && !isHidden();
        // Only a change fires the callback, so repeated calls with the same state stay silent.
        if (nowVisible != visible) {
            visible = nowVisible;
            onVisibleChanged(nowVisible);
        }
    }

    /** Called when the fragment becomes visible to the user or stops being so. */
    public void onVisibleChanged(boolean visible) {
    }

    /** Called when the fragment is resumed while visible to the user. */
    public void onPageResume() {
    }

    public void reload() {
    }

    public TaskClient getTaskClient() {
        return taskClient;
    }

    public TaskClient getTaskStarter() {
        return taskClient;
    }
}
