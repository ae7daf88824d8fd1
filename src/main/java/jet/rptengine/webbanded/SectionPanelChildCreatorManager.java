package jet.rptengine.webbanded;

public class SectionPanelChildCreatorManager  {
}
