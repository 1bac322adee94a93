/*
 * Runs one node of a task chain, either as an AsyncTask or on the calling thread through
 * runInline. The node supplies a delay, a loader, an optional cache, a callback, a weight and a
 * link to the next node. Loading happens off the main thread, a successful value is written to the
 * cache, and the result goes to the callback. On completion the shared tracker is advanced by the
 * node's weight, and unless the callback or the result ends the chain, the listener is asked to
 * start the next node with the same synchronous flag.
 */
package com.jalrera.library.task;

import android.os.AsyncTask;

public class TaskWorker<Param, ResultType> extends AsyncTask<Param, Integer, TaskResult<ResultType>> {
    /**
     * Implemented by whatever drives the chain, and receives each next node together with whether
     * to run it inline.
     */
    public interface ExecutionListener<Param, ResultType> {
        void start(TaskNode<Param, ResultType> task, boolean runInline);
    }
    private TaskNode<Param, ResultType> task;
    private ProgressTracker progressTracker;
    private ExecutionListener<Param, ResultType> listener;
    /**
     * Passed unchanged to the listener, so the whole chain keeps one execution mode.
     */
    private boolean synchronous;

    public TaskWorker(TaskNode<Param, ResultType> task, ProgressTracker progressTracker,
            ExecutionListener<Param, ResultType> listener, boolean synchronous) {
        this.task = task;
        this.progressTracker = progressTracker;
        this.listener = listener;
        this.synchronous = synchronous;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the main thread before loading, so onStart can touch the UI.
        ResultCallback<ResultType> cb = task.callback;
        if (cb != null) {
            cb.onStart();
        }
    }

    /**
     * Given to the loader so it can report progress from the background thread, and AsyncTask
     * delivers those values to onProgressUpdate on the main thread.
     */
    private ProgressPublisher progressPublisher = new ProgressPublisher() {
        @Override
        public void publishProgress(Integer... values) {
            TaskWorker.this.publishProgress(values);
        }
    };

