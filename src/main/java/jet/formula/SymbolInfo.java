package jet.formula;

public class SymbolInfo {
}
