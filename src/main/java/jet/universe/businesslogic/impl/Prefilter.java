package jet.universe.businesslogic.impl;

/**
 * A condition of a unified business view that is always applied to its query.
 */
public class Prefilter extends FilterImpl {

	/**
	 * Listed by UnifiedBusinessView.getPrefilterInfo, which searches all descendants.
	 */
	public Prefilter() {
	}
}
