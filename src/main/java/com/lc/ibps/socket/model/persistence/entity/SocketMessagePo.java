/*
 * Bean for one row of IBPS_SOCKET_MESSAGE, one row per recipient. BeanUtils copies it through
 * these accessors, and Jackson serializes them into the JSON sent to clients.
 */
package com.lc.ibps.socket.model.persistence.entity;

import java.util.Date;

public class SocketMessagePo {

	private String id;
	private String content;
	/**
	 * Kept when the caller supplies it; otherwise pushMessages fills in the current user.
	 */
	private String fromUserId;
	/**
	 * Overwritten for each recipient copy, so any value the caller sends is discarded.
	 */
	private String toUserId;
	/**
	 * Set to N by SocketMessage.create regardless of the value sent.
	 */
	private String isReaded;
	private Date readedTime;
	private Date createTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	public String getToUserId() {
		return toUserId;
	}

	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}

	public String getIsReaded() {
		return isReaded;
	}

	public void setIsReaded(String isReaded) {
		this.isReaded = isReaded;
	}

	public Date getReadedTime() {
		return readedTime;
	}

	public void setReadedTime(Date readedTime) {
		this.readedTime = readedTime;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
