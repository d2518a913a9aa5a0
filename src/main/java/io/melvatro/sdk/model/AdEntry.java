/*
 * Gson model for one ad entry. Each string field is filled from the JSON key named in its
 * @SerializedName, and iconBitmap holds an icon image set in code through its setter. iconType and
 * active have getters but no setters, so they get values only through deserialization. The getters
 * return exactly what Gson or the setters stored, with no defaults applied.
 */
package io.melvatro.sdk.model;

import android.graphics.Bitmap;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdEntry {

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("icon")
    private String icon;

    @Expose private Bitmap iconBitmap;

    @SerializedName("package")
    private String packageName;

    @SerializedName("type")
    private String type;

    @SerializedName("download")
    private String download;

    @SerializedName("id")
    private String id;

    @SerializedName("big_image")
    private String bigImage;

    @SerializedName("button")
    private String button;

    @SerializedName("link")
    private String link;

    @SerializedName("icon_type")
    private String iconType;

    @SerializedName("active")
    private String active;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBigImage() {
        return bigImage;
    }

    public void setBigImage(String bigImage) {
        this.bigImage = bigImage;
    }

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    public void setIconBitmap(Bitmap iconBitmap) {
        this.iconBitmap = iconBitmap;
    }

    public String getIconType() {
        return iconType;
    }

    public String getActive() {
        return active;
    }
}
