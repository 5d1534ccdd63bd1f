/*
 * Fixed value describing one drawn shape: an id, pivot, translation, scale, a rotation value, text
 * with its size and colour, and the sender's screen size. All twelve fields are private and set
 * once by the constructor, and each has a getter but no setter, so the object cannot change after
 * it is built.
 */
package ir.talbetro.ninjaquiz.model.websocket;

public class UserShapeDrawing {

    private int id;
    private float pivotX;
    private float pivotY;
    private float translationX;
    private float translationY;
    private float scaleX;
    private float scaleY;
    private float rotaitoin;
    private String text;
    private float textSize;
    private int color;
    private int userScreensize;


    /**
     * Arguments are positional and eight of them are floats, so swapping two of them, e.g. pivotX
     * and translationX, still compiles and silently moves the shape; keep callers in this exact
     * order.
     */
    public UserShapeDrawing(int id, float pivotX, float pivotY, float translationX, float translationY, float scaleX,
                            float scaleY, float rotaitoin, String text, float textSize, int color, int userScreensize) {
        this.id = id;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.translationX = translationX;
        this.translationY = translationY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.rotaitoin = rotaitoin;
        this.text = text;
        this.textSize = textSize;
        this.color = color;
        this.userScreensize = userScreensize;
    }

    public int getId() {
        return id;
    }

    public float getPivotX() {
        return pivotX;
    }

    public float getPivotY() {
        return pivotY;
    }

    public float getTranslationX() {
        return translationX;
    }

    public float getTranslationY() {
        return translationY;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getRotaitoin() {
        return rotaitoin;
    }

    public String getText() {
        return text;
    }

    public int getUserScreensize() {
        return userScreensize;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getColor() {
        return color;
    }
}
