package jet.formula;

import jet.connect.DbColDesc;
import jet.connect.DbDecimal;

/**
 * A currency value of the formula language: a decimal marked as currency.
 */
public class fCurrency extends DbDecimal {
	public fCurrency() {
	}

	public fCurrency(DbColDesc desc) {
		super(desc);
	}

	/**
	 * Always true; this is all that sets it apart from its decimal base.
	 */
	public boolean isCurrency() {
		return true;
	}
}
