/*
 * Submit button handler that calls RiskAssessmentPanel.submitAnswers, which checks that every
 * question has an answer before anything is sent.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;

final class RiskSubmitListener implements View.OnClickListener {
	final RiskAssessmentPanel panel;

	// 构造函数
	RiskSubmitListener(RiskAssessmentPanel riskassessmentpanel) {
		panel = riskassessmentpanel;
	}

	@Override
	public final void onClick(View view) {
		panel.submitAnswers();
	}
}
