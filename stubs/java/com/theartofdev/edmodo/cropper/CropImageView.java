// Stand-in for Android-Image-Cropper's CropImageView (the library is not served here): only the option enums the app passes to CropImage.
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    public enum CropShape {
        RECTANGLE, OVAL
    }

    public enum Guidelines {
        ON
    }
}
