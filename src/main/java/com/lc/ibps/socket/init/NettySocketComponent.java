/*
 * Runs a Netty WebSocket server for the application's lifetime and keeps two shared maps. tokens
 * maps a token to a user id and is filled by SocketBizService; channels maps a user id to that
 * user's open connections and is read by pushes. Each connection passes HTTP decoding, request
 * aggregation, an idle timer and TokenHandler, which refuses the upgrade unless the token query
 * value is known and otherwise tags the channel with the user id. After the handshake,
 * FrameHandler files the channel under that id, answers ping with pong, and closes the connection
 * when it goes idle.
 */
package com.lc.ibps.socket.init;

import com.lc.ibps.socket.netty.conf.NettyServerConf;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringDecoder;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolHandler;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.AttributeKey;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * Netty WebSocket服务：随应用启动与停止，按授权令牌接入，按用户保存连接。
 */
@Component
public class NettySocketComponent {

	/**
	 * Carries the user id that TokenHandler found from the upgrade request to FrameHandler on the
	 * same channel.
	 */
	private static final AttributeKey<String> USER_ID = AttributeKey.valueOf("userId");

	@Resource
	@Lazy
	private NettyServerConf nettyServerConf;
	/**
	 * Concurrent maps, because tokens are written from request threads while channels change on
	 * Netty event-loop threads as pushes iterate them.
	 */
	private final Map<String, String> tokens = new ConcurrentHashMap<>();
	private final Map<String, Set<Channel>> channels = new ConcurrentHashMap<>();
	private EventLoopGroup group;
	private Channel serverChannel;

	@PostConstruct
	public void start() throws InterruptedException {
		// When disabled, group and serverChannel stay null, so isEnabled reports false, getPort
		// falls back to the configured port and stop does nothing.
		if (!nettyServerConf.isEnabled()) {
			return;
		}
		// One group both accepts connections and serves their I/O. sync blocks until the port is
		// bound and rethrows a bind failure, which aborts bean initialization.
		group = new NioEventLoopGroup();
		serverChannel = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
				.childHandler(new ChannelInitializer<SocketChannel>() {
					@Override
					protected void initChannel(SocketChannel ch) {
						// Order matters. The aggregator turns the upgrade request into one
						// FullHttpRequest of at most 65536 bytes, which TokenHandler needs, and
						// the idle handler fires after timeoutMS ms with nothing read.
						// TokenHandler sits before the protocol handler, so a refused request
						// never upgrades. The protocol handler accepts any path that starts with
						// /ibps/socket, allows extensions and caps frames at 65536 bytes.
						ch.pipeline().addLast(new HttpServerCodec(), new HttpObjectAggregator(65536),
								new IdleStateHandler(nettyServerConf.getTimeoutMS(), 0, 0, TimeUnit.MILLISECONDS),
								new TokenHandler(), new WebSocketServerProtocolHandler("/ibps/socket", null, true, 65536, false, true),
								new FrameHandler());
					}
				}).bind(nettyServerConf.getPort()).sync().channel();
	}

	@PreDestroy
	public void stop() {
		if (group != null) {
			// Closing the listening channel first stops new connections before the event loops
			// shut down.
			serverChannel.close().syncUninterruptibly();
			group.shutdownGracefully();
		}
	}

	public boolean isEnabled() {
		return serverChannel != null && serverChannel.isActive();
	}

	public int getPort() {
		// Reads the port actually bound, so a configured port 0 reports the ephemeral port the
		// system picked.
		return isEnabled() ? ((InetSocketAddress) serverChannel.localAddress()).getPort() : nettyServerConf.getPort();
	}

	public Map<String, String> getTokens() {
		return tokens;
	}

	public Map<String, Set<Channel>> getChannels() {
		return channels;
	}

	private class TokenHandler extends ChannelInboundHandlerAdapter {
		@Override
		public void channelRead(ChannelHandlerContext ctx, Object msg) {
			if (msg instanceof FullHttpRequest) {
				// Only the first token value counts; a request without the parameter resolves to a
				// null user id.
				List<String> token = new QueryStringDecoder(((FullHttpRequest) msg).uri()).parameters().get("token");
				String userId = token == null ? null : tokens.get(token.get(0));
				// A refused request is released here because it is not passed on, and it is then
				// answered with 403 and the connection closed.
				if (userId == null) {
					((FullHttpRequest) msg).release();
					ctx.writeAndFlush(new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.FORBIDDEN))
							.addListener(ChannelFutureListener.CLOSE);
					return;
				}
				ctx.channel().attr(USER_ID).set(userId);
			}
			// Frames after the upgrade are not FullHttpRequest and pass straight through.
			ctx.fireChannelRead(msg);
		}
	}

	private class FrameHandler extends SimpleChannelInboundHandler<TextWebSocketFrame> {
		@Override
		protected void channelRead0(ChannelHandlerContext ctx, TextWebSocketFrame frame) {
			// Other text is ignored. Every inbound read, this ping included, resets the idle
			// timer, so a client must send something within timeoutMS to stay connected.
			if ("ping".equals(frame.text())) {
				ctx.writeAndFlush(new TextWebSocketFrame("pong"));
			}
		}

		@Override
		public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
			if (evt instanceof WebSocketServerProtocolHandler.HandshakeComplete) {
				String userId = ctx.channel().attr(USER_ID).get();
				// compute makes create-or-add atomic, so two connections of one user that complete
				// at once both land in the same concurrent set.
				channels.compute(userId, (key, userChannels) -> {
					Set<Channel> set = userChannels == null ? ConcurrentHashMap.newKeySet() : userChannels;
					set.add(ctx.channel());
					return set;
				});
				// On close, the channel leaves its set, and once the set is empty, returning null
				// drops the user key so the user no longer counts as online.
				ctx.channel().closeFuture().addListener(future -> channels.computeIfPresent(userId,
						(key, userChannels) -> userChannels.remove(ctx.channel()) && userChannels.isEmpty() ? null : userChannels));
			} else if (evt instanceof IdleStateEvent) {
				// Closing triggers the close listener registered above, which deregisters the
				// channel.
				ctx.close();
			} else {
				super.userEventTriggered(ctx, evt);
			}
		}
	}
}
