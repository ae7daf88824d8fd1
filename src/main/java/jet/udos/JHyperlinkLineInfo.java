package jet.udos;

/**
 * A line of the text of a hyperlink and where it starts, in report units from the object's
 * top left corner.
 */
public class JHyperlinkLineInfo {
    private final int x, y;
    private final String line;

    public JHyperlinkLineInfo(int x, int y, String line) {
        this.x = x;
        this.y = y;
        this.line = line;
    }

    /**
     * The x and y offsets are in report units, as getLines sets them.
     */
    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public String getLine() {
        return line;
    }
}
