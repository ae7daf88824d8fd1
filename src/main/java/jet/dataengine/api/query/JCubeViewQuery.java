package jet.dataengine.api.query;

/**
 * A query whose result is a cube view.
 */
public interface JCubeViewQuery extends JQuery {
	/**
	 * Id of the query the cube view is built on.
	 */
	int getBaseId();
}
