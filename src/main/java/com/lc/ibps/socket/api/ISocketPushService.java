/*
 * Declares the REST endpoints under /socket/push that store records, deliver them over WebSocket
 * and manage connection tokens. The Everybody variants name no recipient. The Somebody variants
 * take a single toUserId query value. The Somebodies variants carry a list of user ids in the same
 * body as the messages. Messages and files travel as their persistence beans, so fields such as
 * fromUserId can be supplied by the caller.
 */
package com.lc.ibps.socket.api;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.socket.model.entity.PushSocketMessageVo;
import com.lc.ibps.socket.model.entity.PushSocketMessagesVo;
import com.lc.ibps.socket.model.persistence.entity.SocketFilePo;
import com.lc.ibps.socket.model.persistence.entity.SocketMessagePo;

import java.util.List;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * SOCKET消息推送接口。
 */
@RestController
@RequestMapping("/socket/push")
public interface ISocketPushService {

	@PostMapping("/pushEverybodyMessage")
	APIResult<Void> pushEverybodyMessage(SocketMessagePo socketMessagePo);

	@PostMapping("/pushSomebodiesMessage")
	APIResult<Void> pushSomebodiesMessage(PushSocketMessageVo pushSocketMessageVo);

	@PostMapping("/pushEverybodyMessages")
	APIResult<Void> pushEverybodyMessages(List<SocketMessagePo> socketMessagePoList);

	@PostMapping("/pushSomebodyMessages")
	APIResult<Void> pushSomebodyMessages(String toUserId, List<SocketMessagePo> socketMessagePoList);

	@PostMapping("/pushSomebodiesMessages")
	APIResult<Void> pushSomebodiesMessages(PushSocketMessagesVo pushSocketMessagesVo);

	@PostMapping("/pushEverybodyFiles")
	APIResult<Void> pushEverybodyFiles(List<SocketFilePo> socketFilePoList);

	@PostMapping("/pushSomebodyFiles")
	APIResult<Void> pushSomebodyFiles(String toUserId, List<SocketFilePo> socketFilePoList);

	/**
	 * The returned token is what a client appends as ?token= when it opens the WebSocket path.
	 */
	@GetMapping("/getToken")
	APIResult<String> getToken(String userId);

	/**
	 * Revokes every token of the user, so a later connection attempt that presents one of them is
	 * refused.
	 */
	@PostMapping("/removeToken")
	APIResult<Void> removeToken(String userId);
}
