/*
 * Keeps the tree menu's visible rows, frame.treeNodes, in step with taps. Leaf taps select the
 * entry and open its panel; group taps remove rows or insert rows taken from frame.leafNodes, and
 * the adapter's selected index shifts to follow its entry. Every open group must have its shown
 * descendants listed right after it, at deeper levels.
 */
package com.melnero.gpad.trade;

import android.view.View;
import android.widget.AdapterView;

import com.melnero.gpad.adapter.TreeMenuAdapter;
import com.melnero.gpad.ui.component.TreeMenuItem;

import java.util.ArrayList;

/**
 * A tap in the tree menu: a group opens (its entries are shown below it) or closes; any other
 * entry becomes the selected one and opens its panel.
 */
final class TreeItemClickListener implements AdapterView.OnItemClickListener {
    private final TradeMainMenuFrame frame;

    TreeItemClickListener(TradeMainMenuFrame frame) {
        this.frame = frame;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayList shown = frame.treeNodes;
        TreeMenuAdapter adapter = frame.treeMenuAdapter;
        TreeMenuItem node = (TreeMenuItem) shown.get(position);
        if (!node.hasChildren()) {
            adapter.setSelectedName(node.getName());
            adapter.setSelectedIndex(position);
            frame.handleTreeItemClick(node);
            adapter.notifyDataSetInvalidated();
            return;
        }
        int count;
        if (node.isExpanded()) {
            node.setExpanded(false);
            count = 0;
            // Removes every following row deeper than the group, which are exactly its shown
            // descendants; count ends as minus the number of rows removed.
            while (position + 1 < shown.size()
                    && ((TreeMenuItem) shown.get(position + 1)).getLevel() > node.getLevel()) {
                shown.remove(position + 1);
                count--;
            }
        } else {
            node.setExpanded(true);
            // count is the number of rows inserted: for a group at 2 whose three children land at
            // 3, 4 and 5, showChildren returns 6, so count is 6 - 2 - 1 = 3.
            count = showChildren(node, position + 1) - position - 1;
        }
        // The highlighted row moves with its entry; one hidden by the close loses the highlight.
        int selected = adapter.getSelectedIndex();
        if (selected > position) {
            // Closing a group at 2 that removed rows 3 to 5 gives count -3: a selection at 4 is
            // cleared and one at 7 moves to 4. Opening with count 3 moves 4 to 7.
            adapter.setSelectedIndex(count < 0 && selected <= position - count ? -1 : selected + count);
        }
        adapter.notifyDataSetChanged();
    }

    /** Shows the entries of an open group from the given position on; returns the next one. */
    private int showChildren(TreeMenuItem group, int at) {
        for (Object obj : frame.leafNodes) {
            TreeMenuItem child = (TreeMenuItem) obj;
            // Children are inserted in leafNodes order, and an open child's own children follow it
            // at once, which restores the nesting that was shown before the close.
            if (child.getParent() == group && child.getLevel() == group.getLevel() + 1) {
                frame.treeNodes.add(at++, child);
                if (child.hasChildren() && child.isExpanded()) {
                    at = showChildren(child, at);
                }
            }
        }
        return at;
    }
}
