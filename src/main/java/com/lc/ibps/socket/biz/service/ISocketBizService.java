/*
 * Contract for issuing and revoking connection tokens and for pushing notification or file
 * records, either with no named recipient or to given user ids. SocketBizService implements it by
 * storing one record per recipient before sending it.
 */
package com.lc.ibps.socket.biz.service;

import com.lc.ibps.socket.model.entity.PushSocketMessageVo;
import com.lc.ibps.socket.model.entity.PushSocketMessagesVo;
import com.lc.ibps.socket.model.persistence.entity.SocketFilePo;
import com.lc.ibps.socket.model.persistence.entity.SocketMessagePo;

import java.util.List;

/**
 * SOCKET授权与消息推送服务。
 */
public interface ISocketBizService {

	String getToken(String userId);

	void removeToken(String userId);

	void pushMsg(SocketMessagePo socketMessagePo);

	void pushMsg(PushSocketMessageVo pushSocketMessageVo);

	void pushMsgList(List<SocketMessagePo> socketMessagePoList);

	void pushMsgList(String toUserId, List<SocketMessagePo> socketMessagePoList);

	void pushMsgList(PushSocketMessagesVo pushSocketMessagesVo);

	void pushFileMsg(List<SocketFilePo> socketFilePoList);

	void pushFileMsg(String toUserId, List<SocketFilePo> socketFilePoList);
}
