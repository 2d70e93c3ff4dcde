/*
 * Holds a site's environment settings as an immutable tree: a top-level object with site identity
 * and cluster addresses, one Service object and one Extra object. Service groups twenty-nine
 * endpoint holders, each its own nested class with the same three strings: url, ip and
 * internalUrl. Every value is set once through a constructor and read back through a getter, and
 * there are no setters. A change therefore means building a new tree from the leaves up: endpoint
 * holders first, then Service, then the outer object. No constructor checks its arguments, so a
 * null passed in comes back unchanged from the matching getter.
 */
package com.cydelix.http.biz.resp;

import androidx.annotation.Keep;

/**
 * The androidx Keep annotation stops code shrinking from removing or renaming this class, so its
 * class and field names stay as written here in release builds; renaming a field in source changes
 * that name too.
 */
@Keep
public class DefaultEnvResp {

    /**
     * Immutable bundle with exactly one field per endpoint holder type. All 29 constructor
     * parameters have distinct types, so a misordered call fails to compile rather than silently
     * swapping two endpoints.
     */
    public static class Service {
        /**
         * Endpoint holder passed as the first Service constructor argument and read back through
         * getAccountserver. All 29 holders below share this layout and differ only in type, so one
         * cannot be passed where another is expected even though their contents look alike.
         */
        public static class Accountserver {
            /**
             * Stored exactly as given, with no parsing or format check, so an empty or malformed
             * string is kept and returned as is.
             */
            private final String  url;
            /**
             * Kept next to url and internalUrl with no check that the three strings agree with
             * each other.
             */
            private final String  ip;
            /**
             * A second address string held alongside url; nothing in this class picks between the
             * two, so that choice is made by whoever reads the holder.
             */
            private final String  internalUrl;

            /**
             * All three parameters are Strings in the order url, ip, internalUrl, so swapping two
             * at a call site still compiles and stores each value in the wrong field.
             */
            public Accountserver(String url, String ip, String internalUrl) {
                this.url = url;
                this.ip = ip;
                this.internalUrl = internalUrl;
            }

            /**
             * Returns the stored reference unchanged, null included; the other getters in every
             * holder behave the same way.
             */
            public String getUrl() {
                return url;
            }

            public String getIp() {
                return ip;
            }

            public String getInternalUrl() {
                return internalUrl;
            }
        }

        /**
         * Second Service argument, read through getAgileserver; same three-string layout and
         * constructor order as Accountserver.
         */
        public static class Agileserver {
            private final String  url;
            private final String  ip;
            private final String  internalUrl;

            public Agileserver(String url, String ip, String internalUrl) {
                this.url = url;
                this.ip = ip;
                this.internalUrl = internalUrl;
            }

            public String getUrl() {
                return url;
            }

            public String getIp() {
                return ip;
            }

            public String getInternalUrl() {
                return internalUrl;
            }
        }

        /**
         * Third Service argument, read through getAuthserver.
         */
        public static class Authserver {
            private final String  url;
            private final String  ip;
            private final String  internalUrl;

            public Authserver(String url, String ip, String internalUrl) {
                this.url = url;
                this.ip = ip;
                this.internalUrl = internalUrl;
            }

            public String getUrl() {
                return url;
            }

            public String getIp() {
                return ip;
            }

            public String getInternalUrl() {
                return internalUrl;
            }
        }

        /**
         * Fourth Service argument, read through getBotserver.
         */
        public static class Botserver {
            private final String  url;
            private final String  ip;
            private final String  internalUrl;

            public Botserver(String url, String ip, String internalUrl) {
                this.url = url;
                this.ip = ip;
                this.internalUrl = internalUrl;
            }

            public String getUrl() {
                return url;
            }

            public String getIp() {
                return ip;
            }

            public String getInternalUrl() {
                return internalUrl;
            }
        }

        /**
         * Fifth Service argument, read through getConfigserver.
         */
        public static class Configserver {
            private final String  url;
            private final String  ip;
            private final String  internalUrl;

            public Configserver(String url, String ip, String internalUrl) {
                this.url = url;
                this.ip = ip;
                this.internalUrl = internalUrl;
            }

            public String getUrl() {
                return url;
            }

