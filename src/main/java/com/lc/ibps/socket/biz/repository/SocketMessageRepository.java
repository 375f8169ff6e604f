/*
 * Binds notification records to the IBPS_SOCKET_MESSAGE table by passing SocketRecordRepository
 * the entity classes and each column name paired with its bean property.
 */
package com.lc.ibps.socket.biz.repository;

import com.lc.ibps.socket.model.entity.SocketMessageVo;
import com.lc.ibps.socket.model.persistence.entity.SocketMessagePo;

import org.springframework.stereotype.Repository;

/**
 * SOCKET通知消息仓库。
 */
@Repository
public class SocketMessageRepository extends SocketRecordRepository<SocketMessagePo, SocketMessageVo> {

	public SocketMessageRepository() {
		super("IBPS_SOCKET_MESSAGE", SocketMessagePo.class, SocketMessageVo.class,
				"ID_", "id", "CONTENT_", "content", "FROM_USER_ID_", "fromUserId", "TO_USER_ID_", "toUserId",
				"IS_READED_", "isReaded", "READED_TIME_", "readedTime", "CREATE_TIME_", "createTime");
	}
}
