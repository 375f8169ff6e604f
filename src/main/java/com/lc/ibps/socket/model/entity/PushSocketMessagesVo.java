/*
 * Request body that pairs several notifications with recipient user ids; every recipient gets a
 * stored copy of every message, in list order.
 */
package com.lc.ibps.socket.model.entity;

import com.lc.ibps.socket.model.persistence.entity.SocketMessagePo;

import java.util.List;

public class PushSocketMessagesVo {

	private List<String> toUserIds;
	private List<SocketMessagePo> messages;

	public List<String> getToUserIds() {
		return toUserIds;
	}

	public void setToUserIds(List<String> toUserIds) {
		this.toUserIds = toUserIds;
	}

	public List<SocketMessagePo> getMessages() {
		return messages;
	}

	public void setMessages(List<SocketMessagePo> messages) {
		this.messages = messages;
	}
}
