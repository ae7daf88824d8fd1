package jet.formula.syntaxtree;

public class Symbol {
}
