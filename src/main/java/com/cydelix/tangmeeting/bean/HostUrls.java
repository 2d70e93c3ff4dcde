/*
 * Bundle of five host URLs, fixed by the constructor and read through getters only. A null
 * argument is stored as null, so code applying it checks each getter and keeps its current host
 * for null.
 */
package com.cydelix.tangmeeting.bean;

/**
 * The five hosts the app talks to. A null entry means "keep the current one".
 */
public class HostUrls {
    private String uniformHostUrl;
    private String meetServiceHostUrl;
    private String qsHostUrl;
    private String meetnowHostUrl;
    private String statisticHostUrl;

    /**
     * All five arguments are Strings taken by position, so swapping two still compiles. Keep the
     * order uniform, meet-service, qs, meetnow, statistic.
     */
    public HostUrls(String uniformHostUrl, String meetServiceHostUrl, String qsHostUrl,
                    String meetnowHostUrl, String statisticHostUrl) {
        this.uniformHostUrl = uniformHostUrl;
        this.meetServiceHostUrl = meetServiceHostUrl;
        this.qsHostUrl = qsHostUrl;
        this.meetnowHostUrl = meetnowHostUrl;
        this.statisticHostUrl = statisticHostUrl;
    }

    public String getUniformHostUrl() {
        return uniformHostUrl;
    }

    public String getMeetServiceHostUrl() {
        return meetServiceHostUrl;
    }

    public String getQsHostUrl() {
        return qsHostUrl;
    }

    public String getMeetnowHostUrl() {
        return meetnowHostUrl;
    }

    public String getStatisticHostUrl() {
        return statisticHostUrl;
    }
}
