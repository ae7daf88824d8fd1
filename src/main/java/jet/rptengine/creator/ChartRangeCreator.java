/*
 * Builds one chart data label for each subgroup of a group tree, to label a chart's ranges. The
 * caller first sets entityTree, and optionally a second tree, the runtime category and series
 * names, the chart and a sum table. It then calls init(LayoutManager), which makes a
 * ChartBasicLayoutManager from the chart definition, and then doLayoutForRange. That call walks
 * the subgroups and hands each one to a fresh ChartDataLabelCreator sized to the whole chart. The
 * results collect in dsChartDataLabel and are read through getDSChartDataLabels; a trailing
 * "other" range group is kept only when the group model asks for it.
 */
package jet.rptengine.creator;

import chart.ChartDefinition;
import chart.data.ChartDataSetInfo;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSChartDataLabel;
import jet.datastream.DSChartPlatform;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.chart.JetRptChartDataLabel;
import jet.rptengine.layoutManager.ChartBasicLayoutManager;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptservice.api.exception.JRScheduleException;

public class ChartRangeCreator extends ContainerCreator{
	
	Group entityTree = null;

	private LayoutManager parentLayoutManager;

	
	/**
	 * Labels are appended in subgroup order; nothing in this class clears the vector, so calling
	 * doLayoutForRange again appends a second set.
	 */
	Vector<DSChartDataLabel> dsChartDataLabel = new Vector<DSChartDataLabel>();
	String idColName = "";
	String pidColName = "";
	int currentId = -1;
	int parentId = -1;

	JetRptChartDataLabel rangeTemplate = null;

	DSChartPlatform platform;

	private String runtimeCategoryName = "";
	private String runtimeSeriesName = "";
	private DSChartPlatform dsChart;
	private Group secondEntityTree = null;
	/**
	 * Sum table, keyed by two string levels; it is passed to each label creator only when it is
	 * non-null.
	 */
	private Hashtable<String, Hashtable<String, Double>> sumValueList = null;

	public ChartRangeCreator(JetRptChartDataLabel ttemplate, DSChartPlatform chart, ExecuteEnv env) {

		rangeTemplate = ttemplate;
		this.platform = chart;
		this.env = env;

	}

	/**
	 * Needs setEntityTree and init(LayoutManager) first: the walk reads the tree's subgroups
	 * directly and drives layoutManager.
	 */
	public void doLayoutForRange() throws UserException, JRScheduleException, DSException, JRStopEngineException {
		paseGroupTree(entityTree);
		layoutHook();
	}
	
	private void layoutHook(){}

	@Override
	public void init(LayoutManager manager) throws JRScheduleException, JRStopEngineException {
		parentLayoutManager = manager;
		ChartDefinition def = new ChartDefinition();
		def.readFromString((String) this.platform.getPropertyByName("ChartDefinition").getObject());
		ChartDataSetInfo[] datasetInfos = def.getChartDataSetInfos();
		layoutManager = new ChartBasicLayoutManager(datasetInfos[0].getChartType(), platform);
		Group groupTree = null;
		groupTree = this.entityTree;
		layoutManager.setEnv(env);
	}

	public Vector<DSChartDataLabel> getDSChartDataLabels(){
		return dsChartDataLabel;
	}
	
	/**
	 * A tree whose subgroup vector is null gives no labels.
	 */
	public void paseGroupTree(Group tree) throws UserException, JRScheduleException, DSException, JRStopEngineException {
		Vector<Group> groups = tree.getSubgroups();
		
		Vector<Group> groups2 = null;
		boolean haveSecondT = false;
		// The second tree's subgroups are read with the same index i, so it is expected to have at
		// least as many subgroups as the first tree.
		if(this.secondEntityTree != null) {
			haveSecondT = true;
			groups2 = this.secondEntityTree.getSubgroups();
		}
		
		if (groups == null)
			return;
		int size = groups.size(), endSize = size;
		boolean showOther = false;
		// The keep-other flag comes from the first subgroup's model, taken from the second tree
		// when there is one.
		if(size > 0) {
			if(haveSecondT) {
				showOther = groups2.get(0).getGroupModel().isKeepSpecOther();
			} else {
				showOther = groups.get(0).getGroupModel().isKeepSpecOther();
			}
		}
		for (int i = 0; i < endSize; i++) {
			JRecord record = groups.get(i).fetchRecord();
			// The group's fetched record becomes the layout manager's current record before its
			// label is built.
			layoutManager.setCurrentRecord(record);
			if(haveSecondT) {
				// Only the last subgroup is checked for being the "other" group. For example, with
				// 4 subgroups where the last is the other group and keep-other is false, 3 labels
				// are produced.
				if(i != endSize - 1) {
					dsChartDataLabel.add(createChartDataLabel(rangeTemplate, env, groups.get(i), groups2.get(i)));
				} else {
					if(groups2.get(i).isRangeOtherGroup()) {// is the "other" group
						if(showOther)
							dsChartDataLabel.add(createChartDataLabel(rangeTemplate, env, groups.get(i), groups2.get(i)));
					} else {
						dsChartDataLabel.add(createChartDataLabel(rangeTemplate, env, groups.get(i), groups2.get(i)));
					}
				}
			} else {
				if(i != endSize - 1) {
					dsChartDataLabel.add(createChartDataLabel(rangeTemplate, env, groups.get(i), null));
				} else {
					if(groups.get(i).isRangeOtherGroup()) {// is the "other" group
						if(showOther)
						dsChartDataLabel.add(createChartDataLabel(rangeTemplate, env, groups.get(i), null));
					} else {
						dsChartDataLabel.add(createChartDataLabel(rangeTemplate, env, groups.get(i), null));
					}
				}
			}
		}
	}

