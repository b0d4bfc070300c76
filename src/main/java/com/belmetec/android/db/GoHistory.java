/*
 * Holds one saved search: the from and to values exactly as the caller wrote them, and the
 * departure date in milliseconds. The id stays null until the row is inserted and the table key is
 * written back.
 */
package com.belmetec.android.db;

/**
 * 上一次查询的出发地、目的地和出发日期，表 "goHistory" 的一行。GoFragment 存 "名称,代码"，
 * HomeFragment 存名称；time 是出发日期的毫秒数。
 */
public class GoHistory {

	private Long id;
	private String from;
	private String to;
	private long time;

	public GoHistory(String from, String to, long time) {
		this.from = from;
		this.to = to;
		this.time = time;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public long getTime() {
		return time;
	}
}
