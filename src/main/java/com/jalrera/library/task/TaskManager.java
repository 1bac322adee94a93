/*
 * Runs an ordered list of TaskNodes as a linked chain of workers, either on an Executor or inline
 * on the calling thread. Each node with both a cacheStore and a callback first gets a cache-lookup
 * node. These lookups run as a separate plain chain, and its last callback starts the main chain.
 * Workers are recorded by weak reference under the call's TaskKey in one of three maps, which
 * cancel uses to stop them.
 */
package com.jalrera.library.task;

import android.os.AsyncTask;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

@SuppressWarnings("unchecked")
public class TaskManager {

    /**
     * Holds workers of non-resumable main chains. The weak references let finished workers be
     * collected, so a lookup may find nothing.
     */
    private final Map<TaskKey, WeakReference<TaskWorker<?, ?>>> pendingTasks =
            new HashMap<TaskKey, WeakReference<TaskWorker<?, ?>>>();
    /**
     * Holds workers of cache-lookup chains.
     */
    private final Map<TaskKey, WeakReference<TaskWorker<?, ?>>> plainTasks =
            new HashMap<TaskKey, WeakReference<TaskWorker<?, ?>>>();
    /**
     * Holds workers of resumable main chains; only cancel with a specific key reaches these.
     */
    private final Map<TaskKey, WeakReference<TaskWorker<?, ?>>> retriableTasks =
            new HashMap<TaskKey, WeakReference<TaskWorker<?, ?>>>();

    private Executor executor;
    /**
     * When true, workers run inline on the calling thread and the executor is never used.
     */
    private boolean synchronous;

    public TaskManager() {
        // Defaults to AsyncTask's shared thread pool, running asynchronously.
        this(AsyncTask.THREAD_POOL_EXECUTOR, false);
    }

    public TaskManager(Executor exec, boolean runInline) {
        executor = exec;
        synchronous = runInline;
    }

    public TaskKey execute(List<? extends TaskNode> tasks, ProgressTracker tracker) {
        final TaskKey key = new TaskKey();
        // An empty list returns a fresh key with nothing started and no tracker shown.
        if (tasks.isEmpty()) {
            return key;
        }
        TaskNode head;
        TaskNode tail = head = tasks.get(0);
        int progressWeight = 0;
        // Links each node to the following one through next and sums the weights for the tracker;
        // for example, weights 100, 100 and 50 give a max of 250. The first node is the head the
        // main chain starts from.
        for (TaskNode next : tasks) {
            if (next != tail) {
                tail.next = next;
            }
            progressWeight += next.weight;
            tail = next;
        }
        if (tracker != null) {
            tracker.setProgress(0);
            tracker.setMax(progressWeight);
            tracker.show();
        }
        TaskNode last = null;
        List<TaskNode> nodes = new ArrayList<TaskNode>();
        for (final TaskNode task : tasks) {
            // Only nodes with both a cache store and a callback get a lookup node, because the
            // lookup result is delivered to that callback's onCached.
            if (task.cacheStore == null || task.callback == null) {
                continue;
            }
            TaskNode node = new TaskNode();
            node.param = task.param;
            node.loader = new TaskLoader() {
                @Override
                public TaskResult load(ProgressPublisher publisher, Object param) {
                    // A cache miss returns null instead of a result.
                    if (task.cacheStore.contains(task.param)) {
                        return new TaskResult(task.cacheStore.load(task.param));
                    }
                    return null;
                }
            };
            node.callback = new SimpleResultCallback() {
                @Override
                public void onComplete(Object value, Object extra, Throwable error) {
                    if (value != null && task.callback != null) {
                        task.callback.onCached(value);
                    }
                    // Only the last lookup node has no next, so the main chain is started from the
                    // final lookup's callback, after any cached values were offered to onCached.
                    if (node.next == null) {
                        startTracked(head, tracker, key, synchronous);
                    }
                }
            };
            if (last != null) {
                last.next = node;
            }
            last = node;
            nodes.add(node);
        }
        // With lookups, the plain chain runs first and starts the main chain itself; otherwise the
        // main chain starts at once.
        if (!nodes.isEmpty()) {
            startPlain((TaskNode<Object, Object>) nodes.get(0), key, synchronous);
        } else {
            startTracked(head, tracker, key, synchronous);
        }
        return key;
    }

