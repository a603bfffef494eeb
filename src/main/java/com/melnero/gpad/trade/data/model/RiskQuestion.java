/*
 * One question's labels and scores sit in two parallel Vectors. The static maxOptionCount is
 * shared by all instances and is never updated in this class.
 */
package com.melnero.gpad.trade.data.model;

import java.util.Vector;

/** One question of the risk questionnaire with its options and their scores. */
public final class RiskQuestion {
    /** The largest option count of all questions read. */
    public static int maxOptionCount;

    public String question;
    public int optionCount;
    public Vector<String> optionLabels = new Vector<String>();
    public Vector<String> optionScores = new Vector<String>();
}
