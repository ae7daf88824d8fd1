package jet.rptengine.webbanded;

public class WebJDSSection extends jet.rptengine.JDSSection {
}
