package jet.export.rtf;

/**
 * Where a link goes: a bookmark of the document (a linked report page) or an outside address.
 */
class LinkInfo {
    private final String link;
    private final boolean linkReport;

    /**
     * Both values are fixed when the object is made.
     */
    LinkInfo(String link, boolean linkReport) {
        this.link = link;
        this.linkReport = linkReport;
    }

    String getLink() {
        return link;
    }

    boolean isLinkReport() {
        return linkReport;
    }
}
