package jet.rptengine.util;

public class OnScreenFilterTool  {
}
