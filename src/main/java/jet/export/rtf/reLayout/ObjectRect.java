package jet.export.rtf.reLayout;

/**
 * The size in twips of a cell of a laid out table.
 */
public class ObjectRect {
    /**
     * Both sizes are fixed at construction.
     */
    private final int width, height;

    public ObjectRect(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
