/*
 * Progress display: max scales each task's weight, and progress accumulates.
 */
package com.jalrera.library.task;

public interface ProgressTracker {
    void setMax(int max);
    int getMax();
    void setProgress(int progress);
    int getProgress();
    void show();
    void dismiss();
}
