/*
 * Runs on the handler 500 ms after the last price edit. It cancels the panel's pending
 * max-quantity query and, when a price, a code and holder accounts are all present, submits a new
 * one and keeps its Future.
 */
package com.melnero.gpad.trade.fund;

import java.util.concurrent.RejectedExecutionException;

final class SubscribeDelayedTask implements Runnable {
	final SubscribePanel panel;

	SubscribeDelayedTask(SubscribePanel subscribePanel) {
		panel = subscribePanel;
	}

	@Override
	public final void run() {
		String price = panel.capitalEdit.getText().toString().trim();
		// Cancelling comes first, so an emptied price still stops a query for the old price.
		if (panel.pendingTask != null) {// 取消之前的查询任务
			panel.pendingTask.cancel(true);
		}
		// The code only needs to be non-empty here, not 6 characters.
		if (price != null && price.length() > 0) {
			String stockCode = panel.codeEdit.getText().toString();
			if (panel.holderAccounts != null && stockCode != null
					&& !stockCode.equals("")) {
				String capitalPrice = panel.capitalEdit.getText().toString()
						.trim();
				try {
					// 委托查询
					panel.pendingTask = panel.activity
							.getExecutor()
							.submit(panel.activity.getTradeRequests().createQueryTask("43",
									panel.holderAccounts[panel.selectedIndex][1],
									panel.holderAccounts[panel.selectedIndex][0],
									// 委托代码
									panel.codeEdit.getText().toString(),
									// 委托价格
									capitalPrice));
				} catch (final RejectedExecutionException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}
}
