package jet.rptengine.util;

public class CLSInfo  {
}
