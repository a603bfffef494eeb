/*
 * Plain public fields: the score bounds are ints, and the names and remark are text.
 */
package com.melnero.gpad.trade.data.model;

/** A risk level and the score range that gives it. */
public final class RiskScoreItem {
    public int riskCode;
    public String riskName;
    public int minScore;
    public int maxScore;
    public String remark;
}
