// Stand-in for the IBPS platform's application helpers.
package com.lc.ibps.base.core.util;

import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Component
public class AppUtil implements EnvironmentAware {

	private static Environment environment;

	@Override
	public void setEnvironment(Environment environment) {
		AppUtil.environment = environment;
	}

	public static String getProperty(String key) {
		return environment.getProperty(key);
	}

	public static String getProtocol() {
		return "http://";
	}

	public static String getServerPort() {
		return getProperty("local.server.port");
	}
}
