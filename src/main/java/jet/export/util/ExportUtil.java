package jet.export.util;

import java.awt.Canvas;
import java.awt.Image;
import java.awt.MediaTracker;
import java.util.List;
import java.util.Vector;

import com.mirevo.util.JRLog;

import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.datastream.DSReference;
import jet.datastream.JRObjectResult;
import jet.util.Containable;

/**
 * Helpers every exporter shares: stopping, children, references and image loading.
 */
public class ExportUtil {
	/**
	 * One shared canvas serves as the component every MediaTracker needs. It is never shown.
	 */
	private static final Canvas observer = new Canvas();

	/** Stops the export when the report run is being stopped. */
	public static void checkStop(Communicator comm) throws JRStopEngineException {
		if (comm != null && comm.isBeStopping()) {
			throw new JRStopEngineException();
		}
	}

	/** a copy of the children of the container, in their order */
	public static List getContainerChildren(Containable container) {
		Vector children = container.getChildren();
		// The copy lets callers change the list without touching the container. Null children give
		// an empty list.
		return children == null ? new Vector() : new Vector(children);
	}

	/** the object a reference stands for, or the object itself */
	public static JRObjectResult getRealObject(JRObjectResult obj) {
		// Follows a chain of references until the first object that is not a reference. Null
		// passes through.
		while (obj instanceof DSReference) {
			obj = ((DSReference) obj).getRefData();
		}
		return obj;
	}

	/** Waits until the image is fully loaded. */
	public static void waitImage(Image img) {
		if (img == null)
			return;
		MediaTracker tracker = new MediaTracker(observer);
		tracker.addImage(img, 0);
		try {
			tracker.waitForID(0);
		} catch (InterruptedException e) {
			// On interrupt the wait ends early and the image may be incomplete. The error is
			// logged, not thrown.
			if (JRLog.isError(2))
				JRLog.error(2, 2400104, e);
		}
	}
}
