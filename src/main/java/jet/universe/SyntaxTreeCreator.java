/*
 * Scans a formula's expression character by character, skipping comments and quoted literals, and
 * reports each '@' name to the NameCollector between startParse and endParse. An unclosed comment,
 * literal or quoted name sets the error flag, which stops the scan and is passed to endParse.
 */
package jet.universe;

import jet.formula.FormulaContainer;
import jet.formula.JetRptFormula;
import jet.formula.crossref.NameCollector;

/**
 * Walks the expression of a formula and tells the collector each name it refers to (the part after
 * '@', plain or quoted), upper-cased, skipping string literals and comments.
 */
public class SyntaxTreeCreator {

	private final FormulaContainer fc;
	private final NameCollector nc;
	private boolean error;

	public SyntaxTreeCreator(FormulaContainer fc, NameCollector nc) {
		this.fc = fc;
		this.nc = nc;
	}

	public void parseFormula(String formulaName) {
		JetRptFormula f = fc.getFormula(formulaName);
		// A missing formula sets the error without calling the collector at all.
		if (f == null) {
			error = true;
			return;
		}
		parseFormula(f);
	}

	public void parseFormula(JetRptFormula formula) {
		parse(formula.getExpression());
	}

	public boolean hasError() {
		return error;
	}

	private void parse(String exp) {
		// Reset on each call, so hasError reflects only the last parse.
		error = exp == null;
		if (error)
			return;
		nc.startParse(exp);
		int n = exp.length();
		int i = 0;
		while (i < n && !error) {
			char c = exp.charAt(i);
			if (c == '/' && i + 1 < n && exp.charAt(i + 1) == '/') {
				int e = exp.indexOf('\n', i);
				i = e < 0 ? n : e + 1;
			} else if (c == '/' && i + 1 < n && exp.charAt(i + 1) == '*') {
				int e = exp.indexOf("*/", i + 2);
				error = e < 0;
				i = e + 2;
			} else if (c == '"' || c == '\'') {
				int e = exp.indexOf(c, i + 1);
				error = e < 0;
				i = e + 1;
			} else if (c == '@' && i + 1 < n) {
				int s = i + 1, e;
				if (exp.charAt(s) == '"') {
					e = exp.indexOf('"', s + 1);
					if (e < 0) {
						error = true;
						break;
					}
					nc.foundName(exp.substring(s + 1, e).toUpperCase(), false);
					i = e + 1;
				} else {
					// E.g. "@Total+1" reports "TOTAL" and resumes at '+'; an '@' with no
					// identifier after it reports nothing.
					for (e = s; e < n && Character.isJavaIdentifierPart(exp.charAt(e)); e++)
						;
					if (e > s)
						nc.foundName(exp.substring(s, e).toUpperCase(), false);
					i = e;
				}
			} else
				i++;
		}
		nc.endParse(error);
	}
}
