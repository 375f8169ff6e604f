/*
 * Exposes socket push and socket-token operations as a service whose methods all follow one
 * pattern. Each builds an APIResult, hands its arguments to the lazily injected ISocketBizService,
 * and sets a success message only if that call returns. Any Exception is caught and written into
 * the result under the ERROR_SOCKET code and text, so callers learn of failures from the returned
 * result, not from a thrown exception. The push methods differ only in which pushMsg, pushMsgList
 * or pushFileMsg overload they call. getToken additionally reads client connection timings from
 * NettyServerConf.
 */
package com.lc.ibps.socket.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.framework.request.signature.annotation.Signature;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.socket.api.ISocketPushService;
import com.lc.ibps.socket.biz.service.ISocketBizService;
import com.lc.ibps.socket.model.entity.PushSocketMessageVo;
import com.lc.ibps.socket.model.entity.PushSocketMessagesVo;
import com.lc.ibps.socket.model.persistence.entity.SocketFilePo;
import com.lc.ibps.socket.model.persistence.entity.SocketMessagePo;
import com.lc.ibps.socket.netty.conf.NettyServerConf;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.Extension;
import io.swagger.annotations.ExtensionProperty;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * <pre> 
 * 描述：Socket消息推送
 * </pre>
 */
@Api(tags = "SOCKET消息推送", value = "SOCKET消息推送")
@Service
public class SocketPushProvider extends GenericProvider implements ISocketPushService {

	@Resource
	@Lazy
	private ISocketBizService socketBizService;
	/**
	 * Read only by getToken, to tell a connecting client its heartbeat, timeout and reconnect
	 * settings.
	 */
	@Resource
	@Lazy
	private NettyServerConf nettyServerConf;

	/**
	 * Single message for every client; the static type SocketMessagePo selects the single-message
	 * pushMsg overload at compile time.
	 */
	@ApiOperation(value = "向每个客户端推送一条消息", notes = "向每个客户端推送一条消息", extensions = {
			@Extension(properties = {@ExtensionProperty(name = "submitCtrl", value = "Y")}) })
	@Override
	@Signature
	public APIResult<Void> pushEverybodyMessage(@ApiParam(name="socketMessagePo", value="需要推送的消息", required = true) @RequestBody(required = true) SocketMessagePo socketMessagePo) {
		// Created before the try so the catch block can fill the same object on failure.
		APIResult<Void> result = new APIResult<>();
		try {
			socketBizService.pushMsg(socketMessagePo);
			// Reached only if pushMsg returned without throwing.
			result.setMessage("推送一条消息成功");
		} catch (Exception e) {
			// Records the ERROR_SOCKET code and text together with the exception, then falls
			// through to return the result normally.
			setExceptionResult(result,StateEnum.ERROR_SOCKET.getCode(),StateEnum.ERROR_SOCKET.getText(),e);
		}
		return result;
	}

	/**
	 * Recipients and message travel together in PushSocketMessageVo, which selects the VO overload
	 * of pushMsg rather than the broadcast one.
	 */
	@ApiOperation(value = "向多个客户端推送一条消息", notes = "向多个客户端推送一条消息", extensions = {
			@Extension(properties = {@ExtensionProperty(name = "submitCtrl", value = "Y")}) })
	@Override
	@Signature
	public APIResult<Void> pushSomebodiesMessage(@ApiParam(name="pushSocketMessageVo", value="需要推送的消息", required = true) @RequestBody(required = true) PushSocketMessageVo pushSocketMessageVo) {
		APIResult<Void> result = new APIResult<>();
		try {
			socketBizService.pushMsg(pushSocketMessageVo);
			result.setMessage("推送一条消息成功");
		} catch (Exception e) {
			setExceptionResult(result,StateEnum.ERROR_SOCKET.getCode(),StateEnum.ERROR_SOCKET.getText(),e);
		}
		return result;
	}

	/**
	 * A list argument routes to the list overload pushMsgList, so all messages are sent in one
	 * business call.
	 */
	@ApiOperation(value = "给每个客户端推送多条消息", notes = "给每个客户端推送多条消息", extensions = {
			@Extension(properties = {@ExtensionProperty(name = "submitCtrl", value = "Y")}) })
	@Override
	@Signature
	public APIResult<Void> pushEverybodyMessages(@ApiParam(name="socketMessagePoList",value = "需要推送的消息列表", required = true) @RequestBody(required = true) List<SocketMessagePo> socketMessagePoList) {
		APIResult<Void> result = new APIResult<>();
		try {
			socketBizService.pushMsgList(socketMessagePoList);
			result.setMessage("推送多条消息成功");
		} catch (Exception e) {
			setExceptionResult(result,StateEnum.ERROR_SOCKET.getCode(),StateEnum.ERROR_SOCKET.getText(),e);
		}
		return result;
	}

	/**
	 * The target user arrives as a query parameter while the messages come in the request body;
	 * both go to the two-argument pushMsgList.
	 */
	@ApiOperation(value = "指定用户推送 1 条或多条消息", notes = "给指定客户端推送 1 条或多条消息", extensions = {
			@Extension(properties = {@ExtensionProperty(name = "submitCtrl", value = "Y")}) })
	@Override
	@Signature
	public APIResult<Void> pushSomebodyMessages(@ApiParam(name="toUserId", value="指定用户Id", required = true) @RequestParam(name="toUserId",required = true) String toUserId,
			@ApiParam(name="socketMessagePoList", value="需要推送的消息", required = true) @RequestBody(required = true) List<SocketMessagePo> socketMessagePoList) {
		APIResult<Void> result = new APIResult<>();
		try {
			socketBizService.pushMsgList(toUserId, socketMessagePoList);
			result.setMessage("指定用户消息推送成功");
		} catch (Exception e) {
			setExceptionResult(result,StateEnum.ERROR_SOCKET.getCode(),StateEnum.ERROR_SOCKET.getText(),e);
		}
		return result;
	}

