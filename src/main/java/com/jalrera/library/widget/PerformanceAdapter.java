/*
 * Routes both onBindViewHolder forms into bindItemView. The two-argument form passes an empty
 * payload list, and isNewData is true whenever the payloads are empty, so one method handles full
 * binds and partial ones.
 */
package com.jalrera.library.widget;

import android.support.v7.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

/**
 * RecyclerView adapter with one bind method for full binds (isNewData) and payload-only updates.
 */
public abstract class PerformanceAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

  public abstract void bindItemView(VH holder, int position, boolean isNewData, List<Object> payloads);

  @Override
  public void onBindViewHolder(VH holder, int position) {
    onBindViewHolder(holder, position, Collections.emptyList());
  }

  @Override
  public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
    bindItemView(holder, position, payloads.isEmpty(), payloads);
  }
}
