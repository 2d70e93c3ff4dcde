package com.cydelix.tangmeeting.bean;

/**
 * One server environment: the uniform host and the meet-service host.
 */
public class EnvBean {
    public String id;
    public String title;
    public String url;
    public String meetServiceUrl;

    public EnvBean(String id, String title, String url, String meetServiceUrl) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.meetServiceUrl = meetServiceUrl;
    }
}
