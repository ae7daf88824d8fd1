package jet.universe.businesslogic;

import java.util.Vector;

import jet.dataengine.api.expression.IExpression;

/**
 * A condition of a business view on its data elements.
 */
public interface FilterInfo extends BLNode {

	void setFilter(IExpression filter);

	/** The data elements the condition names. */
	Vector getReferredDataElements();

	/** The catalog entities the condition names. */
	Vector getReferredResourceEntities();

	/**
	 * Renames names in the condition, ignoring case, keeping any '@' prefix.
	 */
	void updateReferenceName(String oldName, String newName);
}
