/*
 * Serves socket file message records to remote callers: lookup by id, deletion, three paged
 * queries, marking a file as downloaded, and resolving a download link to a storage id. Reads go
 * through SocketFileRepository, while deletes and updates go through the SocketFile domain bean.
 * Every method builds its own APIResult and catches any exception. It passes the exception to the
 * inherited setExceptionResult with the ERROR_SOCKET code and text, so failures reach the caller
 * inside the result rather than being thrown. The per-user queries and the download check take the
 * caller's identity from ContextUtil.
 */
package com.lc.ibps.socket.provider;

import com.google.common.base.Strings;
import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.framework.request.signature.annotation.Signature;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.file.server.api.IDownloadService;
import com.lc.ibps.file.server.api.IUploadService;
import com.lc.ibps.socket.api.ISocketFileService;
import com.lc.ibps.socket.biz.domain.SocketFile;
import com.lc.ibps.socket.biz.repository.SocketFileRepository;
import com.lc.ibps.socket.model.entity.SocketFileVo;
import com.lc.ibps.socket.model.persistence.entity.SocketFilePo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.Extension;
import io.swagger.annotations.ExtensionProperty;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * SOCKET文件消息 RPC接口实现类。
 */
@Api(tags = {"SOCKET文件消息"}, value = "SOCKET文件消息")
@Service
public class SocketFileProvider extends GenericProvider implements ISocketFileService {

    // Used only by download, to check the link through checkMd5 before the record is looked up.
    @Resource
    @Lazy
    private IUploadService uploadService;
    @Autowired
    @Lazy
    private IDownloadService downloadService;
    // Source for every read in this class: get, the three queries and getByLink.
    @Resource
    @Lazy
    private SocketFileRepository socketFileRepository;
    // Domain bean that performs the writes here: deleteByIds in remove and update in
    // markDownloaded.
    @Resource
    @Lazy
    private SocketFile socketFile;

    @ApiOperation(value = "SOCKET文件消息查询", notes = "SOCKET文件消息查询数据")
    @Override
    public APIResult<SocketFilePo> get(
            @ApiParam(name = "id", value = "查询id", required = true) @RequestParam(name = "id", required = true) String id) {
        APIResult<SocketFilePo> result = new APIResult<>();
        try {
        	// The record comes straight from the repository; any exception it throws is caught
        	// below, and the result then carries ERROR_SOCKET instead of data.
        	SocketFilePo socketFilePo = socketFileRepository.get(id);
        	result.setData(socketFilePo);
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SOCKET.getCode(), StateEnum.ERROR_SOCKET.getText(), e);
        }

