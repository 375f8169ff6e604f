/*
 * Returns the configured ibps.socket.ws-urls list. When that property is blank, it builds a single
 * address from this host's spring.cloud.client.ip-address and the Netty port.
 */
package com.lc.ibps.socket.biz.service;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.socket.api.IWebSocketUrl;
import com.lc.ibps.socket.init.NettySocketComponent;

import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * SOCKET服务地址：配置项 ibps.socket.ws-urls，未配置时为本实例的地址。
 */
@Service
public class WebSocketUrlService implements IWebSocketUrl {

	@Value("${ibps.socket.ws-urls:}")
	private List<String> wsUrls;
	@Resource
	@Lazy
	private NettySocketComponent nettySocketComponent;

	@Override
	public List<String> getWsUrls() {
		return wsUrls.isEmpty() ? Collections.singletonList(StringUtil.build("ws://", AppUtil.getProperty("spring.cloud.client.ip-address"),
				":", nettySocketComponent.getPort(), "/ibps/socket")) : wsUrls;
	}
}
