/*
 * Wraps the images list of UserPicture entries; the setter lets callers replace the list after
 * parsing.
 */
package ir.talbetro.ninjaquiz.model.rest;

import java.util.List;

public class ImageResponse {
    private List<UserPicture> images;

    public List<UserPicture> getImages() {
        return images;
    }

    public void setImages(List<UserPicture> images) {
        this.images = images;
    }
}
