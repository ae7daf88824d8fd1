package jet.rptservice.pub;

/**
 * Keys and kinds shared by the engine's container infos: group model keys, chart group info keys
 * and the use of a source (control, display, other).
 */
public interface EngineConstantDef {
    /**
     * Interface fields are implicitly public static final, so implementing classes use them
     * unqualified.
     */
    String GroupModelKey_Default = "GroupModelKey_Default";
    String GroupModelKey_ChartRangeGroup_Assis = "GroupModelKey_ChartRangeGroup_Assis";
    String GROUPINFO_CHART_CATEGORY = "GROUPINFO_CHART_CATEGORY";
    String GROUPINFO_CHART_SERIES = "GROUPINFO_CHART_SERIES";
    String GROUPINFO_CHART_MOTION = "GROUPINFO_CHART_MOTION";
    /**
     * Kinds of use of a source; other is 0.
     */
    int Type_OTHER = 0;
    int TYPE_CONTROL = 1;
    int TYPE_DISPLAY = 2;
}
