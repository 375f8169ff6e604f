/*
 * Request body that pairs one notification with the user ids that each get their own stored copy
 * of it; a null list fails when push iterates it.
 */
package com.lc.ibps.socket.model.entity;

import com.lc.ibps.socket.model.persistence.entity.SocketMessagePo;

import java.util.List;

public class PushSocketMessageVo {

	private List<String> toUserIds;
	private SocketMessagePo message;

	public List<String> getToUserIds() {
		return toUserIds;
	}

	public void setToUserIds(List<String> toUserIds) {
		this.toUserIds = toUserIds;
	}

	public SocketMessagePo getMessage() {
		return message;
	}

	public void setMessage(SocketMessagePo message) {
		this.message = message;
	}
}
