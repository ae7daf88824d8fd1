package jet.formula;

public class fText {
}
