package jet.rptengine.util;

public class AssistorImpl  {
}
