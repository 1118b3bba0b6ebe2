package com.quadatix.android.gatasdkbase;

/**
 * Server regions and the report URL currently in use. The Java system property "sdk.server"
 * (e.g. "http://127.0.0.1:8765") replaces scheme, host and port of every URL, keeping path and query.
 */
public class GATAConstant {

    public enum GATACountry {
        GATA_CHINA("https://gata-cn.example/gata/report");

        private final String url;

        GATACountry(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private static volatile String country;
    private static volatile String url;

    /** Sets the current region and its report URL. */
    public static void setCountry(GATACountry c) {
        country = c.name();
        url = c.getUrl();
    }

    /** Sets region and URL from stored values; an empty URL falls back to the region's default. */
    public static void setCountry(String c, String u) {
        country = c;
        if ((u == null || u.isEmpty()) && c != null) {
            for (GATACountry gc : GATACountry.values()) {
                if (gc.name().equals(c)) {
                    u = gc.getUrl();
                }
            }
        }
        url = u;
    }

    /** Current region name, or null before a region is set. */
    public static String getCountry() {
        return country;
    }

    /** Report URL to post to (China when no region is set), with sdk.server applied. */
    public static String getReportUrl() {
        String u = url;
        if (u == null || u.isEmpty()) {
            u = GATACountry.GATA_CHINA.getUrl();
        }
        return applyServer(u);
    }

    /** Replaces scheme+host+port of the URL with the sdk.server property when it is set. */
    public static String applyServer(String u) {
        String server = System.getProperty("sdk.server");
        if (u == null || server == null || server.isEmpty()) {
            return u;
        }
        int start = u.indexOf("://");
        start = start < 0 ? 0 : start + 3;
        int end = u.length();
        for (char ch : new char[]{'/', '?', '#'}) {
            int i = u.indexOf(ch, start);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + u.substring(end);
    }
}
