/*
 * Serves socket notification messages to remote callers. It offers lookup by id, deletion, and
 * paged queries over all messages, those sent by the current user, those sent to them and their
 * unread ones, plus marking one message as read. Reads use SocketMessageRepository and writes use
 * the SocketMessage domain bean. Each method catches any exception and turns it into an
 * ERROR_SOCKET result through the inherited setExceptionResult, so callers read failures from the
 * result. Sender and recipient filters take the caller's id from ContextUtil.
 */
package com.lc.ibps.socket.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.framework.request.signature.annotation.Signature;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.socket.api.ISocketMessageService;
import com.lc.ibps.socket.biz.domain.SocketMessage;
import com.lc.ibps.socket.biz.repository.SocketMessageRepository;
import com.lc.ibps.socket.model.entity.SocketMessageVo;
import com.lc.ibps.socket.model.persistence.entity.SocketMessagePo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.Extension;
import io.swagger.annotations.ExtensionProperty;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * SOCKET通知消息 RPC接口实现类。
 */
@Api(tags = {"SOCKET通知消息"}, value = "SOCKET通知消息")
@Service
public class SocketMessageProvider extends GenericProvider implements ISocketMessageService {

    // Handles every read here, including the record load in markDownloaded before its update.
    @Resource
    @Lazy
    private SocketMessageRepository socketMessageRepository;
    // Domain bean that carries out deleteByIds and update.
    @Resource
    @Lazy
    private SocketMessage socketMessage;

    @ApiOperation(value = "SOCKET消息查询", notes = "SOCKET消息查询数据")
    @Override
    public APIResult<SocketMessagePo> get(
            @ApiParam(name = "id", value = "查询id", required = true) @RequestParam(name = "id", required = true) String id) {
        APIResult<SocketMessagePo> result = new APIResult<>();
        try {
            // Exceptions from the repository are caught below and reported as ERROR_SOCKET with no
            // data set.
            SocketMessagePo socketMessagePo = socketMessageRepository.get(id);
            result.setData(socketMessagePo);
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SOCKET.getCode(), StateEnum.ERROR_SOCKET.getText(), e);
        }

