/*
 * Describes a thread's poll: its settings as int flags and counts, the viewer's voting state, and
 * the options. Helpers turn raw values into answers: isExpiration compares the stored expiration
 * with TimeFormatter.currentSeconds(), hasVoted reads is_vote, and getOption never hands out null.
 */
package com.evnotra.doctor.entity;

import android.support.annotation.NonNull;

import com.evnotra.lib.utilandview.utils.TimeFormatter;

import java.util.Collections;
import java.util.List;

public class Poll implements JsonTag {

	private int tid;
	private int overt;
	private int multiple;
	private int visible;
	private int maxchoices;
	/**
	 * Zero or less is never treated as expired by isExpiration.
	 */
	private int expiration;
	private int voters;// 参与投票的人数
	private int is_vote;// 0没有投票，1已经投票
	private int server_time;
	private int vote_id;
	private List<VoteOption> option;


	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public int getOvert() {
		return overt;
	}

	public void setOvert(int overt) {
		this.overt = overt;
	}

	public int getMultiple() {
		return multiple;
	}

	public void setMultiple(int multiple) {
		this.multiple = multiple;
	}

	public int getVisible() {
		return visible;
	}

	public void setVisible(int visible) {
		this.visible = visible;
	}

	public int getMaxchoices() {
		return maxchoices;
	}

	public void setMaxchoices(int maxchoices) {
		this.maxchoices = maxchoices;
	}

	public int getExpiration() {
		return expiration;
	}

	public void setExpiration(int expiration) {
		this.expiration = expiration;
	}

	public boolean isExpiration() {
		// True only for a positive expiration that is already below the current seconds value. For
		// example, expiration 100 against currentSeconds() 200 gives true, against 50 gives false,
		// and expiration 0 gives false whatever the time.
		return expiration > 0 && expiration < TimeFormatter.currentSeconds();
	}

	public int getVoters() {
		return voters;
	}

	public void setVoters(int voters) {
		this.voters = voters;
	}

	public int getIs_vote() {
		return is_vote;
	}

	public boolean hasVoted() {
		// Only the value 1 counts as voted; 0 or any other value gives false.
		return is_vote == 1;
	}

	public void setIs_vote(int is_vote) {
		this.is_vote = is_vote;
	}

	public int getServer_time() {
		return server_time;
	}

	public void setServer_time(int server_time) {
		this.server_time = server_time;
	}

	public int getVote_id() {
		return vote_id;
	}

	public void setVote_id(int vote_id) {
		this.vote_id = vote_id;
	}

	@NonNull
	public List<VoteOption> getOption() {
		// Returns an immutable empty list when no options were set, so callers can iterate without
		// a null check. When options exist, the stored list itself is returned, so changing it
		// changes this poll.
		return option == null ? Collections.<VoteOption>emptyList() : option;
	}

	public void setOption(List<VoteOption> option) {
		this.option = option;
	}

	@Override
	public String toString() {
		return "Poll{" +
				"tid=" + tid +
				", overt=" + overt +
				", multiple=" + multiple +
				", visible=" + visible +
				", maxchoices=" + maxchoices +
				", expiration=" + expiration +
				", voters=" + voters +
				", is_vote=" + is_vote +
				", server_time=" + server_time +
				", vote_id=" + vote_id +
				", option=" + option +
				'}';
	}
}
