package jet.report.crosstabFormula.compiler;

import java.util.Vector;

import com.mirevo.resstore.ResourceStore;

import jet.exception.ParseFormulaFailedException;
import jet.formula.JetRptFormula;
import jet.report.onTheFlyFormula.DCScope;
import jet.report.onTheFlyFormula.Scope;
import jet.report.onTheFlyFormula.compiler.OnTheFlyFormulaCompiler;

/**
 * Compiles the crosstab formulas of a crosstab scope and checks the syntax of one expression
 * before it is stored.
 */
public class CrosstabFormulaCompiler extends OnTheFlyFormulaCompiler {
	/**
	 * Kept here because the checks need the scope as a DCScope. Any other scope fails that cast.
	 */
	private final Scope scope;

	public CrosstabFormulaCompiler(Scope scope, ResourceStore rs) {
		super(scope, rs);
		this.scope = scope;
	}

	public void compileCTFormulas() {
		compileOnTheFlyFormulas(true);
	}

	/**
	 * Compiles against the given column and row fields of a crosstab being edited.
	 */
	public void compileCTFormulas(Vector columns, Vector rows) {
		compileOnTheFlyFormulas(true);
	}

	public JetRptFormula checkCTFormulaSyntax(String name, String expression, boolean throwException, boolean isNew)
			throws ParseFormulaFailedException {
		// Checks with no column or row fields given.
		return checkCTFormulaSyntax(name, expression, null, null, throwException, isNew);
	}

	/**
	 * Parses the expression as a formula of this crosstab; a failure throws when throwException is
	 * set, else gives null.
	 */
	public JetRptFormula checkCTFormulaSyntax(String name, String expression, Vector columns, Vector rows, boolean throwException,
			boolean isNew) throws ParseFormulaFailedException {
		// A fresh container is built for each check and holds only this one formula.
		CrosstabFormulaContainer fc = new CrosstabFormulaContainer((DCScope) scope, false);
		fc.setDimensions(columns, rows);
		JetRptFormula f = new JetRptFormula(name, expression, fc);
		Vector<JetRptFormula> list = new Vector<JetRptFormula>(1);
		list.add(f);
		fc.setWaitForCompileFormulaList(list);
		if (f.isparsedOK())
			return f;
		if (throwException) {
			// The error list holds only the formula name, not the parse message.
			Vector<Object> errors = new Vector<Object>(1);
			errors.add(name);
			throw new ParseFormulaFailedException(errors);
		}
		return null;
	}

	public JetRptFormula checkExpressionSyntax(String name, String expression, int useType, boolean throwException, boolean isNew)
			throws ParseFormulaFailedException {
		// Same as checkCTFormulaSyntax with no column or row fields.
		return checkCTFormulaSyntax(name, expression, null, null, throwException, isNew);
	}

	public JetRptFormula checkExpressionSyntax(String name, String expression, int useType, Vector columns, Vector rows,
			boolean throwException, boolean isNew) throws ParseFormulaFailedException {
		return checkCTFormulaSyntax(name, expression, columns, rows, throwException, isNew);
	}
}
