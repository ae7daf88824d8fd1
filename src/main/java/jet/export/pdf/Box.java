package jet.export.pdf;

/**
 * A rectangle in points, y growing downward from the top of the page.
 */
class Box {
    float x, y, width, height;

    Box() {
    }

    Box(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Copies the four values, so later changes to either box stay apart.
     */
    Box(Box box) {
        this(box.x, box.y, box.width, box.height);
    }
}
