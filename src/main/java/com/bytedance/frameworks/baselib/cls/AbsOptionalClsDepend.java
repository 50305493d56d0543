package com.bytedance.frameworks.baselib.cls;

/**
 * 可选的配置Sdk 信息接口，业务方可以业务需求选择实现。
 */
abstract public class AbsOptionalClsDepend {
    /**
     * 获取Sdk id
     *
     * @return Sdk id
     */
    public int getSdkId() {
        // Returning -1 leaves sdk_id out of the settings request URL.
        return -1;
    }

    /**
     * 获取Sdk version
     *
     * @return Sdk version
     */
    public String getSdkVersion() {
        return null;
    }
}
