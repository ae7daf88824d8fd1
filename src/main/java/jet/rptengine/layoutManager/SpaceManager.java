package jet.rptengine.layoutManager;

public class SpaceManager  {
}
