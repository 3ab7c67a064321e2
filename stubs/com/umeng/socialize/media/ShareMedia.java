// Stand-in for the social share SDK's shared media fields (not served): url, title, description, thumbnail.
package com.umeng.socialize.media;

public abstract class ShareMedia {

    private final String url;
    private String title;
    private String description;
    private UMImage thumb;

    ShareMedia(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public UMImage getThumb() {
        return thumb;
    }
}
