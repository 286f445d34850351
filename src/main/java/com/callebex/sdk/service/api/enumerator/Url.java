package com.callebex.sdk.service.api.enumerator;

/**
 * Base URL of the SDK server per environment; each ends with a trailing slash. The constant name
 * is what the service stores, so toString stays the name.
 */
public enum Url {
    PRODUCTION("https://api.keyservice.example/rest/sdk/v3/"),
    UAT("https://uat-api.keyservice.example/rest/sdk/v3/"),
    VA("https://va-api.keyservice.example/rest/sdk/v3/");

    private final String url;

    Url(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
