/*
 * Picks the creator class for a template from its object type and caches one creator per template
 * in ExecuteEnv. getCreator and getWBCreator look in the cache first; only on a miss do they build
 * a new creator and store it. Web view changes the class chosen only for section objects and
 * section panels, and marks the creator's env as web view.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import jet.datastream.DSTemplatible;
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

public class CreatorFactory {

	/**
	 * Builds a creator without touching the cache. Several types, such as pictures, UDOs, forms,
	 * OLE, sliders and controls, share SimpleComponentCreator. Every field-like type goes to
	 * JFieldCreator, and both LC config and text boxes go to TextBoxCreator. A type with no case
	 * leaves result null and raises UserException 300001 carrying the template's string.
	 */
	public static AbstractCreator getANewCreator(JRObjectTemplate template, ExecuteEnv env, boolean isWebView) throws UserException {
		AbstractCreator result;
		int type = template.getObjectType();
		result = null;
		switch (type) {
			case DSTemplatible.SUB_REPORT:
				result = new SubReportCreator((JetRptSubReport) template, env);
				break;
			case DSTemplatible.CROSS_TAB:
				result = new CrosstabCreator((JetRptCTCrossTab) template, env);
				break;
			case DSTemplatible.MAP:
				result = new MapCreator((JetRptMap) template, env);
				break;
			case DSTemplatible.SECTION_OBJECT:
				// Section objects get the web banded creator only in web view.
				if (isWebView) {
					result = new WebBandedCreator((JetRptSectionObject) template, env);
				} else {
					result = new JDSSectionObjectCreator((JetRptSectionObject) template, env);
				}
				break;
			case DSTemplatible.TABULAR:
				result = new TabularCreator((JetRptTabular) template, env);
				break;
			case DSTemplatible.TABULAR_CELL:
				result = new TabularCellCreator((JetRptTabularCell) template, env);
				break;
			case DSTemplatible.CHARTPLATFORM:
				result = new ChartCreator((JetRptChartPlatform) template, env);
				break;
			case DSTemplatible.PICTURE:
				result = new SimpleComponentCreator(template, env);
				break;
			case DSTemplatible.FIELD:
			case DSTemplatible.TEXTFIELD:
			case DSTemplatible.DBFIELD:
			case DSTemplatible.GROUPFIELD:
			case DSTemplatible.SYSTEMFIELD:
			case DSTemplatible.PARAMETERFIELD:
			case DSTemplatible.OTHERFIELD:
			case DSTemplatible.JETRPTCTFIELD:
			case DSTemplatible.BARCODEFIELD:
			case DSTemplatible.MAPLABEL:
			case DSTemplatible.MAPDBFIELD:
			case DSTemplatible.CHARTMARKEREFIELD:
			case DSTemplatible.MAP_TEXTFIELD:
			case DSTemplatible.AREA_LABEL:
			case DSTemplatible.AREA_DBFIELD:
				result = new JFieldCreator((JetRptField) template, env);
				break;
			case DSTemplatible.REPORT_HEADER_PANEL:
			case DSTemplatible.PAGE_HEADER_PANEL:
			case DSTemplatible.GROUP_HEADER_PANEL:
			case DSTemplatible.REPORT_FOOTER_PANEL:
			case DSTemplatible.PAGE_FOOTER_PANEL:
			case DSTemplatible.GROUP_FOOTER_PANEL:
			case DSTemplatible.DETAIL_PANEL:
			case DSTemplatible.SECTION_HEADER:
			case DSTemplatible.SECTION_FOOTER:
			case DSTemplatible.SECTION_PAGEHADER:
			case DSTemplatible.SECTION_PAGEFOOTER:
				// Every header, footer, detail and section panel type shares one creator class,
				// chosen by web view.
				if (isWebView) {
					result = new WebSectionPanelCreator(template, env);
				} else {
					result = new SectionPanelCreator(template, env);
				}
				break;
			case DSTemplatible.LC_CONFIG:
				result = new TextBoxCreator((JetRptConfig) template, env);
				break;
			case DSTemplatible.UDO:
				result = new SimpleComponentCreator(template, env);
				break;
			case DSTemplatible.FILTER_CONTROL:
			case DSTemplatible.NAVIGATE_BUTTON:
			case DSTemplatible.PARAMETER_FORM:
			case DSTemplatible.NAVIGATE_CONTROL:
				result = new SimpleComponentCreator(template, env);
				break;
			case DSTemplatible.SLIDER:
				result = new SimpleComponentCreator(template, env);
				break;
			case DSTemplatible.REPORT_BODY:
				result = new ReportBodyCreator((JetRptReportBody) template, env);
				break;
			case DSTemplatible.PARAGRAPH:
				result = new ParagraphCreator((JetRptParagraph) template, env);
				break;
			case DSTemplatible.NEW_TABLE:
				result = new TableCreator((JetRptNewTable) (Object) template, env);
				break;
			case DSTemplatible.TEXT_BOX:
				result = new TextBoxCreator((JetRptTextBox) template, env);
				break;
			case DSTemplatible.MULTI_VALUE_BOX:
				result = new SimpleComponentCreator(template, env);
				break;
			case DSTemplatible.KPI_BOX:
				result = new KPIBoxCreator((JetRptKPIComponent) template, env);
				break;
			case DSTemplatible.FORM:
				result = new SimpleComponentCreator(template, env);
				break;
			case DSTemplatible.OLE:
				result = new SimpleComponentCreator(template, env);
				break;
			case DSTemplatible.G_MAP:
				result = new GMapCreator((JetRptGMap) template, env);
				break;
			case DSTemplatible.GEO_MAP:
				result = new GeoMapCreator((JetRptGeoMap) template, env);
				break;
			default:
				break;
		}
		if (result != null) {
			return result;
		}
		// Reached only for an object type with no matching case.
		throw new UserException(300001, new Object[] { template.toString() }, null);
	}

	public static AbstractCreator getCreator(JRObjectTemplate template, ExecuteEnv env) throws UserException {
		// reuse the cached creator so a repeated container gets the same one
		AbstractCreator result = null;

		result = getCacheCreator(template, env);
		if (null != result) {
			return result;
		}

		result = getANewCreator(template, env, false);
		if (null != result) {
			// Storing the creator keys it by template, so later calls for the same template return
			// this instance with its state.
			env.setObjectCreater(template, result);
			return result;
		}

		throw new UserException(300001, new Object[] { template.toString() },
				null);
	}

	/**
	 * Same flow as getCreator, but it builds the web-view variant and marks the env as web view.
	 */
	public static AbstractCreator getWBCreator(JRObjectTemplate template, ExecuteEnv env) throws UserException {
		AbstractCreator result = null;

		result = getCacheCreator(template, env);
		if (null != result) {
			return result;
		}

		result = getANewCreator(template, env, true);
		if (null != result) {
			// The flag and the cache entry go on the creator's own env, taken from getExecutenv,
			// rather than on the env passed in.
			result.getExecutenv().setWebView(true);
			result.getExecutenv().setObjectCreater(template, result);
			return result;
		}

		throw new UserException(300001, new Object[] { template.toString() },
				null);
	}

	/**
	 * A null env gives null. A lookup that throws, for instance when the cached object is not an
	 * AbstractCreator, is logged and also gives null, so callers build a new creator.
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
