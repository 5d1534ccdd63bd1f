/*
 * Holds the reply to a photo upload: the user's picture list and an achievements list, both
 * read-only through getters.
 */
package ir.talbetro.ninjaquiz.model.rest;

import java.io.Serializable;
import java.util.List;

public class UploadPhotoResponse implements Serializable {
    private List<UserPicture> images;
    private List<Achievements> achievement;


    public List<UserPicture> getImages() {
        return images;
    }

    public List<Achievements> getAchievement() {
        return achievement;
    }
}
