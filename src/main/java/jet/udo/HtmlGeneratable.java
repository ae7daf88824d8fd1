package jet.udo;

import java.awt.Rectangle;

/**
 * A user defined object that writes its own HTML, with the areas of its hyperlinks.
 */
public interface HtmlGeneratable {
    String toHTML();

    String getStyle();

    /**
     * Matched to getHyperLinks by index, one area for each link.
     */
    Rectangle[] getHyperLinkAreas();

    String[] getHyperLinks();
}
