/*
 * Holds paging, sorting and transport-mode settings for a search, with defaults set at
 * construction: 5 results from position 0, sorted by "depart_time", planType 1, searchTimeType 1,
 * bookable 0, and every transfer mode listed below switched on.
 */
package com.belmetec.multway.model.client;

import com.belmetec.multway.model.ClientModel;

public class SearchOptions extends ClientModel {
	private long bookable = 0;
	// 计划类型
	private int planType = 1;
	// 查询结果的起始位置
	private int resultFrom;
	private int resultLimit = 5;
	private int searchTimeType = 1;
	private String sortBy = "depart_time";
	// 1 火车 2飞机 4汽车 8步行(市内交通) 16 海陆 32 短途筛选 64 地铁 128 快车 256 公交车 512 派送件
	private int transferModes = 1023;

	public SearchOptions() {
		super();
	}

	public long getBookable() {
		return this.bookable;
	}

	public int getPlanType() {
		return this.planType;
	}

	public int getResultFrom() {
		return this.resultFrom;
	}

	public int getResultLimit() {
		return this.resultLimit;
	}

	public int getSearchTimeType() {
		return this.searchTimeType;
	}

	public String getSortBy() {
		return this.sortBy;
	}

	public int getTransferModes() {
		return this.transferModes;
	}

	public void setBookable(long bookable) {
		this.bookable = bookable;
	}

	public void setPlanType(int planType) {
		this.planType = planType;
	}

	public void setResultFrom(int resultFrom) {
		this.resultFrom = resultFrom;
	}

	public void setResultLimit(int resultLimit) {
		this.resultLimit = resultLimit;
	}

	public void setSearchTimeType(int searchTimeType) {
		this.searchTimeType = searchTimeType;
	}

	public void setSortBy(String sortBy) {
		this.sortBy = sortBy;
	}

	public void setTransferModes(int transferModes) {
		this.transferModes = transferModes;
	}
}
