/*
 * Holds one achievement read from JSON, with its title, description, image name, target count and
 * current progress, and derives a whole-number completion percent and a full image address from
 * them. The fields have no setters, and the ConstructorProperties names match the constructor
 * arguments in order.
 */
package ir.talbetro.ninjaquiz.model.rest;

import com.google.gson.annotations.SerializedName;

import java.beans.ConstructorProperties;
import java.io.Serializable;

public class Achievements implements Serializable {
    private int id;
    private String title;
    private String description;
    private String image;
    private int count;
    /**
     * The JSON key limited_count is read into this boolean flag.
     */
    @SerializedName("limited_count")
    private boolean limited;
    private boolean finished;
    private int process;

    @ConstructorProperties({"id", "title", "description", "image", "count", "limited", "finished", "process"})
    public Achievements(int id, String title, String description, String image, int count, boolean limited, boolean finished, int process) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.image = image;
        this.count = count;
        this.limited = limited;
        this.finished = finished;
        this.process = process;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public int getCount() {
        return count;
    }

    public boolean isLimited() {
        return limited;
    }

    public boolean isFinished() {
        return finished;
    }

    public int getProcess() {
        return process;
    }

    /**
     * Converts process to float before dividing so the ratio isn't cut off by integer division:
     * process 3 of count 4 gives 0.75 * 100 = 75, and 1 of 3 gives 33.33, cast down to 33. A count
     * of zero or less returns 0 instead of dividing by zero, and nothing caps values above 100.
     */
    public int getProgressPercent() {
        float percent = process;
        return count>0 ? (int) ((percent / (float) count) * 100) : 0;
    }

    /**
     * Prepends the shared UserPicture prefix to the stored image name. A null image gives the
     * prefix followed by "null" through string concatenation.
     */
    public String getImageUrl() {
        return UserPicture.PREFIX + image;
    }
}
