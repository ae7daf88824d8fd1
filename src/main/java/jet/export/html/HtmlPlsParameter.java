package jet.export.html;

/**
 * The pages a user may view of a report with page level security: the physical page (1-based)
 * shown as each view page.
 */
public class HtmlPlsParameter {
    private int[] plsViewPageList = new int[0];

    public int[] getplsViewPageList() {
        return plsViewPageList;
    }

    public void setplsViewPageList(int[] plsViewPageList) {
        // Null becomes an empty array, so the getter never returns null.
        this.plsViewPageList = plsViewPageList == null ? new int[0] : plsViewPageList;
    }
}
