/*
 * Lays out a panel as a stack of views with a ResultTable below them. addTable creates the table
 * and sizes it, so a subclass must build the views returned by viewsAbove before calling it.
 * fitTable measures those views at the given width and gives the table the screen height they
 * leave, along with the screen offsets that handleTouch needs. onResize repeats the fit, onTouch
 * passes every screen touch to the table, and refreshView redraws it.
 */
package com.melnero.gpad.trade.fund;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.melnero.gpad.AppConfig;
import com.melnero.gpad.Bounds;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.ui.component.ResultTable;
import com.melnero.gpad.util.AlertDialogUtils;
import com.tianfengzq.gpad.R;

/**
 * A panel whose ResultTable sits under the views stacked above it: the table takes the width
 * given and the height they leave, takes the screen's touches and is redrawn with the panel.
 */
abstract class TablePanel extends BaseLayout {
	ResultTable result_table;

	TablePanel(LinearLayout container, TradeBaseActivity activity) {
		super(container, activity);
	}

	/** The views above the table, top to bottom. */
	abstract View[] viewsAbove();

	/** Adds the (still empty) table under the views above it. */
	final void addTable() {
		result_table = new ResultTable(activity);
		// Three blank headers give the empty table its columns until a query result sets the real
		// ones.
		result_table.setHeaders(new String[] { "", "", "" });
		container.addView(result_table);
		fitTable(getContentWidth());
	}

	/** Sizes the table and tells it where it sits on the screen (for its touches). */
	final void fitTable(int width) {
		int spec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
		int height = 0;
		for (View view : viewsAbove()) {
			// An exact width with an unspecified height makes each view report its natural height
			// at this width.
			view.measure(spec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += view.getMeasuredHeight();
		}
		result_table.setBounds(new Bounds(0, 0, width, Math.max(0, AppConfig.screenHeight
				- AppConfig.header.getHeight()
				- activity.getHeaderBar().getTitleHeight()
				- activity.getHeaderBar().getBottomHeight()
				- height)), LinearLayout.class);
		result_table.setTopOffset(AppConfig.contentTop + activity.getHeaderBar().getTitleHeight() + height);
		// A width under the full screen width shifts the table's touch origin right by the
		// tree_menu_width dimension.
		if (width < AppConfig.screenWidth)
			result_table.setLeftOffset(AlertDialogUtils.getDimenPixels(activity, R.dimen.tree_menu_width));
		else
			result_table.setLeftOffset(0);
	}

	@Override
	public void onResize(Bounds b, boolean changed) {
		fitTable(Math.min(AppConfig.screenWidth, b.getWidth()));
		result_table.updateLayout();
		result_table.postInvalidate();
	}

	@Override
	public void onTouch(MotionEvent ev) {
		if (result_table != null)
			result_table.handleTouch(ev);
	}

	@Override
	public void refreshView() {
		result_table.postInvalidate();
	}
}
