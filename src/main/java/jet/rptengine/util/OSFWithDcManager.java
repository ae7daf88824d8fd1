package jet.rptengine.util;

public class OSFWithDcManager  {
}
