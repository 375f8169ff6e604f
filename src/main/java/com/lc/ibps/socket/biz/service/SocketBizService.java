/*
 * Issues tokens into NettySocketComponent's shared token map and fans records out to recipients.
 * Each push overload reduces to pushMessages or pushFiles with a recipient collection, and both
 * feed push. For each recipient, push copies each source record, lets a callback set the recipient
 * and insert the copy, then serializes the stored copy and writes it to every open channel of that
 * user. Recipients with no open connection still get a stored row, while the overloads without
 * recipients reach only users present in the channel map at call time.
 */
package com.lc.ibps.socket.biz.service;

import cn.hutool.core.util.IdUtil;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.socket.biz.domain.SocketFile;
import com.lc.ibps.socket.biz.domain.SocketMessage;
import com.lc.ibps.socket.init.NettySocketComponent;
import com.lc.ibps.socket.model.entity.PushSocketMessageVo;
import com.lc.ibps.socket.model.entity.PushSocketMessagesVo;
import com.lc.ibps.socket.model.persistence.entity.SocketFilePo;
import com.lc.ibps.socket.model.persistence.entity.SocketMessagePo;

import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * SOCKET授权与消息推送：每个接收人保存一条记录，并推送到其所有在线连接。
 */
@Service
public class SocketBizService implements ISocketBizService {

	@Resource
	@Lazy
	private NettySocketComponent nettySocketComponent;
	@Resource
	@Lazy
	private SocketMessage socketMessage;
	@Resource
	@Lazy
	private SocketFile socketFile;
	@Resource
	private ObjectMapper objectMapper;

	@Override
	public String getToken(String userId) {
		// A dashless random UUID. Each call adds a new entry, so one user can hold several tokens,
		// and the connection handler only looks tokens up and never removes them.
		String token = IdUtil.fastSimpleUUID();
		nettySocketComponent.getTokens().put(token, userId);
		return token;
	}

	@Override
	public void removeToken(String userId) {
		// Removing through the values view deletes every entry that maps to this user; connections
		// that are already open stay in the channel map.
		nettySocketComponent.getTokens().values().removeIf(userId::equals);
	}

	@Override
	public void pushMsg(SocketMessagePo socketMessagePo) {
		pushMsgList(Collections.singletonList(socketMessagePo));
	}

	@Override
	public void pushMsg(PushSocketMessageVo pushSocketMessageVo) {
		pushMessages(pushSocketMessageVo.getToUserIds(), Collections.singletonList(pushSocketMessageVo.getMessage()));
	}

	@Override
	public void pushMsgList(List<SocketMessagePo> socketMessagePoList) {
		pushMessages(onlineUserIds(), socketMessagePoList);
	}

	@Override
	public void pushMsgList(String toUserId, List<SocketMessagePo> socketMessagePoList) {
		pushMessages(Collections.singletonList(toUserId), socketMessagePoList);
	}

	@Override
	public void pushMsgList(PushSocketMessagesVo pushSocketMessagesVo) {
		pushMessages(pushSocketMessagesVo.getToUserIds(), pushSocketMessagesVo.getMessages());
	}

	@Override
	public void pushFileMsg(List<SocketFilePo> socketFilePoList) {
		pushFiles(onlineUserIds(), socketFilePoList);
	}

	@Override
	public void pushFileMsg(String toUserId, List<SocketFilePo> socketFilePoList) {
		pushFiles(Collections.singletonList(toUserId), socketFilePoList);
	}

	private void pushFiles(Collection<String> toUserIds, List<SocketFilePo> socketFilePoList) {
		push(toUserIds, socketFilePoList, SocketFilePo.class, (po, toUserId) -> {
			po.setOwnerId(toUserId);
			socketFile.create(po);
		});
	}

	private void pushMessages(Collection<String> toUserIds, List<SocketMessagePo> socketMessagePoList) {
		// Read once before the loop. A fromUserId supplied by the caller is kept; otherwise the
		// current user becomes the sender of every copy.
		String currentUserId = ContextUtil.getCurrentUserId();
		push(toUserIds, socketMessagePoList, SocketMessagePo.class, (po, toUserId) -> {
			po.setToUserId(toUserId);
			if (po.getFromUserId() == null) {
				po.setFromUserId(currentUserId);
			}
			socketMessage.create(po);
		});
	}

	private Collection<String> onlineUserIds() {
		// Snapshot of the channel map keys, so users who connect or disconnect during the push do
		// not alter the loop.
		return new ArrayList<>(nettySocketComponent.getChannels().keySet());
	}

	private <P> void push(Collection<String> toUserIds, List<P> pos, Class<P> type, BiConsumer<P, String> store) {
		for (String toUserId : toUserIds) {
			for (P source : pos) {
				// A fresh copy per recipient leaves the source untouched and gives each stored row
				// its own id; for 2 recipients and 3 records this inserts and sends 6 copies,
				// recipient by recipient.
				P po = BeanUtils.instantiateClass(type);
				BeanUtils.copyProperties(source, po);
				store.accept(po, toUserId);
				// Serialized after store ran, so the pushed JSON carries the generated id,
				// createTime and flag; if serialization throws, that row is already inserted.
				String json = toJson(po);
				nettySocketComponent.getChannels().getOrDefault(toUserId, Collections.emptySet())
						.forEach(channel -> channel.writeAndFlush(new TextWebSocketFrame(json)));
			}
		}
	}

	private String toJson(Object po) {
		try {
			return objectMapper.writeValueAsString(po);
		} catch (JsonProcessingException e) {
			throw new IllegalStateException(e);
		}
	}
}
