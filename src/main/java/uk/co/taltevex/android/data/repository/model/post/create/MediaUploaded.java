/*
 * Plain holder for the result of a media upload: a download URL string, an upload id string and
 * the media's dimensions. The constructor sets all three together, and each one can later be
 * replaced through its own setter.
 */
package uk.co.taltevex.android.data.repository.model.post.create;

import uk.co.taltevex.android.data.repository.model.post.Dimensions;

public class MediaUploaded {
    private String downloadUrl;
    private String uploadId;
    private Dimensions dimensions;

    public MediaUploaded(String downloadUrl, String uploadId, Dimensions dimensions) {
        this.downloadUrl = downloadUrl;
        this.uploadId = uploadId;
        this.dimensions = dimensions;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public Dimensions getDimensions() {
        return dimensions;
    }

    public void setDimensions(Dimensions dimensions) {
        this.dimensions = dimensions;
    }
}
