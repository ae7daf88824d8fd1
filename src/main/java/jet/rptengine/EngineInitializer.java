/*
 * Declares what an engine's setup supplies: JDBC connection details, user name, SQL statement,
 * system variables, sub-report parameters, links, return values and groups, group fields and the
 * drivers for a scheme. getSqlStatement can throw to stop the engine, and preinitEngine reports
 * failure with an exception.
 */
package jet.rptengine;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.exception.EngingPreinitException;
import jet.report.JetRptSystemVariable;

public interface EngineInitializer {
	public void setConnection(String strURL, String strUID, String strPSWD, String strJdbcDriver);

	public String getSqlStatement() throws JRStopEngineException;

	public JetRptSystemVariable getSystemVariable();

	public void setUserName(String name);

	public String getUserName();

	public Hashtable<String, List<String>> getSubRptParams();

	public List<String> getSubRptLinkParams();

	public List<String> getSubRptReturnValues();

	public Hashtable getSubRptAvlGrp();

	public Hashtable getParamToSubRpt();

	public Hashtable getSubRptImpParmVal();

	public Vector getGroupParams();

	public boolean preinitEngine() throws EngingPreinitException;

	public Vector getDrivers(String scheme);

	public Vector getAvlGroupFields();
}
