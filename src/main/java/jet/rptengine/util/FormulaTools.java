package jet.rptengine.util;

public class FormulaTools  {
}
