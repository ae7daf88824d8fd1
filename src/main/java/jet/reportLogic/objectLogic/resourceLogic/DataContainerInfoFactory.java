/*
 * Builds DataContainerInfo objects for a data container, taking the universe, an optional report
 * and a condition. The overloads with boolean flags turn those flags into a
 * DataContainerInfoCondition through condition() and then build the info. One overload also builds
 * a separate info for a parent container. Another asks the new info to create its own parent. The
 * resource store is fixed when the factory is made.
 */
package jet.reportLogic.objectLogic.resourceLogic;

import com.mirevo.resstore.ResourceStore;

import jet.controls.JetObject;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.universe.JetUUniverse;

/**
 * Builds the resource infos of data containers.
 */
public class DataContainerInfoFactory {

	/**
	 * Null when the factory comes from the no-argument newInstance. The shown code only hands it
	 * out through getResourceStore.
	 */
	private final ResourceStore resourceStore;

	private DataContainerInfoFactory(ResourceStore resourceStore) {
		this.resourceStore = resourceStore;
	}

	public static DataContainerInfoFactory newInstance() {
		return new DataContainerInfoFactory(null);
	}

	public static DataContainerInfoFactory newInstance(ResourceStore resourceStore) {
		return new DataContainerInfoFactory(resourceStore);
	}

	public DataContainerInfo createDataContainerInfo(JetUUniverse unv, IReport report, JetObject dc,
			DataContainerInfoCondition cond) {
		// A null condition becomes a default one, where every flag starts true except
		// onlyInheritDataDc, and the exclude list is empty.
		return new DataContainerInfo(unv, report, dc, null, cond == null ? new DataContainerInfoCondition() : cond);
	}

	public DataContainerInfo createDataContainerInfo(JetUUniverse unv, JetObject dc, DataContainerInfoCondition cond) {
		return createDataContainerInfo(unv, null, dc, cond);
	}

	public DataContainerInfo createDataContainerInfo(JetUUniverse unv, IReport report, JetObject dc,
			boolean includingChildren, boolean onlyInherit, boolean initializeRsc) {
		return createDataContainerInfo(unv, report, dc, condition(includingChildren, onlyInherit, initializeRsc));
	}

	/**
	 * The info of obj inside parentDC: the parent's info is built too, without the children.
	 */
	public DataContainerInfo createDataContainerInfo(JetUUniverse unv, IReport report, IDataContainer parentDC,
			JetObject obj, boolean includingChildren, boolean onlyInherit, boolean initializeRsc) {
		DataContainerInfoCondition c = condition(includingChildren, onlyInherit, initializeRsc);
		DataContainerInfo parent = null;
		// A parent info is built only when parentDC is given and is not obj itself, so an object
		// is never built as its own parent.
		if (parentDC != null && parentDC != obj) {
			// The parent is built without its children and without the inherit filter. Only
			// initializeRsc is passed on from the caller.
			DataContainerInfoCondition pc = condition(false, false, initializeRsc);
			parent = new DataContainerInfo(unv, report, (JetObject) parentDC, null, pc);
		}
		return new DataContainerInfo(unv, report, obj, parent, c);
	}

	/**
	 * collectAdditional also takes the resources of the data set.
	 */
	public DataContainerInfo createDataContainerInfo(JetUUniverse unv, IReport report, JetObject dc,
			boolean includingChildren, boolean onlyInherit, boolean initializeRsc, boolean collectAdditional) {
		DataContainerInfoCondition c = condition(includingChildren, onlyInherit, initializeRsc);
		c.setCollectAdditionalResource(collectAdditional);
		DataContainerInfo info = new DataContainerInfo(unv, report, dc, null, c);
		// Unlike the parentDC overload, no parent info is passed in; the finished info is asked to
		// make its own.
		info.createParent();
		return info;
	}

	/**
	 * Sets only these three flags; the others keep their defaults, so for example
	 * collectDataSetResource and collectTemplateResource stay true.
	 */
	private static DataContainerInfoCondition condition(boolean includingChildren, boolean onlyInherit,
			boolean initializeRsc) {
		DataContainerInfoCondition c = new DataContainerInfoCondition();
		c.setIncludeChildrenDC(includingChildren);
		c.setOnlyInheritDataDc(onlyInherit);
		c.setInitializeRsc(initializeRsc);
		return c;
	}

	public ResourceStore getResourceStore() {
		return resourceStore;
	}
}
