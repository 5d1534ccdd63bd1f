/*
 * Snapshots one drawn stroke: its points, color, stroke width, a screen size value and an erasing
 * flag, taken from a SerializablePath and a Paint at construction and read back through getters.
 */
package ir.talbetro.ninjaquiz.model.painting;

import android.graphics.Paint;

import java.util.ArrayList;

public class Painting {
    /**
     * This is the path's own list, not a copy, so later changes to that path's points, such as
     * saveReset, also change this painting.
     */
    private ArrayList<SerializablePath.Point> pathPoints;
    private int color;
    private float size;
    private int userScreensize;
    private boolean superErasingMode;

    /**
     * Leaves superErasingMode at false.
     */
    public Painting(SerializablePath path, Paint paint, int userScreensize) {
        this.pathPoints = path.getClearedPathPoints();
        this.color = paint.getColor();
        this.size = paint.getStrokeWidth();
        this.userScreensize = userScreensize;
    }

    public Painting(SerializablePath path, Paint paint, int userScreensize, boolean superErasingMode) {
        this.pathPoints = path.getClearedPathPoints();
        this.color = paint.getColor();
        this.size = paint.getStrokeWidth();
        this.userScreensize = userScreensize;
        this.superErasingMode = superErasingMode;
    }

    public int getColor() {
        return color;
    }

    public float getSize() {
        return size;
    }

    public ArrayList<SerializablePath.Point> getPathPoints() {
        return pathPoints;
    }

    public int getUserScreensize() {
        return userScreensize;
    }

    public boolean isSuperErasingMode() {
        return superErasingMode;
    }
}
