/*
 * Holds the netty.server properties. None of the placeholders has a default, so a missing property
 * stops the context from starting.
 */
package com.lc.ibps.socket.netty.conf;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Netty SOCKET服务配置。
 */
@Component
public class NettyServerConf {

	/**
	 * Checked once in NettySocketComponent.start; false leaves the server unbound.
	 */
	@Value("${netty.server.enabled}")
	private boolean enabled;
	/**
	 * A value of 0 binds an ephemeral port, which NettySocketComponent.getPort then reports.
	 */
	@Value("${netty.server.port}")
	private int port;
	@Value("${netty.server.heartbeatMS}")
	private long heartbeatMS;
	/**
	 * Reader-idle time in milliseconds; a connection that sends nothing for this long is closed.
	 */
	@Value("${netty.server.timeoutMS}")
	private long timeoutMS;
	@Value("${netty.server.reconnectMaxNum}")
	private int reconnectMaxNum;
	@Value("${netty.server.reconnectMS}")
	private long reconnectMS;

	public boolean isEnabled() {
		return enabled;
	}

	public int getPort() {
		return port;
	}

	public long getHeartbeatMS() {
		return heartbeatMS;
	}

	public long getTimeoutMS() {
		return timeoutMS;
	}

	public int getReconnectMaxNum() {
		return reconnectMaxNum;
	}

	public long getReconnectMS() {
		return reconnectMS;
	}
}
