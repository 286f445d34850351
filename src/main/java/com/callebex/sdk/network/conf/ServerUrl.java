package com.callebex.sdk.network.conf;

import java.net.URI;

/**
 * Where a URL enters a client: the system property callebex.server.url, when set, replaces the
 * scheme, host and port of the shipped URL and keeps its path.
 */
public final class ServerUrl {

    public static final String PROPERTY = "callebex.server.url";

    private ServerUrl() {
    }

    public static String resolve(String url) {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        return server.replaceAll("/+$", "") + URI.create(url).getRawPath();
    }
}
