package jet.dataengine.api.config;

import com.mirevo.resstore.ResourceStore;

/**
 * A buffer configuration taken from a resource store.
 */
public class DbBufferConfigImpl implements DbBufferConfig {
	private final ResourceStore store;

	public DbBufferConfigImpl(ResourceStore store) {
		// The store is kept as given; null is accepted.
		this.store = store;
	}

	public ResourceStore getResourceStore() {
		return store;
	}
}
