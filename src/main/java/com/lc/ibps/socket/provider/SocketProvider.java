/*
 * Reports on this instance's Netty socket server: whether it is enabled, the list of socket
 * addresses from IWebSocketUrl, and this node's own socket path, id, URI and health URI. Each
 * method catches exceptions into an ERROR_SOCKET result.
 */
package com.lc.ibps.socket.provider;

import cn.hutool.core.lang.UUID;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.socket.api.ISocketService;
import com.lc.ibps.socket.api.IWebSocketUrl;
import com.lc.ibps.socket.init.NettySocketComponent;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Api(tags = {"SOCKET服务"}, value = "SOCKET服务")
@Service
public class SocketProvider extends GenericProvider implements ISocketService {

    // Generated once when the class is loaded and shared by all instances; toString(true) gives
    // the UUID without hyphens. Its value stays fixed for the life of the process, so every
    // wsUrlLocal call returns the same path and id.
    private static String currentId = UUID.fastUUID().toString(true);

    @Resource
    @Lazy
    private NettySocketComponent nettySocketComponent;
    @Autowired
    @Lazy
    private IWebSocketUrl webSocketUrl;

    @ApiOperation(value = "SOCKET服务是否启动", notes = "SOCKET服务是否启动")
    @Override
    public APIResult<Boolean> enabled() {
        APIResult<Boolean> result = new APIResult<Boolean>();
        try {
            result.setData(nettySocketComponent.isEnabled());
            // The enabled flag is the data, and the address list rides along as the extra variable
            // wsUrls, so callers get both in one call.
            result.addVariable("wsUrls", webSocketUrl.getWsUrls());
        } catch (Exception e) {
            setExceptionResult(result,StateEnum.ERROR_SOCKET.getCode(), StateEnum.ERROR_SOCKET.getText(), e);
        }
        return result;
    }

    @ApiOperation(value = "获取所有SOCKET服务地址", notes = "获取所有SOCKET服务地址")
    @Override
    public APIResult<List<String>> wsUrls() {
        APIResult<List<String>> result = new APIResult<>();
        try {
            List<String> sockets = webSocketUrl.getWsUrls();
            result.setData(sockets);
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SOCKET.getCode(), StateEnum.ERROR_SOCKET.getText(), e);
        }
        return result;
    }

    @ApiOperation(value = "获取SOCKET服务地址", notes = "获取SOCKET服务地址")
    @Override
    public APIResult<String> wsUrlLocal() {
        APIResult<String> result = new APIResult<>();
        try {
            String address = AppUtil.getProperty("spring.cloud.client.ip-address");
            String uri = StringUtil.build("ws://", address, ":", this.nettySocketComponent.getPort());
            String healthUri = StringUtil.build(AppUtil.getProtocol(), address, ":", AppUtil.getServerPort(),"/health");
            // Data is "/ibps/socket/" followed by currentId, and the id variable is "ws-" followed
            // by the same value, so both name this node consistently.
            result.setData(StringUtil.build("/ibps/socket/", currentId));
            result.addVariable("id", StringUtil.build("ws-", currentId));
            result.addVariable("uri", uri);
            result.addVariable("healthUri", healthUri);
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SOCKET.getCode(), StateEnum.ERROR_SOCKET.getText(), e);
        }
        return result;
    }
}
