/*
 * Binds file records to the IBPS_SOCKET_FILE table by passing SocketRecordRepository the entity
 * classes and column-to-property name pairs, and adds a lookup by link.
 */
package com.lc.ibps.socket.biz.repository;

import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.socket.model.entity.SocketFileVo;
import com.lc.ibps.socket.model.persistence.entity.SocketFilePo;

import org.springframework.stereotype.Repository;

/**
 * SOCKET文件消息仓库。
 */
@Repository
public class SocketFileRepository extends SocketRecordRepository<SocketFilePo, SocketFileVo> {

	public SocketFileRepository() {
		super("IBPS_SOCKET_FILE", SocketFilePo.class, SocketFileVo.class,
				"ID_", "id", "FILE_NAME_", "fileName", "LINK_", "link", "STORAGE_ID_", "storageId",
				"OWNER_", "ownerId", "IS_DOWNLOAD_", "isDownload", "CREATE_TIME_", "createTime");
	}

	public SocketFilePo getByLink(String link) {
		// Several recipients can share one link, so the ordering ranks a row owned by the current
		// user ahead of other users' rows.
		return first("where LINK_ = ? order by case when OWNER_ = ? then 0 else 1 end", link, ContextUtil.getCurrentUserId());
	}
}
