/*
 * Plain holder for one ad's title, description, link, image URLs, style and download count, set
 * and read through its accessors.
 */
package io.melvatro.sdk.model;

public class AdDetails {
    private String title;
    private String description;
    private String link;
    private String image;
    private String bigImage;
    private String mediumImage;
    private String style;
    private String download;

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

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }


    public String getBigImage() {
        return bigImage;
    }

    public void setBigImage(String bigImage) {
        this.bigImage = bigImage;
    }

    public void setMediumImage(String mediumImage) {
        this.mediumImage = mediumImage;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    /**
     * When no count was set, stores "10,000" and returns it. After the first call it no longer
     * reads back null, and setDownload(null) brings the default back on the next read.
     */
    public String getDownload() {
        if(download == null)
            download = "10,000";
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

}
