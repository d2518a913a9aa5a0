package io.melvatro.sdk.ads;

/**
 * Receives ad failures. type is the ad format ("full" or "native"), and title is the ad network
 * name.
 */
public interface AdErrorListener {

    public void onError(String type, String title);
}
