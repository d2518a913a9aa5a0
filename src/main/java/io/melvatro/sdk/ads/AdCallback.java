package io.melvatro.sdk.ads;

import io.melvatro.sdk.model.AdDetails;

public interface AdCallback {
    void onLoad(AdDetails ad);
    void loadFalse(String msg);
}
