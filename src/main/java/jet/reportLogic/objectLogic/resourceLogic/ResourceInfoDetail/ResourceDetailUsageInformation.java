package jet.reportLogic.objectLogic.resourceLogic.ResourceInfoDetail;

import java.util.List;
import java.util.Vector;

/**
 * What a resource name stands for (a catalog entity, business logic node or report formula) and
 * what uses it (properties, or the objects that hold them).
 */
public class ResourceDetailUsageInformation {

	private Object rscEntity;
	private final List<Object> user = new Vector<Object>();

	public ResourceDetailUsageInformation(Object rscEntity) {
		this.rscEntity = rscEntity;
	}

	public Object getRscEntity() {
		return rscEntity;
	}

	public List<Object> getUser() {
		return user;
	}

	public void addUser(Object o) {
		// Null is dropped and a user already listed (by equals) is not added again, so each user
		// appears once, in the order first added.
		if (o != null && !user.contains(o))
			user.add(o);
	}
}
