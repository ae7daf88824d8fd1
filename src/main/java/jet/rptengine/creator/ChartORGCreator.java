/*
 * Builds the nodes of an organisation chart on a chart platform: each group in an entity tree
 * becomes a text box result placed by a ChartBasicLayoutManager. init reads the chart definition
 * to pick the manager for the first dataset's chart type and gathers formula names from the
 * template tree. setEntityTree supplies the tree that doLayoutForORG reads. Layout flattens the
 * tree into nodes, gives each leaf an X slot, centers parents over their children, then places one
 * text box per node and copies the connecting line shape and points onto the platform.
 */
package jet.rptengine.creator;

import chart.ChartDefinition;
import chart.data.ChartDataSetInfo;
import chart.util.ChartOrgNode;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSChartPlatform;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDataContainer;
import jet.report.JetRptTextBox;
import jet.rptengine.layoutManager.ChartBasicLayoutManager;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.util.RunTimeTools;
import jet.rptservice.api.exception.JRScheduleException;

public class ChartORGCreator extends ContainerCreator{
	Group entityTree = null;

	private LayoutManager parentManager;
	
	/**
	 * Results in creation order; layoutOrgChart and paseGroupTree both append here, and
	 * getDSChartORGNodes returns this same vector.
	 */
	Vector<JRVisiableResult>  dsORGNode  = new Vector<JRVisiableResult>();

	String idColName = "";
	String pidColName = "";
	
	int currentId = -1;
	int parentId = -1;
	
	DSChartPlatform platform;
	
	public ChartORGCreator(JetRptTextBox ttemplate,DSChartPlatform chart, ExecuteEnv env)
	{
		super(ttemplate);
		this.template=ttemplate;
		this.platform=chart;
		this.env=env;
	}

    @Override
    public void init(LayoutManager manager) throws JRScheduleException, JRStopEngineException
    {
    	this.parentManager = manager;
    	
    	ChartDefinition def = new ChartDefinition();
		def.readFromString((String)platform.getPropertyByName("ChartDefinition").getObject());
		
		ChartDataSetInfo[] datasetInfos = def.getChartDataSetInfos();
    	
		// Only the first dataset's chart type chooses the layout manager.
		this.layoutManager = new ChartBasicLayoutManager(datasetInfos[0].getChartType(),this.platform);
		
		//init property
        ArrayList fNames = new ArrayList();
        this.collectFormulaNames(getTemplate(), fNames);
        this.setFNames(fNames);
        
    	layoutManager.setEnv(env);
    }
	
	/**
	 * Collects names depth-first; every child is cast to JRObjectTemplate without a type check.
	 */
	private void collectFormulaNames(JRObjectTemplate pTemplate,ArrayList list)
	{
		ArrayList formulaNames = RunTimeTools.parseComponentProperty(pTemplate, env);
        if (formulaNames.size() > 0)
			for(int i = 0;i < formulaNames.size();i++)
			{
				list.add(formulaNames.get(i));
			}
        
        Vector fields = pTemplate.getChildren();
	    if (fields == null)
	    	return;
	    
	    if (fields.size() == 0)
	        return;
	    
	    for(int i = 0; i < fields.size(); i ++)
			collectFormulaNames((JRObjectTemplate)fields.get(i),list);	
	}
	
	//--------------------------------------------------------------------------------------------------------
	//do Layout
	public void doLayoutForORG() throws UserException, JRScheduleException, DSException, JRStopEngineException {
		
		layoutOrgChart();
		
	}
	
	private void layoutOrgChart()
	{
		List allNodes = new Vector();
		List braNodes = new Vector();
		
		buildNodeTree(entityTree, allNodes, braNodes);
		
		ChartOrgNode n;
		Object data;
		JRecord record;
		JRVisiableResult v;
		// Leaves get consecutive X slots in the order buildNodes found them: 0, 1, 2 and so on.
		for(int i = 0; i < braNodes.size(); i ++) {
			((ChartOrgNode)braNodes.get(i)).setCompareX(i);
		}
		
		float dx = 0;
		int id = 0;
		Collections.sort(allNodes);
		Object parent;
		Object preParent = null;
		List childs = new Vector();
		float cx = 0;
		for(int i = 0; i < allNodes.size(); i ++) {
			n = (ChartOrgNode)allNodes.get(i);
			parent = n.getParent();
			// Nodes are grouped by parent as they run in sorted order; when the parent changes,
			// the previous parent is centered over its run of children.
			if(parent != null && parent == preParent) {
				childs.add(n);
			} else if(parent != null && preParent == null) {
				childs.add(n);
			} else if(preParent != null) {
				// a parent is centered above its first and last child
				cx = 0;
				// Example: children at slots 2 and 5 put the parent at 3.5; a single child at 4
				// gives 4.
				cx = childs.size() == 0? cx: ((ChartOrgNode)childs.get(0)).getCompareX()
									+ ((ChartOrgNode)childs.get(childs.size() - 1)).getCompareX();
				cx /= 2;
				
				((ChartOrgNode)preParent).setCompareX(cx);
				
				childs.clear();
				childs.add(n);
			}
			preParent = parent;
		}	
		ChartBasicLayoutManager mag; 
		mag =(ChartBasicLayoutManager)layoutManager; 
		mag.res=platform.getResolution();
		Collections.sort(allNodes);
		
		int dep = 1;
		int leafNum = 1;
		// Tree depth is taken from the first node after sorting; it stays 1 for an empty list.
		dep = allNodes.size() > 0? ((ChartOrgNode)allNodes.get(0)).getDepth():dep;
		
		leafNum = braNodes.size();
		
		mag.setTreeDepth(dep);
		mag.setLeafNum(leafNum);
		mag.init();
		
		int size = allNodes.size();

		for(int i = 0; i < size; i ++)
		{
			n = (ChartOrgNode)allNodes.get(i);
			data = n.getData();
			// Each node's group supplies the record the text box formulas are evaluated against.
			record = ((Group)data).fetchRecord();
			layoutManager.setCurrentRecord(record);			

			
			v = createNodeResult((JetRptTextBox)template, env);

			mag.setOrgNodeX(n.getCompareX());
			mag.setOrgNodeLevel(n.getDepth());
			mag.setIsBranch(n.getIsBranch());
			parent = n.getData().getParent();
			// A change of parent from the previous node tells the manager a new branch starts.
			if(parent != preParent) {
				mag.setNewBranch(true);
			} else {
				mag.setNewBranch(false);
			}
			mag.addComponet(v);
			preParent = n.getData().getParent();
			
			dsORGNode.add(v);
		}
		
		platform.setOrgLineShape(mag.getOrgLine());
		platform.setOrgLinePoints(mag.getOrgLinePoints());
	}

