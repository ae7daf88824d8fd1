package jet.export.html;

/**
 * Constants of the HTML export.
 */
public interface HtmlConstant {
    /** height in pixels of the page navigator bar */
    int NavigatorBarHeight = 24;

    /** CSS class of the navigator bar and page number line */
    String hyperlinkID = "hyperlink";

    /** CSS border properties, indexed 0 top, 1 left, 2 bottom, 3 right */
    String[] HtmlBorderName = { "border-top", "border-left", "border-bottom", "border-right" };

    /** link targets by LinkURLTargetFrame value; the default opens in the same frame */
    String[] LINKTAGET = { "_self", "_blank", "_media", "_parent", "_search", "_self", "_top" };
}
