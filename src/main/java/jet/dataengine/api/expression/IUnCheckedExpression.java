package jet.dataengine.api.expression;

/**
 * An expression whose names are kept as written, not yet resolved against a data source.
 */
public interface IUnCheckedExpression extends IExpression {
}
