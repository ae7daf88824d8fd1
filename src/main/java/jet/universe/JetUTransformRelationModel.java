package jet.universe;

import java.util.Vector;

import com.mirevo.dataservice.schema.relational.TransformRelationModel;

import jet.JRException;
import jet.controls.JetSet;
import jet.controls.JetString;

/**
 * A relation (table) made from an XML or JSON source as kept in the catalog: its fields
 * (JetUTransformDataField children) and how it is read (a JetUTransformToRelation child).
 */
public class JetUTransformRelationModel extends JetSet {

	public JetString name = new JetString(this, "Name");

	public JetUTransformRelationModel() {
	}

	public String getResourceName() {
		return name.get();
	}

	/**
	 * Only JetUTransformDataField children, in child order; an empty array when there are none.
	 */
	public JetUTransformDataField[] getJetUTransformDataFields() {
		Vector v = new Vector();
		Vector c = getChildren();
		for (int i = 0; i < c.size(); i++)
			if (c.elementAt(i) instanceof JetUTransformDataField)
				v.add(c.elementAt(i));
		return (JetUTransformDataField[]) v.toArray(new JetUTransformDataField[v.size()]);
	}

	/**
	 * The relation model the data engine reads the source by.
	 */
	public TransformRelationModel createTransformRelationModel() throws JRException {
		Vector c = getChildren();
		// The first JetUTransformToRelation child is used; any later ones are ignored.
		for (int i = 0; i < c.size(); i++)
			if (c.elementAt(i) instanceof JetUTransformToRelation)
				return new TransformRelationModel(getResourceName(),
						((JetUTransformToRelation) c.elementAt(i)).getTransformToRelation());
		// Without one the relation cannot be read. The message is the relation name.
		throw new JRException(getResourceName());
	}
}
