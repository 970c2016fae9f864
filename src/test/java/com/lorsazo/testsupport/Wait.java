package com.lorsazo.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Waits for the app's background threads (they talk to the course server replacement). */
public final class Wait {
	private Wait() {
	}

	/**
	 * Polls the condition, idling the main looper between checks (so what the threads post to it
	 * runs), until it holds; fails the test after ten seconds. Exceptions count as "not yet".
	 */
	public static void until(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
			} catch (Exception notYet) {
				// checked again below
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
