package jet.reportLogic.objectLogic.resourceLogic.ResourceInfoDetail;

import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.reportLogic.objectInfo.ResourceNameInfo;

/**
 * A resource name used in a data container, against the query of that container. It equals
 * another detail of the same name, kind and container, and also the name itself, so a table
 * keyed by details can be looked up by name.
 */
public class ResourceNameDetail extends ResourceNameInfo {

	private final IDataContainer dc;
	private final QueryInfo queryInfo;

	public ResourceNameDetail(String resourceName, int nametype, int nameScope, IDataContainer dc, QueryInfo queryInfo) {
		super(resourceName, nametype, nameScope);
		this.dc = dc;
		this.queryInfo = queryInfo;
	}

	public IDataContainer getDC() {
		return dc;
	}

	public QueryInfo getQueryInfo() {
		return queryInfo;
	}

	public boolean equals(Object o) {
		// A String is compared with the name alone; kind and container do not count.
		if (o instanceof String)
			return o.equals(getResourceName());
		if (!(o instanceof ResourceNameDetail))
			return false;
		ResourceNameDetail d = (ResourceNameDetail) o;
		// Containers are compared by identity. The query info and the scope do not take part.
		return d.getResourceName().equals(getResourceName()) && d.getNametype() == getNametype()
				&& d.dc == dc;
	}

	public int hashCode() {
		// Only the name is hashed, so a detail and its name String land in the same bucket.
		return getResourceName().hashCode();
	}

	public String toString() {
		return getResourceName();
	}
}
