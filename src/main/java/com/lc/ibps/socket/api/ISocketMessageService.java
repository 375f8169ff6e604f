/*
 * Declares the REST endpoints under /socket/message for stored notification records, one row per
 * recipient. They fetch by id, delete by ids, page through all rows, the rows the caller sent or
 * received, and the caller's unread received rows, and mark one row read. Sent and received are
 * told apart by the fromUserId and toUserId each row carries.
 */
package com.lc.ibps.socket.api;

import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.socket.model.entity.SocketMessageVo;
import com.lc.ibps.socket.model.persistence.entity.SocketMessagePo;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * SOCKET通知消息接口。
 */
@RestController
@RequestMapping("/socket/message")
public interface ISocketMessageService {

	@GetMapping("/get")
	APIResult<SocketMessagePo> get(String id);

	@PostMapping("/remove")
	APIResult<Void> remove(String[] ids);

	@PostMapping("/query")
	APIResult<APIPageList<SocketMessagePo>> query(APIRequest request);

	@PostMapping("/queryMySend")
	APIResult<APIPageList<SocketMessagePo>> queryMySend(APIRequest request);

	@PostMapping("/queryMyReceive")
	APIResult<APIPageList<SocketMessagePo>> queryMyReceive(APIRequest request);

	@PostMapping("/queryMyUnreadReceive")
	APIResult<APIPageList<SocketMessageVo>> queryMyUnreadReceive(APIRequest request);

	/**
	 * Marks a received message read, after which the row carries isReaded Y and a readedTime.
	 */
	@PostMapping("/markDownloaded")
	APIResult<Void> markDownloaded(String messageId);
}
