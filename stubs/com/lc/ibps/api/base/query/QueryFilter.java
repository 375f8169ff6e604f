// Stand-in for the IBPS platform's query filter: column filters and the page asked for.
package com.lc.ibps.api.base.query;

import com.lc.ibps.cloud.entity.APIRequest;

import java.util.ArrayList;
import java.util.List;

public class QueryFilter {

	private final List<QueryField> fields = new ArrayList<>();
	private APIRequest.RequestPage page = new APIRequest.RequestPage();

	public void addFilterWithRealValue(String name, Object value, Object realValue, QueryOP op) {
		fields.add(new QueryField(name, realValue, op));
	}

	public List<QueryField> getFields() {
		return fields;
	}

	public APIRequest.RequestPage getPage() {
		return page;
	}

	public void setPage(APIRequest.RequestPage page) {
		this.page = page;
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
