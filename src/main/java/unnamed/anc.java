package unnamed;

/**
 * A slide of the home slider: its id and an image url shown with rounded corners. A slide made
 * from an id alone shows no image.
 */
public class anc {
    private final int id;
    private final String imageUrl;
    private final int cornerRadius;

    public anc(int id, String imageUrl, int cornerRadius) {
        this.id = id;
        this.imageUrl = imageUrl;
        this.cornerRadius = cornerRadius;
    }

    public anc(int id) {
        this(id, null, 0);
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }
}
