/*
 * Answers report-level questions and makes report-level edits over a report's component tree. It
 * walks components with TreeIterater or the inherited basicComponentLogic to collect fields,
 * forms, web controls, subreports, data containers and font names. It builds DataContainerInfo
 * views to gather parameter, query-parameter and mapping names. It loads subreport and linked
 * report sets through a MemoryStore or a ReportLoader, and it keeps bursting schemas and the
 * built-in filter-control container as direct children of the report. Several lookups take a scope
 * code (0 whole report, 1 body plus page panels, 2 configuration), and getAllForms and
 * getControlsByScope read it the same way, so form contents can be subtracted from like-for-like
 * control sets. Other logic objects are reached through ObjectLogicFactory, and no fields are
 * declared here.
 */
package jet.reportLogic.objectLogic;

import chart.ChartDefinition;

import com.mirevo.resstore.MemoryStore;
import com.mirevo.resstore.ResourceLoadException;
import com.mirevo.resstore.ResourceNotFoundException;
import com.mirevo.util.JRLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.QueryInfoImpl;
import jet.dataengine.api.expression.IExpression;
import jet.formula.ParamDesc;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.ireport.IRptBody;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.lc.LCObject;
import jet.lc.impl.JetLCObject;
import jet.report.JetRptBnFilterCtrlContainer;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptFilterControl;
import jet.report.JetRptForm;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptParamForm;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptReportBody;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReport;
import jet.report.JetRptView;
import jet.report.SubReportLinks;
import jet.report.bursting.JetRptBurstingSchema;
import jet.report.chart.JetRptChartPlatform;
import jet.report.link.OldLinkFuncUtil;
import jet.report.mode.common.RptRenderer;
import jet.report.navigation.JetRptNavigationItem;
import jet.report.ole.JetRptOLEObject;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.bursting.BurstingRecipientSchema;
import jet.reportLogic.objectInfo.bursting.BurstingRecipientServerInformation;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportLogic.objectInfo.bursting.RecipientMappingIdentifier;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.reportLogic.objectLogic.resourceLogic.GetResourceCondition;
import jet.reportLogic.objectLogic.resourceLogic.GetResourceLevelCondition;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUDBField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.util.FontSets;
import jet.util.TreeIterater;

/**
 * Package-private implementation of ReportLogic; every add, remove and descendant search goes
 * through the basicComponentLogic inherited from ContainerLogicImpl.
 */
class ReportLogicImpl extends ContainerLogicImpl implements ReportLogic {

	@Override
	public void setCurrentView(JetRptReport report, String name) {
		report.setCurViewName(name);
	}

	@Override
	public JetRptView getView(JetRptReport report, String name) {
		return report.getViewObject(name);
	}

	@Override
	public JetRptView getCurrentView(JetRptReport report) {
		return report.getCurrentViewObject();
	}

	@Override
	public JetRptView addView(JetRptReport report, JetRptView view) {
		// The view is inserted into the report's views container rather than into the report
		// itself, and the value returned by the add call is passed back unchanged.
		JetRptView ret = (JetRptView) basicComponentLogic.add(report.getViews(), view);
		return ret;
	}

	@Override
	public JetRptView removeView(JetRptReport report, JetRptView view) {
		JetRptView ret = (JetRptView) basicComponentLogic.remove(view);
		return ret;
	}

	@Override
	public JetRptView createView() {
		return new JetRptView();
	}

	/**
	 * Returns the distinct database column names used by the report, followed by every parameter
	 * name, query parameters included and referenced parameters excluded. Parameter names are
	 * appended without a contains check, so a name that is both a column and a parameter appears
	 * twice.
	 */
	public Vector<String> getDirRefResouceNames(JetUUniverse unv, JetRptReport report) {
		Hashtable<String, ParamDesc> params = this.getParameters(unv, report, true, false);
		Vector<String> dbNames = getDirRefRptDbNames(report);
		Enumeration<String> keys = params.keys();
		while (keys.hasMoreElements()) {
			dbNames.add(keys.nextElement());
		}
		return dbNames;
	}

	public Vector<String> getDirRefRptDbNames(JetRptReport report) {
		Vector<String> ret = new Vector<String>();
		// Distinct column names are kept in first-seen order; for example, fields on columns A, B,
		// A give [A, B].
		List<JetRptDBField> dbs = getAllRptDBFields(report);
		for (int i = 0; i < dbs.size(); i++) {
			String name = dbs.get(i).columnName.get();
			if (!ret.contains(name))
				ret.add(name);
		}
		return ret;
	}

	@Override
	public Vector<String> getRtnVlParamNames(JetUUniverse unv, JetRptReport report) {
		JetRptReportBody reportBody = report.getRptBody();
		// A report with no body yields null, not an empty vector, so callers must check for null.
		if (reportBody == null) {
			return null;
		}
		// The info is built over the body, not the whole report, and the parameter names are read
		// from its return-value definitions.
		DataContainerInfo info = DataContainerInfoFactory.newInstance().createDataContainerInfo(unv, report, reportBody,
				true, false, true);
		return info.getParamNamesInReturnValue(true);
	}

	@Override
	public Hashtable<String, ParamDesc> getParameters(JetUUniverse unv, IReport report, boolean includingQueryParameter,
			boolean needReferencedResouce) {

		// The info is built over the report object itself, so the report passed in must also be a
		// JetObject or the cast throws ClassCastException.
		DataContainerInfo info = DataContainerInfoFactory.newInstance().createDataContainerInfo(unv, report,
				(JetObject) report, true, false, true);
		// Business-logic referenced, plain and anonymous parameters are always included;
		// referenced parameters are added only when needReferencedResouce is true.
		GetResourceCondition cond = new GetResourceCondition(false);
		cond.setIncludeBLRefParameter(true);
		cond.setIncludeParameter(true);
		cond.setIncludeRefParameter(needReferencedResouce);
		cond.setIncludeAnonymousParmeter(true);
		Hashtable<String, ParamDesc> ret = new Hashtable<String, ParamDesc>();
		collectParameters(ret, info, cond, includingQueryParameter);
		return ret;
	}

	/**
	 * Adds to allParas the parameters matching cond, taken from the data-container, dataset and
	 * other-query resource levels; dataset-query resources are added only when
	 * includingQueryParameter is true.
	 */
	private void collectParameters(Hashtable<String, ParamDesc> allParas, DataContainerInfo info,
			GetResourceCondition cond, boolean includingQueryParameter) {
		GetResourceLevelCondition levelconds = new GetResourceLevelCondition(false);
		levelconds.setincludeDCRsc(true);
		levelconds.setincludeDatasetRsc(true);
		levelconds.setincludeOtherQueryRsc(true);
		levelconds.setincludeOtherQueryQueryRsc(true);
		levelconds.setincludeDatasetQueryRsc(includingQueryParameter);
		Map<String, ParamDesc> rscs = info.getParameters(true, cond, levelconds);
		// putAll replaces any entry already stored under the same parameter name, so the last
		// source wins on duplicates.
		allParas.putAll(rscs);
	}

