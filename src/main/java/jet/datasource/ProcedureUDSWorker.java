package jet.datasource;

/**
 * Base of the user data source classes that run on the catalog's database connection (seamless
 * data sources): a data source whose class extends this one needs that connection.
 */
public abstract class ProcedureUDSWorker {
	/**
	 * Whether the class of this name is a seamless data source (extends ProcedureUDSWorker).
	 */
	public static boolean isSeamlessUDS(String className) {
		if (className == null || className.trim().length() == 0)
			return false;
		try {
			// The class is loaded without being initialized, so the check runs none of its static
			// code.
			Class c = Class.forName(className.trim(), false, ProcedureUDSWorker.class.getClassLoader());
			return ProcedureUDSWorker.class.isAssignableFrom(c);
		} catch (ClassNotFoundException | LinkageError e) {
			return false;
		}
	}
}
