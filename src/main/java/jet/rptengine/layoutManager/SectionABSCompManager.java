package jet.rptengine.layoutManager;

public class SectionABSCompManager extends ABSCompManager {
}
