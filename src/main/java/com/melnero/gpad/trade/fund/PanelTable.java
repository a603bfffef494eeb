package com.melnero.gpad.trade.fund;

import android.view.View;
import android.widget.LinearLayout;

import com.melnero.gpad.AppConfig;
import com.melnero.gpad.Bounds;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.ui.component.ResultTable;
import com.melnero.gpad.util.AlertDialogUtils;
import com.tianfengzq.gpad.R;

/**
 * Places a panel's ResultTable under the views stacked above it: the table takes the width given
 * and the height they leave, and learns where it sits on the screen (for its touches).
 */
final class PanelTable {
	private PanelTable() {
	}

	static void fit(TradeBaseActivity activity, ResultTable table, int width, View... above) {
		int spec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
		int height = 0;
		for (View view : above) {
			view.measure(spec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += view.getMeasuredHeight();
		}
		table.setBounds(new Bounds(0, 0, width, Math.max(0, AppConfig.screenHeight
				- AppConfig.header.getHeight()
				- activity.getHeaderBar().getTitleHeight()
				- activity.getHeaderBar().getBottomHeight()
				- height)), LinearLayout.class);
		table.setTopOffset(AppConfig.contentTop + activity.getHeaderBar().getTitleHeight() + height);
		if (width < AppConfig.screenWidth)
			table.setLeftOffset(AlertDialogUtils.getDimenPixels(activity, R.dimen.tree_menu_width));
		else
			table.setLeftOffset(0);
	}
}