    @Override
    protected TaskResult<ResultType> doInBackground(Param... params) {
        // An interrupted sleep returns null, and the completion path turns that into callbacks
        // whose arguments are all null.
        if (task.delayMillis > 0L) {
            try {
                Thread.sleep(task.delayMillis);
            } catch (InterruptedException e) {
                return null;
            }
        }
        TaskLoader<Param, ResultType> loader = task.loader;
        if (loader != null) {
            // Only the first parameter is used, so execute must be given at least one.
            TaskResult<ResultType> result = loader.load(progressPublisher, params[0]);
            CacheStore<Param, ResultType> cache = task.cacheStore;
            // Only a successful, non-null and error-free value is cached, keyed by the same
            // parameter. Failures still go to the callback but are never stored.
            if (cache != null && result != null && result.success && result.value != null && result.error == null) {
                cache.store(params[0], result.value);
            }
            return result;
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (progressTracker != null) {
            // Averages the reported values, then scales the average by weight over max. Example:
            // values 40 and 60 average 50, and with weight 2 and max 10, 50*2/10 adds 10 to the
            // tracker. Integer division drops remainders.
            int subProgress = 0;
            for (int i : values) {
                subProgress += i;
            }
            subProgress = subProgress / values.length;
            subProgress = subProgress * task.weight / progressTracker.getMax();
            progressTracker.setProgress(progressTracker.getProgress() + subProgress);
        } else {
            // With a tracker the callback never sees progress, and without one it gets the raw
            // values.
            ResultCallback<ResultType> cb = task.callback;
            if (cb != null) {
                cb.onProgress(values);
            }
        }
    }

    @Override
    protected void onCancelled(TaskResult<ResultType> result) {
        if (progressTracker != null) {
            progressTracker.dismiss();
        }
        ResultCallback<ResultType> cb = task.callback;
        if (cb != null) {
            if (result == null) {
                cb.onCancel(null, null, null);
            } else {
                cb.onCancel(result.value, result.extra, result.error);
            }
        }
        // Drops the tracker and clears the node's callback, so later deliveries for this node skip
        // the callback.
        clearReferences();
    }

    @Override
    protected void onPostExecute(TaskResult<ResultType> result) {
        // Set from the callback's isHandled after onComplete, and stays false when there is no
        // callback.
        boolean finished = false;
        ResultCallback<ResultType> cb = task.callback;
        if (cb != null) {
            if (result != null) {
                cb.onComplete(result.value, result.extra, result.error);
            } else {
                cb.onComplete(null, null, null);
            }
            finished = cb.isHandled();
        }
        if (progressTracker != null) {
            // Adds the node's full share at completion. Example: weight 2 and max 10 give 2*100/10
            // = 20.
            progressTracker.setProgress(progressTracker.getProgress() +
                    (task.weight * 100) / progressTracker.getMax());
        }
        // The last node in the chain always closes the tracker.
        if (task.next == null && progressTracker != null) {
            progressTracker.dismiss();
        }
        // Either the callback's isHandled or the result's finished flag stops the chain here, and
        // the next node is not started.
        if (finished || (result != null && result.finished)) {
            if (progressTracker != null) {
                progressTracker.dismiss();
            }
        } else if (task.next != null) {
            // The listener must be non-null whenever a next node exists.
            listener.start(task.next, synchronous);
        }
    }

    @SafeVarargs
    public final void runInline(Param... params) {
        onPreExecute();
        TaskResult<ResultType> result = loadInBackground(params);
        if (isCancelled()) {
            handleCancel(result);
        } else {
            handleResult(result);
        }
    }

    /**
     * Same delay, load and cache rules as doInBackground, used by runInline.
     */
    protected TaskResult<ResultType> loadInBackground(Param... params) {
        if (task.delayMillis > 0L) {
            try {
                Thread.sleep(task.delayMillis);
            } catch (InterruptedException e) {
                return null;
            }
        }
        TaskLoader<Param, ResultType> loader = task.loader;
        if (loader != null) {
            TaskResult<ResultType> result = loader.load(progressPublisher, params[0]);
            CacheStore<Param, ResultType> cache = task.cacheStore;
            if (cache != null && result != null &&
                    result.success && result.value != null && result.error == null) {
                cache.store(params[0], result.value);
            }
            return result;
        }
        return null;
    }

    /**
     * Same averaging and weight scaling as onProgressUpdate, for callers that drive progress
     * themselves.
     */
    protected void handleProgress(Integer... values) {
        super.onProgressUpdate(values);
        if (progressTracker != null) {
            int subProgress = 0;
            for (int i : values) {
                subProgress += i;
            }
            subProgress = subProgress / values.length;
            subProgress = subProgress * task.weight / progressTracker.getMax();
            progressTracker.setProgress(progressTracker.getProgress() + subProgress);
        } else {
            ResultCallback<ResultType> cb = task.callback;
            if (cb != null) {
                cb.onProgress(values);
            }
        }
    }

    /**
     * Inline counterpart of onCancelled.
     */
    protected void handleCancel(TaskResult<ResultType> result) {
        if (progressTracker != null) {
            progressTracker.dismiss();
        }
        ResultCallback<ResultType> cb = task.callback;
        if (cb != null) {
            if (result == null) {
                cb.onCancel(null, null, null);
            } else {
                cb.onCancel(result.value, result.extra, result.error);
            }
        }
        clearReferences();
    }

    /**
     * Inline counterpart of onPostExecute, so the next node is started through the listener from
     * the calling thread.
     */
    protected void handleResult(TaskResult<ResultType> result) {
        boolean finished = false;
        ResultCallback<ResultType> cb = task.callback;
        if (cb != null) {
            if (result != null) {
                cb.onComplete(result.value, result.extra, result.error);
            } else {
                cb.onComplete(null, null, null);
            }
            finished = cb.isHandled();
        }
        if (progressTracker != null) {
            progressTracker.setProgress(progressTracker.getProgress() +
                    (task.weight * 100) / progressTracker.getMax());
        }
        if (task.next == null && progressTracker != null) {
            progressTracker.dismiss();
        }
        if (finished || (result != null && result.finished)) {
            if (progressTracker != null) {
                progressTracker.dismiss();
            }
        } else if (task.next != null) {
            listener.start(task.next, synchronous);
        }
    }

    /**
     * Sets callback to null on the node, which reaches every holder of that node and not only this
     * worker.
     */
    private void clearReferences() {
        progressTracker = null;
        task.callback = null;
    }
}
