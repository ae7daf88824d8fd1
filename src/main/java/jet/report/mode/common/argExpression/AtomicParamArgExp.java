package jet.report.mode.common.argExpression;

/**
 * An argument of an atomic action. Types: 65537 constant, 65538 reference, 65539 report object,
 * 65540 keyword, 65541 column.
 */
public interface AtomicParamArgExp {
	/**
	 * Each implementation returns one of these from getArgumentExpType.
	 */
	int TYPE_CONST = 65537;
	int TYPE_REF = 65538;
	int TYPE_JROBJ = 65539;
	int TYPE_KEYWORD = 65540;
	int TYPE_COLUMN = 65541;

	int getArgumentExpType();
}
