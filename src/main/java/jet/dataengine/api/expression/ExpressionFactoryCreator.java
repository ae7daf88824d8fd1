/*
 * Returns one shared expression factory, created when the class is initialized.
 */
package jet.dataengine.api.expression;

import jet.dataengine.expression.ExpressionFactoryImpl;

/**
 * Gives the expression factory.
 */
public class ExpressionFactoryCreator {
	/**
	 * Shared by all callers and never replaced.
	 */
	private static final IExpressionFactory FACTORY = new ExpressionFactoryImpl();

	public static IExpressionFactory getIExpressionFactory() {
		return FACTORY;
	}
}
