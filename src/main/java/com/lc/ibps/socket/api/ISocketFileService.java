/*
 * Declares the REST endpoints under /socket/file for stored file records, one row per recipient.
 * They fetch a row by id, delete several ids, page through all rows or the caller's own, list the
 * caller's unread rows, mark a row downloaded and resolve a link to a stored value.
 * Implementations inherit the request mappings declared here, so changing a path here changes the
 * public URL.
 */
package com.lc.ibps.socket.api;

import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.socket.model.entity.SocketFileVo;
import com.lc.ibps.socket.model.persistence.entity.SocketFilePo;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * SOCKET文件消息接口。
 */
@RestController
@RequestMapping("/socket/file")
public interface ISocketFileService {

	@GetMapping("/get")
	APIResult<SocketFilePo> get(String id);

	@PostMapping("/remove")
	APIResult<Void> remove(String[] ids);

	@PostMapping("/query")
	APIResult<APIPageList<SocketFilePo>> query(APIRequest request);

	@PostMapping("/queryMyReceive")
	APIResult<APIPageList<SocketFilePo>> queryMyReceive(APIRequest request);

	@PostMapping("/queryMyUnreadReceive")
	APIResult<APIPageList<SocketFileVo>> queryMyUnreadReceive(APIRequest request);

	@PostMapping("/markDownloaded")
	APIResult<Void> markDownloaded(String fileId);

	@GetMapping("/download")
	APIResult<String> download(String link);
}
