/*
 * Plain holder of integer coordinates, a float multiplier and an int duration; the no-argument
 * constructor leaves every field at zero.
 */
package ir.talbetro.ninjaquiz.model.painting;

public class Point {
    public int x;
    public int y;
    public float startingMultiplier;
    public int duration;

    public Point(int x, int y, float startingMultiplier, int duration) {
        this.x = x;
        this.y = y;
        this.startingMultiplier = startingMultiplier;
        this.duration = duration;
    }

    public Point() {
    }
}
