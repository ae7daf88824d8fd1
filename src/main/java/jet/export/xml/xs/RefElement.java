package jet.export.xml.xs;

/**
 * An element an element declaration holds: its name and how often it occurs at least.
 */
public interface RefElement {
    String getName();

    /**
     * Ref widens its min and max range; XSElement keeps the last value.
     */
    void setOccur(int occur);
}
