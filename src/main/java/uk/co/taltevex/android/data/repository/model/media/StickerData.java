/*
 * Holds a single sticker URL, exposed through a getter with no setter.
 */
package uk.co.taltevex.android.data.repository.model.media;

public class StickerData {

    private String url;

    public String getUrl() {
        return url;
    }
}
