package jet.reportLogic.objectLogic;

import java.util.Map;
import java.util.Vector;
import jet.controls.JetObject;
import jet.icontrols.PropValueInfo;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptEventToActionItem;
import jet.report.mode.common.RptMode;
import jet.report.mode.common.RptRenderer;

/**
 * Mode renderers of report components.
 */
public interface ModeRendererLogic {

	/**
	 * Declares creating modes, adding and removing a component's mode, switching and reading its
	 * renderer, merging render properties into it, and managing the event actions on a renderer.
	 */
	RptMode createMode(int renderType);

	boolean addModeToContainer(JetObject modeOwner);

	boolean removeMode(JetObject component);

	/**
	 * There are two overloads. This one takes render properties and returns a boolean. The one
	 * below returns the RptRenderer.
	 */
	boolean changeRenderer(JetObject component,int renderType,Map<String,PropValueInfo> renderProps);

	RptRenderer changeRenderer(JetObject component, int renderType);

	void mergeRenderPropertiesToComponent(JetObject component, boolean insertRenderTypeProp);

	boolean addEventActionToCurrentRenderer(JetObject component,int eventType, int conditions[], RptAction action);

	boolean addEventActionToRenderer(RptRenderer render,RptEventToActionItem item);

	/**
	 * Returns the items as a Vector of RptEventToActionItem.
	 */
	Vector<RptEventToActionItem> removeAllEventActionInRenderer(RptRenderer render);

	RptRenderer getComponentCurrentRenderer(JetObject component);

	void hookOfComponentWithRender(JetObject component);
}
