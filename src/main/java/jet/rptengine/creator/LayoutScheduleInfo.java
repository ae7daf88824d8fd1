package jet.rptengine.creator;

public interface LayoutScheduleInfo  {
}