    public void cancel(TaskKey key) {
        // Resumable workers in retriableTasks are skipped by the null-key case; they stop only
        // when cancelled by their own key.
        if (key == null) {
            // Cancel all plain and pending tasks.
            for (Map.Entry<TaskKey, WeakReference<TaskWorker<?, ?>>> entry : plainTasks.entrySet()) {
                TaskWorker<?, ?> entered = dereference(entry.getValue());
                if (entered != null) {
                    entered.cancel(true);
                }
            }
            for (Map.Entry<TaskKey, WeakReference<TaskWorker<?, ?>>> entry : pendingTasks.entrySet()) {
                TaskWorker<?, ?> entered = dereference(entry.getValue());
                if (entered != null) {
                    entered.cancel(true);
                }
            }
            return;
        }
        // One key can have entries in several maps, its lookup chain and its main chain, so all
        // three are checked.
        TaskWorker<?, ?> entered = dereference(this.plainTasks.get(key));
        if (entered != null) {
            entered.cancel(true);
        }
        entered = dereference(this.pendingTasks.get(key));
        if (entered != null) {
            entered.cancel(true);
        }
        entered = dereference(this.retriableTasks.get(key));
        if (entered != null) {
            entered.cancel(true);
        }
    }

    static <T> T dereference(Reference<T> ref) {
        // Yields null both for a missing entry and for a worker already collected.
        return (ref == null) ? null : ref.get();
    }

    private <Param, ResultType> void startPlain(TaskNode<Param, ResultType> task,
                                                      TaskKey key, boolean synchronous) {
        new PlainStarter<Param, ResultType>(key).start(task, synchronous);
    }

    private <Param, ResultType> void startTracked(TaskNode<Param, ResultType> task, ProgressTracker tracker,
                                                        TaskKey key, boolean synchronous) {
        // Resumability is read from the head node only, and it decides which map the chain is
        // recorded in.
        new TrackedStarter<Param, ResultType>(task.resumable, tracker, key).start(task, synchronous);
    }

    private class PlainStarter<Param, ResultType> implements TaskWorker.ExecutionListener<Param, ResultType> {
        TaskKey key;

        PlainStarter(TaskKey key) {
            this.key = key;
        }

        @Override
        public void start(TaskNode<Param, ResultType> task, boolean runInline) {
            // The starter is handed to the worker as its ExecutionListener; each start replaces
            // the key's entry with the newest worker, and plain workers get no tracker.
            TaskWorker<Param, ResultType> worker = new TaskWorker<Param, ResultType>(task, null, this, runInline);
            plainTasks.put(key, new WeakReference<TaskWorker<?, ?>>(worker));
            runTask(executor, worker, task, runInline);
        }
    }

    private class TrackedStarter<Param, ResultType> implements TaskWorker.ExecutionListener<Param, ResultType> {
        boolean resumable;
        ProgressTracker tracker;
        TaskKey key;

        TrackedStarter(boolean resumable, ProgressTracker tracker, TaskKey key) {
            this.resumable = resumable;
            this.tracker = tracker;
            this.key = key;
        }

        @Override
        public void start(TaskNode<Param, ResultType> task, boolean runInline) {
            TaskWorker<Param, ResultType> worker = new TaskWorker<Param, ResultType>(task, tracker, this, runInline);
            if (!resumable) {
                pendingTasks.put(key, new WeakReference<TaskWorker<?, ?>>(worker));
                runTask(executor, worker, task, runInline);
            } else {
                retriableTasks.put(key, new WeakReference<TaskWorker<?, ?>>(worker));
                runTask(executor, worker, task, runInline);
            }
        }
    }

    /**
     * In inline mode the worker runs on the calling thread through runInline; otherwise it is
     * submitted to the executor.
     */
    private static <Param, ResultType> void runTask(Executor exec, TaskWorker<Param, ResultType> worker,
            TaskNode<Param, ResultType> task, boolean synchronous) {
        if (synchronous) {
            worker.runInline(task.param);
        } else {
            try {
                worker.executeOnExecutor(exec, task.param);
            } catch (RejectedExecutionException e) {
                e.printStackTrace();
                worker.handleResult(new TaskResult<ResultType>(null, false, false, null, e));
            }
        }
    }
}
