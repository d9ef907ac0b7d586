/*
 * Holds a list of StickerData items; the constructor starts it empty, so getData returns a
 * non-null list until setData is given null.
 */
package uk.co.taltevex.android.data.repository.model.media;

import java.util.ArrayList;

/**
 * Sticker Response Collection Model
 */
public class StickerResponse {

    private ArrayList<StickerData> data;

    public StickerResponse() {
        data = new ArrayList<>();
    }

    public ArrayList<StickerData> getData() {
        return data;
    }

    public void setData(ArrayList<StickerData> data) {
        this.data = data;
    }
}
