/*
 * Declares status endpoints under /socket: whether the socket server is running, the WebSocket
 * addresses clients may use, and a path for this instance.
 */
package com.lc.ibps.socket.api;

import com.lc.ibps.cloud.entity.APIResult;

import java.util.List;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * SOCKET服务接口。
 */
@RestController
@RequestMapping("/socket")
public interface ISocketService {

	@GetMapping("/enabled")
	APIResult<Boolean> enabled();

	@GetMapping("/wsUrls")
	APIResult<List<String>> wsUrls();

	@GetMapping("/wsUrlLocal")
	APIResult<String> wsUrlLocal();
}
