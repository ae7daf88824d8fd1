package jet.dataengine.api.query;

import java.util.List;

import jet.formula.application.cm.Dimension;

/**
 * A measure's dimensions together with the position it is inserted at: the key under which its
 * calculation position is kept. Dimensions compare by name.
 */
public class CmCalCoordinateKey {
	private final List<Dimension> dimensions;
	private final CmCalCoordinate position;

	public CmCalCoordinateKey(List<Dimension> dimensions, CmCalCoordinate position) {
		this.dimensions = dimensions;
		this.position = position;
	}

	public List<Dimension> getDimensions() {
		return dimensions;
	}

	public CmCalCoordinate getPosition() {
		return position;
	}

	private String names() {
		if (dimensions == null)
			return "";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < dimensions.size(); i++)
			sb.append(dimensions.get(i).name()).append('\u0001');
		return sb.toString().toUpperCase();
	}

	public boolean equals(Object o) {
		return o instanceof CmCalCoordinateKey && position.equals(((CmCalCoordinateKey) o).position)
				&& names().equals(((CmCalCoordinateKey) o).names());
	}

	public int hashCode() {
		return position.hashCode() * 31 + names().hashCode();
	}

	public String toString() {
		return names() + "@" + position;
	}
}
