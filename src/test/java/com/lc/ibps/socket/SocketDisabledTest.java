/*
 * Starts the Spring context with the Netty server switched off and checks that the socket
 * provider's enabled() reports false.
 */
package com.lc.ibps.socket;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.lc.ibps.socket.provider.SocketProvider;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * The H2 in-memory URL lets the context start without an external database.
 */
@SpringBootTest(properties = {"netty.server.enabled=false", "spring.datasource.url=jdbc:h2:mem:disabled"})
class SocketDisabledTest {

	@Resource
	private SocketProvider socketProvider;

	@Test
	void disabledServerIsReported() {
		assertFalse(socketProvider.enabled().getData());
	}
}
