package com.melnero.gpad;

/** The two information lists of 申购宝, as SubscriptionPanel is told which to show. */
public final class Subscription {
    private Subscription() {
    }

    public static final String kNewStockInfo = "新股资讯";
    public static final String kNewStocks = "待发新股";
}
