/*
 * Keeps the panel from construction and, when the posted task runs, only calls its
 * queryMaxQuantity.
 */
package com.melnero.gpad.trade.fund;

/** Posted by EntrustPanel.scheduleMaxQuery: asks the max quantity of what the form holds. */
final class EntrustDelayedTask implements Runnable {
	final EntrustPanel panel;

	EntrustDelayedTask(EntrustPanel entrustPanel) {
		panel = entrustPanel;
	}

	@Override
	public final void run() {
		panel.queryMaxQuantity();
	}
}
