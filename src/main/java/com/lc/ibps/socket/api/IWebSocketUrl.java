/*
 * Supplies the WebSocket addresses that clients are told to connect to.
 */
package com.lc.ibps.socket.api;

import java.util.List;

/**
 * SOCKET服务地址。
 */
public interface IWebSocketUrl {

	List<String> getWsUrls();
}
