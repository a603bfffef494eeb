/*
 * Shows the screen's list of TreeMenuItem nodes as rows, one TextView per node. The list is held
 * by reference, so after the screen expands or collapses it, notifyDataSetChanged must be called
 * for the rows to follow. A row is highlighted only when its position equals selectedIndex and its
 * name equals selectedName.
 */
package com.melnero.gpad.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnero.gpad.ui.component.TreeMenuItem;
import com.tianfengzq.gpad.R;

import java.util.ArrayList;

/**
 * The rows of the tree menu: the entries now shown (the list the screen expands and collapses),
 * indented by level, groups marked open or closed, the selected entry highlighted.
 */
public final class TreeMenuAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * A raw list: every element is cast to TreeMenuItem when read, so any other element type
     * throws ClassCastException.
     */
    private final ArrayList nodes;
    private String selectedName;
    /**
     * -1 highlights no row.
     */
    private int selectedIndex = -1;

    public TreeMenuAdapter(Context context, ArrayList nodes) {
        this.inflater = LayoutInflater.from(context);
        this.nodes = nodes;
    }

    /** The name of the entry the screen shows now. */
    public void setSelectedName(String name) {
        selectedName = name;
    }

    /** The row highlighted: the shown entry at that position, if it has the selected name. */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /** Position of the first shown entry with that name, or -1. */
    public int indexOf(String name) {
        for (int i = 0; i < nodes.size(); i++) {
            // An exact, case-sensitive match; with duplicate names the first one is returned.
            if (((TreeMenuItem) nodes.get(i)).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return nodes.size();
    }

    @Override
    public Object getItem(int position) {
        return nodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and its text, padding, background and colour are all set again
        // below, so nothing from its earlier use remains.
        TextView view = (TextView) convertView;
        if (view == null) {
            view = (TextView) inflater.inflate(R.layout.tree_menu_item, parent, false);
        }
        TreeMenuItem node = (TreeMenuItem) nodes.get(position);
        // Groups get a minus when open and a plus when closed; leaves get no mark.
        String mark = node.hasChildren() ? (node.isExpanded() ? "− " : "+ ") : "";
        view.setText(mark + node.getName());
        int indent = view.getResources().getDimensionPixelSize(R.dimen.tree_item_indent);
        // Indent grows one unit per level, starting at one unit: level 0 gets 1×indent on the left
        // and level 2 gets 3×indent. The right padding is always one unit.
        view.setPadding(indent * (node.getLevel() + 1), 0, indent, 0);
        // The name is checked as well, so an index left stale after the list changes highlights
        // nothing unless the same entry is at that position.
        boolean selected = position == selectedIndex && node.getName().equals(selectedName);
        view.setBackgroundResource(selected ? R.color.tree_out : R.color.tree_background);
        // Group rows use the header colour and leaves use white.
        view.setTextColor(view.getResources().getColor(node.hasChildren()
                ? R.color.table_header : R.color.white));
        return view;
    }
}
