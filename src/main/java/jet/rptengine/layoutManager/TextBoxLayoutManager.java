package jet.rptengine.layoutManager;

/**
 * The flow layout of a text box (also of KPI boxes and chart labels): its children flow inside
 * the box, less borders and insets, which the text box creator gives as the available space.
 */
public class TextBoxLayoutManager extends BasicFlowLayoutManager {
}
