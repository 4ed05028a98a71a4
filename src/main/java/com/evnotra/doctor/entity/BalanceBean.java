package com.evnotra.doctor.entity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One wallet bill. amount is in fen (negative for money going out), dateline in Unix seconds.
 */
public class BalanceBean implements JsonTag {

    private String title;
    private int amount;
    private int dateline;

    public String getTitle() { return title; }

    public int getAmount() { return amount; }

    public String getDisplayDateLine() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(dateline * 1000L));
    }

    /**
     * e.g. 1250 → "+12.50", -300 → "-3.00".
     */
    public String getDisplayMoney() {
        return (amount > 0 ? "+" : amount < 0 ? "-" : "") + String.format(Locale.CHINA, "%.2f", Math.abs(amount) / 100f);
    }
}
