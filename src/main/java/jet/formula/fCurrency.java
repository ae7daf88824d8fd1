package jet.formula;

public class fCurrency {
}
