/*
 * Shows a query result as a grid of text cells. buildViews inflates the layout, finds the GridView
 * and sends a queryOptionList request. handleMessage must therefore run only after buildViews. On
 * message 12327 it takes a GridResult, replaces null cells with a space and sets the grid to two
 * columns per group. It then rebuilds the adapter and fills it row by row in fillGrid.
 */
package com.melnero.gpad.trade.fund;

import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.trade.data.model.GridResult;
import com.melnero.gpad.util.ToastUtil;
import com.tianfengzq.gpad.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 以表格形式显示查询明细
 */
public final class EtfGridPage extends BaseLayout {

	/**
	 * The layout's GridView is looked up on each buildViews; handleMessage assumes buildViews has
	 * already run.
	 */
	private View contentView;
	/**
	 * 数据
	 */
	private GridResult gridResult;
	private GridView gridView;
	/**
	 * Backing list of the adapter: one map per cell, keyed "ItemText", in grid order.
	 */
	protected ArrayList items;
	protected SimpleAdapter adapter;
	/**
	 * Number of groups in the current result; fillGrid writes two cells per group in each row.
	 */
	private int columnCount;

	public EtfGridPage(LinearLayout container, TradeBaseActivity baseActivity) {
		super(container, baseActivity);
	}

	@Override
	public void onRelease() {
	}

	@Override
	public void buildViews() {
		container.removeAllViews();
		contentView = inflater.inflate(R.layout.debtinfo_layout, null);
		container.addView(contentView);
		gridView = (GridView) contentView.findViewById(R.id.gridview);
		activity.getTradeRequests().queryOptionList();
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 12327: {
			gridResult = (GridResult) msg.obj;
			if (gridResult.groups == null || gridResult.groups.size() == 0) {
				ToastUtil.showMessage("暂无数据", activity);
				return;
			}
			// Always true here, since the empty case returned above.
			if (gridResult.groups.size() > 0) {
				// 空单元格以空格填充
				for (int col = 0; col < gridResult.groupCount; col++) {
					// Assumes every group holds at least maxRows rows of at least two entries
					// each.
					for (int i = 0; i < gridResult.maxRows; i++) {
						for (int j = 0; j < 2; j++) {
							if (gridResult.groups.get(col)[i][j] == null) {
								gridResult.groups.get(col)[i][j] = " ";
							}
						}
					}
				}

				columnCount = gridResult.groupCount;
				// Each group becomes a pair of grid columns, e.g. 3 groups give 6 columns.
				gridView.setNumColumns(columnCount * 2);

			}
			// A new list and adapter for each message, so a later result replaces the earlier
			// cells instead of adding to them.
			items = new ArrayList();
			adapter = new SimpleAdapter(activity, items, R.layout.griditem, new String[] { "ItemText" }, new int[] { R.id.ItemText });
			gridView.setAdapter(adapter);
			fillGrid();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 填充Grid
	 */
	private void fillGrid() {
		String[] dAry = null;
		for (int m = 0; m < gridResult.maxRows; m++) {
			dAry = new String[columnCount * 2];
			// Entry 1 of a group's row goes before entry 0; e.g. with 2 groups, row m yields
			// g0[m][1], g0[m][0], g1[m][1], g1[m][0].
			for (int n = 0; n < columnCount; n++) {
				dAry[n * 2] = gridResult.groups.get(n)[m][1];
				dAry[n * 2 + 1] = gridResult.groups.get(n)[m][0];
			}
			for (String d : dAry) {
				HashMap item = new HashMap();
				item.put("ItemText", d);
				items.add(item);
			}
		}
		// Called once after every row is added, so the grid redraws a single time.
		adapter.notifyDataSetChanged();
	}
}
