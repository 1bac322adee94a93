/*
 * Handle for one execute call, matched by identity as a map key.
 */
package com.jalrera.library.task;

public class TaskKey {
}
