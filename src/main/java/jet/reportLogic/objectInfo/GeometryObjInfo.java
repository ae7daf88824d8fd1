package jet.reportLogic.objectInfo;

import java.util.List;
import java.util.Vector;

/**
 * A geometry object (line, box, arc, oval, round box; 322 a polyline) with its points. A point is
 * given in units and may be attached to an object.
 */
public class GeometryObjInfo extends AbstractObjectInfo {

	/**
	 * A point of a geometry object and the object it is attached to, if any.
	 */
	public static class GPointInfo {
		private final Object attachedObj;
		private final int[] coordinate;

		public GPointInfo(Object attachedObj, int x, int y) {
			this.attachedObj = attachedObj;
			// getCoordinate returns this same array, so a caller that writes to it moves the
			// point.
			this.coordinate = new int[] { x, y };
		}

		public Object getAttachedObj() {
			return attachedObj;
		}

		public int[] getCoordinate() {
			return coordinate;
		}
	}

	private final int geometryType;
	/**
	 * Points keep the order they were appended in, and index 0 is the first appended point.
	 */
	private final List<GPointInfo> points = new Vector<GPointInfo>();

	public GeometryObjInfo(int geometryType) {
		this.geometryType = geometryType;
	}

	public int getGeometryType() {
		return geometryType;
	}

	public void appendAttachPos(Object attachedObj, int x, int y) {
		points.add(new GPointInfo(attachedObj, x, y));
	}

	public int getGPointInfoCount() {
		return points.size();
	}

	/**
	 * Throws when the index is out of range, unlike GroupInfo.getHeaderInfo, which returns null.
	 */
	public GPointInfo getGPointInfoAt(int index) {
		return points.get(index);
	}
}
