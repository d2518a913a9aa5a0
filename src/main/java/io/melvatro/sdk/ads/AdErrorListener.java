package io.melvatro.sdk.ads;

/**
 * Receives ad failures. format is the ad format ("full" or "native"), and network is the ad
 * network name.
 */
public interface AdErrorListener {

    public void onError(String format, String network);
}