	public Vector<JRVisiableResult> getDSChartORGNodes(){
		return dsORGNode;
	}

	/**
	 * Walks subgroups depth-first, adding one text box result per subgroup but none for the root
	 * passed in; no chart position is set.
	 */
	public void paseGroupTree(Group tree)
	{
		Group n;
		Object data;
		JRecord record;
		
		Vector<Group> groups = tree.getSubgroups();
		if (groups == null)
			return;
		
		int size = groups.size();
		
		for(int i=0;i<size;i++)
		{
			n=groups.get(i);
			data = n;

			record = ((Group)data).fetchRecord();
			layoutManager.setCurrentRecord(record);
			
			dsORGNode.add(createNodeResult((JetRptTextBox)template, env));
			
			paseGroupTree(groups.get(i));
		}
	}
	
	public void setEntityTree(Group tree) {
		this.entityTree = tree;
	}
	
	/**
	 * Lays out a new TextBoxCreator against the current record, then evaluates formulas and clones
	 * their values onto the result. Exceptions are logged at level 2 rather than thrown, so the
	 * result is null if doLayout fails.
	 */
	private JRVisiableResult createNodeResult(JetRptTextBox template,ExecuteEnv env)
	{
		JRVisiableResult dsORG=null;
		TextBoxCreator textBoxCreator=new TextBoxCreator(template,env);
		
		try {
			textBoxCreator.init(layoutManager);
		} catch (JRScheduleException e) {
			if(JRLog.isError(2))
				JRLog.error(2, e);
		} catch (JRStopEngineException e) {
			if(JRLog.isError(2))
				JRLog.error(2, e);
		}
		
		try {
			dsORG=textBoxCreator.doLayout(false);
			this.env.calculatePLFormula(layoutManager, (JetRptDataContainer)this.template, this);
			this.env.prepareFormulaValueCloneValue(this,dsORG,layoutManager.getCurrentRecord());
			
			
		} catch (UserException e) {
			if(JRLog.isError(2))
				JRLog.error(2, e);
		} catch (JRScheduleException e) {
			if(JRLog.isError(2))
				JRLog.error(2, e);
		} catch (DSException e) {
			if(JRLog.isError(2))
				JRLog.error(2, e);
		} catch (JRStopEngineException e) {
			if(JRLog.isError(2))
				JRLog.error(2, e);
		}
    	
		return dsORG;
	}
	
	private void buildNodeTree(Group group, List nodes, List branches) {
		ChartOrgNode parent = null;
		Integer depth = new Integer(0);
		buildNodes(group, nodes, branches, parent, depth);
	}
	
	/**
	 * Adds the group, then its subgroups depth-first. depth is a local copy, so a root gets 1 and
	 * each child its parent's depth plus one; nodes without subgroups are flagged as branches and
	 * added to branches in leaf order.
	 */
	private void buildNodes(Group group, List nodes, List branches, ChartOrgNode parent, Integer depth) {
		if(group == null) return;
		depth += 1;
		ChartOrgNode n = new ChartOrgNode();
		n.setData(group);
		n.setDepth(depth);
		n.setParent(parent);
		nodes.add(n);
		Vector subGroups = group.getSubgroups();
		if(subGroups != null &&subGroups.size() > 0) {
			parent = n;
			for(int i = 0; i < subGroups.size(); i ++) {
				buildNodes((Group)subGroups.get(i), nodes, branches, parent, depth);
			}
			n.setIsBranch(false);
		} else {
			n.setIsBranch(true);
			branches.add(n);
		}
		depth -= 1;
	}
}
