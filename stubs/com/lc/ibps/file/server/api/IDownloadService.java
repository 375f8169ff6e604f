// Stand-in for the IBPS file server's download service.
package com.lc.ibps.file.server.api;

public interface IDownloadService {
}
