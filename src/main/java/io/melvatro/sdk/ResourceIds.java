/*
 * Exposes the SDK's layout, view id, drawable and string resources through nested holder classes.
 * Each field copies the R value of the same name, so screens and ad loaders refer to ResourceIds
 * rather than to R directly.
 */
package io.melvatro.sdk;

/**
 * The SDK's resource ids under the names its screens and ad loaders use.
 */
public class ResourceIds {

    /**
     * Layouts for the clean-RAM and overlay screens, the fullscreen ad, the full banner, and the
     * five ad styles from small to big. A loader picks one of these to inflate.
     */
    public static class Layouts {
        public static final int activity_clean_ram = R.layout.activity_clean_ram;
        public static final int activity_overlay = R.layout.activity_overlay;
        public static final int ad_full_banner = R.layout.ad_full_banner;
        public static final int ad_fullscreen = R.layout.ad_fullscreen;
        public static final int ad_style_big = R.layout.ad_style_big;
        public static final int ad_style_image = R.layout.ad_style_image;
        public static final int ad_style_larger = R.layout.ad_style_larger;
        public static final int ad_style_medium = R.layout.ad_style_medium;
        public static final int ad_style_small = R.layout.ad_style_small;
    }

    /**
     * These are view ids looked up inside the layouts above. A view id resolves only within a
     * layout that declares it, so code must find each one in the matching inflated view.
     */
    public static class Ids {
        public static final int adBigImage = R.id.adBigImage;
        public static final int adContainer = R.id.adContainer;
        public static final int adDesc = R.id.adDesc;
        public static final int adImage = R.id.adImage;
        public static final int adTitle = R.id.adTitle;
        public static final int blackholde = R.id.blackholde;
        public static final int blackholde1 = R.id.blackholde1;
        public static final int btnClose = R.id.btnClose;
        public static final int btnDownload = R.id.btnDownload;
        public static final int btnInstall = R.id.btnInstall;
        public static final int btndone = R.id.btndone;
        public static final int clickbaner = R.id.clickbaner;
        public static final int frmOpenAds = R.id.frmOpenAds;
        public static final int imgBanner = R.id.imgBanner;
        public static final int imgIcon = R.id.imgIcon;
        public static final int lnContainer = R.id.lnContainer;
        public static final int tvPackagename = R.id.tvPackagename;
        public static final int txtDescription = R.id.txtDescription;
        public static final int txtDown = R.id.txtDown;
        public static final int txtTitle = R.id.txtTitle;
    }

    /**
     * Drawables used as icons. ic_rocket, for one, is the small icon of ad notifications and the
     * icon of the clean-RAM shortcut.
     */
    public static class Drawables {
        public static final int admob = R.drawable.admob;
        public static final int ic_rocket = R.drawable.ic_rocket;
        public static final int shield = R.drawable.shield;
    }

    /**
     * String ids for the clean-RAM progress and success texts and for the dismiss and done
     * buttons.
     */
    public static class Strings {
        public static final int cleanning = R.string.cleanning;
        public static final int cleansuccess = R.string.cleansuccess;
        public static final int dismiss = R.string.dismiss;
        public static final int done = R.string.done;
    }
}