            public String getIp() {
                return ip;
            }

            public String getInternalUrl() {
                return internalUrl;
            }
        }

        /**
         * Sixth Service argument, read through getConfstatisserver; a separate type from
         * Configserver despite the similar name, so the two cannot be interchanged.
         */
        public static class Confstatisserver {
            private final String  url;
            private final String  ip;
            private final String  internalUrl;

            public Confstatisserver(String url, String ip, String internalUrl) {
                this.url = url;
                this.ip = ip;
                this.internalUrl = internalUrl;
            }

            public String getUrl() {
                return url;
            }

            public String getIp() {
                return ip;
            }

            public String getInternalUrl() {
                return internalUrl;
            }
        }

        /**
         * Seventh Service argument, read through getContactserver.
         */
        public static class Contactserver {
            private final String  url;
            private final String  ip;
            private final String  internalUrl;

            public Contactserver(String url, String ip, String internalUrl) {
                this.url = url;
                this.ip = ip;
                this.internalUrl = internalUrl;
            }

            public String getUrl() {
                return url;
            }

            public String getIp() {
                return ip;
            }

            public String getInternalUrl() {
                return internalUrl;
            }
        }

        /**
         * Eighth Service argument, read through getControlserver.
         */
        public static class Controlserver {
            private final String  url;
            private final String  ip;
            private final String  internalUrl;

            public Controlserver(String url, String ip, String internalUrl) {
                this.url = url;
                this.ip = ip;
                this.internalUrl = internalUrl;
            }

            public String getUrl() {
                return url;
            }

            public String getIp() {
                return ip;
            }

            public String getInternalUrl() {
                return internalUrl;
            }
        }

        /**
         * Ninth Service argument, read through getDeliverserver.
         */
        public static class Deliverserver {
            private final String  url;
            private final String  ip;
            private final String  internalUrl;

            public Deliverserver(String url, String ip, String internalUrl) {
                this.url = url;
                this.ip = ip;
                this.internalUrl = internalUrl;
            }

            public String getUrl() {
                return url;
            }

            public String getIp() {
                return ip;
            }

            public String getInternalUrl() {
                return internalUrl;
            }
        }

        /**
         * Tenth Service argument, read through getDownloadserver.
         */
        public static class Downloadserver {
            private final String  url;
            private final String  ip;
            private final String  internalUrl;

            public Downloadserver(String url, String ip, String internalUrl) {
                this.url = url;
                this.ip = ip;
                this.internalUrl = internalUrl;
            }

            public String getUrl() {
                return url;
            }

            public String getIp() {
                return ip;
            }

            public String getInternalUrl() {
                return internalUrl;
            }
        }

        /**
         * Eleventh Service argument, read through getFilelibrary.
         */
        public static class Filelibrary {
            private final String  url;
            private final String  ip;
            private final String  internalUrl;

            public Filelibrary(String url, String ip, String internalUrl) {
                this.url = url;
                this.ip = ip;
                this.internalUrl = internalUrl;
            }

            public String getUrl() {
                return url;
            }

            public String getIp() {
                return ip;
            }

            public String getInternalUrl() {
                return internalUrl;
            }
        }

        /**
         * Twelfth Service argument, read through getFs.
         */
        public static class Fs {
            private final String  url;
            private final String  ip;
            private final String  internalUrl;

            public Fs(String url, String ip, String internalUrl) {
                this.url = url;
                this.ip = ip;
                this.internalUrl = internalUrl;
            }

            public String getUrl() {
                return url;
            }

            public String getIp() {
                return ip;
            }

            public String getInternalUrl() {
                return internalUrl;
            }
        }

        /**
         * Thirteenth Service argument, read through getGroupserver.
         */
        public static class Groupserver {
            private final String  url;
            private final String  ip;
            private final String  internalUrl;

            public Groupserver(String url, String ip, String internalUrl) {
                this.url = url;
                this.ip = ip;
                this.internalUrl = internalUrl;
            }

            public String getUrl() {
                return url;
            }

            public String getIp() {
                return ip;
            }

            public String getInternalUrl() {
                return internalUrl;
            }
        }

        /**
         * Fourteenth Service argument, read through getHeartbeat; it holds the same three address
         * strings as the other holders and nothing more.
         */
        public static class Heartbeat {
            private final String  url;
            private final String  ip;
            private final String  internalUrl;

