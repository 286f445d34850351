/*
 * Maps each of three server environments to the base URL of its configuration REST service, which
 * getUrl returns.
 */
package com.callebex.monkey;

public enum ConfUrl {
    PRODUCTION("https://api.keyservice.example/rest/conf/v3/"),
    VA("https://va-api.keyservice.example/rest/conf/v3/"),
    UAT("https://uat-api.keyservice.example/rest/conf/v3/");

    private String url;

    ConfUrl(String url) {
        this.url = url;
    }

    public final String getUrl() {
        return this.url;
    }
}