	public void setEntityTree(Group tree) {
		this.entityTree = tree;
	}

	private DSChartDataLabel createChartDataLabel(JetRptChartDataLabel template, ExecuteEnv env, Group tree, Group tree2)
			throws UserException, JRScheduleException, DSException, JRStopEngineException {
		DSChartDataLabel dsORG = null;
		// Bounds are converted from pixels to units, and each label creator gets the full chart
		// size at origin 0,0.
		int width = Unit.convertPixelToUnit(this.platform.getBounds().width);
		int height = Unit.convertPixelToUnit(this.platform.getBounds().height);
		ChartDataLabelCreator textBoxCreator = new ChartDataLabelCreator(template, env, 0, 0, width, height, tree);
		textBoxCreator.setRuntimeCategoryName(runtimeCategoryName);
		textBoxCreator.setRuntimeSeriesName(runtimeSeriesName);
		// The group name is both given to the creator and stamped onto the laid-out result below.
		textBoxCreator.setRangeName(tree.getGroupName().toString());
		textBoxCreator.setDsChart(dsChart);
		String rangeN = tree.getGroupName().toString();
		// Init and layout failures are logged and passed on to the caller.
		try {
			// Group and second tree are set before init; the sum table is set after init.
			textBoxCreator.setGroup(tree);
			textBoxCreator.setSecondEntityTree(tree2);
			textBoxCreator.init(layoutManager);
			if(this.sumValueList != null)
				textBoxCreator.setSumValueList(this.sumValueList);
		} catch (JRScheduleException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}
			throw e;
		} catch (JRStopEngineException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}
			throw e;
		}
		try {
			// Laid out in non-prepare mode; the result is cast to DSChartDataLabel.
			dsORG = (DSChartDataLabel) textBoxCreator.doLayout(false);
			dsORG.setRangeName(rangeN);
		} catch (UserException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}
			throw e;
		} catch (JRScheduleException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}
			throw e;
		} catch (DSException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}
			throw e;
		} catch (JRStopEngineException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}
			throw e;
		}

		return dsORG;
	}

	private void buildNodeTree(Group tree, List nodes, List branches) {
	}

	@Override
	public void init() throws JRScheduleException, JRStopEngineException {
		
	}

	private void resetState() {

	}

	@Override
	public JRObjectTemplate getTemplate() {

		return rangeTemplate;
	}
	
	public String getRuntimeCategoryName() {
		return runtimeCategoryName;
	}

	public void setRuntimeCategoryName(String runtimeCategoryName) {
		this.runtimeCategoryName = runtimeCategoryName;
	}

	public String getRuntimeSeriesName() {
		return runtimeSeriesName;
	}

	public void setRuntimeSeriesName(String runtimeSeriesName) {
		this.runtimeSeriesName = runtimeSeriesName;
	}

	public DSChartPlatform getDsChart() {
		return dsChart;
	}

	public void setDsChart(DSChartPlatform dsChart) {
		this.dsChart = dsChart;
	}

	public Group getSecondEntityTree() {
		return secondEntityTree;
	}

	public void setSecondEntityTree(Group secondEntityTree) {
		this.secondEntityTree = secondEntityTree;
	}

	public Hashtable<String, Hashtable<String, Double>> getSumValueList() {
		return sumValueList;
	}

	public void setSumValueList(Hashtable<String, Hashtable<String, Double>> sumValueList) {
		this.sumValueList = sumValueList;
	}
}
