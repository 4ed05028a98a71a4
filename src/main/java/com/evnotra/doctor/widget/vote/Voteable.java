package com.evnotra.doctor.widget.vote;

/**
 * 投票项
 */
public interface Voteable {
    /**
     * getId is compared with selectId to mark the chosen option; getCount feeds the totals.
     */
    int getId();        // 投票id
    int getCount();     // 投票次数
    String getName();   // 投票名称
}
