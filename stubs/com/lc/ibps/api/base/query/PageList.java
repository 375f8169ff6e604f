// Stand-in for the IBPS platform's page-carrying list.
package com.lc.ibps.api.base.query;

import com.lc.ibps.cloud.entity.APIPageResult;

import java.util.ArrayList;
import java.util.List;

public class PageList<E> extends ArrayList<E> {

	private final APIPageResult pageResult;

	public PageList(List<E> rows, APIPageResult pageResult) {
		super(rows);
		this.pageResult = pageResult;
	}

	public APIPageResult getPageResult() {
		return pageResult;
	}
}
