/*
 * Holds one search response that mixes several result kinds, each in its own list, with count,
 * limit and page for paging. Every list is typed by a nested class except thread_topic, which uses
 * TopicBean, and each nested item type carries its own words list.
 */
package com.evnotra.doctor.entity;

import java.util.List;

public class SearchThreadResult {
	/**
	 * Unlike its nested classes, this outer class does not implement JsonTag and so is not
	 * Serializable.
	 */
	public List<SearchThreadResult.SearchThread> data;
	public List<SearchThreadResult.SimpleSearchUser> user_data;
	public List<TopicBean> thread_topic;

	public List<SearchThreadResult.WikiEntry> wiki;
	public List<SearchThreadResult.AskReply> ask_reply;
	
	public int count;
	public int limit;
	public int page;



	public static class WikiEntry implements JsonTag {

		public String title;
		public String content;
		public String icon;
		public String url;
		public List<String> words;

	}
	
	public static class AskReply implements JsonTag {

		public String reply;
		public String clinic_name;
		public String doctor_name;
		public String content;
		public String avatar;
		public String url;
		public List<String> words;

	}

	/**
	 * 搜索到的用户信息
	 */
	public static class SimpleSearchUser implements JsonTag {

		public long uid;
		public String username;
		public String avatar;

		public List<String> words;
	}
	public static class SearchThread implements JsonTag {

		/**
		 * Values for the type field below; ads and ordinary posts are held in the same fields.
		 */
		public static final int SEARCH_TYPE_POST = 0;//普通搜索到的帖子
		public static final int SEARCH_TYPE_AD = 1;//搜索的extra

		//普通搜索的或者搜索到的广告
		public String subject;
		public String author;
		public String content;
		public String dateline;
		public String url;

		public int type;
		public long views;
		public long tid;
		public long replies;
		public long authorid;

		public List<String> words;
	}

}