        return result;
    }


    @ApiOperation(value = "SOCKET文件消息删除", notes = "SOCKET文件消息删除数据")
    @Override
    public APIResult<Void> remove(
            @ApiParam(name = "ids", value = "查询id", required = true) @RequestParam(name = "ids", required = true) String[] ids) {
    	APIResult<Void> result = new APIResult<>();
        try {
        	// The success message is set only after deleteByIds returns, so a failed delete leaves
        	// it unset and the result holds the ERROR_SOCKET error.
        	socketFile.deleteByIds(ids);
        	result.setMessage("删除SOCKET文件成功");
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SOCKET.getCode(), StateEnum.ERROR_SOCKET.getText(), e);
        }

        return result;
    }

    @ApiOperation(value = "SOCKET文件消息列表", notes = "SOCKET文件消息列表(分页条件查询)数据")
    @Override
    public APIResult<APIPageList<SocketFilePo>> query(
            @ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {
        APIResult<APIPageList<SocketFilePo>> result = new APIResult<APIPageList<SocketFilePo>>();
        try {
            // The inherited getQueryFilter builds the filter from the request, and getAPIPageList
            // wraps the returned list as a page; no owner condition is added here, unlike in
            // queryMyReceive.
            QueryFilter queryFilter = getQueryFilter(request);
            List<SocketFilePo> socketFilePoList = socketFileRepository.query(queryFilter);
            APIPageList<SocketFilePo> apiPageList = getAPIPageList(socketFilePoList);
            result.setData(apiPageList);
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SOCKET.getCode(), StateEnum.ERROR_SOCKET.getText(), e);
        }
        return result;
    }

    @ApiOperation(value = "SOCKET文件消息列表", notes = "SOCKET文件消息接收列表(分页条件查询)数据")
    @Override
    public APIResult<APIPageList<SocketFilePo>> queryMyReceive(
            @ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {
        APIResult<APIPageList<SocketFilePo>> result = new APIResult<APIPageList<SocketFilePo>>();
        try {
            QueryFilter queryFilter = getQueryFilter(request);
            // Adds an equality condition on OWNER_ with the current user's id alongside the
            // conditions the request carries, narrowing the listing to files whose owner is the
            // caller.
            queryFilter.addFilterWithRealValue("OWNER_",
                    ContextUtil.getCurrentUserId(),
                    ContextUtil.getCurrentUserId(),
                    QueryOP.EQUAL);
            List<SocketFilePo> socketFilePoList = socketFileRepository.query(queryFilter);
            APIPageList<SocketFilePo> apiPageList = getAPIPageList(socketFilePoList);
            result.setData(apiPageList);
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SOCKET.getCode(), StateEnum.ERROR_SOCKET.getText(), e);
        }
        return result;
    }

    @ApiOperation(value = "SOCKET文件消息列表", notes = "SOCKET文件消息未读列表(分页条件查询)数据")
    @Override
    public APIResult<APIPageList<SocketFileVo>> queryMyUnreadReceive(
            @ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {
        APIResult<APIPageList<SocketFileVo>> result = new APIResult<APIPageList<SocketFileVo>>();
        try {
            QueryFilter queryFilter = getQueryFilter(request);
            queryFilter.addFilterWithRealValue("OWNER_",
                    ContextUtil.getCurrentUserId(),
                    ContextUtil.getCurrentUserId(),
                    QueryOP.EQUAL);
            // IS_DOWNLOAD_ = "N" selects the caller's files not yet flagged; markDownloaded sets
            // this flag to "Y", which drops the file from this list.
            queryFilter.addFilterWithRealValue("IS_DOWNLOAD_",
                    "N",
                    "N",
                    QueryOP.EQUAL);
            // query4Timeline returns SocketFileVo rows rather than the SocketFilePo rows the other
            // queries return, which is why this method's result type differs.
            List<SocketFileVo> socketFileVos = socketFileRepository.query4Timeline(queryFilter);
            APIPageList<SocketFileVo> apiPageList = getAPIPageList(socketFileVos);
            result.setData(apiPageList);
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SOCKET.getCode(), StateEnum.ERROR_SOCKET.getText(), e);
        }
        return result;
    }

    @ApiOperation(value = "标记为已下载", notes = "标记为已下载", extensions = {@Extension(properties = @ExtensionProperty(name = "submitCtrl", value = "Y"))})
    @Override
    @Signature
    public APIResult<Void> markDownloaded(
            @ApiParam(name = "fileId", value = "文件Id", required = true) @RequestParam(name = "fileId", required = true) String fileId) {
        APIResult<Void> result = new APIResult<>();
        try {
            // Only the id and the download flag are set on a new SocketFilePo, and the stored
            // record is not loaded first, unlike the read-flag update in SocketMessageProvider,
            // which fetches the record before changing it.
            SocketFilePo socketFilePo = new SocketFilePo();
            socketFilePo.setId(fileId);
            socketFilePo.setIsDownload("Y");
            socketFile.update(socketFilePo);
            result.setMessage("标记为已下载成功");
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SOCKET.getCode(), StateEnum.ERROR_SOCKET.getText(), e);
        }

        return result;
    }

    @ApiOperation(value = "文件消息下载", notes = "文件消息下载")
    @Override
    public APIResult<String> download(
            @ApiParam(name = "link", value = "文件伪链(MD5值)", required = true) @RequestParam(name = "link", required = true) String link) {
        APIResult<String> result = new APIResult<>();
        try {
            // The link is first checked through the upload service. When checkMd5 returns
            // non-empty data other than "Y", the method stops with ERROR_SOCKET_FILE_EXIST; null,
            // empty or "Y" data lets it go on. For example, data "N" throws, while data "Y"
            // proceeds to the lookup.
            APIResult<String> checkMd5Result = uploadService.checkMd5(link);
            if(!Strings.isNullOrEmpty(checkMd5Result.getData()) && !"Y".equals(checkMd5Result.getData())){
                // This BaseException, like the ownership one below, is caught by the method's own
                // catch, which passes the ERROR_SOCKET code and text along with it to
                // setExceptionResult.
                throw new BaseException(StateEnum.ERROR_SOCKET_FILE_EXIST.getCode(), StateEnum.ERROR_SOCKET_FILE_EXIST.getText());
            }
            SocketFilePo socketFilePo = socketFileRepository.getByLink(link);
            // If getByLink returns null, the getOwnerId call below throws a NullPointerException,
            // which also ends in the catch block.
            String currentUserId = ContextUtil.getContext().getUserId();
            boolean isCurrentUserFile = currentUserId.equals(socketFilePo.getOwnerId());
            if(isCurrentUserFile){
                // Only the storage id is returned, not the file content, and it is handed out only
                // when the caller's user id equals the record's owner id.
                result.setData(socketFilePo.getStorageId());
            } else {
                throw new BaseException(StateEnum.ERROR_SOCKET_FILE_DOES_NOT_BELONG_TO_THE_CURRENT_USER.getCode(),StateEnum.ERROR_SOCKET_FILE_DOES_NOT_BELONG_TO_THE_CURRENT_USER.getText());
            }
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SOCKET.getCode(), StateEnum.ERROR_SOCKET.getText(), e);
        }

        return result;
    }
}
