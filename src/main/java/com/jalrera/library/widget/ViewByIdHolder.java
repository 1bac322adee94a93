/*
 * Fills the fields of an object that carry the ViewId annotation with views found under a root
 * view, either when a RecyclerView holder is built or for any object through bindViews. Reflection
 * walks the target's class chain, checks each annotated field has a View type, then assigns the
 * looked-up view.
 */
package com.jalrera.library.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalrera.library.ViewId;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

public class ViewByIdHolder extends RecyclerView.ViewHolder {
  public ViewByIdHolder(View root) {
    super(root);
    bindViews(this, root);
  }

  public static void bindViews(Object target, View root) {
    Class<?> aClass = target.getClass();
    // getDeclaredFields sees only one class, so climbing superclasses also binds annotated fields
    // declared in parent classes.
    while (aClass != Object.class) {
      Field[] declaredFields = aClass.getDeclaredFields();
      for (Field field : declaredFields) {
        ViewId viewId = field.getAnnotation(ViewId.class);
        if (viewId != null) bindField(target, root, field, viewId);
      }
      aClass = aClass.getSuperclass();
    }
  }

  private static void bindField(Object owner, View target, Field field, ViewId viewId) {
    checkViewType(field, viewId);
    try {
      field.setAccessible(true);
      // A nonzero value() takes priority; otherwise id() is used as the lookup id.
      field.set(owner, target.findViewById(viewId.value() != 0 ? viewId.value() : viewId.id()));
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
  }

  private static void checkViewType(Field field, Annotation annotation) {
    if (!View.class.isAssignableFrom(field.getType())) {
      throw new RuntimeException(field.getName() + " is not a view, cannot define annotation " + annotation);
    }
  }

}
