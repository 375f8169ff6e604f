/*
 * Bean for one row of IBPS_SOCKET_FILE, one row per recipient. BeanUtils copies it through these
 * accessors, and Jackson serializes them into the JSON pushed to clients.
 */
package com.lc.ibps.socket.model.persistence.entity;

import java.util.Date;

public class SocketFilePo {

	private String id;
	private String fileName;
	private String link;
	private String storageId;
	/**
	 * Set to the recipient by SocketBizService; getByLink ranks rows owned by the current user
	 * first.
	 */
	private String ownerId;
	/**
	 * Set to N by SocketFile.create regardless of the value sent.
	 */
	private String isDownload;
	private Date createTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getStorageId() {
		return storageId;
	}

	public void setStorageId(String storageId) {
		this.storageId = storageId;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getIsDownload() {
		return isDownload;
	}

	public void setIsDownload(String isDownload) {
		this.isDownload = isDownload;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
