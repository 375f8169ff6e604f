/*
 * Writes file records through SocketFileRepository and fills in the generated fields on create;
 * SocketBizService calls create once per recipient copy, after it sets ownerId.
 */
package com.lc.ibps.socket.biz.domain;

import cn.hutool.core.util.IdUtil;

import com.lc.ibps.socket.biz.repository.SocketFileRepository;
import com.lc.ibps.socket.model.persistence.entity.SocketFilePo;

import java.util.Date;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * SOCKET文件消息领域对象。
 */
@Service
public class SocketFile {

	@Resource
	@Lazy
	private SocketFileRepository socketFileRepository;

	public void create(SocketFilePo po) {
		// Overwrites id, createTime and isDownload on the caller's object, so that instance then
		// carries the stored values, and a fresh snowflake id per call keeps recipient copies
		// distinct.
		po.setId(IdUtil.getSnowflakeNextIdStr());
		po.setCreateTime(new Date());
		po.setIsDownload("N");
		socketFileRepository.insert(po);
	}

	public void update(SocketFilePo po) {
		socketFileRepository.update(po);
	}

	public void deleteByIds(String... ids) {
		socketFileRepository.delete(ids);
	}
}
