// Stand-in for the IBPS platform's string helpers.
package com.lc.ibps.base.core.util.string;

public class StringUtil {

	public static String build(Object... parts) {
		StringBuilder builder = new StringBuilder();
		for (Object part : parts) {
			builder.append(part);
		}
		return builder.toString();
	}
}
