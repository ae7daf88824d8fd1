package jet.reportLogic.objectLogic;

import jet.report.JetRptMultiValueContainer;

class MultiValueContainerLogicImpl implements MultiValueContainerLogic {

	/**
	 * A render type the container cannot use is replaced by the first one it can.
	 */
	public JetRptMultiValueContainer createMultiValueContainer(int renderType) {
		JetRptMultiValueContainer container = new JetRptMultiValueContainer();
		container.setEditable();
		// The list must hold at least one type, because an unusable render type falls back to
		// types[0]; an empty list throws ArrayIndexOutOfBoundsException there.
		int[] types = container.getCanUsedRenderTypes();
		boolean usable = false;
		// For example, with types {3, 5} a requested 5 is kept and a requested 4 becomes 3.
		for (int t : types)
			usable |= t == renderType;
		if (!usable)
			renderType = types[0];
		// The mode is created only after the type is settled, so it always gets a type the
		// container lists.
		container.refMode.setObject(ObjectLogicFactory.getModeRendererLogic().createMode(renderType));
		return container;
	}
}