            public Heartbeat(String url, String ip, String internalUrl) {
                this.url = url;
                this.ip = ip;
                this.internalUrl = internalUrl;
            }

            public String getUrl() {
                return url;
            }

            public String getIp() {
                return ip;
            }

            public String getInternalUrl() {
                return internalUrl;
            }
        }
        /**
         * Fifteenth Service argument, read through getLogserver.
         */
        public static class Logserver {
            private final String  url;
            private final String  ip;
            private final String  internalUrl;

            public Logserver(String url, String ip, String internalUrl) {
                this.url = url;
                this.ip = ip;
                this.internalUrl = internalUrl;
            }

            public String getUrl() {
                return url;
            }

            public String getIp() {
                return ip;
            }

            public String getInternalUrl() {
                return internalUrl;
            }
        }

        /**
         * Sixteenth Service argument, read through getMeetservice; independent of the top-level
         * meetingManagerUrl, which is stored and read separately.
         */
        public static class Meetservice {
            private final String  url;
            private final String  ip;
            private final String  internalUrl;

            public Meetservice(String url, String ip, String internalUrl) {
                this.url = url;
                this.ip = ip;
                this.internalUrl = internalUrl;
            }

            public String getUrl() {
                return url;
            }

            public String getIp() {
                return ip;
            }

            public String getInternalUrl() {
                return internalUrl;
            }
        }

        /**
         * Seventeenth Service argument, read through getMktingserver.
         */
        public static class Mktingserver {
            private final String  url;
            private final String  ip;
            private final String  internalUrl;

            public Mktingserver(String url, String ip, String internalUrl) {
                this.url = url;
                this.ip = ip;
                this.internalUrl = internalUrl;
            }

            public String getUrl() {
                return url;
            }

            public String getIp() {
                return ip;
            }

            public String getInternalUrl() {
                return internalUrl;
            }
        }

        /**
         * Eighteenth Service argument, read through getMsgv2.
         */
        public static class Msgv2 {
            private final String  url;
            private final String  ip;
            private final String  internalUrl;

            public Msgv2(String url, String ip, String internalUrl) {
                this.url = url;
                this.ip = ip;
                this.internalUrl = internalUrl;
            }

            public String getUrl() {
                return url;
            }

            public String getIp() {
                return ip;
            }

            public String getInternalUrl() {
                return internalUrl;
            }
        }

        /**
         * Nineteenth Service argument, read through getOfficewebsite.
         */
        public static class Officewebsite {
            private final String  url;
            private final String  ip;
            private final String  internalUrl;

            public Officewebsite(String url, String ip, String internalUrl) {
                this.url = url;
                this.ip = ip;
                this.internalUrl = internalUrl;
            }

            public String getUrl() {
                return url;
            }

            public String getIp() {
                return ip;
            }

            public String getInternalUrl() {
                return internalUrl;
            }
        }

        /**
         * Twentieth Service argument, read through getPc3uniform; a separate type from
         * Uniformserver, so one cannot stand in for the other.
         */
        public static class Pc3uniform {
            private final String  url;
            private final String  ip;
            private final String  internalUrl;

            public Pc3uniform(String url, String ip, String internalUrl) {
                this.url = url;
                this.ip = ip;
                this.internalUrl = internalUrl;
            }

            public String getUrl() {
                return url;
            }

            public String getIp() {
                return ip;
            }

            public String getInternalUrl() {
                return internalUrl;
            }
        }

        /**
         * Twenty-first Service argument, read through getPcplugin.
         */
        public static class Pcplugin {
            private final String  url;
            private final String  ip;
            private final String  internalUrl;

            public Pcplugin(String url, String ip, String internalUrl) {
                this.url = url;
                this.ip = ip;
                this.internalUrl = internalUrl;
            }

            public String getUrl() {
                return url;
            }

            public String getIp() {
                return ip;
            }

            public String getInternalUrl() {
                return internalUrl;
            }
        }

        /**
         * Twenty-second Service argument, read through getPresenceserver.
         */
        public static class Presenceserver {
            private final String  url;
            private final String  ip;
            private final String  internalUrl;

