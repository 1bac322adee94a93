/*
 * DialogFragment base that gives dialogs the same annotation-driven view binding, saved-state
 * fields and result dispatch as the library fragments, plus its own TaskClient. onCreate builds
 * the client and restores @DataField state. onCreateView inflates the subclass content and binds
 * @ViewId fields. onDestroy cancels outstanding tasks. Results reach a target fragment or the host
 * activity through deliverResult.
 */
package com.belrarel.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrera.library.RootActivity;
import com.jalrera.library.state.RootSavable;
import com.jalrera.library.task.ProgressDialogTracker;
import com.jalrera.library.task.TaskClient;
import com.jalrera.library.task.TaskManager;
import com.jalrera.library.widget.ViewByIdHolder;

/**
 * 对话框基类：与 RootFragment 相同的 @ViewId、@DataField、@HandleActivityResultOK 处理和请求客户端
 */
public class GyqDialogFragment extends DialogFragment {
    private final RootSavable savable = new RootSavable(this);
    private TaskClient taskClient;
    private boolean destroyed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built against the current activity with a progress-dialog tracker, so it must exist
        // before any subclass code calls getTaskClient().
        taskClient = new TaskClient(getActivity(), new TaskManager(), new ProgressDialogTracker(getActivity()));
        // Restore then apply, in that order, on the saved bundle; subclasses calling
        // super.onCreate first see restored @DataField values.
        savable.restoreState(savedInstanceState);
        savable.applyState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subclasses supply the layout through onCreateContentView; when that returns null there
        // is no view and nothing is bound.
        View view = onCreateContentView(inflater, container, savedInstanceState);
        if (view != null) {
            ViewByIdHolder.bindViews(this, view);
        }
        return view;
    }

    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public View findView(int id) {
        // Valid only after onCreateView has produced a non-null view; before that getView() is
        // null.
        return getView().findViewById(id);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        savable.saveState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the library's RESULT_OK dispatch after the normal handling.
        RootActivity.dispatchResultOK(this, requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set before cancelling, so code running during cancellation already sees isDestroyed() as
        // true.
        destroyed = true;
        taskClient.cancel(null);
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public TaskClient getTaskClient() {
        return taskClient;
    }

    /**
     * 把结果(RESULT_OK)交给目标 Fragment，没有目标时交给所在的 Activity
     */
    public void deliverResult(Intent data) {
        // The target fragment receives getTargetRequestCode() with RESULT_OK directly; without a
        // target the activity gets the same code, and with neither nothing is delivered.
        Fragment target = getTargetFragment();
        if (target != null) {
            target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
        } else if (getActivity() != null) {
            RootActivity.dispatchResultOK(getActivity(), getTargetRequestCode(), Activity.RESULT_OK, data);
        }
    }
}
