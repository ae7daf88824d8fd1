package jet.formula.syntaxtree;

import jet.formula.SymbolInfo;

/**
 * A variable of the formula language with its value.
 */
public class Symbol {
	private final SymbolInfo info;
	private Object value;

	public Symbol(SymbolInfo info) {
		this.info = info;
	}

	public SymbolInfo getInfo() {
		return info;
	}

	public String getName() {
		// Throws NullPointerException when the symbol was made with a null info, since the name is
		// read from it on each call.
		return info.getSymName();
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object v) {
		value = v;
	}
}