            public Presenceserver(String url, String ip, String internalUrl) {
                this.url = url;
                this.ip = ip;
                this.internalUrl = internalUrl;
            }

            public String getUrl() {
                return url;
            }

            public String getIp() {
                return ip;
            }

            public String getInternalUrl() {
                return internalUrl;
            }
        }

        /**
         * Twenty-third Service argument, read through getRoomadminserver.
         */
        public static class Roomadminserver {
            private final String  url;
            private final String  ip;
            private final String  internalUrl;

            public Roomadminserver(String url, String ip, String internalUrl) {
                this.url = url;
                this.ip = ip;
                this.internalUrl = internalUrl;
            }

            public String getUrl() {
                return url;
            }

            public String getIp() {
                return ip;
            }

            public String getInternalUrl() {
                return internalUrl;
            }
        }

        /**
         * Twenty-fourth Service argument, read through getTasknoteserver.
         */
        public static class Tasknoteserver {
            private final String  url;
            private final String  ip;
            private final String  internalUrl;

            public Tasknoteserver(String url, String ip, String internalUrl) {
                this.url = url;
                this.ip = ip;
                this.internalUrl = internalUrl;
            }

            public String getUrl() {
                return url;
            }

            public String getIp() {
                return ip;
            }

            public String getInternalUrl() {
                return internalUrl;
            }
        }

        /**
         * Twenty-fifth Service argument, read through getTeamserver.
         */
        public static class Teamserver {
            private final String  url;
            private final String  ip;
            private final String  internalUrl;

            public Teamserver(String url, String ip, String internalUrl) {
                this.url = url;
                this.ip = ip;
                this.internalUrl = internalUrl;
            }

            public String getUrl() {
                return url;
            }

            public String getIp() {
                return ip;
            }

            public String getInternalUrl() {
                return internalUrl;
            }
        }
        /**
         * Twenty-sixth Service argument, read through getUcasserver.
         */
        public static class Ucasserver {
            private final String  url;
            private final String  ip;
            private final String  internalUrl;

            public Ucasserver(String url, String ip, String internalUrl) {
                this.url = url;
                this.ip = ip;
                this.internalUrl = internalUrl;
            }

            public String getUrl() {
                return url;
            }

            public String getIp() {
                return ip;
            }

            public String getInternalUrl() {
                return internalUrl;
            }
        }
        /**
         * Twenty-seventh Service argument, read through getUniformserver.
         */
        public static class Uniformserver {
            private final String  url;
            private final String  ip;
            private final String  internalUrl;

            public Uniformserver(String url, String ip, String internalUrl) {
                this.url = url;
                this.ip = ip;
                this.internalUrl = internalUrl;
            }

            public String getUrl() {
                return url;
            }

            public String getIp() {
                return ip;
            }

            public String getInternalUrl() {
                return internalUrl;
            }
        }
        /**
         * Twenty-eighth Service argument, read through getUsserver.
         */
        public static class Usserver {
            private final String  url;
            private final String  ip;
            private final String  internalUrl;

            public Usserver(String url, String ip, String internalUrl) {
                this.url = url;
                this.ip = ip;
                this.internalUrl = internalUrl;
            }

            public String getUrl() {
                return url;
            }

            public String getIp() {
                return ip;
            }

            public String getInternalUrl() {
                return internalUrl;
            }
        }
        /**
         * Twenty-ninth and last Service argument, read through getWikiserver.
         */
        public static class Wikiserver {
            private final String  url;
            private final String  ip;
            private final String  internalUrl;

            public Wikiserver(String url, String ip, String internalUrl) {
                this.url = url;
                this.ip = ip;
                this.internalUrl = internalUrl;
            }

            public String getUrl() {
                return url;
            }

            public String getIp() {
                return ip;
            }

            public String getInternalUrl() {
                return internalUrl;
            }
        }

