package jet.dataengine.api.config;

import com.mirevo.resstore.ResourceStore;

/**
 * Where a record buffer keeps what does not stay in memory.
 */
public interface DbBufferConfig {
	ResourceStore getResourceStore();
}
