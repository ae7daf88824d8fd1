package jet.rptengine.creator;

public class LayoutScheduleInfoImpl  {
}
