/*
 * getHttpService creates the default transport lazily, under the class lock, with double-checked
 * reads of the volatile field. registerService replaces whatever is held at any time, even a
 * default that is already in use.
 */
package com.bytedance.frameworks.baselib.cls.httpservice;

/**
 * Holds the transport for settings and uploads: the one the host registers through
 * Cls.registerHttpService, else URLConnectionHttpService.
 */
public class HttpServiceManager {
    private static volatile IHttpService sHttpService;

    public static void registerService(IHttpService httpService) {
        sHttpService = httpService;
    }

    public static IHttpService getHttpService() {
        IHttpService httpService = sHttpService;
        if (httpService == null) {
            synchronized (HttpServiceManager.class) {
                if (sHttpService == null) {
                    sHttpService = new URLConnectionHttpService();
                }
                httpService = sHttpService;
            }
        }
        return httpService;
    }
}