        /**
         * Holder classes, these fields, the constructor parameters and the getters all follow the
         * same alphabetical order by name, so a new entry belongs at its sorted place in all four
         * lists to keep them aligned.
         */
        private  final Accountserver accountserver;
        private  final  Agileserver agileserver;
        private  final  Authserver authserver;
        private  final  Botserver botserver;
        private  final  Configserver configserver;
        private  final  Confstatisserver confstatisserver;
        private  final  Contactserver contactserver;
        private  final  Controlserver controlserver;
        private  final  Deliverserver deliverserver;
        private  final  Downloadserver downloadserver;
        private  final  Filelibrary filelibrary;
        private  final  Fs fs;
        private  final  Groupserver groupserver;
        private  final  Heartbeat heartbeat;
        private  final Logserver logserver;
        private  final Meetservice meetservice;
        private  final Mktingserver mktingserver;
        private  final Msgv2 msgv2;
        private  final Officewebsite officewebsite;
        private  final Pc3uniform pc3uniform;
        private  final Pcplugin pcplugin;
        private  final Presenceserver presenceserver;
        private  final Roomadminserver roomadminserver;
        private  final Tasknoteserver tasknoteserver;
        private  final Teamserver teamserver;
        private  final Ucasserver ucasserver;
        private  final Uniformserver uniformserver;
        private  final Usserver usserver;
        private  final Wikiserver wikiserver;

        /**
         * Takes the 29 holders in field order and stores each reference without a null check. A
         * missing entry therefore surfaces only later, as a null returned from its getter.
         */
        public Service(Accountserver accountserver, Agileserver agileserver, Authserver authserver, Botserver botserver, Configserver configserver, Confstatisserver confstatisserver, Contactserver contactserver, Controlserver controlserver, Deliverserver deliverserver, Downloadserver downloadserver, Filelibrary filelibrary, Fs fs, Groupserver groupserver, Heartbeat heartbeat, Logserver logserver, Meetservice meetservice, Mktingserver mktingserver, Msgv2 msgv2, Officewebsite officewebsite, Pc3uniform pc3uniform, Pcplugin pcplugin, Presenceserver presenceserver, Roomadminserver roomadminserver, Tasknoteserver tasknoteserver, Teamserver teamserver, Ucasserver ucasserver, Uniformserver uniformserver, Usserver usserver, Wikiserver wikiserver) {
            this.accountserver = accountserver;
            this.agileserver = agileserver;
            this.authserver = authserver;
            this.botserver = botserver;
            this.configserver = configserver;
            this.confstatisserver = confstatisserver;
            this.contactserver = contactserver;
            this.controlserver = controlserver;
            this.deliverserver = deliverserver;
            this.downloadserver = downloadserver;
            this.filelibrary = filelibrary;
            this.fs = fs;
            this.groupserver = groupserver;
            this.heartbeat = heartbeat;
            this.logserver = logserver;
            this.meetservice = meetservice;
            this.mktingserver = mktingserver;
            this.msgv2 = msgv2;
            this.officewebsite = officewebsite;
            this.pc3uniform = pc3uniform;
            this.pcplugin = pcplugin;
            this.presenceserver = presenceserver;
            this.roomadminserver = roomadminserver;
            this.tasknoteserver = tasknoteserver;
            this.teamserver = teamserver;
            this.ucasserver = ucasserver;
            this.uniformserver = uniformserver;
            this.usserver = usserver;
            this.wikiserver = wikiserver;
        }

        /**
         * Returns the same holder instance that was passed in. Holders have only final fields and
         * no setters, so callers cannot alter it through this reference; every getter below works
         * the same way.
         */
        public Accountserver getAccountserver() {
            return accountserver;
        }

        public Agileserver getAgileserver() {
            return agileserver;
        }

        public Authserver getAuthserver() {
            return authserver;
        }

        public Botserver getBotserver() {
            return botserver;
        }

        public Configserver getConfigserver() {
            return configserver;
        }

        public Confstatisserver getConfstatisserver() {
            return confstatisserver;
        }

        public Contactserver getContactserver() {
            return contactserver;
        }

        public Controlserver getControlserver() {
            return controlserver;
        }

        public Deliverserver getDeliverserver() {
            return deliverserver;
        }

        public Downloadserver getDownloadserver() {
            return downloadserver;
        }

        public Filelibrary getFilelibrary() {
            return filelibrary;
        }

        public Fs getFs() {
            return fs;
        }

        public Groupserver getGroupserver() {
            return groupserver;
        }

        public Heartbeat getHeartbeat() {
            return heartbeat;
        }

