package jet.dataengine.api.config;

import com.mirevo.resstore.ResourceStore;

/**
 * The configuration of formula compiling, taken from a resource store.
 */
public class JavaFormulaConfigImpl {
	private final ResourceStore store;

	public JavaFormulaConfigImpl(ResourceStore store) {
		// The store is kept as given; null is accepted.
		this.store = store;
	}

	public ResourceStore getResourceStore() {
		return store;
	}
}
