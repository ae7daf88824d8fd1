package jet.dataengine8.core.queryengine.transform;

import java.sql.Connection;
import java.util.Enumeration;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JDSQuery;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUJDBCConnection;
import toolkit.db.ConnectionToolkit;

/**
 * Finds the database connection of a query.
 */
public class QueryTransform {
	/**
	 * The connection given at run time for the query's data source connection, else the first
	 * one given, else a connection of the catalog's JDBC connection of the data source; null when
	 * there is none.
	 */
	public static Connection getConnection(JDSQuery query) throws DSException {
		JetUConnection uconn = null;
		if (query.getCatalog() != null && query.getDataSourceName() != null) {
			JetUDatabase db = query.getCatalog().getDatabase(query.getDataSourceName());
			uconn = db == null ? null : db.getConnection();
		}
		if (query.getDynamicConnections() != null) {
			// A dynamic connection registered under the data source connection's resource name
			// takes precedence; only when there is none is the first description without formulas
			// taken.
			Object dd = uconn == null ? null : query.getDynamicConnections().get(uconn.getResourceName());
			for (Enumeration e = query.getDynamicConnections().elements(); dd == null && e.hasMoreElements();) {
				Object o = e.nextElement();
				// Descriptions that carry formulas are passed over by this fallback scan.
				if (o instanceof DataDescription && ((DataDescription) o).getFormulas() == null)
					dd = o;
			}
			if (dd instanceof DataDescription)
				return ((DataDescription) dd).getConnection();
		}
		if (uconn instanceof JetUJDBCConnection) {
			try {
				return ConnectionToolkit.getConnection((JetUJDBCConnection) uconn);
			} catch (Exception e) {
				// Any failure opening the catalog's JDBC connection surfaces as error 5862, naming
				// the connection's resource name.
				throw new DSException(5862, new Object[] { uconn.getResourceName() }, e);
			}
		}
		return null;
	}
}
