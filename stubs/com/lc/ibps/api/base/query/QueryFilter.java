// Stand-in for the IBPS platform's query filter: column filters and the page asked for.
package com.lc.ibps.api.base.query;

import java.util.ArrayList;
import java.util.List;

public class QueryFilter {

	private final List<QueryField> fields = new ArrayList<>();
	private int pageNo = 1;
	private int limit = 10;

	public void addFilterWithRealValue(String name, Object value, Object realValue, QueryOP op) {
		fields.add(new QueryField(name, realValue, op));
	}

	public List<QueryField> getFields() {
		return fields;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public static class QueryField {
		private final String name;
		private final Object value;
		private final QueryOP op;

		public QueryField(String name, Object value, QueryOP op) {
			this.name = name;
			this.value = value;
			this.op = op;
		}

		public String getName() {
			return name;
		}

		public Object getValue() {
			return value;
		}

		public QueryOP getOp() {
			return op;
		}
	}
}