        public Logserver getLogserver() {
            return logserver;
        }

        public Meetservice getMeetservice() {
            return meetservice;
        }

        public Mktingserver getMktingserver() {
            return mktingserver;
        }

        public Msgv2 getMsgv2() {
            return msgv2;
        }

        public Officewebsite getOfficewebsite() {
            return officewebsite;
        }

        public Pc3uniform getPc3uniform() {
            return pc3uniform;
        }

        public Pcplugin getPcplugin() {
            return pcplugin;
        }

        public Presenceserver getPresenceserver() {
            return presenceserver;
        }

        public Roomadminserver getRoomadminserver() {
            return roomadminserver;
        }

        public Tasknoteserver getTasknoteserver() {
            return tasknoteserver;
        }

        public Teamserver getTeamserver() {
            return teamserver;
        }

        public Ucasserver getUcasserver() {
            return ucasserver;
        }

        public Uniformserver getUniformserver() {
            return uniformserver;
        }

        public Usserver getUsserver() {
            return usserver;
        }

        public Wikiserver getWikiserver() {
            return wikiserver;
        }
    }

    /**
     * Declares no fields or methods, so an Extra instance exposes nothing through this class; the
     * only place it appears here is the extra field.
     */
    public static class Extra {}

    /**
     * A primitive int, so unlike the other top-level values it can never be null. The constructor
     * stores whatever number it is given, with no range check.
     */
    private final int  siteId;
    /**
     * Stored as given; no code here combines it with ucClusterUrl or any holder url.
     */
    private final String  siteUrl;
    /**
     * Plain string passed straight through from the constructor to getCustomerCode, with no format
     * check.
     */
    private final String  customerCode;
    /**
     * Cluster-level address kept apart from every holder's url; nothing here derives one from the
     * other.
     */
    private final String  ucClusterUrl;
    /**
     * Top-level ip, a different field from each holder's ip. Calling getIp on this class and getIp
     * on a holder reads two unrelated values.
     */
    private final String  ip;
    /**
     * Cluster-level counterpart to the holders' internalUrl values; it is stored on its own and
     * never copied into Service.
     */
    private final String  clusterInternalUrl;
    /**
     * Stored separately from the Meetservice holder inside Service; the two are never compared
     * here.
     */
    private final String  meetingManagerUrl;

    /**
     * Root of the endpoint tree; getService hands out this same instance.
     */
    private final Service  service;
    /**
     * Stored as passed, null included; Extra has no members, so this field carries no readable
     * data.
     */
    private final Extra extra;

    /**
     * Parameter order is siteId, then six Strings (siteUrl, customerCode, ucClusterUrl, ip,
     * clusterInternalUrl, meetingManagerUrl), then service and extra. Swapping two of the Strings
     * compiles without error and sends each value to the wrong getter.
     */
    public DefaultEnvResp(int siteId, String siteUrl, String customerCode, String ucClusterUrl, String ip, String clusterInternalUrl, String meetingManagerUrl, Service service, Extra extra) {
        this.siteId = siteId;
        this.siteUrl = siteUrl;
        this.customerCode = customerCode;
        this.ucClusterUrl = ucClusterUrl;
        this.ip = ip;
        this.clusterInternalUrl = clusterInternalUrl;
        this.meetingManagerUrl = meetingManagerUrl;
        this.service = service;
        this.extra = extra;
    }

    /**
     * Returns the int as stored; a stored 0 comes back as 0, and nothing here tells it apart from
     * any other value.
     */
    public int getSiteId() {
        return siteId;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public String getUcClusterUrl() {
        return ucClusterUrl;
    }

    /**
     * Reads the top-level ip, never a holder's.
     */
    public String getIp() {
        return ip;
    }

    public String getClusterInternalUrl() {
        return clusterInternalUrl;
    }

    public String getMeetingManagerUrl() {
        return meetingManagerUrl;
    }

    /**
     * Reaching one endpoint takes a chain such as getService().getWikiserver().getUrl(). If
     * service or that holder is null, the next call in the chain throws NullPointerException,
     * because nothing here substitutes a default.
     */
    public Service getService() {
        return service;
    }

    public Extra getExtra() {
        return extra;
    }
}
