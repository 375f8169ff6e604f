// Stand-in for the IBPS platform's query operators.
package com.lc.ibps.api.base.query;

public enum QueryOP {
	EQUAL("=");

	private final String op;

	QueryOP(String op) {
		this.op = op;
	}

	public String getOp() {
		return op;
	}
}