	/**
	 * Copies every entry of newtab into tab, replacing values under keys that already exist; if
	 * either map is null nothing is copied.
	 */
	private <T> void copyMapEntries(Map<String, T> tab, Map<String, T> newtab) {
		if (tab == null || newtab == null) {
			return;
		}
		Iterator<String> it = newtab.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			tab.put(key, newtab.get(key));
		}
	}

	/**
	 * Unlike getParameters, this reads only the dataset-query resource level from the report body,
	 * so the result holds parameters declared by queries. It returns null when the report has no
	 * body.
	 */
	@Override
	public Hashtable<String, ParamDesc> getQueryParameters(JetUUniverse unv, JetRptReport report,
			boolean needReferencedResouce) {
		JetRptReportBody reportBody = report.getRptBody();
		if (reportBody == null) {
			return null;
		}
		DataContainerInfo info = DataContainerInfoFactory.newInstance().createDataContainerInfo(unv, report, reportBody,
				true, false, false, true);
		GetResourceCondition getconds = new GetResourceCondition(false);
		getconds.setIncludeParameter(true);
		getconds.setIncludeAnonymousParmeter(true);
		getconds.setIncludeRefParameter(needReferencedResouce);
		GetResourceLevelCondition levelconds = new GetResourceLevelCondition(false);
		levelconds.setincludeDCRsc(false);
		levelconds.setincludeDatasetRsc(false);
		levelconds.setincludeDatasetQueryRsc(true);
		// Hashtable rejects null keys and values, so the copy throws NullPointerException if the
		// returned map holds either.
		Hashtable<String, ParamDesc> allParams = new Hashtable<String, ParamDesc>(info.getParameters(true, getconds,
				levelconds));
		return allParams;
	}

	@Override
	public List<DataSet> getUsedDataSet(JetRptReport report) {
		return report.getUsedDataSet();
	}

	/**
	 * Keeps each subreport node whose report-set, report and view names assemble into a non-empty
	 * name; nodes with no target are skipped. The contains check prevents a node from being added
	 * twice.
	 */
	@Override
	public List<JetRptSubReport> getAllSubReport(IReport report) {
		Vector<JetRptSubReport> ret = new Vector<JetRptSubReport>();
		TreeIterater iterater = new TreeIterater(report, false);
		JetObject obj;
		while ((obj = (JetObject) iterater.next()) != null) {
			if (obj instanceof JetRptSubReport) {
				JetRptSubReport subReport = (JetRptSubReport) obj;
				String rptSet = subReport.reportSet.get();
				String rpt = subReport.report.get();
				String view = subReport.view.get();
				String subRptName = OldLinkFuncUtil.assembleRptName(rptSet, rpt, view);

				if (subRptName != null && !subRptName.equals("") && !ret.contains(subReport)) {
					ret.add(subReport);
				}
			}
		}
		return ret;
	}

	@Override
	public List<String> getMappingFields(JetRptReport report) {
		JetRptReportBody reportBody = report.getRptBody();
		if (reportBody == null) {
			return null;
		}
		// No universe or report is passed here; only the body's own mapping names are read. A
		// report with no body gives null.
		DataContainerInfo info = DataContainerInfoFactory.newInstance().createDataContainerInfo(null, null, reportBody,
				true, false, false);
		return info.getMappingNames(true);
	}

	@Override
	public List<JetRptDBField> getAllRptDBFields(IReport report) {
		Vector<JetRptDBField> v = new Vector<JetRptDBField>();
		// Every JetRptDBField anywhere below the report is appended to v, in the order
		// basicComponentLogic finds them.
		basicComponentLogic.getAllPosterityComponentByClass((JetObject) report, JetRptDBField.class, v);
		return v;
	}

	@Override
	public List<JetRptForm> getAllForms(IReport report) {
		return getAllForms(report, 0);
	}

	/**
	 * Scope 0 searches the whole report; scope 1 searches the body plus every page panel that is a
	 * direct child of a JetRptReport; scope 2 searches the configuration object, read from
	 * JetRptReport or otherwise from the report cast to LCObject. Any other scope value yields an
	 * empty list.
	 */
	protected List<JetRptForm> getAllForms(IReport report, int getScope) {
		Vector<JetRptForm> v = new Vector<JetRptForm>();
		switch (getScope) {
		case 0:
			basicComponentLogic.getAllPosterityComponentByClass((JetObject) report, JetRptForm.class, v);
			break;
		case 1:
			basicComponentLogic.getAllPosterityComponentByClass((JetObject) report.getIRptBody(), JetRptForm.class, v);
			if (getScope == 1 && report instanceof JetRptReport) {
				Vector children = ((JetRptReport) report).getChildren();
				for (Object child : children) {
					if (child instanceof JetRptPagePanel) {
						basicComponentLogic.getAllPosterityComponentByClass((JetRptPagePanel) child, JetRptForm.class, v);
					}
				}
			}
			break;
		case 2:
			// A report that is neither JetRptReport nor LCObject makes this cast throw
			// ClassCastException.
			JetObject config = (JetObject) ((report instanceof JetRptReport) ? ((JetRptReport) report)
					.getConfiguration() : ((LCObject) report).getConfigration());
			basicComponentLogic.getAllPosterityComponentByClass(config, JetRptForm.class, v);
			break;
		}
		return v;
	}

	/*
	 * @see jet.reportLogic.objectLogic.ReportLogic#getAllRptFieldsNotInForm(jet.ireport.IReport)
	 */
	@Override
	public List<JetRptField> getAllRptFieldsNotInForm(IReport report) {
		// Forms are gathered over the whole report (scope 0), so any field in any form is removed
		// from the result.
		List<JetRptForm> forms = getAllForms(report);
		Vector<JetRptField> allfields = collectFields((JetObject) report);
		Vector<JetRptField> formfields = new Vector<JetRptField>();
		for (int i = 0; i < forms.size(); i++) {
			JetRptForm form = forms.get(i);
			Vector<JetRptField> fields = collectFields((JetObject) form);
			formfields.addAll(fields);
		}
		for (int i = 0; i < formfields.size(); i++) {
			Object temp = formfields.elementAt(i);
			// Vector.remove drops only the first equal element, which is enough because
			// collectFields adds each tree node once.
			if (allfields.contains(temp))
				allfields.remove(temp);
		}
		return allfields;
	}

	/**
	 * Returns every JetRptField in the subtree of object, in the iteration order of TreeIterater,
	 * stopping when next returns null.
	 */
	private Vector<JetRptField> collectFields(JetObject object) {
		Vector<JetRptField> ret = new Vector<JetRptField>();
		TreeIterater iterater = new TreeIterater(object, false);
		JetObject obj;
		while ((obj = (JetObject) iterater.next()) != null) {
			if (obj instanceof JetRptField) {
				JetRptField field = (JetRptField) obj;
				ret.add(field);
			}
		}
		return ret;
	}

	@Override
	public List<JetObject> getAllWebControlsInForm(JetRptForm form) {
		return collectWebControls((JetObject) form);
	}

	@Override
	public List<JetObject> getAllWebControlsInForm(IReport report) {
		return getAllWebControlsInForm(report, 0);
	}

	@Override
	public List<JetObject> getAllWebControlsInForm(IReport report, int getInScope) {
		// Controls from all forms in the given scope are concatenated with no duplicate check, so
		// a control reached through two forms appears twice.
		List<JetRptForm> forms = getAllForms(report, getInScope);
		Vector<JetObject> formfields = new Vector<JetObject>();
		for (int i = 0; i < forms.size(); i++) {
			JetRptForm form = forms.get(i);
			Vector<JetObject> fields = collectWebControls((JetObject) form);
			formfields.addAll(fields);
		}
		return formfields;
	}

	@Override
	public List<JetObject> getAllWebControlsNotInForm(IReport report) {
		return getAllWebControlsNotInForm(report, 0);
	}

	/**
	 * Starts from every web control in the scope and removes those that belong to a form in the
	 * same scope. It then removes fields whose great-grandparent, three getParent steps up, is a
	 * JetRptParamForm.
	 */
	@Override
	public List<JetObject> getAllWebControlsNotInForm(IReport report, int getScope) {
		List<JetRptForm> forms = getAllForms(report, getScope);
		Vector<JetObject> allfields = getControlsByScope(report, getScope);
		Vector<JetObject> formfields = new Vector<JetObject>();
		for (int i = 0; i < forms.size(); i++) {
			JetRptForm form = forms.get(i);
			Vector<JetObject> fields = collectWebControls((JetObject) form);
			formfields.addAll(fields);
		}
		for (int i = 0; i < formfields.size(); i++) {
			Object temp = formfields.elementAt(i);
			if (allfields.contains(temp))
				allfields.remove(temp);
		}
		// The index advances only when nothing is removed, because remove shifts the next element
		// into slot i; for [a, b, c] with b removed at i = 1, c moves to index 1 and is checked
		// next.
		for (int i = 0; i < allfields.size();) {
			Object temp = allfields.elementAt(i);
			if (temp instanceof JetRptField) {
				JetObject p = (JetObject) ((JetRptField) temp).getParent();
				// A missing ancestor at any step leaves p null, and null never matches the
				// instanceof test, so shallow fields are kept.
				p = (p == null) ? null : (JetObject) p.getParent();
				p = (p == null) ? null : (JetObject) p.getParent();
				if (p instanceof JetRptParamForm) {
					allfields.remove(temp);
					continue;
				}
			}
			i++;
		}
		return allfields;
	}

	/**
	 * For a form, the candidates come from the form logic's list of contained objects rather than
	 * a tree walk; for any other object, the whole subtree is walked. Either way, only objects
	 * that pass isWebControl are kept.
	 */
	private Vector<JetObject> collectWebControls(JetObject object) {
		Vector<JetObject> ret = new Vector<JetObject>();
		if (object instanceof JetRptForm) {
			Vector<JetObject> objs = ObjectLogicFactory.getFormLogic().getFromContainObjects((JetRptForm) object);
			for (int i = 0; i < objs.size(); i++) {
				JetObject obj = objs.elementAt(i);
				if (this.isWebControl(obj)) {
					ret.add(obj);
				}
			}
		} else {
			TreeIterater iterater = new TreeIterater(object, false);
			JetObject obj;
			while ((obj = (JetObject) iterater.next()) != null) {
				if (this.isWebControl(obj)) {
					ret.add(obj);
				}
			}
		}
		return ret;
	}

	/**
	 * Mirrors the scope handling of getAllForms so the sets compared in getAllWebControlsNotInForm
	 * cover the same parts of the report; an unknown scope returns an empty vector before any
	 * walk.
	 */
	private Vector<JetObject> getControlsByScope(IReport report, int getScope) {
		Vector<JetObject> ret = new Vector<JetObject>();
		JetObject searchRoot = null;
		switch (getScope) {
		case 0:
			searchRoot = (JetObject) report;
			break;
		case 1:
			searchRoot = (JetObject) report.getIRptBody();
			break;
		case 2:
			searchRoot = (JetObject) ((report instanceof JetRptReport) ? ((JetRptReport) report).getConfiguration()
					: ((LCObject) report).getConfigration());
			break;
		default:
			return ret;
		}
		TreeIterater iterater = new TreeIterater(searchRoot, false);
		JetObject obj;
		while ((obj = (JetObject) iterater.next()) != null) {
			if (this.isWebControl(obj)) {
				ret.add(obj);
			}
		}
		// For scope 1 the body walk misses page panels, so each page panel that is a direct child
		// of a JetRptReport is walked as well.
		if (getScope == 1 && report instanceof JetRptReport) {
			Vector children = ((JetRptReport) report).getChildren();
			for (Object child : children) {
				if (child instanceof JetRptPagePanel) {
					iterater = new TreeIterater((JetRptPagePanel) child, false);
					while ((obj = (JetObject) iterater.next()) != null) {
						if (this.isWebControl(obj)) {
							ret.add(obj);
						}
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Only multi-value containers, and fields not directly inside one, are tested against their
	 * current renderer. Such an object with no renderer returns false at once, skipping the final
	 * type test.
	 */
	private boolean isWebControl(JetObject obj) {
		if (obj instanceof JetRptMultiValueContainer
				|| (obj instanceof JetRptField && !(obj.getParent() instanceof JetRptMultiValueContainer))) {
			RptRenderer render = ObjectLogicFactory.getModeRendererLogic().getComponentCurrentRenderer(obj);
			if (render == null) {
				return false;
			}
			int rendertype = render.getRenderType();
			// These render type codes always make the object a web control.
			if (rendertype == 12 || rendertype == 13 || rendertype == 10
					|| rendertype == 14 || rendertype == 7 || rendertype == 8
					|| rendertype == 9 || rendertype == 5
					|| rendertype == 4) {
				return true;
			} else if (rendertype == 11 || rendertype == 6) {
				JetNumber prop = (JetNumber) render.getRenderPropertyByName("SpecialID");
				if (prop != null) {
					return (prop.intValue() == 0) || (prop.intValue() == 0);
				} else {
					return true;
				}
			}
		}
		// Objects not accepted above count as web controls only when they are reference parameter
		// fields or navigation items.
		return (obj instanceof JetRptRefParameterField || obj instanceof JetRptNavigationItem);
	}

	/**
	 * Subreport nodes load their target report set from disk using the universe; fields load the
	 * report set named by their link property. Any other object, or any failure, gives null.
	 */
	@Override
	public JetRptReport getSubOrLinkReport(MemoryStore ms, JetUUniverse unv, JetRptObject object) {
		if (object instanceof JetRptSubReport) {
			return loadSubReport(ms, unv, (JetRptSubReport) object);
		} else if (object instanceof JetRptField) {
			return loadLinkedReport(ms, (JetRptField) object);
		}
		return null;
	}

	private JetRptReport loadSubReport(MemoryStore ms, JetUUniverse unv, JetRptSubReport subrpt) {
		String rptsetName = subrpt.reportSet.get();
		String rptName = subrpt.report.get();
		String viewName = subrpt.view.get();
		// The directory of the report set holding the main report is taken from the tree root,
		// which may be a report or the report set itself; if neither is found, the subreport
		// cannot be resolved.
		JetRptObject root = (JetRptObject) JetObject.getRoot(subrpt);
		JetRptReportSet mainReportSet = null;
		String path = null;
		if (root instanceof JetRptReport) {
			mainReportSet = ((JetRptReport) root).getReportset();
			path = mainReportSet.getPath();
		} else if ((Object) root instanceof JetRptReportSet) {
			mainReportSet = (JetRptReportSet) (Object) root;
			path = mainReportSet.getPath();
		}
		if (path == null) {
			return null;
		}
		JetRptReportSet rptSet = null;
		try {
			// The directory and file name are joined by plain string concatenation with no
			// separator added, unlike loadLinkedReport, which builds a File from the two parts.
			rptSet = ReportTools.loadReportSet(path + rptsetName, null, false, unv, ms);
		} catch (ResourceNotFoundException e) {
			// Each of the three load failures is traced at level 6 only when that trace level is
			// on, and null is returned, so callers cannot tell a missing file from an unreadable
			// one.
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, 2210006, e);
			}
			return null;
		} catch (ResourceLoadException e) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, 2210006, e);
			}
			return null;
		} catch (ReadFailureException e) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, 2210006, e);
			}
			return null;
		}
		// The loaded set is given the main set's directory before the report and view are looked
		// up by name.
		rptSet.setPath(path);
		return rptSet.getReportView(rptName, viewName);
	}

	/**
	 * Resolves the report set named by the field's link against the directory of the field's root
	 * report set, then returns the linked report and view. It returns null when there is no
	 * directory, the link names no file, or loading fails.
	 */
	private JetRptReport loadLinkedReport(MemoryStore ms, JetRptField field) {
		String rptsetName = null;
		String rptName = null;
		String viewName = null;
		JetRptObject root = (JetRptObject) JetObject.getRoot(field);
		String path = null;
		if (root instanceof JetRptReport) {
			path = ((JetRptReport) root).getReportset().getPath();
		} else if ((Object) root instanceof JetRptReportSet) {
			path = ((JetRptReportSet) (Object) root).getPath();
		}
		if (path == null) {
			return null;
		}
		SubReportLinks linkValue = field.getLinkProperty().getLink();
		rptsetName = linkValue.getFileName();
		if (rptsetName == null || rptsetName.isEmpty()) {
			return null;
		}
		rptName = linkValue.getInstName();
		viewName = linkValue.getViewName();
		JetRptReportSet rptSet = null;
		try {
			// With a MemoryStore the set is loaded through the store; without one it is read
			// straight from the absolute file path. In both cases the result is cast to
			// JetRptReportSet, so a file holding any other object type throws ClassCastException.
			if (ms != null) {
				rptSet = (JetRptReportSet) ms.loadReport(new File(path, rptsetName), "None", null);
			} else {
				rptSet = (JetRptReportSet) new ReportLoader(new File(path, rptsetName).getAbsolutePath(), true).load();
			}
		} catch (ReadFailureException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2210007);
			}
			return null;
		} catch (ResourceNotFoundException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2210007);
			}
			return null;
		} catch (ResourceLoadException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2210007);
			}
			return null;
		}
		return rptSet.getReportView(rptName, viewName);
	}

	/**
	 * Returns true as soon as any subreport has a direct JetRptSubLinkContainer child whose
	 * security value is non-blank; a value made only of whitespace counts as no security.
	 */
	@Override
	public boolean hasRecSecInSubReport(JetRptReport report) {
		List<JetRptSubReport> subrpts = getAllSubReport(report);
		for (int i = 0; i < subrpts.size(); i++) {
			JetRptSubReport subrpt = subrpts.get(i);
			Vector<JetObject> linkC = subrpt.getChildren();
			for (int j = 0; linkC != null && j < linkC.size(); j++) {
				Object o = linkC.elementAt(j);
				if (o instanceof JetRptSubLinkContainer) {
					String security = ((JetRptSubLinkContainer) o).security.get();
					if (security != null && security.trim().length() != 0) {
						return true;
					}
				}
			}

		}
		return false;
	}

	/**
	 * The result maps each used dataset's vector of parameter names to its available column names.
	 * Vector keys hash by content, so two datasets with equal parameter-name lists share one key
	 * and the later dataset's columns replace the earlier ones.
	 */
	@Override
	public Hashtable getDividedAvailableGroupFields(JetUUniverse unv, JetRptReport report) {
		Hashtable ret = new Hashtable();
		List datasets = getUsedDataSet(report);
		for (int i = 0; i < datasets.size(); i++) {
			DataSet dataset = (DataSet) datasets.get(i);
			Vector<String> tempRscs = getAvailableColumnNames(unv, dataset);
			Vector paraNames = ObjectLogicFactory.getDataSetLogic().getParameterNames(unv, dataset,
					dataset.getMappingListType(), true);
			ret.put(paraNames, tempRscs);
		}
		return ret;
	}

	/**
	 * Collects the distinct datasets behind group panels whose group-by name is also a report
	 * parameter, then returns the union of their available column names.
	 */
	@Override
	public Vector<String> getAvailableFieldsForGroupParameter(JetUUniverse unv, JetRptReport report) {
		Vector allgrps = new Vector();
		Hashtable<String, ParamDesc> params = this.getParameters(unv, report, false, true);
		Vector<DataSet> datasets = new Vector<DataSet>();
		basicComponentLogic.getAllPosterityComponentByClass(report, JetRptGroupPanel.class, allgrps);
		for (int i = 0; i < allgrps.size(); i++) {
			JetObject o = (JetObject) allgrps.elementAt(i);
			// The class search can also return report panels; these are skipped because only real
			// group panels are wanted here.
			if (o instanceof JetRptReportPanel) {
				continue;
			}
			JetRptGroupPanel group = (JetRptGroupPanel) o;
			// The group-by name is upper-cased before lookup, so it matches only parameter keys
			// stored in upper case; a key stored as "Region" would not match group-by "region".
			String by = group.groupBy.get().toUpperCase();
			if (!params.containsKey(by)) {
				continue;
			}
			DataContainerLogic dcLogic = ObjectLogicFactory.getDataContainerLogic();
			DataSet dataset = dcLogic.getUsedDataSet(dcLogic.getDataContainer(group, true));
			if (dataset != null && !datasets.contains(dataset)) {
				datasets.add(dataset);
			}
		}
		return getAvailableFieldNamesForDataSets(unv, datasets);

	}

	@Override
	public Vector<String> getAvailableGroupFields(JetUUniverse unv, JetRptReport report) {
		List<DataSet> datasets = getUsedDataSet(report);
		return getAvailableFieldNamesForDataSets(unv, datasets);
	}

	/**
	 * Merges column names across datasets, keeping the first occurrence of each in order; for
	 * example, [A, B] and [B, C] give [A, B, C].
	 */
	private Vector<String> getAvailableFieldNamesForDataSets(JetUUniverse unv, List<DataSet> datasets) {
		Vector<String> ret = new Vector<String>();
		for (int i = 0; i < datasets.size(); i++) {
			Vector<String> tempRscs = getAvailableColumnNames(unv, datasets.get(i));
			for (int j = 0; j < tempRscs.size(); j++) {
				if (!ret.contains(tempRscs.elementAt(j))) {
					ret.addElement(tempRscs.elementAt(j));
				}
			}
		}

		return ret;
	}

	/**
	 * Asks the universe for the entities available to the dataset's data source and query.
	 * Database fields and formula query fields are always kept, formulas only when canSummary is
	 * true, and other entity types are dropped. A null universe or dataset gives an empty vector.
	 */
	private Vector<String> getAvailableColumnNames(JetUUniverse unv, DataSet dataSet) {
		Vector<String> ret = new Vector<String>();
		if ((unv != null) && (dataSet != null)) {
			String dataSourceName = dataSet.getDataSourceName();
			String queryName = dataSet.getQueryName();

			Vector<JetUResourceEntity> vecAvailableColumns = unv.getAvailableResourceEntitys(dataSourceName, queryName);

			int iSize = vecAvailableColumns.size();
			JetUResourceEntity re = null;
			for (int i = 0; i < iSize; i++) {
				re = vecAvailableColumns.elementAt(i);
				if (re instanceof JetUDBField) {
					ret.addElement(re.getResourceName());
				} else if (re instanceof JetUFmlQueryField) {
					ret.addElement(re.getResourceName());
				} else if (re instanceof JetUFormula) {
					if (!((JetUFormula) re).canSummary()) {
						continue;
					}
					ret.addElement(re.getResourceName());
				}
			}
			return ret;
		} else {
			return ret;
		}
	}

	@Override
	public boolean isSecurity(JetRptReport report) {
		// The walk stops at the first section object or new-style table that reports security, so
		// a report with none is walked in full.
		TreeIterater iterater = new TreeIterater(report, false);
		JetObject obj;
		while ((obj = (JetObject) iterater.next()) != null) {
			if (obj instanceof JetRptSectionObject) {
				if (((JetRptSectionObject) obj).isSecurity())
					return true;
			}
			if (obj instanceof JetRptNewTable) {
				if (((JetRptNewTable) obj).isSecurity())
					return true;
			}
		}
		return false;
	}

	/**
	 * Climbs from the object through its parents to the nearest JetRptReport, counting the object
	 * itself, and returns null if the top of the tree is reached first.
	 */
	@Override
	public JetRptReport getRootReport(JetRptObject object) {
		JetRptObject parent = object;
		while (parent != null) {
			if (parent instanceof JetRptReport) {
				return (JetRptReport) parent;
			}
			parent = (JetRptObject) parent.getParent();
		}
		return null;
	}

	@Override
	public JetRptReport deepDupReportWithName(JetRptReport report) {
		// The copy gets its own naming system before render properties are merged into each of its
		// components.
		JetRptReport rpt = (JetRptReport) report.deepDupWithName();
		rpt.createNamingSystem();
		this.mergeRenderProperties(rpt);
		return rpt;
	}

	/**
	 * Depth-first over the whole subtree: each component first has its renderer's properties
	 * merged in, then OLE objects also get each of their OLE parameters added as a property, and
	 * then the children are processed. The recursion depth equals the tree depth.
	 */
	private void mergeRenderProperties(JetObject obj) {
		ObjectLogicFactory.getModeRendererLogic().mergeRenderPropertiesToComponent(obj, false);
		if ((Object) obj instanceof JetRptOLEObject) {
			Hashtable props = ObjectLogicFactory.getOleObjectLogic().getOLEObjectParameters(
					(JetRptOLEObject) (Object) obj);
			Enumeration e = props.keys();
			while (e.hasMoreElements()) {
				obj.addProperty((JetProperty) props.get(e.nextElement()));
			}
		}
		Vector children = obj.getChildren();
		if (children == null) {
			return;
		}
		for (int i = 0; i < children.size(); i++) {
			mergeRenderProperties((JetObject) children.elementAt(i));
		}
	}

	@Override
	public BurstingSchema getBurstingSchema(JetRptReport report, String burstingSchemaName) {
		return findBurstingSchema(report, burstingSchemaName);
	}

	/**
	 * Schema names are compared with case-sensitive equals, and only direct children of the report
	 * are searched, so a schema nested deeper is not found.
	 */
	private JetRptBurstingSchema findBurstingSchema(JetRptReport report, String burstingSchemaName) {
		List schemas = getBurstingSchemaList(report);
		for (Iterator it = schemas.iterator(); it.hasNext();) {
			JetRptBurstingSchema schema = (JetRptBurstingSchema) it.next();
			if (schema.getName().equals(burstingSchemaName)) {
				return schema;
			}
		}
		return null;
	}

	/**
	 * Reuses an existing schema of the same name or creates and attaches a new one, then copies
	 * the settings onto it. The returned value is the schema stored in the report, not the
	 * argument.
	 */
	@Override
	public BurstingSchema addBurstingSchema(JetRptReport report, BurstingSchema schema) {
		if (report == null || schema == null) {
			return null;
		}
		JetRptBurstingSchema rptBurstingSchema = this.findBurstingSchema(report, schema.getName());
		if (rptBurstingSchema == null) {
			rptBurstingSchema = new JetRptBurstingSchema();
			rptBurstingSchema.setName(schema.getName());
			ObjectLogicFactory.getBasicComponentLogic().add(report, rptBurstingSchema);
		}
		copyBurstingSettings(rptBurstingSchema, schema);
		return rptBurstingSchema;
	}

	@Override
	public BurstingSchema removeBurstingSchema(JetRptReport report, BurstingSchema schema) {
		if (report == null || schema == null) {
			return null;
		}
		JetRptBurstingSchema rptSchema = findBurstingSchema(report, schema.getName());
		// Null is returned both when no schema has that name and when the remove call itself
		// returns null.
		return (rptSchema == null) ? null : (JetRptBurstingSchema) ObjectLogicFactory.getBasicComponentLogic()
				.remove(rptSchema);
	}

	private List<JetRptBurstingSchema> getBurstingSchemaList(JetRptReport report) {
		List<JetRptBurstingSchema> result = new ArrayList<JetRptBurstingSchema>();
		Vector<?> children = report.getChildren();
		// Vector iterators are not synchronized, so the scan holds the vector's own monitor; the
		// synchronized Vector methods of other threads wait until the copy is done.
		synchronized (children) {
			Iterator<?> it = children.iterator();
			while (it.hasNext()) {
				Object o = it.next();
				if (o instanceof JetRptBurstingSchema) {
					result.add((JetRptBurstingSchema) o);
				}
			}
		}
		return result;
	}

	@Override
	public BurstingSchema[] getBurstingSchemas(JetRptReport report) {
		// The array is built from a fresh list each call, so changing it does not change the
		// report's children.
		return getBurstingSchemaList(report).toArray(new JetRptBurstingSchema[0]);
	}

	@Override
	public boolean isBurstingReport(JetRptReport report) {
		return getBurstingSchemaList(report).size() > 0;
	}

	/**
	 * Copies datasets, key and recipient columns, data source, query, mapping settings and
	 * per-group, per-role and per-user server settings into the report schema. If there are no
	 * datasets, nothing is copied; if there are datasets but no mapping identifiers, only the
	 * default-selection flag is copied.
	 */
	private void copyBurstingSettings(JetRptBurstingSchema rptBurstingSchema, BurstingSchema burstingSchema) {
		if (rptBurstingSchema == null || burstingSchema == null) {
			return;
		}
		String[] burstingDatasets = burstingSchema.getBurstingDataSetNames();
		if (burstingDatasets == null) {
			return;
		}
		int datasetsLen = burstingDatasets.length;
		if (datasetsLen == 0) {
			return;
		}
		rptBurstingSchema.setSelectedDefaultly(burstingSchema.isSelectedDefaultly());
		BurstingRecipientSchema recipientSchema = burstingSchema.getBurstingRecipientSchema();
		RecipientMappingIdentifier[] mappingIdentifiers = recipientSchema.getRecipientMappingIdentifiers();
		if (mappingIdentifiers == null) {
			return;
		}
		int identifiersLen = mappingIdentifiers.length;
		if (identifiersLen == 0) {
			return;
		}

		Vector<String> vTemp = new Vector<String>();
		for (int i = 0; i < datasetsLen; i++) {
			vTemp.add(burstingDatasets[i]);
		}
		rptBurstingSchema.burstingDataSets.set(vTemp);
		Vector<String> vKeyCols = new Vector<String>(identifiersLen);
		Vector<String> vRecipientCols = new Vector<String>(identifiersLen);
		// Key columns and recipient columns are built as parallel vectors: index i of both comes
		// from identifier i.
		for (int i = 0; i < identifiersLen; i++) {
			vKeyCols.add(mappingIdentifiers[i].getBurstingKeyColumn());
			vRecipientCols.add(mappingIdentifiers[i].getRecipientColumn());
		}
		rptBurstingSchema.burstingKeyColumns.set(vKeyCols);
		rptBurstingSchema.recipientColumns.set(vRecipientCols);
		rptBurstingSchema.recipientDatasourceName.setUnitValue(recipientSchema.getDatasourceName());
		rptBurstingSchema.recipientQueryName.setUnitValue(recipientSchema.getQueryName());
		rptBurstingSchema.recipientMappingDisk.setUnitValue(recipientSchema.getRecipientMappingDisk());
		rptBurstingSchema.recipientMappingFTP.setUnitValue(recipientSchema.getRecipientMappingFTP());
		rptBurstingSchema.recipientMappingMail.setUnitValue(recipientSchema.getRecipientMappingMail());
		rptBurstingSchema.recipientMappingServerVersionSystem.setUnitValue(recipientSchema
				.getRecipientMappingServerVersionSystem());
		BurstingRecipientServerInformation info = recipientSchema.getRecipientServerInformationGroup();
		if (info != null) {
			rptBurstingSchema.recipientMappingGroup.setUnitValue(info.getRecipientMapping());
			rptBurstingSchema.userMailGroup.set(info.isUserMail());
			rptBurstingSchema.usePrivateFolderGroup.set(info.isUsePrivateFolder());
			rptBurstingSchema.privateFolderGroup.setUnitValue(info.getPrivateFolder());
		} else {
			rptBurstingSchema.recipientMappingGroup.setUnitValue("");
			rptBurstingSchema.userMailGroup.set(false);
			rptBurstingSchema.usePrivateFolderGroup.set(false);
			rptBurstingSchema.privateFolderGroup.setUnitValue("");
		}
		info = recipientSchema.getRecipientServerInformationRole();
		if (info != null) {
			rptBurstingSchema.recipientMappingRole.setUnitValue(info.getRecipientMapping());
			rptBurstingSchema.userMailRole.set(info.isUserMail());
			rptBurstingSchema.usePrivateFolderRole.set(info.isUsePrivateFolder());
			rptBurstingSchema.privateFolderRole.setUnitValue(info.getPrivateFolder());
		} else {
			rptBurstingSchema.recipientMappingRole.setUnitValue("");
			rptBurstingSchema.userMailRole.set(false);
			rptBurstingSchema.usePrivateFolderRole.set(false);
			rptBurstingSchema.privateFolderRole.setUnitValue("");
		}
		info = recipientSchema.getRecipientServerInformationUser();
		if (info != null) {
			rptBurstingSchema.recipientMappingUser.setUnitValue(info.getRecipientMapping());
			rptBurstingSchema.userMailUser.set(info.isUserMail());
			rptBurstingSchema.usePrivateFolderUser.set(info.isUsePrivateFolder());
			rptBurstingSchema.privateFolderUser.setUnitValue(info.getPrivateFolder());
		} else {
			rptBurstingSchema.recipientMappingUser.setUnitValue("");
			rptBurstingSchema.userMailUser.set(false);
			rptBurstingSchema.usePrivateFolderUser.set(false);
			rptBurstingSchema.privateFolderUser.setUnitValue("");
		}
	}

	/**
	 * A chart inside a section object or new-style table can bind only to that nearest container,
	 * tested with the inside flag true. A chart outside any container that does not inherit its
	 * dataset is tested against each outermost data container of the body with the flag false. A
	 * chart outside any container that inherits its dataset gets an empty list.
	 */
	@Override
	public Vector getBindChartDataContainerList(JetUUniverse unv, IReport report, JetRptChartPlatform chart) {
		Vector result = new Vector();
		JetObject parentDataContainer = ObjectLogicFactory.getBasicComponentLogic().getAncestorComponentByClass(
				chart, new Class[] { JetRptSectionObject.class, JetRptNewTable.class });
		boolean isChartInheritData = ObjectLogicFactory.getDataContainerLogic().isInheritDataSet(chart);
		if (parentDataContainer != null) {// in DataContainer
			if (isChartInheritData) {// inherit DataSet, inside datacontainer
				if (ObjectLogicFactory.getChartComponentLogic().isBoundable(unv, chart,
						(IDataContainer) parentDataContainer, true)) {
					result.add(parentDataContainer);
				}
			} else {
				if (ObjectLogicFactory.getChartComponentLogic().isBoundable(unv, chart,
						(IDataContainer) parentDataContainer, true)) {
					result.add(parentDataContainer);
				}
			}
		} else {// not in datacontainer
			if (!isChartInheritData) {// not inherit
				List outestDataContainers = getOutestDataContainers(report);
				for (Iterator it = outestDataContainers.iterator(); it.hasNext();) {
					Object e = it.next();
					if (!(e instanceof IDataContainer)) {
						continue;
					}
					if (ObjectLogicFactory.getChartComponentLogic().isBoundable(unv, chart, (IDataContainer) e, false)) {
						result.add((IDataContainer) e);
					}
				}
			}
		}
		return result;

	}

	/**
	 * Same decision as the chart-object version, but the chart is given as its separate definition
	 * parts and the parent component, which is used to find the enclosing container.
	 */
	@Override
	public Vector getBindChartDataContainerList(JetUUniverse unv, IReport report, JetObject parentOfChart,
			ChartDefinition chartDefinition, GroupInfo categoryGroupInfo, GroupInfo seriseGroupInfo,
			boolean inheritDataSet, JetRptDataSet dataSet, IExpression chartFilter, Vector subLinks,
			Vector paramLinks, Vector returnValues) {
		Vector result = new Vector();
		JetObject parentDataContainer = ObjectLogicFactory.getBasicComponentLogic().getAncestorComponentByClass(
				parentOfChart, new Class[] { JetRptSectionObject.class, JetRptNewTable.class });
		boolean isChartInheritData = inheritDataSet;
		if (parentDataContainer != null) {// in DataContainer
			if (isChartInheritData) {// inherit DataSet, inside datacontainer
				if (ObjectLogicFactory.getChartComponentLogic().isBoundable(unv, parentOfChart, chartDefinition,
						categoryGroupInfo, seriseGroupInfo, inheritDataSet, dataSet, chartFilter, subLinks,
						paramLinks, returnValues, (IDataContainer) parentDataContainer, true)) {
					result.add(parentDataContainer);
				}
			} else {
				if (ObjectLogicFactory.getChartComponentLogic().isBoundable(unv, parentOfChart, chartDefinition,
						categoryGroupInfo, seriseGroupInfo, inheritDataSet, dataSet, chartFilter, subLinks,
						paramLinks, returnValues, (IDataContainer) parentDataContainer, true)) {
					result.add(parentDataContainer);
				}
			}
		} else {// not in datacontainer
			if (!isChartInheritData) {// not inherit
				List outestDataContainers = getOutestDataContainers(report);
				for (Iterator it = outestDataContainers.iterator(); it.hasNext();) {
					Object e = it.next();
					if (!(e instanceof IDataContainer)) {
						continue;
					}
					if (ObjectLogicFactory.getChartComponentLogic().isBoundable(unv, parentOfChart, chartDefinition,
							categoryGroupInfo, seriseGroupInfo, inheritDataSet, dataSet, chartFilter, subLinks,
							paramLinks, returnValues, (IDataContainer) e, false)) {
						result.add((IDataContainer) e);
					}
				}
			}
		}
		return result;

	}

	/**
	 * Only the outermost data containers under the report body are collected, using the inherited
	 * getOutestDataContainerComponents.
	 */
	private List getOutestDataContainers(IReport report) {
		IRptBody body = report.getIRptBody();
		List result = new ArrayList();
		this.getOutestDataContainerComponents(body, result);
		return result;
	}

	/**
	 * For each non-KPI chart that names a bound container, the name is resolved through the root's
	 * naming. An unresolved name maps the chart to that name string; a container it can no longer
	 * bind to maps the chart to the container object. Values are therefore of mixed types, and
	 * charts that are unbound or still valid are absent.
	 */
	@Override
	public Hashtable getUnmatchedChartBindDataContainerList(JetUUniverse unv, JetRptReport report) {
		List charts = new ArrayList();
		JetObject root = JetRptReport.getRoot(report);
		Hashtable result = new Hashtable();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(report, JetRptChartPlatform.class,
				charts);
		for (Iterator it = charts.iterator(); it.hasNext();) {
			JetRptChartPlatform chart = (JetRptChartPlatform) it.next();
			if (chart.getChartDefinition().isKPIChart()) {
				continue;
			}
			String dataContainerInstName = chart.boundDataContainer.get();
			if (dataContainerInstName == null || dataContainerInstName.equals("")) {// unbound
				continue;
			}
			IDataContainer dataContainer = (IDataContainer) root.nameToObject(dataContainerInstName);
			if (dataContainer == null) {
				result.put(chart, dataContainerInstName);
			} else {
				// The inside flag is true when the chart has a section or new-table ancestor,
				// matching how getBindChartDataContainerList tests charts inside containers.
				if (!(ObjectLogicFactory.getChartComponentLogic().isBoundable(
						unv,
						chart,
						dataContainer,
						ObjectLogicFactory.getBasicComponentLogic().getAncestorComponentByClass(chart,
								new Class[] { JetRptSectionObject.class, JetRptNewTable.class }) != null))) {
					result.put(chart, dataContainer);
				}
			}

		}
		return result;
	}

	@Override
	public boolean isPortletReport(JetRptReport report) {
		return false;
	}

	@Override
	public List<IDataContainer> getDatacontainerUsedSpecialDateSet(IReport report) {
		// Collects every data container that binds its own dataset instead of inheriting one, and
		// whose dataset reports isExtends; this walk passes true to TreeIterater, unlike the other
		// walks here.
		TreeIterater it = new TreeIterater(report, true);
		List<IDataContainer> retList = new Vector<IDataContainer>();
		JetObject object = (JetObject) it.next();
		while (object != null) {
			if (object instanceof IDataContainer) {
				IDataContainer dc = (IDataContainer) object;
				if (!dc.isInheritDataSet()) {
					DataSet ds = dc.getBindedDataSet();
					if (ds != null && ds.isExtends()) {
						retList.add(dc);
					}
				}
				object = (JetObject) it.next();
			} else {
				object = (JetObject) it.next();
			}
		}

		return retList;
	}

	@Override
	public boolean hasPageLevelSecurity(JetRptReport report) {
		DataContainerLogic containerLogic = ObjectLogicFactory.getDataContainerLogic();
		return containerLogic.hasPageLevelSecurity((IRptBody) report.getRptBody());
	}

	@Override
	public boolean appendBuildInFilterControl(JetRptReport report, JetRptFilterControl ctrl) {
		// Finds the first built-in filter-control container among the report's direct children
		// while holding the children vector's lock; if there is none, one is created and attached
		// to the report before the control is added to it.
		Vector children = report.getChildren();
		JetRptBnFilterCtrlContainer cons = null;
		// locate BuildInFilterControlContainer
		synchronized (children) {
			Iterator<?> it = children.listIterator();
			while (it.hasNext()) {
				Object obj = it.next();
				if (obj instanceof JetRptBnFilterCtrlContainer) {
					cons = (JetRptBnFilterCtrlContainer) obj;
					break;
				}
			}
		}

		// no buildinFilterControlContainer
		if (cons == null) {
			cons = new JetRptBnFilterCtrlContainer();
			basicComponentLogic.add(report, cons);
		}
		basicComponentLogic.add(cons, ctrl);
		return true;
	}

	/**
	 * Collects font names starting with "*" from fields of the report and, through loaded
	 * subreports, from their fields, with no duplicates, optionally adding system font names that
	 * start with "*". Load failures of a subreport propagate to the caller.
	 */
	@Override
	public Stack<String> getFontNames(MemoryStore ms, String subRptBasedPath, JetRptReport report, boolean includeSystemFonts) throws ResourceLoadException,
			ResourceNotFoundException {
		List<JetRptSubReport> subreports = new Vector<JetRptSubReport>();
		Stack<String> fontNames = new Stack<String>();
		collectFontsFromReport(report, subreports, fontNames);
		// The size is re-read on every pass because the collectors append newly found subreports
		// to this same list; for example, loading subreport A that contains B appends B at index
		// 1, and the loop then loads B too.
		for (int i = 0; i < subreports.size(); i++) {
			JetRptReportPanel subRptReport = loadSubReportPanel(ms, subRptBasedPath, subreports.get(i));
			if (subRptReport instanceof JetRptReport) {
				collectFontsFromReport((JetRptReport) subRptReport, subreports, fontNames);
			} else {
				collectFontsFromPanel(subRptReport, subreports, fontNames);
			}
		}
		if (includeSystemFonts) {
			String[] allNames = FontSets.getAllFonts();
			for (int i = 0; i < allNames.length; i++) {
				String name = allNames[i];
				// Stack.search returns -1 when the name is absent, which keeps each name only
				// once.
				if (name.startsWith("*") && fontNames.search(name) == -1) {
					fontNames.push(name);
				}
			}
		}
		return fontNames;
	}

	/**
	 * The report set file is resolved relative to basedPath. A ReadFailureException from the
	 * direct loader is wrapped as ResourceLoadException, so callers handle a single exception
	 * type.
	 */
	private JetRptReportPanel loadSubReportPanel(MemoryStore ms, String basedPath, JetRptSubReport subRptNode) throws ResourceLoadException,
			ResourceNotFoundException {
		String subrptname = subRptNode.sNReport;
		String subrptsetname = subRptNode.reportSet.get();
		String fullName = new File(basedPath, subrptsetname).getAbsolutePath();
		JetObject rptObj = null;
		if (ms != null) {
			rptObj = ms.loadReport(new File(basedPath, subrptsetname), "None", null);
		} else {
			try {
				rptObj = new ReportLoader(fullName, true).loadNoInit();
			} catch (ReadFailureException e) {
				throw new ResourceLoadException(e);
			}
		}
		JetRptReportPanel rptPanel = null;
		if (rptObj instanceof JetRptReportSet) {
			JetRptReportSet reportSet = (JetRptReportSet) rptObj;
			// An empty or missing report name selects the set's current report; otherwise the
			// report is looked up by name. An object that is not a report set is cast to a report
			// panel directly.
			if (subrptname == null || subrptname.length() == 0) {
				rptPanel = reportSet.getCurReport();
			} else {
				rptPanel = reportSet.getReport(subrptname);
			}
		} else {
			rptPanel = (JetRptReportPanel) rptObj;
		}
		return rptPanel;
	}

	private void collectFontsFromReport(JetRptReport report, List<JetRptSubReport> subreports, Stack<String> result) {
		List<JetRptPagePanel> processedPagepanel = new ArrayList<JetRptPagePanel>();
		collectFontsFromObject(report, subreports, processedPagepanel, result);
	}

	/**
	 * A report is walked from its body, so its page panels are reached only through the page start
	 * and end markers that point to them. Each page panel is walked at most once per top-level
	 * call, tracked in processedPagepanel. Subreport nodes are recorded for the caller, not
	 * walked.
	 */
	private void collectFontsFromObject(JetObject object, List<JetRptSubReport> subreports, List<JetRptPagePanel> processedPagepanel, Stack<String> result) {
		JetObject root = object;
		if (object instanceof JetRptReport) {
			root = ((JetRptReport) object).getRptBody();
		}
		TreeIterater it = new TreeIterater(root, false);
		JetObject curObj = null;
		while ((curObj = (JetObject) it.next()) != null) {
			if (curObj instanceof JetRptField) {
				String fontName = ((JetRptField) curObj).sNFontFace;
				if (fontName.startsWith("*") && result.search(fontName) == -1) {
					result.push(fontName);
				}
			} else if (curObj instanceof JetRptSubReport) {
				subreports.add((JetRptSubReport) curObj);
			} else if (curObj instanceof JetRptPageStart) {
				JetRptPagePanel pg = ((JetRptPageStart) curObj).getPagePanel();
				if (!processedPagepanel.contains(pg)) {
					collectFontsFromObject(pg, subreports, processedPagepanel, result);
					processedPagepanel.add(pg);
				}
			} else if (curObj instanceof JetRptPageEnd) {
				JetRptPagePanel pg = ((JetRptPageEnd) curObj).getPagePanel();
				if (!processedPagepanel.contains(pg)) {
					collectFontsFromObject(pg, subreports, processedPagepanel, result);
					processedPagepanel.add(pg);
				}
			}
		}
	}

	private void collectFontsFromPanel(JetRptReportPanel report, List<JetRptSubReport> subreports, Stack<String> result) {
		List<JetRptPagePanel> processedPagepanel = new ArrayList<JetRptPagePanel>();
		collectFontsFromObject(report, subreports, processedPagepanel, result);
	}

	/**
	 * With skip true, every data container under the body is returned except those that are
	 * instances of a listed class; with skip false, only those matching a listed class. For
	 * example, for containers [table, chart] and classList [table type], skip true gives [chart]
	 * and skip false gives [table]. An object is never added twice.
	 */
	@Override
	public List<IDataContainer> getDataContainers(IReport report, List<Class<? extends IDataContainer>> classList,
			boolean skip) {
		List<IDataContainer> ret = new Vector<IDataContainer>();
		IRptBody body = report.getIRptBody();
		TreeIterater iterater = new TreeIterater(body, false);
		JetObject obj;
		while ((obj = (JetObject) iterater.next()) != null) {
			if (obj instanceof IDataContainer) {
				if (skip) {
					boolean isSkip = false;
					for (int i = 0; i < classList.size(); i++) {
						Class<? extends IDataContainer> c = classList.get(i);
						if (c.isInstance(obj)) {
							isSkip = true;
							break;
						}
					}
					if (isSkip || ret.contains(obj)) {
						continue;
					}
					ret.add((IDataContainer) obj);
				} else {
					for (int i = 0; i < classList.size(); i++) {
						Class<? extends IDataContainer> c = classList.get(i);
						if (c.isInstance(obj) && !ret.contains(obj)) {
							ret.add((IDataContainer) obj);
							break;
						}
					}
				}
			}
		}

		return ret;
	}

	/**
	 * Reads the resource names of the OnParameterValueChange property together with its parallel
	 * DSName, QueryName, BLName and DataResourceType list properties. It returns an array where
	 * index 0 holds a QueryInfo per entry and index 1 the matching resource name. If the report
	 * has no such property, both slots stay null.
	 */
	@Override
	public List[] getOnParameterValueChangeResourceMap(IReport report) {
		List[] ret = new ArrayList[2];
		JetProperty p = null;
		JetObject rptobj = null;
		String pname = "OnParameterValueChange";
		if (report instanceof JetRptReport) {
			rptobj = (JetRptReport) report;
			p = rptobj.nameToProperty(pname);
		} else if (report instanceof JetLCObject) {
			rptobj = ((JetLCObject) report).getContent();
			p = rptobj.nameToProperty(pname);
		}

		if (p == null) {
			return ret;
		}
		List v = (List) p.getValue();
		String qpname = pname + "DSName";
		JetProperty qp = rptobj.nameToProperty(qpname);
		List dsnames = (List) qp.getValue();
		qpname = pname + "QueryName";
		qp = rptobj.nameToProperty(qpname);
		List querynames = (List) qp.getValue();
		qpname = pname + "BLName";
		qp = rptobj.nameToProperty(qpname);
		List blnames = (List) qp.getValue();
		qpname = pname + "DataResourceType";
		qp = rptobj.nameToProperty(qpname);
		List dresourcetype = (List) qp.getValue();
		List<String> rscs = new ArrayList<String>();
		List<QueryInfo> qinfos = new ArrayList<QueryInfo>();
		int dataResType = 0;
		for (int i = 0; v != null && i < v.size(); i++) {
			// A companion list that is empty gives null or 0 for every entry; a non-empty one is
			// read at index i. The resource type may be stored as Integer or numeric String, and
			// anything else counts as 0.
			Object o = (dresourcetype.size() > 0 ? dresourcetype.get(i) : null);
			if (o instanceof Integer) {
				dataResType = (Integer) o;
			} else if (o instanceof String) {
				dataResType = Integer.valueOf((String) o);
			} else {
				dataResType = 0;

			}
			String dsname = (dsnames.size() > 0 ? (String) dsnames.get(i) : null);
			String queryname = (querynames.size() > 0 ? (String) querynames.get(i) : null);
			String blname = (blnames.size() > 0 ? (String) blnames.get(i) : null);
			QueryInfo qinfo = new QueryInfoImpl(null, dsname, queryname, blname, dataResType);
			rscs.add((String) v.get(i));
			qinfos.add(qinfo);

		}
		ret[0] = qinfos;
		ret[1] = rscs;
		return ret;
	}

}
