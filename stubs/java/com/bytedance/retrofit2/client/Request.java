// Stand-in for the retrofit fork (com.bytedance.retrofit2.client): the request a Call sent.
package com.bytedance.retrofit2.client;

public final class Request {
    private final String url;

    public Request(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
