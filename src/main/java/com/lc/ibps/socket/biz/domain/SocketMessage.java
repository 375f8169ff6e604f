/*
 * Writes notification records through SocketMessageRepository and sets id, creation time and the
 * unread flag on create; SocketBizService calls create once per recipient copy.
 */
package com.lc.ibps.socket.biz.domain;

import cn.hutool.core.util.IdUtil;

import com.lc.ibps.socket.biz.repository.SocketMessageRepository;
import com.lc.ibps.socket.model.persistence.entity.SocketMessagePo;

import java.util.Date;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * SOCKET通知消息领域对象。
 */
@Service
public class SocketMessage {

	@Resource
	@Lazy
	private SocketMessageRepository socketMessageRepository;

	public void create(SocketMessagePo po) {
		// Mutates the passed object before inserting, so the caller's copy then holds the new
		// snowflake id and the N read flag that are later pushed to clients.
		po.setId(IdUtil.getSnowflakeNextIdStr());
		po.setCreateTime(new Date());
		po.setIsReaded("N");
		socketMessageRepository.insert(po);
	}

	public void update(SocketMessagePo po) {
		socketMessageRepository.update(po);
	}

	public void deleteByIds(String... ids) {
		socketMessageRepository.delete(ids);
	}
}
