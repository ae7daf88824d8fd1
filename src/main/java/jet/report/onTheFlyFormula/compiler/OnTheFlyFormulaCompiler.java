package jet.report.onTheFlyFormula.compiler;

import java.util.UUID;
import java.util.Vector;

import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLog;

import jet.dataengine.api.config.JavaFormulaConfigImpl;
import jet.exception.ParseFormulaFailedException;
import jet.formula.FormulaCompiler;
import jet.formula.JetRptFormula;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.onTheFlyFormula.JetRptFlyFormulaClass;
import jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet;
import jet.report.onTheFlyFormula.Scope;
import jet.universe.exception.GenerateFormulasCodeException;

/**
 * Compiles the formulas a report defines in a scope into a formula class kept in the scope's
 * formula and measure set, and checks the syntax of an expression before it is stored. Each
 * report formula also gets the parse result in its catalog formula.
 */
public class OnTheFlyFormulaCompiler {
	private final Scope scope;
	private final ResourceStore rs;

	public OnTheFlyFormulaCompiler(Scope scope, ResourceStore rs) {
		this.scope = scope;
		this.rs = rs;
	}

	/** Compiles the formulas of the scope; without force, a set that has its class is left. */
	public void compileOnTheFlyFormulas(boolean force) {
		JetRptFlyFormulaMeasureSet set = scope.getFlyFormulaMeasureSet();
		if (set == null)
			return;
		// If several formula class children exist, the last one is taken as the old class.
		JetRptFlyFormulaClass old = null;
		for (Object o : set.getChildren())
			if (o instanceof JetRptFlyFormulaClass)
				old = (JetRptFlyFormulaClass) o;
		// Without force, an existing class means nothing is recompiled, even when the formulas
		// have changed since.
		if (old != null && !force)
			return;
		OnTheFlyFormulaContainer fc = new OnTheFlyFormulaContainer(scope, true);
		Vector<JetRptFormula> list = new Vector<JetRptFormula>();
		// This copy and list are filled in the same order. The loop at the end relies on that
		// order to pair each source formula with its compiled one by index.
		Vector<JetRptAbstractFormula> src = new Vector<JetRptAbstractFormula>(set.getDynamicFormulaList());
		for (JetRptAbstractFormula f : src) {
			JetRptFormula rf = new JetRptFormula();
			rf.setName(f.getMappingName());
			rf.setExpression(f.getFormulaExpression());
			rf.setDataSource(fc);
			list.add(rf);
		}
		fc.setWaitForCompileFormulaList(list);
		// Each compile gets a new name, "FlyFormula" plus the 32 upper-case hex digits of a random
		// UUID, so the new class never shares its name with the one it replaces.
		String className = "FlyFormula" + UUID.randomUUID().toString().replace("-", "").toUpperCase();
		try {
			Vector messages = new Vector();
			byte[] bytes = new FormulaCompiler(fc, new JavaFormulaConfigImpl(rs)).compile(list, className, messages);
			// Compile messages are only logged. They do not stop the class from being stored.
			for (Object m : messages)
				if (JRLog.isError(2))
					JRLog.error(2, (Exception) m);
			// The old class is removed only after compiling succeeds. On
			// GenerateFormulasCodeException it stays in the set.
			if (old != null)
				set.remove(old);
			JetRptFlyFormulaClass c = new JetRptFlyFormulaClass(FormulaCompiler.PACKAGE + "." + className, bytes);
			c.setEditable();
			set.add(c);
		} catch (GenerateFormulasCodeException e) {
			if (JRLog.isError(2))
				JRLog.error(2, e);
		}
		// Runs even when code generation failed. Each catalog formula gets its parse info, or null
		// when its formula did not parse.
		for (int i = 0; i < src.size(); i++) {
			JetRptFormula rf = list.get(i);
			src.get(i).getJetUFormula().setFormulaType(rf.isparsedOK() ? rf.formulainfo : null);
		}
	}

	/**
	 * Parses the expression as a formula of the scope. A use type of 3 (aggregation) needs a
	 * summary formula and 2 (group) one that is not. A failure throws when throwException is set,
	 * else gives null.
	 */
	public JetRptFormula checkExpressionSyntax(String name, String expression, int useType, boolean throwException,
			boolean isNew) throws ParseFormulaFailedException {
		// false: built for checking only, not for a compile.
		OnTheFlyFormulaContainer fc = new OnTheFlyFormulaContainer(scope, false);
		JetRptFormula f = new JetRptFormula();
		f.setName(name);
		f.setExpression(expression);
		f.setDataSource(fc);
		Vector<JetRptFormula> list = new Vector<JetRptFormula>(1);
		list.add(f);
		fc.setWaitForCompileFormulaList(list);
		Exception error = null;
		try {
			f.getFormulaInfo(null);
		} catch (jet.exception.FormulaSyntaxErrorException e) {
			error = e;
		}
		// Accepted only when it parsed without error and its kind fits the use type. Other use
		// types accept either kind.
		if (error == null && f.isparsedOK() && !(useType == 3 && !f.isSumFormula()) && !(useType == 2 && f.isSumFormula()))
			return f;
		if (throwException) {
			Vector<Object> errors = new Vector<Object>(1);
			// Carries the syntax exception, or, when parsing threw nothing but failed or gave the
			// wrong kind, just the name.
			errors.add(error != null ? error : name);
			throw new ParseFormulaFailedException(errors);
		}
		return null;
	}
}
