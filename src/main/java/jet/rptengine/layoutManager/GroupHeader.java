package jet.rptengine.layoutManager;

public class GroupHeader  {
}
