/*
 * Risk questionnaire. refresh asks for the questions; the 12185 reply stores them and builds one
 * numbered title and RadioGroup per question, and the submit listener calls submitAnswers. Answers
 * are read back through radio button ids, which are the option index plus one. The 12187 reply
 * carries the new level, which is shown in the result text and as a toast.
 */
package com.melnero.gpad.trade.fund;

import android.os.Message;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.trade.data.model.RiskQuestion;
import com.melnero.gpad.util.ToastUtil;
import com.tianfengzq.gpad.R;

import java.util.Vector;

/**
 * 风险测评: the questionnaire from the server (12184 -> 12185), one answer per question, the
 * answers and their score sent (12186) and the new risk level (12187).
 */
public final class RiskAssessmentPanel extends BaseLayout {
	private LinearLayout questionList;// 题目
	private TextView resultView;// 测评结果
	/**
	 * Set only by the question reply; until it arrives, submitAnswers does nothing.
	 */
	private Vector<RiskQuestion> questions;
	/**
	 * Parallel to questions: group i holds the options of question i.
	 */
	private RadioGroup[] answerGroups;

	public RiskAssessmentPanel(LinearLayout container, TradeBaseActivity activity) {
		super(container, activity);
	}

	/** 构建界面元素 */
	@Override
	public final void buildViews() {
		container.removeAllViews();
		LinearLayout mLayout = (LinearLayout) inflater.inflate(
				R.layout.risk_assessment_layout, null);
		container.addView(mLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		questionList = (LinearLayout) mLayout.findViewById(R.id.risk_question_list);
		resultView = (TextView) mLayout.findViewById(R.id.tv_risk_result);
		mLayout.findViewById(R.id.btn_risk_submit).setOnClickListener(
				new RiskSubmitListener(this));
	}

	/** 查询测评题目 */
	@Override
	public final void refresh() {
		activity.getTradeRequests().queryRiskQuestions(0, 0);
	}

	/** 处理消息 */
	@Override
	@SuppressWarnings("unchecked")
	public final void handleMessage(Message msg) {
		if (msg.what == 12185) {
			questions = (Vector<RiskQuestion>) msg.obj;
			showQuestions();
		} else if (msg.what == 12187) {
			// 服务器回新的风险级别
			String level = (String) msg.obj;
			resultView.setText("测评完成，您的风险级别为：" + level);
			ToastUtil.showMessage("测评完成，您的风险级别为：" + level, activity);
		}
	}

	/** One numbered question and a group of its options each; an option's id is its index + 1. */
	private void showQuestions() {
		// Old questions are removed first so that a repeated refresh does not stack a second copy.
		questionList.removeAllViews();
		answerGroups = new RadioGroup[questions.size()];
		for (int i = 0; i < questions.size(); i++) {
			RiskQuestion question = questions.get(i);
			TextView title = new TextView(activity);
			title.setText((i + 1) + ". " + question.question);
			title.setTextSize(18);
			questionList.addView(title);
			answerGroups[i] = new RadioGroup(activity);
			for (int j = 0; j < question.optionLabels.size(); j++) {
				RadioButton option = new RadioButton(activity);
				// Ids start at 1 because getCheckedRadioButtonId returns -1 when nothing is
				// checked, so an unanswered question gives a negative index.
				option.setId(j + 1);
				option.setText(question.optionLabels.get(j));
				answerGroups[i].addView(option);
			}
			questionList.addView(answerGroups[i]);
		}
	}

	/** Every question needs an answer; sends the chosen option indexes and their score. */
	final void submitAnswers() {
		if (questions == null) {
			return;
		}
		StringBuilder answers = new StringBuilder();
		int score = 0;
		for (int i = 0; i < questions.size(); i++) {
			// For example, a checked third option has id 3 and gives index 2, while no choice
			// gives -1 - 1 = -2.
			int option = answerGroups[i].getCheckedRadioButtonId() - 1;
			if (option < 0) {
				ToastUtil.showMessage("请回答第" + (i + 1) + "题。", activity);
				return;
			}
			// Each chosen option's score text is parsed and added; for example, scores 2 and 5
			// give 7.
			score += Integer.parseInt(questions.get(i).optionScores.get(option));
			// Indexes are joined with commas in question order, so answers 0, 2 and 1 become
			// "0,2,1".
			answers.append(i == 0 ? "" : ",").append(option);
		}
		activity.getTradeRequests().submitRiskAnswers(answers.toString(),
				String.valueOf(score), "");
	}
}
