// Stand-in for the IBPS platform's sign-in context: the current user is the request header X-Authorization-userId.
package com.lc.ibps.base.web.context;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class ContextUtil {

	public static String getCurrentUserId() {
		ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
		return attributes == null ? null : attributes.getRequest().getHeader("X-Authorization-userId");
	}

	public static ContextUtil getContext() {
		return new ContextUtil();
	}

	public String getUserId() {
		return getCurrentUserId();
	}
}
