package com.jalrera.library;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method(Intent data) called when a result with RESULT_OK comes back for this request code.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface HandleActivityResultOK {
    int value() default 0;

    int requestCode() default 0;
}
