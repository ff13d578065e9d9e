/*
 * Runs the action held by ConditionalRunCallback on whichever thread executes this runnable.
 */
package com.fx.module.account;

class RunTask implements Runnable {
	final ConditionalRunCallback conditionalRunCallback;

	RunTask(ConditionalRunCallback o) {

		conditionalRunCallback = o;
	}

	@Override
	public void run() {
		(conditionalRunCallback.action).run();
	}
}
