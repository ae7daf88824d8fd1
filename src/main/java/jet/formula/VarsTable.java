package jet.formula;

import java.util.Hashtable;

/**
 * The global variables the formulas of a container declare, by name, with their types.
 */
public class VarsTable extends Hashtable<String, SymbolInfo> {
	public synchronized SymbolInfo put(String name, SymbolInfo info) {
		// Names are stored upper-cased, and get and remove upper-case too, so lookups ignore case.
		// A null name throws NullPointerException.
		return super.put(name.toUpperCase(), info);
	}

	public synchronized SymbolInfo get(Object name) {
		// A key that is not a String finds nothing.
		return name instanceof String ? super.get(((String) name).toUpperCase()) : null;
	}

	public synchronized SymbolInfo remove(Object name) {
		return name instanceof String ? super.remove(((String) name).toUpperCase()) : null;
	}

	/** Drops the variables the formulas declared, keeping the system ones. */
	public synchronized void clearUp() {
		// Keys are copied first so removal does not disturb the iteration. super.remove is used
		// because the keys are already upper-case.
		for (Object k : keySet().toArray())
			if (!FormulatoJava.isSysVar((String) k))
				super.remove(k);
	}

	/** Holds the user name system variable only. */
	public synchronized void addOnlyUserName() {
		// Drops the system variables too.
		clear();
		put("USERNAME", new SymbolInfo("USERNAME", DataTypeDef.STRING, SymbolInfo.ATTR_VARIABLE));
	}
}
