package io.melvatro.sdk.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * Parse-backed row of one of this SDK's own ads; each getter reads one named column and returns
 * null when the column is absent. Queries also filter on the package, country and type columns.
 */
@ParseClassName("MonadAd")
public class MonadAd extends ParseObject {

    /**
     * The strings are the Parse column names; changing one breaks reading that column.
     */
    public String getTitle() {
        return getString("title");
    }

    public String getDescription() {
        return getString("description");
    }

    public String getIcon() {
        return getString("icon");
    }

    public String getLink() {
        return getString("link");
    }

    public String getDownload() {
        return getString("download");
    }

    public String getStyle() {
        return getString("style");
    }

    public String getBanner() {
        return getString("banner");
    }
}
