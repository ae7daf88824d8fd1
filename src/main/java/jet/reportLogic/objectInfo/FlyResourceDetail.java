package jet.reportLogic.objectInfo;

import jet.controls.JetObject;

/**
 * A resource created on the fly (a formula or measure) that a component uses: its name, kind,
 * scope and a copy of the resource.
 */
public class FlyResourceDetail extends ResourceNameInfo {

	/**
	 * The resource reference is kept as passed.
	 */
	private final JetObject resource;

	public FlyResourceDetail(String resourceName, int nametype, int nameScope, JetObject resource) {
		super(resourceName, nametype, nameScope);
		this.resource = resource;
	}

	/**
	 * Returns the same value as getResourceName.
	 */
	public String getResourcename() {
		return getResourceName();
	}

	public JetObject getResource() {
		return resource;
	}
}
