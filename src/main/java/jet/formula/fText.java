package jet.formula;

import jet.connect.DbChar;
import jet.connect.DbColDesc;

/**
 * A long text value of the formula language.
 */
public class fText extends DbChar {
	public fText() {
	}

	public fText(DbColDesc desc) {
		super(desc);
	}
}
