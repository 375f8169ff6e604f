// Stand-in for the IBPS platform's provider base.
package com.lc.ibps.cloud.provider;

import com.lc.ibps.api.base.query.PageList;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;

import java.util.List;

public class GenericProvider {

	protected QueryFilter getQueryFilter(APIRequest request) {
		QueryFilter queryFilter = new QueryFilter();
		request.getParameters().forEach((name, value) -> queryFilter.addFilterWithRealValue(name, value, value, QueryOP.EQUAL));
		queryFilter.setPage(request.getRequestPage());
		return queryFilter;
	}

	protected <T> APIPageList<T> getAPIPageList(List<T> list) {
		APIPageList<T> apiPageList = new APIPageList<>();
		apiPageList.setDataResult(list);
		apiPageList.setPageResult(((PageList<T>) list).getPageResult());
		return apiPageList;
	}

	protected void setExceptionResult(APIResult<?> result, int code, String text, Exception e) {
		boolean coded = e instanceof BaseException;
		result.setState(coded ? ((BaseException) e).getCode() : code);
		result.setMessage(coded ? e.getMessage() : text);
		result.setCause(e.getMessage());
	}
}
