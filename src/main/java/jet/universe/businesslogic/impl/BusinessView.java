package jet.universe.businesslogic.impl;

import jet.controls.JetBoolean;
import jet.universe.businesslogic.JBusinessView;

/**
 * A business view of a queriable: a business logic shown to report users as is; prefetch tells
 * its data is fetched ahead.
 */
public class BusinessView extends BusinessLogic implements JBusinessView {

	public JetBoolean prefetch = new JetBoolean(this, "Prefetch", false);

	public BusinessView() {
	}

	public int getElementType() {
		return 1;
	}

	public boolean isPrefetch() {
		return prefetch.get();
	}

	public boolean isSimilar(JBusinessView bv) {
		// super.isSimilar has already required the exact same class before the prefetch flags are
		// compared.
		return super.isSimilar(bv) && prefetch.get() == bv.isPrefetch();
	}
}
