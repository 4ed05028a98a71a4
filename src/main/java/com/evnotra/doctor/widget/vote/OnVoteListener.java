/*
 * Called by VoteView after a tap casts a vote, with the chosen option.
 */
package com.evnotra.doctor.widget.vote;

import java.util.List;

/**
 * 投票事件监听
 */
public interface OnVoteListener {
    void onVote(VoteView view, List<Voteable> chooseList);
}
