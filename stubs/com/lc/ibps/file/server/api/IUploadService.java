// Stand-in for the IBPS file server's upload service.
package com.lc.ibps.file.server.api;

import com.lc.ibps.cloud.entity.APIResult;

public interface IUploadService {

	APIResult<String> checkMd5(String md5);
}