        return result;
    }


    @ApiOperation(value = "SOCKET消息删除", notes = "SOCKET消息删除数据")
    @Override
    public APIResult<Void> remove(
            @ApiParam(name = "ids", value = "查询id", required = true) @RequestParam(name = "ids", required = true) String[] ids) {
        APIResult<Void> result = new APIResult<>();
        try {
            // The success message is set only if deleteByIds returns without throwing.
            socketMessage.deleteByIds(ids);
            result.setMessage("删除SOCKET消息成功");
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SOCKET.getCode(), StateEnum.ERROR_SOCKET.getText(), e);
        }

        return result;
    }

    @ApiOperation(value = "SOCKET通知消息列表", notes = "SOCKET通知消息列表(分页条件查询)数据")
    @Override
    public APIResult<APIPageList<SocketMessagePo>> query(
            @ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {
        APIResult<APIPageList<SocketMessagePo>> result = new APIResult<APIPageList<SocketMessagePo>>();
        try {
            // The filter is built from the request alone, with no sender or recipient condition
            // added, so the listing is whatever the request asks for.
            QueryFilter queryFilter = getQueryFilter(request);
            List<SocketMessagePo> socketMessagePoList = socketMessageRepository.query(queryFilter);
            APIPageList<SocketMessagePo> apiPageList = getAPIPageList(socketMessagePoList);
            result.setData(apiPageList);
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SOCKET.getCode(), StateEnum.ERROR_SOCKET.getText(), e);
        }
        return result;
    }

    @ApiOperation(value = "SOCKET通知消息列表", notes = "SOCKET通知消息发送列表(分页条件查询)数据")
    @Override
    public APIResult<APIPageList<SocketMessagePo>> queryMySend(
            @ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {
        APIResult<APIPageList<SocketMessagePo>> result = new APIResult<APIPageList<SocketMessagePo>>();
        try {
            QueryFilter queryFilter = getQueryFilter(request);
            // FROM_USER_ID_ equal to the current user's id narrows the list to messages the caller
            // sent.
            queryFilter.addFilterWithRealValue("FROM_USER_ID_",
                    ContextUtil.getCurrentUserId(),
                    ContextUtil.getCurrentUserId(),
                    QueryOP.EQUAL);
            List<SocketMessagePo> socketMessagePoList = socketMessageRepository.query(queryFilter);
            APIPageList<SocketMessagePo> apiPageList = getAPIPageList(socketMessagePoList);
            result.setData(apiPageList);
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SOCKET.getCode(), StateEnum.ERROR_SOCKET.getText(), e);
        }
        return result;
    }

    @ApiOperation(value = "SOCKET通知消息列表", notes = "SOCKET通知消息接收列表(分页条件查询)数据")
    @Override
    public APIResult<APIPageList<SocketMessagePo>> queryMyReceive(
            @ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {
        APIResult<APIPageList<SocketMessagePo>> result = new APIResult<APIPageList<SocketMessagePo>>();
        try {
            QueryFilter queryFilter = getQueryFilter(request);
            // TO_USER_ID_ equal to the current user's id narrows the list to messages addressed to
            // the caller.
            queryFilter.addFilterWithRealValue("TO_USER_ID_",
                    ContextUtil.getCurrentUserId(),
                    ContextUtil.getCurrentUserId(),
                    QueryOP.EQUAL);
            List<SocketMessagePo> socketMessagePoList = socketMessageRepository.query(queryFilter);
            APIPageList<SocketMessagePo> apiPageList = getAPIPageList(socketMessagePoList);
            result.setData(apiPageList);
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SOCKET.getCode(), StateEnum.ERROR_SOCKET.getText(), e);
        }
        return result;
    }

    @ApiOperation(value = "SOCKET通知消息列表", notes = "SOCKET通知消息未读列表(分页条件查询)数据")
    @Override
    public APIResult<APIPageList<SocketMessageVo>> queryMyUnreadReceive(
            @ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {
        APIResult<APIPageList<SocketMessageVo>> result = new APIResult<APIPageList<SocketMessageVo>>();
        try {
            QueryFilter queryFilter = getQueryFilter(request);
            // Two conditions are added next to the request's own: the recipient must be the
            // caller, and the read flag below must be "N".
            queryFilter.addFilterWithRealValue("TO_USER_ID_",
                    ContextUtil.getCurrentUserId(),
                    ContextUtil.getCurrentUserId(),
                    QueryOP.EQUAL);
            // IS_READED_ = "N" keeps only messages not yet marked read; markDownloaded sets it to
            // "Y", which removes a message from this list.
            queryFilter.addFilterWithRealValue("IS_READED_",
                    "N",
                    "N",
                    QueryOP.EQUAL);
            // query4Timeline yields SocketMessageVo rows, hence the Vo page type here instead of
            // the Po page used by the other queries.
            List<SocketMessageVo> socketMessageVos = socketMessageRepository.query4Timeline(queryFilter);
            APIPageList<SocketMessageVo> apiPageList = getAPIPageList(socketMessageVos);
            result.setData(apiPageList);
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SOCKET.getCode(), StateEnum.ERROR_SOCKET.getText(), e);
        }
        return result;
    }

    @ApiOperation(value = "标记为已读", notes = "标记为已读", extensions = {@Extension(properties = @ExtensionProperty(name = "submitCtrl", value = "Y"))})
    @Override
    @Signature
    public APIResult<Void> markDownloaded(
            @ApiParam(name = "messageId", value = "通知消息主键", required = true) @RequestParam(name = "messageId", required = true) String messageId) {
        APIResult<Void> result = new APIResult<>();
        try {
            // This method marks a notification as read. The stored record is loaded first, so the
            // update sends it back with its existing fields plus the new flag and time. If get
            // returns null, the setter call below throws a NullPointerException that ends in the
            // catch.
            SocketMessagePo socketMessagePo = socketMessageRepository.get(messageId);
            socketMessagePo.setIsReaded("Y");
            // The read time is the server's current time at the moment of the call.
            socketMessagePo.setReadedTime(new Date());
            socketMessage.update(socketMessagePo);
            // Reached only when update returns without throwing.
            result.setMessage("标记为已读成功");
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SOCKET.getCode(), StateEnum.ERROR_SOCKET.getText(), e);
        }

        return result;
    }
}
