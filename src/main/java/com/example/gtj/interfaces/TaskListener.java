/*
 * A single-method callback that hands a finished task's result back as an untyped Object.
 */
package com.example.gtj.interfaces;

public interface TaskListener {
	public void onCompletedListener(Object data);
}
