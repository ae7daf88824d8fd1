package jet.rptengine;

public class DSObjectRecycler  {
}
