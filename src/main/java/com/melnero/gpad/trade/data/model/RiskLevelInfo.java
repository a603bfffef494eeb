/*
 * Plain public string fields; expireDate stays in the reply's yyyyMMdd text and is not parsed
 * here.
 */
package com.melnero.gpad.trade.data.model;

/** The investor's risk assessment (12283): level, its name and the date it expires. */
public final class RiskLevelInfo {
    public String field1018;
    /** The risk level code (field 1322). */
    public String level;
    /** The risk level name (field 1336). */
    public String description;
    public String field1337;
    /** The date the assessment expires, yyyyMMdd (field 1351). */
    public String expireDate;
}
