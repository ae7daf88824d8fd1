package jet.formula;

public class fArray {
}
