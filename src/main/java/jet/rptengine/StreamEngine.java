package jet.rptengine;

public class StreamEngine  {
}
