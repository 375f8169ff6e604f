// Stand-in for the IBPS platform's page result.
package com.lc.ibps.cloud.entity;

public class APIPageResult {

	private int page;
	private int limit;
	private int totalCount;
	private int totalPages;

	public APIPageResult(int page, int limit, int totalCount) {
		this.page = page;
		this.limit = limit;
		this.totalCount = totalCount;
		this.totalPages = (totalCount + limit - 1) / limit;
	}

	public int getPage() {
		return page;
	}

	public int getLimit() {
		return limit;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public int getTotalPages() {
		return totalPages;
	}
}
