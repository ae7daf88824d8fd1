package jet.rptengine.layoutManager;

public class SectionObjSpaceManager extends SpaceManager {
}
