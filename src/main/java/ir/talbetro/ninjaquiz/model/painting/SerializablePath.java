/*
 * Records a freehand stroke both as Android Path geometry and as a Serializable list of points.
 * Callers begin with startWith, feed moves through addPoint and end with finishWith; when
 * optimizing, moves below a density-based threshold are not stored, and batches of kept points
 * trigger a full curved redraw from the list. The threshold is static and shared by all instances.
 */
package ir.talbetro.ninjaquiz.model.painting;

import android.graphics.Path;

import ir.talbetro.ninjaquiz.core.NinjaApp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SerializablePath extends Path implements Serializable {
    static final long serialVersionUID = 727632232983L;
    /**
     * Static, so it is not serialized; the first constructor call that finds it at 0 fills it and
     * later instances reuse it.
     */
    private static float optimizeThreshold;
    private final float MINIMUM_OPTIMIZE_THRESHOLD_PX = 10f;
    private final int SMOOTHING_BUFFER_SIZE = 4;
    private ArrayList<Point> pathPoints = new ArrayList<>();
    private boolean optimizeEnabled;
    private int bufferCounter = 0;

    public SerializablePath(boolean optimizeEnabled) {
        this.optimizeEnabled = optimizeEnabled;

        if (optimizeThreshold == 0) {
            optimizeThreshold = calculateOptimizeThreshold();
        }
    }

    public ArrayList<Point> getPathPoints() {
        return pathPoints;
    }

    /**
     * Density 3.0 gives 10 * (3.0 / 1.19) ≈ 25.2 px, density 2.0 gives 10 * (2.0 / 1.4) ≈ 14.3 px,
     * and density 1.5 falls through to 10 px.
     */
    private float calculateOptimizeThreshold() {
        float density = NinjaApp.getContext().getResources().getDisplayMetrics().density;

        // Scale the threshold up on high density screens
        if (density >= 2.5f) {
            return MINIMUM_OPTIMIZE_THRESHOLD_PX * (density / 1.19f);
        } else if (density >= 1.75f) {
            return MINIMUM_OPTIMIZE_THRESHOLD_PX * (density / 1.4f);
        }

        return MINIMUM_OPTIMIZE_THRESHOLD_PX;
    }

    private void addPathPoint(Point p) {
        pathPoints.add(p);
    }

    public void startWith(float X, float Y) {
        moveTo(X, Y);
        addPathPoint(new Point(X, Y));
    }

    /**
     * Does nothing until startWith has stored a point. A close point is neither stored nor
     * counted, yet lineTo still draws a straight segment to it until the next smoothing pass.
     */
    public void addPoint(float X, float Y) {
        Point d = new Point(X, Y);
        if (pathPoints != null && pathPoints.size() > 0) {
            Point lastPoint = pathPoints.get(pathPoints.size() - 1);
            float deviationX = Math.abs(X - lastPoint.x);
            float deviationY = Math.abs(Y - lastPoint.y);

            if (!optimizeEnabled || pointsAreNotClose(deviationX, deviationY)) {
                addPathPoint(d);
                bufferCounter++;
            }
            // Smooth the whole path once for every 4 added points
            if (bufferCounter >= SMOOTHING_BUFFER_SIZE) {
                smoothPath();

                bufferCounter = 0;
            } else {
                lineTo(X, Y);
            }
        }
    }

    /**
     * A lone start point equal to the end point gets x moved by 1, so a tap still yields a
     * two-point segment.
     */
    public void finishWith(float X, float Y) {
        Point d = new Point(X, Y);
        if (pathPoints.size() == 1) {
            Point firstPoint = pathPoints.get(0);
            if (d.x == firstPoint.x && d.y == firstPoint.y) {
                d.x += 1;
            }
            addPathPoint(d);
            lineTo(d.x, d.y);
        } else {
            addPathPoint(new Point(X, Y));
            smoothPath();
        }
    }

    /**
     * Needs i >= 1. Control point is prev and end is the midpoint, both scaled: prev (0,0), cur
     * (20,10), scaleBy 1 gives control (0,0), end (10,5).
     */
    public void drawPoint(int i, List<Point> dataPoints, float scaleBy) {
        Point cur = dataPoints.get(i);
        Point prev = dataPoints.get(i - 1);
        float deviationX = Math.abs(cur.x - prev.x);
        float deviationY = Math.abs(cur.y - prev.y);

        if (!optimizeEnabled || pointsAreNotClose(deviationX, deviationY)) {
            quadTo(
                    prev.x * scaleBy,
                    prev.y * scaleBy,
                    ((cur.x + prev.x) / 2) * scaleBy,
                    ((cur.y + prev.y) / 2) * scaleBy
            );
        }
    }

    public void drawPoint(int i, List<Point> dataPoints) {
        drawPoint(i, dataPoints, 1.0f);
    }

    /**
     * Clears geometry but keeps pathPoints; throws IndexOutOfBoundsException on an empty list, and
     * the stroke ends at the last pair's midpoint.
     */
    public void smoothPath() {
        reset();

        moveTo(pathPoints.get(0).x, pathPoints.get(0).y);
        for (int i = 1; i < pathPoints.size(); i++) {
            drawPoint(i, pathPoints);
        }
    }

    /**
     * Either axis is enough: with threshold 10, a step of (12, 0) passes and (9, 9) does not.
     */
    public boolean pointsAreNotClose(float deviationX, float deviationY) {
        return deviationX >= optimizeThreshold || deviationY >= optimizeThreshold;
    }

    /**
     * Unlike smoothPath, this clears the stored points too.
     */
    public void saveReset() {
        super.reset();
        pathPoints.clear();
    }

    public ArrayList<Point> getClearedPathPoints() {
        clearUnwantedData();
        return pathPoints;
    }

    private void clearUnwantedData() {
        for (Iterator<Point> iterator = pathPoints.iterator(); iterator.hasNext(); ) {
            Point next = iterator.next();
            next.dy = 0f;
            next.dx = 0f;
        }
    }

    /**
     * Shadows the package's top-level Point inside this class, so points here use float
     * coordinates.
     */
    public static class Point implements Serializable {
        // drawing control points
        public float dx;
        public float dy;
        public float x;
        public float y;

        public Point(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public float getControlPointX() {
            return x + dx;
        }

        public float getControlPointY() {
            return y + dy;
        }
    }
}