	/**
	 * Several recipients and several messages are bundled in PushSocketMessagesVo and passed to
	 * its pushMsgList overload.
	 */
	@ApiOperation(value = "指定多客户端推送 1 条或多条消息", notes = "指定多客户端推送 1 条或多条消息", extensions = {
			@Extension(properties = {@ExtensionProperty(name = "submitCtrl", value = "Y")}) })
	@Override
	@Signature
	public APIResult<Void> pushSomebodiesMessages(@ApiParam(name="pushSocketMessagesVo", value="需要推送的消息", required = true) @RequestBody(required = true) PushSocketMessagesVo pushSocketMessagesVo) {
		APIResult<Void> result = new APIResult<>();
		try {
			socketBizService.pushMsgList(pushSocketMessagesVo);
			result.setMessage("指定用户消息推送成功");
		} catch (Exception e) {
			setExceptionResult(result,StateEnum.ERROR_SOCKET.getCode(),StateEnum.ERROR_SOCKET.getText(),e);
		}
		return result;
	}
	
	/**
	 * File messages use pushFileMsg rather than the text-message methods; this overload takes only
	 * the list, with no recipient.
	 */
	@ApiOperation(value = "每个客户端推送 1 条或多条文件消息", notes = "每个客户端推送 1 条或多条文件消息", extensions = {
			@Extension(properties = {@ExtensionProperty(name = "submitCtrl", value = "Y")}) })
	@Override
	@Signature
	public APIResult<Void> pushEverybodyFiles(@ApiParam(name="socketFilePoList", value="需要推送的文件消息", required = true) @RequestBody(required = true) List<SocketFilePo> socketFilePoList) {
		APIResult<Void> result = new APIResult<>();
		try {
			socketBizService.pushFileMsg(socketFilePoList);
			result.setMessage("推送多条文件消息成功");
		} catch (Exception e) {
			setExceptionResult(result,StateEnum.ERROR_SOCKET.getCode(),StateEnum.ERROR_SOCKET.getText(),e);
		}
		return result;
	}

	/**
	 * Same as the broadcast file push, but with the target user given as the first argument of
	 * pushFileMsg.
	 */
	@ApiOperation(value = "指定客户端推送 1 条或多条文件消息", notes = "指定客户端推送 1 条或多条文件消息", extensions = {
			@Extension(properties = {@ExtensionProperty(name = "submitCtrl", value = "Y")}) })
	@Override
	@Signature
	public APIResult<Void> pushSomebodyFiles(@ApiParam(name="toUserId", value="指定用户Id", required = true) @RequestParam(name="toUserId",required = true) String toUserId,
			@ApiParam(name="socketFilePoList", value="需要推送的文件消息", required = true) @RequestBody(required = true) List<SocketFilePo> socketFilePoList) {
		APIResult<Void> result = new APIResult<>();
		try {
			socketBizService.pushFileMsg(toUserId, socketFilePoList);
			result.setMessage("指定用户文件消息推送成功");
		} catch (Exception e) {
			setExceptionResult(result,StateEnum.ERROR_SOCKET.getCode(),StateEnum.ERROR_SOCKET.getText(),e);
		}
		return result;
	}

	@ApiOperation(value = "socket授权接入", notes = "根据已登陆用户ID获取socket授权接入")
	public APIResult<String> getToken(@ApiParam(name = "userId", value = "用户ID", required = true) @RequestParam(name = "userId", required = true) String userId){
		APIResult<String> result = new APIResult<>();
		try {
			// The data is set before the variables. If a later step throws, the result keeps what
			// was already set, and the catch adds the error state on top of it.
			result.setData(socketBizService.getToken(userId));
			// These four variable names are the keys a client reads to configure its heartbeat,
			// timeout and reconnect behaviour.
			result.addVariable("heartbeatMS", nettyServerConf.getHeartbeatMS());
			result.addVariable("timeoutMS", nettyServerConf.getTimeoutMS());
			result.addVariable("reconnectMaxNum", nettyServerConf.getReconnectMaxNum());
			result.addVariable("reconnectMS", nettyServerConf.getReconnectMS());
			result.setMessage("socket授权接入成功");
		} catch (Exception e) {
			setExceptionResult(result,StateEnum.ERROR_SOCKET.getCode(),StateEnum.ERROR_SOCKET.getText(),e);
		}
		return result;
	}

	@ApiOperation(value = "删除授权", notes = "根据已退出用户ID删除授权")
	public APIResult<Void> removeToken(@ApiParam(name = "userId", value = "用户ID", required = true) @RequestParam(name = "userId", required = true) String userId){
		APIResult<Void> result = new APIResult<>();
		try {
			socketBizService.removeToken(userId);
			result.setMessage("删除授权成功");
		} catch (Exception e) {
			// Failures are reported the same way as in the push methods: ERROR_SOCKET in the
			// returned result, with no exception thrown.
			setExceptionResult(result,StateEnum.ERROR_SOCKET.getCode(),StateEnum.ERROR_SOCKET.getText(),e);
		}
		return result;
	}
	
}
