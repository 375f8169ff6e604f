package com.lc.ibps.socket.model.entity;

import com.lc.ibps.socket.model.persistence.entity.SocketFilePo;

/**
 * 时间线上的SOCKET文件消息。
 */
public class SocketFileVo extends SocketFilePo {
}
