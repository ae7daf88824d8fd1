package jet.report.mode.common;

import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetProperty;

/**
 * A renderer of a mode: its type, its own properties and the event-to-action items it holds.
 */
public interface RptRenderer {
	int getRenderType();

	Hashtable getRenderProperties();

	JetProperty getRenderPropertyByName(String name);

	void setRenderValueByProperty(JetProperty prop);

	void setRenderValueByProperty(String name, Object value, boolean isChangeBy, int chgByType);

	Vector getSupportEvents();

	boolean isSupportEventType(int eventType);

	/**
	 * In JetRptTextRender, a null action matches any item with this event type and these
	 * conditions.
	 */
	RptEventToActionItem getEventToActionItemFromTable(int eventType, int[] condition, RptAction action);
}
