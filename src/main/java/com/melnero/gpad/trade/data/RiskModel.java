/*
 * Holds a single constant, so any switch over this enum has exactly one case.
 */
package com.melnero.gpad.trade.data;

/** How the investor's risk level is assessed. */
public enum RiskModel {
    RISK_SELF_MODEL_NONE
}
