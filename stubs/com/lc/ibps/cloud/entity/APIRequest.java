// Stand-in for the IBPS platform's query request: column filters and the page.
package com.lc.ibps.cloud.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public class APIRequest {

	private Map<String, Object> parameters = new LinkedHashMap<>();
	private RequestPage requestPage = new RequestPage();

	public Map<String, Object> getParameters() {
		return parameters;
	}

	public void setParameters(Map<String, Object> parameters) {
		this.parameters = parameters;
	}

	public RequestPage getRequestPage() {
		return requestPage;
	}

	public void setRequestPage(RequestPage requestPage) {
		this.requestPage = requestPage;
	}

	public static class RequestPage {
		private int pageNo = 1;
		private int limit = 10;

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
	}
}
