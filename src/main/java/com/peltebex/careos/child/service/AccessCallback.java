package com.peltebex.careos.child.service;

/**
 * Callbacks for the account connection state. Each one passes the AccountInfo it refers to.
 */
public interface AccessCallback {

    /**
     * 连接状态
     * 
     * @param isAuthentication
     *            返回是否可以进行业务
     * @param info
     *            账号信息
     */
    void connectStatus(boolean isAuthentication, AccountInfo info);

    /**
     * 如果账号质量不好,断开重连
     */
    void reconnection();

    /**
     * 监听连接状态
     * 
     * @param isConnect
     *            是否已连接
     * @param info
     *            账号信息
     */
    void listenerStatus(boolean isConnect, AccountInfo info);

}
