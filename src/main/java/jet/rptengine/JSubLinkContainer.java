package jet.rptengine;

public class JSubLinkContainer  {
}
