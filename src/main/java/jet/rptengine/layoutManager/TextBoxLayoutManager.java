package jet.rptengine.layoutManager;

public class TextBoxLayoutManager extends LayoutManager {
}
