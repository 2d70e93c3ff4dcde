package com.cydelix.http.biz.resp;

import androidx.annotation.Keep;

import java.util.Arrays;

/**
 * Host lists of the back-end services: the payload (the envelope's data) of the interface-domain
 * reply. Each list may be null or empty; TangSdkApp.getInterfaceDomain uses only the first entry
 * of each.
 */
@Keep
public class GetInterfaceDomainResp {
    private String[] meetserviceDomain;
    private String[] officialWebSiteDomain;
    private String[] meetnowDomain;
    private String[] statisDomain;

    public String[] getMeetserviceDomain() {
        return meetserviceDomain;
    }

    public String[] getOfficialWebSiteDomain() {
        return officialWebSiteDomain;
    }

    public String[] getMeetnowDomain() {
        return meetnowDomain;
    }

    public String[] getStatisDomain() {
        return statisDomain;
    }

    @Override
    public String toString() {
        return "GetInterfaceDomainResp{" +
                "meetserviceDomain=" + Arrays.toString(meetserviceDomain) +
                ", officialWebSiteDomain=" + Arrays.toString(officialWebSiteDomain) +
                ", meetnowDomain=" + Arrays.toString(meetnowDomain) +
                ", statisDomain=" + Arrays.toString(statisDomain) +
                '}';
    }
}
