/*
 * Holds one tree menu entry: its name is fixed when it is built, while the parent, level and flags
 * are set afterwards by whoever builds the menu. toString returns the name, so the item's text is
 * its name.
 */
package com.melnero.gpad.ui.component;

/**
 * One entry of the trade screen's tree menu, read from the menu asset: its name is the element's
 * name, its level the depth below the root's children (0 = first level).
 */
public final class TreeMenuItem {
    private final String name;
    private TreeMenuItem parent;
    /**
     * This is 0 until setLevel is called, the same value a first-level entry has.
     */
    private int level;
    /**
     * This is false until set, so a new entry starts collapsed.
     */
    private boolean expanded;
    private boolean hasChildren;
    private boolean subItem;

    public TreeMenuItem(String name, TreeMenuItem parent) {
        this.name = name;
        this.parent = parent;
    }

    public String getName() {
        return name;
    }

    public TreeMenuItem getParent() {
        return parent;
    }

    public void setParent(TreeMenuItem parent) {
        this.parent = parent;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean hasChildren() {
        return hasChildren;
    }

    public void setHasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
    }

    public void setSubItem(boolean subItem) {
        this.subItem = subItem;
    }

    /**
     * An entry inside a group (such as 撤单 under 货币基金) rather than the first-level entry of
     * the same name: it opens its group's own page.
     */
    public boolean isSubItem() {
        return subItem;
    }

    @Override
    public String toString() {
        // The item is shown by its name wherever its text is taken through toString.
        return name;
    }
}
