package com.callebex.sdk.network.conf.object.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Holds the challenge under the JSON key "challenge".
 */
public class ConfGetChallengeResponse {

    @SerializedName("challenge")
    @Expose
    private String challenge;

    public String getChallenge() {
        return challenge;
    }
}
