/*
 * Stores control entries in five parallel arrays sized once by count, with entry i at slot i of
 * every array; current shares the last table across the app.
 */
package com.melnero.gpad.ctrl;

/** The server's control values (block 2207): name, class, value and colour of each entry. */
public final class ControlTable {
    /** The table the server sent last. */
    public static ControlTable current = null;

    private final String[] names;
    private final int[] classes;
    private final int[] integrals;
    private final int[] decimals;
    private final int[] colors;

    public ControlTable(int count) {
        names = new String[count];
        classes = new int[count];
        integrals = new int[count];
        decimals = new int[count];
        colors = new int[count];
    }

    /**
     * index must be from 0 to count-1, otherwise an ArrayIndexOutOfBoundsException is thrown;
     * adding the same index twice overwrites it, and slots never added stay null and 0.
     */
    public void add(String name, int enClass, int integral, int decimal, int color, int index) {
        names[index] = name;
        classes[index] = enClass;
        integrals[index] = integral;
        decimals[index] = decimal;
        colors[index] = color;
    }
}
