package jet.rptservice.pub;

/**
 * Where a mapping name came from: directly from the template or not, and whether under a detail
 * panel whose suppression is on.
 */
public class MappingNamesourceDesc {
    /**
     * Both flags are fixed at construction and have no setters.
     */
    private final boolean directFromTemplate, underDetailPanelSuppressed;

    public MappingNamesourceDesc(boolean directFromTemplate, boolean underDetailPanelSuppressed) {
        this.directFromTemplate = directFromTemplate;
        this.underDetailPanelSuppressed = underDetailPanelSuppressed;
    }

    public boolean isDirectFromTemplate() {
        return directFromTemplate;
    }

    public boolean isUnderDetailPanelSupressedTrue() {
        return underDetailPanelSuppressed;
    }
}
