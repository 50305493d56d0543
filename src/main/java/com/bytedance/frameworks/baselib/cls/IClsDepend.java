package com.bytedance.frameworks.baselib.cls;

import android.content.Context;

import java.util.Map;

/**
 * Host values required by Cls.init. getClsServiceDomainMap must hold both Cls.DOMAIN_SETTINGS_KEY
 * and Cls.DOMAIN_REPORT_KEY or init throws. Settings hosts are tried in array order until one
 * returns an accepted response.
 */
public interface IClsDepend {
    /**
     * 获取当前应用的aid
     * @return 应用aid
     */
    int getAid();
    /**
     * 获取应用的appName
     * @return 应用名称
     */
    String getAppName();
    /**
     * 获取当前应用版本
     *
     * @return 应用当前版本号
     */
    String getAppVersion();
    /**
     * 获取当前应用的分发通道
     *
     * @return 获取当前应用的分发通道
     */
    String getAppChannel();
    /**
     * 应用当前最新的更新版本号，与应用更新相关，若业务方并未使用更新，建议使用当前版本号
     *
     * @return 应用当前最新的更新版本号
     */
    int getUpdateVersionCode();
    /**
     * 获取当前应用的deviceId
     *
     * @return 设备的 Device id
     */
    String getDeviceId();

    /**
     * 获取当前应用包含的上下文context
     *
     * @return application context
     */
    Context getContext();

    /**
     * 是否开启Cls Debug模式，debug模式会打印更多的log
     *
     * @return true代表开启Debug模式
     */
    boolean enableDebug();
    /**
     * 获取当前的指定接口域名
     * {@link Cls#DOMAIN_SETTINGS_KEY} 获取创建服务端配置域名
     * {@link Cls#DOMAIN_REPORT_KEY}   获取上报域名
     *
     * @return HashMap 形式的指定接口域名
     */
    Map<String, String[]> getClsServiceDomainMap();
}
