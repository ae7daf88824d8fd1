package jet.universe;

import java.util.Vector;

import com.mirevo.dataservice.schema.relational.TransformRelationModel;
import com.mirevo.dataservice.schema.relational.TransformRelationSchema;

import jet.JRException;
import jet.controls.JetSet;
import jet.controls.JetString;

/**
 * The relations (JetUTransformRelationModel children) an XML or JSON connection makes of its
 * source, under a schema name.
 */
public class JetUTransformRelationSchema extends JetSet {

	public JetString name = new JetString(this, "Name");

	public JetUTransformRelationSchema() {
	}

	public String getResourceName() {
		return name.get();
	}

	public JetUTransformRelationModel[] getJetUTransformRelationModels() {
		Vector v = new Vector();
		Vector c = getChildren();
		for (int i = 0; i < c.size(); i++)
			if (c.elementAt(i) instanceof JetUTransformRelationModel)
				v.add(c.elementAt(i));
		return (JetUTransformRelationModel[]) v.toArray(new JetUTransformRelationModel[v.size()]);
	}

	public JetUTransformRelationModel getJetUTransformRelationModel(String modelName) {
		JetUTransformRelationModel[] m = getJetUTransformRelationModels();
		// Names compare ignoring case and the first match in child order wins. A null or unknown
		// name gives null.
		for (int i = 0; i < m.length; i++)
			if (m[i].getResourceName().equalsIgnoreCase(modelName))
				return m[i];
		return null;
	}

	/**
	 * Built on the first successful call and then kept. Relations added or changed later do not
	 * reach it.
	 */
	private TransformRelationSchema schema;

	/**
	 * The schema the data engine reads the source by; built once, so the joins loaded into it
	 * (FieldJoinLoader) stay.
	 */
	public TransformRelationSchema getTransformRelationSchema() throws JRException {
		if (schema != null)
			return schema;
		JetUTransformRelationModel[] m = getJetUTransformRelationModels();
		TransformRelationModel[] models = new TransformRelationModel[m.length];
		// If a model has no transform, the exception escapes before anything is cached, so the
		// next call builds again.
		for (int i = 0; i < m.length; i++)
			models[i] = m[i].createTransformRelationModel();
		return schema = new TransformRelationSchema(getResourceName(), models);
	}
}
