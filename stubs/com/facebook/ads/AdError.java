// Stand-in for the Facebook Audience Network SDK: no ad network is reachable here, so every load fails through its listener.
package com.facebook.ads;

public class AdError {

    public static final AdError NETWORK_ERROR = new AdError("Network Error");

    private final String errorMessage;

    private AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
