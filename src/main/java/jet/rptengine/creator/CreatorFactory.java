package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptField;
import jet.report.JetRptMap;
import jet.report.JetRptReportBody;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSubReport;
import jet.report.JetRptTextBox;
import jet.report.chart.JetRptChartPlatform;
import jet.report.geomap.JetRptGeoMap;
import jet.report.gmap.JetRptGMap;
import jet.report.kpi.JetRptKPIComponent;
import jet.report.lc.JetRptConfig;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.rptengine.SectionPanelCreator;
import jet.table.TableCreator;

/**
 * Maps a template's object type code to the creator that lays it out.
 */
public class CreatorFactory {

	/**
	 * Each code must match the template's class, because the template is cast without a check.
	 * Unlisted codes throw UserException 300001 with the template's text, so this method never
	 * returns null.
	 */
	public static AbstractCreator getANewCreator(JRObjectTemplate template, ExecuteEnv env, boolean isWebView) throws UserException {
		AbstractCreator result;
		int type = template.getObjectType();
		result = null;
		switch (type) {
			case 33:
				result = new SubReportCreator((JetRptSubReport) template, env);
				break;
			case 34:
				result = new CrosstabCreator((JetRptCTCrossTab) template, env);
				break;
			case 40:
				result = new MapCreator((JetRptMap) template, env);
				break;
			// isWebView selects the web creator here and for the section panel codes below. Every
			// other code gets the same creator in both modes.
			case 45:
				if (isWebView) {
					result = new WebBandedCreator((JetRptSectionObject) template, env);
				} else {
					result = new JDSSectionObjectCreator((JetRptSectionObject) template, env);
				}
				break;
			case 46:
				result = new TabularCreator((JetRptTabular) template, env);
				break;
			case 47:
				result = new TabularCellCreator((JetRptTabularCell) template, env);
				break;
			case 71:
				result = new ChartCreator((JetRptChartPlatform) template, env);
				break;
			case 128:
				result = new SimpleComponentCreator(template, env);
				break;
			case 256:
			case 257:
			case 258:
			case 259:
			case 260:
			case 261:
			case 262:
			case 263:
			case 264:
			case 265:
			case 266:
			case 268:
			case 393473:
			case 393513:
			case 393514:
				result = new JFieldCreator((JetRptField) template, env);
				break;
			case 513:
			case 514:
			case 515:
			case 516:
			case 517:
			case 518:
			case 519:
			case 2561:
			case 2562:
			case 2563:
			case 2564:
				if (isWebView) {
					result = new WebSectionPanelCreator(template, env);
				} else {
					result = new SectionPanelCreator(template, env);
				}
				break;
			case 2565:
				result = new TextBoxCreator((JetRptConfig) template, env);
				break;
			case 4096:
				result = new SimpleComponentCreator(template, env);
				break;
			case 65540:
			case 65541:
			case 262184:
			case 262185:
				result = new SimpleComponentCreator(template, env);
				break;
			case 65542:
				result = new SimpleComponentCreator(template, env);
				break;
			case 262177:
				result = new ReportBodyCreator((JetRptReportBody) template, env);
				break;
			case 262178:
				result = new ParagraphCreator((JetRptParagraph) template, env);
				break;
			case 262179:
				result = new TableCreator((JetRptNewTable) (Object) template, env);
				break;
			case 262181:
				result = new TextBoxCreator((JetRptTextBox) template, env);
				break;
			case 262183:
				result = new SimpleComponentCreator(template, env);
				break;
			case 262187:
				result = new KPIBoxCreator((JetRptKPIComponent) template, env);
				break;
			case 1048577:
				result = new SimpleComponentCreator(template, env);
				break;
			case 1048578:
				result = new SimpleComponentCreator(template, env);
				break;
			case 33554465:
				result = new GMapCreator((JetRptGMap) template, env);
				break;
			case 67108897:
				result = new GeoMapCreator((JetRptGeoMap) template, env);
				break;
			default:
				break;
		}
		if (result != null) {
			return result;
		}
		throw new UserException(300001, new Object[] { template.toString() }, null);
	}

	/**
	 * A creator already cached in env for this template is returned. Otherwise a new non-web
	 * creator is built and cached under the template, so later calls reuse it.
	 */
	public static AbstractCreator getCreator(JRObjectTemplate template, ExecuteEnv env) throws UserException {
		// reuse the cached creator so a repeated container gets the same one
		AbstractCreator result = null;

		result = getCacheCreator(template, env);
		if (null != result) {
			return result;
		}

		result = getANewCreator(template, env, false);
		if (null != result) {
			env.setObjectCreater(template, result);
			return result;
		}

		throw new UserException(300001, new Object[] { template.toString() },
				null);
	}

	/**
	 * Same as getCreator, but it builds web-view creators. It marks the creator's own environment
	 * as web view and caches the creator there.
	 */
	public static AbstractCreator getWBCreator(JRObjectTemplate template, ExecuteEnv env) throws UserException {
		AbstractCreator result = null;

		result = getCacheCreator(template, env);
		if (null != result) {
			return result;
		}

		result = getANewCreator(template, env, true);
		if (null != result) {
			result.getExecutenv().setWebView(true);
			result.getExecutenv().setObjectCreater(template, result);
			return result;
		}

		throw new UserException(300001, new Object[] { template.toString() },
				null);
	}

	/**
	 * A null env or any lookup error counts as a miss, so the caller builds a fresh creator.
	 * Errors, such as a cached value that is not an AbstractCreator, are only logged.
	 */
	public static AbstractCreator getCacheCreator(JRObjectTemplate template, ExecuteEnv env) {
		if(null == env) {
			return null;
		}
		AbstractCreator result = null;
		try {
			result = (AbstractCreator) env.getObjectCreater(template);
		} catch (Exception e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}
		}
		return result;
	}

	/**
	 * env must be non-null.
	 */
	public static FormCreator getFormCreator(ExecuteEnv env) {
		return env.getFormCreator();
	}

	public static AbstractCreator getCreator(JRObjectTemplate comp, ExecuteEnv env, boolean isWebView) throws UserException {
		if (isWebView) {
			return getWBCreator(comp, env);
		} else {
			return getCreator(comp, env);
		}
	}
}
