package jet.formula;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbValue;

/**
 * The formula classes a data container runs with (catalog, report, on-the-fly, business view
 * formulas), seen as one: a name is run by the first class that has it, and the names in a
 * formula are looked up across all of them; the engine's settings reach every one.
 */
public class JavaFormulaContainer extends JavaFormula {
	private final Vector<JavaFormula> formulas = new Vector<JavaFormula>();

	public void addJavaFormula(ExecutableJavaFormula f) {
		// Only JavaFormula instances join the container; any other ExecutableJavaFormula is
		// dropped without notice.
		if (f instanceof JavaFormula) {
			JavaFormula jf = (JavaFormula) f;
			jf.setOwner(this);
			formulas.add(jf);
		}
	}

	public boolean hasFormula(String name) {
		for (JavaFormula f : formulas)
			if (f.hasFormula(name))
				return true;
		return false;
	}

	protected Object compute(String name) {
		// Classes are searched in the order they were added, so when two classes share a name the
		// earlier one runs. An unknown name gives null.
		for (JavaFormula f : formulas)
			if (f.hasFormula(name))
				return f.compute(name);
		return null;
	}

	public DbValue execute(String name) {
		for (JavaFormula f : formulas)
			if (f.hasFormula(name))
				return f.execute(name);
		return null;
	}

	public Vector<AggDesc> getAggDescs() {
		Vector<AggDesc> ret = new Vector<AggDesc>();
		for (JavaFormula f : formulas)
			ret.addAll(f.getAggDescs());
		return ret;
	}

	public void setDenyList(HashSet<String> l) {
		// The container keeps the setting too. Only classes already added get it, so add every
		// class before applying settings.
		super.setDenyList(l);
		for (JavaFormula f : formulas)
			f.setDenyList(l);
	}

	public void setFieldDataMapping(HashMap<String, String> m) {
		super.setFieldDataMapping(m);
		for (JavaFormula f : formulas)
			f.setFieldDataMapping(m);
	}

	public void setParamDataMapping(HashMap<String, String> m) {
		super.setParamDataMapping(m);
		for (JavaFormula f : formulas)
			f.setParamDataMapping(m);
	}

	public void setNameMapping(Hashtable<String, String[]> m) {
		super.setNameMapping(m);
		for (JavaFormula f : formulas)
			f.setNameMapping(m);
	}

	public IGlobalVariableScope getScope(int id) {
		IGlobalVariableScope s = super.getScope(id);
		// The container's own scope wins. Otherwise the first class with a non-null scope for the
		// id supplies it.
		for (int i = 0; s == null && i < formulas.size(); i++)
			s = formulas.get(i).getScope(id);
		return s;
	}
}
