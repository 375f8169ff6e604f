package com.lc.ibps.socket.model.entity;

import com.lc.ibps.socket.model.persistence.entity.SocketMessagePo;

/**
 * 时间线上的SOCKET通知消息。
 */
public class SocketMessageVo extends SocketMessagePo {
}
