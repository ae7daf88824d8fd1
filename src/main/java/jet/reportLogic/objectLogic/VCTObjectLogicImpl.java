/*
 * Builds and edits the tree of a VCT report object: a column (X) group and a row (Y) group of
 * headers, a grid of body cells indexed by X and Y, display types with their legends and legend
 * patterns, and filters and sorters. Most structural changes go through basicComponentLogic add
 * and remove, while some moves re-link children directly through getChildren and
 * setParentDirectly. Inserting, removing or reordering an axis header keeps the body grid in step
 * by adding, deleting or shifting one slice of bodies along that axis. The display type scope
 * decides whether one display type serves the whole object (0) or each axis DB of the column group
 * (2) or row group (1) binds its own, falling back to a shared auto display type. Pivot methods
 * take a field out of a DB header, axis DB or legend pattern and rebuild it at a destination
 * location, and sorters are resynced against the object's current dimension names.
 */
package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetColumnName;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetVector;
import jet.icontrols.PropValueInfo;
import jet.ireport.IReport;
import jet.naming.PropertyNames;
import jet.report.vct.JetRptVCTBody;
import jet.report.vct.JetRptVCTBodys;
import jet.report.vct.JetRptVCTDisplayType;
import jet.report.vct.JetRptVCTFilter;
import jet.report.vct.JetRptVCTFilters;
import jet.report.vct.JetRptVCTGroup;
import jet.report.vct.JetRptVCTHeader;
import jet.report.vct.JetRptVCTLegend;
import jet.report.vct.JetRptVCTLegendPattern;
import jet.report.vct.JetRptVCTObject;
import jet.report.vct.JetRptVCTSorter;
import jet.report.vct.JetRptVCTSorters;
import jet.report.vct.disp.JetRptVCTDispTypeAuto;
import jet.report.vct.disp.JetRptVCTDispTypeBar;
import jet.report.vct.disp.JetRptVCTDispTypeLine;
import jet.report.vct.disp.JetRptVCTDispTypePie;
import jet.report.vct.disp.JetRptVCTDispTypeShape;
import jet.report.vct.disp.JetRptVCTDispTypeText;
import jet.report.vct.header.JetRptVCTAxisDB;
import jet.report.vct.header.JetRptVCTAxisHeader;
import jet.report.vct.header.JetRptVCTDBHeader;
import jet.report.vct.header.JetRptVCTHdAxisTitle;
import jet.report.vct.header.JetRptVCTHdDBTitle;
import jet.report.vct.legend.JetRptVCTColorLegend;
import jet.report.vct.legend.JetRptVCTDataLabelLegend;
import jet.report.vct.legend.JetRptVCTShapeLegend;
import jet.report.vct.legend.JetRptVCTSizeLegend;
import jet.report.vct.legend.JetRptVCTSliceLegend;
import jet.report.vct.legend.JetRptVCTTextLegend;
import jet.report.vct.legend.JetRptVCTTextLegendPattern;
import jet.reportLogic.objectInfo.vctobject.VCTAxisDBInfo;
import jet.reportLogic.objectInfo.vctobject.VCTAxisDBLocationInfo;
import jet.reportLogic.objectInfo.vctobject.VCTAxisHeaderInfo;
import jet.reportLogic.objectInfo.vctobject.VCTDBHeaderInfo;
import jet.reportLogic.objectInfo.vctobject.VCTHeaderLocationInfo;
import jet.reportLogic.objectInfo.vctobject.VCTLegendLocationInfo;
import jet.reportLogic.objectInfo.vctobject.VCTLegendPatternInfo;
import jet.reportLogic.objectInfo.vctobject.VCTOnScreenFilterInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoCondition;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.universe.JetUUniverse;

/**
 * Every add and remove below goes through the inherited basicComponentLogic, which attaches or
 * detaches a child under a parent; the direct getChildren edits used by some moves bypass it and
 * must also fix the parent link themselves.
 */
public class VCTObjectLogicImpl extends DataContainerLogicImpl implements VCTObjectLogic {

    /**
     * Builds a default object: column group (with its DB title), row group, a bodies container
     * holding one body, an auto display type, and empty filter and sorter containers, then resets
     * its status.
     */
    @Override
    public JetRptVCTObject createVCTObject() {
        JetRptVCTObject retObj = new JetRptVCTObject();
        basicComponentLogic.add(retObj, createGroup(true));
        basicComponentLogic.add(retObj, createGroup(false));
        JetRptVCTBodys bodys = new JetRptVCTBodys();
        basicComponentLogic.add(retObj, bodys);
        basicComponentLogic.add(bodys, new JetRptVCTBody());
        // createDisplayType with no original and -1 yields a JetRptVCTDispTypeAuto that already
        // holds one fresh legend per legend type it supports.
        basicComponentLogic.add(retObj, createDisplayType(retObj, null, -1));
        basicComponentLogic.add(retObj, new JetRptVCTFilters());
        basicComponentLogic.add(retObj, new JetRptVCTSorters());
        retObj.resetVCTStatus();
        return retObj;
    }

    /**
     * Only the column group owns a DB title; in the row group each DB header carries its own title
     * instead (see createDBHeader), and rotate and pivotIntoGroup add or drop those titles when
     * headers change groups.
     */
    private JetRptVCTGroup createGroup(boolean isColumnGroup) {
        JetRptVCTGroup retGroup = new JetRptVCTGroup(isColumnGroup);
        if(isColumnGroup) {
            basicComponentLogic.add(retGroup, new JetRptVCTHdDBTitle());
        } 
        return retGroup;
    }
    
    /**
     * Creates a DB header bound to blColName and applies each entry of othProps through
     * setJetPropertyValue; a null map means no extra properties.
     */
    private JetRptVCTDBHeader createDBHeader(boolean isForColumnGroup, String colName, String blColName,
            Map<String,PropValueInfo> othProps) {
        JetRptVCTDBHeader headerInst = new JetRptVCTDBHeader(colName, blColName);           
        if(othProps != null) {
            Iterator<Map.Entry<String,PropValueInfo>> it = othProps.entrySet().iterator();
            Map.Entry<String,PropValueInfo> e = null;
            while(it.hasNext()) {
                e = it.next();
                basicComponentLogic.setJetPropertyValue(headerInst, e.getKey(), e.getValue());
            }
        }
        // Row-group DB headers get their own title, matching the rule that the column group holds
        // one shared title.
        if(!isForColumnGroup) {
            basicComponentLogic.add(headerInst, new JetRptVCTHdDBTitle());
        }
        return headerInst;
    }
    
    /**
     * Returns the first auto display type among the object's children. When none exists and
     * createDefIfNull is true, a new auto type is created and attached; otherwise null is
     * returned. Axis DBs without a specific display type are pointed at this shared instance.
     */
    private JetRptVCTDisplayType getOrCreateAutoDisplayType(JetRptVCTObject vctObj, boolean createDefIfNull) {
    	JetRptVCTDisplayType autoInst = null;
    	List<?> children = vctObj.getChildren();
    	for(Object child : children) {
    		if(child instanceof JetRptVCTDispTypeAuto) {
    			autoInst = (JetRptVCTDispTypeAuto)child;
    			break;
    		}
    	}
    	if(autoInst == null) {
    		if(createDefIfNull) {
    			autoInst = createDisplayType(vctObj, null, -1);
    			basicComponentLogic.add(vctObj, autoInst);
    		}
    	}
    	return autoInst;
    }

	/**
	 * Moves display types between the single-type scope (0) and the per-DB scopes (2 for
	 * column-group axis DBs, 1 for row-group axis DBs), rebinding axis DBs and removing display
	 * types that end up with no owner. A call with the current scope does nothing.
	 */
	@Override
	public void displayTypeScopeChanged(JetRptVCTObject vct, int newDisplayTypeScope) {
		int curDispTypeScope = vct.getDisplayTypeScope();
        // The display type list is read before the scope is changed and is used as the source of
        // types to hand out or discard.
        List<? extends JetRptVCTDisplayType> curDTList = vct.getDisplayTypes();
        if(curDispTypeScope == newDisplayTypeScope) {
        	return;
        }
        vct.setDisplayTypeScope(newDisplayTypeScope);
        // From scope 0, the one shared display type goes to the first axis DB of the target group
        // and every other DB gets the auto type; the target group needs at least one axis DB and
        // the object at least one display type.
        if(curDispTypeScope == 0) {
        	List<JetRptVCTAxisDB> axisDBs = null;
        	// Scope 2 binds display types to column-group axis DBs, scope 1 to row-group axis DBs.
        	if(newDisplayTypeScope == 2) {
        		axisDBs = vct.getVCTGroup(true).getAllVCTAxisDBs();
        	} else {
        		axisDBs = vct.getVCTGroup(false).getAllVCTAxisDBs();
        	}
        	JetRptVCTDisplayType dt = curDTList.get(0);
        	axisDBs.get(0).setUsedDisplayType(dt);
        	JetRptVCTDisplayType autoInst = getOrCreateAutoDisplayType(vct, true);
        	for(int i = 1; i < axisDBs.size(); i++) {
        		axisDBs.get(i).setUsedDisplayType(autoInst);
        	}
        }
        else {
        	// Leaving a per-DB scope: the old scope 2 means the bound DBs are in the column group,
        	// otherwise in the row group; all their bindings are cleared first.
        	boolean isFromXGroup = curDispTypeScope == 2;
        	List<JetRptVCTAxisDB> axisDBInsts = vct.getVCTGroup(isFromXGroup).getAllVCTAxisDBs();
        	for(JetRptVCTAxisDB orgDBInst : axisDBInsts) {
        		orgDBInst.setUsedDisplayType(null);
        	}
        	int dtSize = curDTList.size();
        	int dbSize = 1;
        	int min = 1;
        	// Going to scope 0, only the first display type survives, so min is 1 and all later
        	// non-auto types are removed below.
        	if(newDisplayTypeScope == 0) {        		
        		min = 1;
        	}
        	else {
        		// Switching between 1 and 2, display types are handed out in list order to the
        		// other group's axis DBs. Example: 3 display types and 2 DBs give min 2, DB0 gets
        		// type 0, DB1 gets type 1, and type 2 is removed below; with 1 type and 3 DBs, DB1
        		// and DB2 get the auto type.
        		axisDBInsts = vct.getVCTGroup(!isFromXGroup).getAllVCTAxisDBs();
        		dbSize = axisDBInsts.size();
            	min = Math.min(dbSize, dtSize);
            	for(int i=0; i<min; i++) {
            		JetRptVCTDisplayType dt = curDTList.get(i);
                	axisDBInsts.get(i).setUsedDisplayType(dt);
            	}
            	JetRptVCTDisplayType autoInst = getOrCreateAutoDisplayType(vct, true);
            	for(int i=min; i<dbSize; i++) {
            		axisDBInsts.get(i).setUsedDisplayType(autoInst);
            	}
        	}
        	// Display types past min had no DB assigned; they are removed, except auto types
        	// (display type -1), which are kept as the shared fallback.
        	for(int i = min; i<dtSize; i++) {
        		JetRptVCTDisplayType dt = curDTList.get(i);
        		if(dt.getDisplayType() == -1) {
        			continue;
        		}
        		basicComponentLogic.remove(dt);
        	}
        }
		
	}
    
    /**
     * Converts a position among the group's DB headers into an index among all the group's
     * children, which also include titles and axis headers. Example: children [title, dbA, axisH,
     * dbB] and posInList 1 pick dbB, giving 3. Out-of-range positions give -1, which
     * pivotIntoGroup treats as append.
     */
    private int findChildIndex(JetRptVCTGroup group, int posInList) {
    	List<?> list = group.getAllDBHeaders();
    	int childIdx = -1;
        if(posInList >= 0 && posInList < list.size()) {            
            childIdx = group.getChildren().indexOf(list.get(posInList));
        }
        else {
        	//阵列最后末端 
            childIdx = -1;
        }
    	return childIdx;
    }
    
    /**
     * Delegates to insertDBResource; the runtime class and flags of locate decide what kind of
     * entry is built.
     */
    @Override
    public void insertDBHeader(JetRptVCTObject vct, VCTDBHeaderInfo fieldInfo,
            VCTHeaderLocationInfo locate) {
        insertDBResource(vct, fieldInfo.getBlColumnName(), fieldInfo.getProperties(), locate);
    }
    
    /**
     * Same path as insertDBResource; passing a VCTAxisDBLocationInfo makes it build an axis DB.
     */
    @Override
    public void insertAxisDB(JetRptVCTObject vctObj, VCTAxisDBInfo axisDBInfo, VCTAxisDBLocationInfo locate) {
        insertDBResource(vctObj, axisDBInfo.getBlColumnName(), axisDBInfo.getProperties(), locate);
    }
    
    /**
     * Builds one of three entries from a column name and properties: an axis DB when locate is a
     * VCTAxisDBLocationInfo, a new one-DB axis header when locate says axis header, otherwise a DB
     * header. Returns the created object.
     */
    private Object insertDBResource(JetRptVCTObject vctObj, String dbColName, Map<String,PropValueInfo> newProps, 
            VCTHeaderLocationInfo locate) {
        boolean isToXGroup = locate.isColumnGroup();
        int posInGroup = locate.getPositionInGroup();
        // This check comes before isAxisHeader, so an axis DB location always produces an axis DB
        // regardless of that flag.
        if(locate instanceof VCTAxisDBLocationInfo) {
            JetRptVCTAxisDB axisDBInst = createAxisDB(vctObj, "",
                    dbColName, newProps, isToXGroup);
            JetRptVCTGroup opGroup = vctObj.getVCTGroup(isToXGroup);
            List<JetRptVCTAxisHeader> hdList = opGroup.getAllAxisHeaders();
            // The first axis header of a group is added directly with no body change, matching
            // placeAxisHeader's empty-group case.
            if(hdList.isEmpty()) {
               JetRptVCTAxisHeader headerInst = createAxisHeader();
               basicComponentLogic.add(headerInst, axisDBInst);
               basicComponentLogic.add(opGroup, headerInst);
            }
            else if(posInGroup >= 0 && posInGroup < hdList.size()) {
                JetRptVCTAxisHeader headerInst = hdList.get(posInGroup);
                int posInHeader = ((VCTAxisDBLocationInfo)locate).getPostionInAxisHeader();
                List<JetRptVCTAxisDB> dbList = headerInst.getVCTAxisDBs();
                if(posInHeader >=0 && posInHeader < dbList.size()) {
                    // Header children start with the axis title, so the DB position is mapped to
                    // its child index before inserting.
                    int cIdx = headerInst.getChildren().indexOf(dbList.get(posInHeader));
                    basicComponentLogic.add(headerInst, axisDBInst, cIdx);
                }
                else {
	                basicComponentLogic.add(headerInst, axisDBInst);
                }
            }
            else {
                // An out-of-range group position appends a new header at the end; placeAxisHeader
                // also inserts a body slice for it.
                JetRptVCTAxisHeader headerInst = createAxisHeader();
                basicComponentLogic.add(headerInst, axisDBInst);
                placeAxisHeader(vctObj, isToXGroup, headerInst, hdList.size());
            }
            return axisDBInst;
        }
        else if(locate.isAxisHeader()) {
        	// This path is logged as an error but is still carried out: a new axis header holding
        	// one DB is placed at posInGroup.
        	if (JRLog.isError(3)) {
				JRLog.error(3,
						"IllegalArgumentException==VCTLogicImpl: "
								+ "Insert DBResource via VCTHeaderLocationInfo#AxisHeader=true");
			}
            JetRptVCTAxisDB axisDBInst = createAxisDB(vctObj, "",
                    dbColName, newProps, isToXGroup);
            JetRptVCTAxisHeader headerInst = createAxisHeader();
            basicComponentLogic.add(headerInst, axisDBInst);
            placeAxisHeader(vctObj, isToXGroup, headerInst, posInGroup);
            return headerInst;
        }
        else {
        	// Plain DB header: inserted at the child index of the DB header at posInGroup, or -1
        	// when out of range.
        	JetRptVCTDBHeader headerInst = createDBHeader(isToXGroup, 
        			"", dbColName, newProps);        	
        	JetRptVCTGroup opGroup = vctObj.getVCTGroup(isToXGroup);
	        int cIdx = findChildIndex(opGroup, posInGroup);
            basicComponentLogic.add(opGroup, headerInst, cIdx);
	        return headerInst;
        }
    }
    
    /**
     * Creates an axis DB, applies otherProps when non-null, and binds the auto display type only
     * when the DB's group is the one that carries display types under the current scope.
     */
    private JetRptVCTAxisDB createAxisDB(JetRptVCTObject vct, String colName, String blColName,
            Map<String,PropValueInfo> otherProps, boolean isInXGroup) {
        JetRptVCTAxisDB dbInst = new JetRptVCTAxisDB(colName, blColName);
        if(otherProps != null) {
            Iterator<Map.Entry<String,PropValueInfo>> it = otherProps.entrySet().iterator();
            Map.Entry<String,PropValueInfo> e = null;
            while(it.hasNext()) {
                e = it.next();
                basicComponentLogic.setJetPropertyValue(dbInst, e.getKey(), e.getValue());
            }
        }
        int dtScope = vct.getDisplayTypeScope();
        // Scope 0 uses the object's single display type, so DBs stay unbound.
        if(dtScope == 0) {
        	return dbInst;
        } else if(dtScope == 2) {
        	// Scope 2: only column-group DBs are bound, creating the auto type on demand.
        	if(isInXGroup) {
        		dbInst.setUsedDisplayType(getOrCreateAutoDisplayType(vct, true));
        	}
        	return dbInst;
        } else {
        	// Any other scope (1): only row-group DBs are bound.
        	if(!isInXGroup) {
        		dbInst.setUsedDisplayType(getOrCreateAutoDisplayType(vct, true));
        	}
        	return dbInst;
        }
    }

    /**
     * Builds an axis header with all DBs described by fieldInfo and places it at the location's
     * group position, inserting a body slice when the group already has headers.
     */
    @Override
    public void insertAxisHeader(JetRptVCTObject vct, VCTAxisHeaderInfo fieldInfo, VCTHeaderLocationInfo locate) {
        boolean isXGroup = locate.isColumnGroup();
        JetRptVCTAxisHeader axisHeader = createAxisHeaderFromInfo(vct,
				isXGroup, fieldInfo);
        int posInGrp = locate.getPositionInGroup();
        placeAxisHeader(vct, isXGroup, axisHeader, posInGrp);
    }
    
    /**
     * Each DB from the info goes through createAxisDB, so it is bound to the auto type when its
     * group carries display types; an empty DB list yields a header holding only its title.
     */
    private JetRptVCTAxisHeader createAxisHeaderFromInfo(JetRptVCTObject vct,
			boolean isXGroup, VCTAxisHeaderInfo fInfo) {
		List<VCTAxisDBInfo> list = fInfo.getAxisDBs();
        JetRptVCTAxisHeader axisHeader = createAxisHeader();
		for(VCTAxisDBInfo dbInfo : list) {
			JetRptVCTAxisDB axisDB = createAxisDB(vct, "", 
			        dbInfo.getBlColumnName(), dbInfo.getProperties(), isXGroup);
			basicComponentLogic.add(axisHeader, axisDB);
		}
		return axisHeader;
	}
    
    /**
     * Every axis header starts with a JetRptVCTHdAxisTitle child, which is why DB positions and
     * child indexes differ by the title's place.
     */
    private JetRptVCTAxisHeader createAxisHeader() {
        JetRptVCTAxisHeader axisHeader = new JetRptVCTAxisHeader();       
        basicComponentLogic.add(axisHeader, new JetRptVCTHdAxisTitle());
        return axisHeader;
    }

    /**
     * Adds an axis header to a group and keeps the body grid in step. In a group with no axis
     * headers it is just added and no bodies change. Otherwise it goes before the header at pos,
     * with a body slice inserted at pos, or, for an out-of-range pos, at the end with a slice at
     * the old header count. Example: 2 headers and pos 5 append the header and call insertBodies
     * at index 2.
     */
    private void placeAxisHeader(JetRptVCTObject vctObj, boolean isInXGroup, JetRptVCTAxisHeader headerInst, int pos) {
        JetRptVCTGroup opGroup = vctObj.getVCTGroup(isInXGroup);
        List<JetRptVCTAxisHeader> eAxisHeaders = opGroup.getAllAxisHeaders();
        if(eAxisHeaders.isEmpty()) {
            basicComponentLogic.add(opGroup, headerInst);
        }
        else {
            JetRptVCTBodys vctBodys = vctObj.getVCTBodys();
            if(pos >= 0 && pos < eAxisHeaders.size()) {
                // The header position is mapped to a child index because the group's children also
                // hold titles and DB headers.
                int childIndex = opGroup.getChildren().indexOf(eAxisHeaders.get(pos));
                basicComponentLogic.add(opGroup, headerInst, childIndex);
                insertBodies(isInXGroup, pos, vctBodys);
            }
            else {
                basicComponentLogic.add(opGroup, headerInst);
                insertBodies(isInXGroup, eAxisHeaders.size(), vctBodys);
            }
        }
    }


    /**
     * Inserts one slice of bodies at index along X (isXIndex) or Y and moves later bodies up by
     * one. Example: a 2x2 grid with X insert at 1 collects (1,0) and (1,1), adds new bodies (1,0)
     * and (1,1), then moves the collected ones to (2,0) and (2,1), giving 3x2.
     */
    private void insertBodies(boolean isXIndex, int index, JetRptVCTBodys bodysInst) {
        int maxXIndex = 0;
        int maxYIndex = 0;
        // One pass collects the bodies to shift and the largest X and Y indexes, which give the
        // slice length.
        List<JetObject> children = bodysInst.getChildren();
        List<JetRptVCTBody> eBodyInsts = new Vector<JetRptVCTBody>();
        for(JetObject child : children) {
            JetRptVCTBody body = (JetRptVCTBody)child;
            int xIdx = body.getXIndex();
            int yIdx = body.getYIndex();
            if(isXIndex) {
                if(xIdx >= index) {
                    eBodyInsts.add(body);
                }
            }
            else {
                if(yIdx >= index) {
                    eBodyInsts.add(body);
                }
            }
            if(maxXIndex < xIdx) maxXIndex = xIdx;
            if(maxYIndex < yIdx) maxYIndex = yIdx;
        }
        JetRptVCTBody body = null;
        if(isXIndex) {
            // The new slice spans every Y index from 0 to maxYIndex; it is added after collection,
            // so it is not shifted by the loop below.
            for(int i=0;i<=maxYIndex;i++) {                
                body = new JetRptVCTBody();
                body.setXYIndex(index, i);
                basicComponentLogic.add(bodysInst, body);
            }
            for(int i=0;i<eBodyInsts.size();i++) {
                body = eBodyInsts.get(i);
                int xIdx = body.getXIndex();
                int yIdx = body.getYIndex();                
                body.setXYIndex(xIdx + 1, yIdx);
            }
        }
        else {
            // Y insertion mirrors the X case: a new row of maxXIndex+1 bodies at Y = index, then
            // collected bodies move down by one.
            for(int i=0;i<=maxXIndex;i++) {                
                body = new JetRptVCTBody();
                body.setXYIndex(i, index);
                basicComponentLogic.add(bodysInst, body);
            }
            for(int i=0;i<eBodyInsts.size();i++) {
                body = eBodyInsts.get(i);
                int xIdx = body.getXIndex();
                int yIdx = body.getYIndex();                
                body.setXYIndex(xIdx, yIdx + 1);
            }
        }
    }
    
    /**
     * Adds a legend pattern to the single display type; only allowed under scope 0. The requested
     * legend type must be supported by the current display type, otherwise the call is logged and
     * ignored.
     */
    @Override
    public void insertLegendPattern(JetRptVCTObject vctObj, VCTLegendPatternInfo patternInfo,
            VCTLegendLocationInfo locate) {
        if(vctObj.getDisplayTypeScope() != 0) {
            throw new IllegalArgumentException("Can not be called if 'DisplayTypeScope' is not ALL");
        }
        int legendType = locate.getLegendType();        
        JetRptVCTDisplayType orgDispTypeInst = vctObj.getDisplayTypes().get(0);
        //检查curDisplayType是否支持
        if(!orgDispTypeInst.isSupportLegendType(legendType)) {        	
        	if (JRLog.isError(2)) {
				JRLog
						.error(2,
								"IllegalArgumentException==VCTLogicImpl:"
										+ "Can not insert this Legend to current DisplayType: LegendType="
										+ legendType + "DisplayType:"
										+ orgDispTypeInst.getDisplayType());
			}
            return;
        }
        // On an auto display type a type 0 request becomes type 5 (data label); the support check
        // above still uses the requested type.
        legendType = adjustLegendType(legendType, orgDispTypeInst.getDisplayType());
        JetRptVCTLegendPattern pattern = createLegendPattern(legendType, patternInfo.getBlColumnName());
        
        JetRptVCTLegend legend = orgDispTypeInst.getTypedLegend(legendType);
        // No legend of that type yet: a new one is created, attached to the display type, and
        // given the pattern.
        if(legend == null) {
            //Create The Legend
            legend = createLegend(legendType);
            basicComponentLogic.add(orgDispTypeInst, legend);
            basicComponentLogic.add(legend, pattern);
        }
        else {
            // Existing legend: the pattern is inserted at locate's index when below the child
            // count, else appended.
            int pos = locate.getIndex();
            if(pos < legend.getChildren().size()) {
                basicComponentLogic.add(legend, pattern, pos);
            }
            else {
                basicComponentLogic.add(legend, pattern);
            }
            // Type 1 is the color legend; adding a pattern resets its IsCustomized property to
            // false.
            if(legendType == 1) {
                 //reset IsCustomized
                 ((JetRptVCTColorLegend)legend).nameToProperty(PropertyNames.getDefinitionName(PropertyNames.IsCustomized))
                     .setObject(Boolean.FALSE);
            }                
        }
        // The legend is appended to the sorted order and the whole list is stored back.
        List<JetRptVCTLegend> orderList = orgDispTypeInst.getSortedLegends();
        orderList.add(legend);
        orgDispTypeInst.setSortedLegends(orderList, true);        
    }
    
    /**
     * Maps a requested legend type to the one actually used: type 0 on display type -1 (auto)
     * becomes 5; every other pair is unchanged. Example: (0, -1) gives 5, (0, 2) gives 0.
     */
    private int adjustLegendType(int orgLegendType, int currentDisplayType) {
        if((orgLegendType == 0) && (currentDisplayType == -1)) {
            return 5;
        }
        else {
            return orgLegendType;
        }
    }

    /**
     * Removes the header through basicComponentLogic and always reports true.
     */
    @Override
    public boolean removeDBHeader(JetRptVCTDBHeader headerInst) {
        basicComponentLogic.remove(headerInst);
        return true;
    }

    /**
     * Removes an axis DB and clears its display type binding.
     */
    @Override
    public void removeAxisDB(JetRptVCTAxisDB axisDB) {
        removeAxisDBEntry(axisDB, true);
    }

    /**
     * Removes one axis DB; if it is the only DB of its header, the whole header is removed
     * instead, including its body slice. clearDisplayType false keeps the DB's binding, used when
     * the same DB is moved within a group.
     */
    private void removeAxisDBEntry(JetRptVCTAxisDB axisDB, boolean clearDisplayType) {
        JetRptVCTAxisHeader axisHeader = (JetRptVCTAxisHeader)axisDB.getParent();
        int curAxisDBCount = axisHeader.getVCTAxisDBs().size();
        if(curAxisDBCount == 1) { //last axis DB: remove the whole axis header
            removeAxisHeaderEntry(axisHeader, clearDisplayType);
        }
        else {
            if(clearDisplayType) {
            	clearDisplayType(axisDB);
            }
            basicComponentLogic.remove(axisDB);
        }
    }
    
    /**
     * Unbinds the DB's display type. Auto types (-1) are kept as the shared fallback; any other
     * type is removed once its getRefObjects list is empty after the unbind.
     */
    private void clearDisplayType(JetRptVCTAxisDB axisDB) {
    	   JetRptVCTDisplayType typeInst = axisDB.getUsedDisplayType();
           if(typeInst != null) {
               axisDB.setUsedDisplayType(null);
               if(typeInst.getDisplayType() == -1) {
                   //do nothing
               }
               else {
                   if(typeInst.getRefObjects().size() == 0) {
                       basicComponentLogic.remove(typeInst);
                   }
               }
           }
    }
    
    /**
     * Removes an axis header with display type cleanup for all its DBs.
     */
    @Override
    public void removeAxisHeader(JetRptVCTAxisHeader headerInst) {
        removeAxisHeaderEntry(headerInst, true);
    }
    
    /**
     * Removes an axis header. With at least two headers, its body slice is deleted; a lone header
     * leaves the bodies as they are. When two headers become one in the group that carries display
     * types (column group under scope 2, row group under scope 1) and the remaining header has
     * exactly one DB, the scope collapses to 0.
     */
    private void removeAxisHeaderEntry(JetRptVCTAxisHeader headerInst, boolean clearDispType) {
        JetRptVCTGroup opGroup = (JetRptVCTGroup)headerInst.getParent();
        List<JetRptVCTAxisHeader> allAxisHeaders = opGroup.getAllAxisHeaders();
        JetRptVCTObject vctObj = (JetRptVCTObject)opGroup.getParent();
        boolean isInXGroup = opGroup.isColumnGroup();
        int delPos = allAxisHeaders.indexOf(headerInst);
        int sizeBeforeDel = allAxisHeaders.size();
        if(sizeBeforeDel >= 2) { //原来至少会有两个组 删除后至少会有一个组, 物理删除
        	removeBodies(isInXGroup, delPos, vctObj.getVCTBodys());
        	if (sizeBeforeDel == 2) { //[0,1]
        		if(isInXGroup) {
        			if(vctObj.getDisplayTypeScope() == 2) {
        				// With two headers, 1 - delPos is the index of the one that stays; for
        				// delPos 0 it is 1.
        				int cnt = allAxisHeaders.get(1-delPos).getVCTAxisDBs().size();
            			if(cnt == 1) { //上下反过来 只有一个数据项 
            				// The header is still attached here, so displayTypeScopeChanged also
            				// unbinds its DBs and the loop below finds nothing left to clear.
            				displayTypeScopeChanged(vctObj, 0);
            			}
        			}
        		} else {
        			if(vctObj.getDisplayTypeScope() == 1) {
        				int cnt = allAxisHeaders.get(1 - delPos)
								.getVCTAxisDBs().size();
            			if(cnt == 1) {
            				displayTypeScopeChanged(vctObj, 0);
            			}
        			}
        		}
        	}
        }
    	
        //clearDisplayTypes
        if(clearDispType) {
            //clear check display type
            List<JetRptVCTAxisDB> toDelAxisDBs = headerInst.getVCTAxisDBs();
            for(JetRptVCTAxisDB toDelAxisDB : toDelAxisDBs) {
            	clearDisplayType(toDelAxisDB);
            }
        }
        // The header is removed last, after bodies and display types have been handled.
        basicComponentLogic.remove(headerInst);
    }
    
    /**
     *移除AxisEntry后 需要删除的项目 
     */
    private void removeBodies(boolean isXIndex, int index, JetRptVCTBodys  bodysInst) {
        // Deletes the body slice at index along X or Y and moves later bodies down by one.
        // Example: X indexes 0..2 and index 1 remove every body with X 1 and move X 2 to X 1. When
        // index is 0 and no later slice exists, nothing is removed, so the grid keeps its last
        // slice.
        List<JetObject> children = bodysInst.getChildren();
        List<JetRptVCTBody> otherBodyInsts = new Vector<JetRptVCTBody>();
        List<JetRptVCTBody> delBodyInsts = new Vector<JetRptVCTBody>();
        for(JetObject child : children) {
            JetRptVCTBody body = (JetRptVCTBody)child;
            int xIdx = body.getXIndex();
            int yIdx = body.getYIndex();
            if(isXIndex) {
                if(xIdx > index) {
                    otherBodyInsts.add(body);
                }
                else if(xIdx == index) {
                    delBodyInsts.add(body);
                }
            }
            else {
                if(yIdx > index) {
                    otherBodyInsts.add(body);
                }
                else if(yIdx == index) {
                    delBodyInsts.add(body);
                }
            }
        }
        if(index == 0 && otherBodyInsts.isEmpty()) return;
        //删除
        if(delBodyInsts.size() > 0) {
            for(JetRptVCTBody body : delBodyInsts) {
                basicComponentLogic.remove(body);
            }
        }
        if(otherBodyInsts.size() > 0) {
            JetRptVCTBody body = null;
            int xIdx;
            int yIdx;
            if(isXIndex) {
                for(int i=0;i<otherBodyInsts.size();i++) {
                    body = otherBodyInsts.get(i);
                    xIdx = body.getXIndex(); 
                    yIdx = body.getYIndex(); 
                    body.setXYIndex(xIdx - 1, yIdx);
                }
            }
            else {
                for(int i=0;i<otherBodyInsts.size();i++) {
                    body = otherBodyInsts.get(i);
                    xIdx = body.getXIndex(); 
                    yIdx = body.getYIndex(); 
                    body.setXYIndex(xIdx, yIdx - 1);
                }
            }
        }
        
    }

    /**
     * Removes a legend pattern. If it is the only pattern of its legend, the legend leaves the
     * display type's sorted order but stays attached. A color legend (type 1) gets IsCustomized
     * reset to false. A pattern without a parent is just removed.
     */
    @Override
    public void removeLegendPattern(JetRptVCTLegendPattern pattern) {
        JetRptVCTLegend l = pattern.getParent();
        if(l != null) {
            int sz = l.getChildren().size();
            if(sz == 1) {
                JetRptVCTDisplayType dispTypeInst = (JetRptVCTDisplayType)l.getParent();
                List<JetRptVCTLegend> orderList = dispTypeInst.getSortedLegends();
                orderList.remove(l);
                dispTypeInst.setSortedLegends(orderList, true);
            }
            if(l.getLegendType() == 1) {
            	//reset IsCustomized
                ((JetRptVCTColorLegend)l).nameToProperty(PropertyNames
                                .getDefinitionName(PropertyNames.IsCustomized))
                                .setObject(Boolean.FALSE);
            }
        }
        basicComponentLogic.remove(pattern);
    }

    @Override
    public void removeLegend(JetRptVCTLegend legend) {
    }
    
    /**
     * Rebinds the axis DB at the location to blcolName; out-of-range group or header positions
     * leave everything unchanged.
     */
    @Override
    public void replaceWidthDBResource(JetRptVCTObject vctObj, String blcolName, VCTAxisDBLocationInfo destLocate) {
    	int posInDestGrop = destLocate.getPositionInGroup();
        boolean isDestXGroup = destLocate.isColumnGroup();
        JetRptVCTGroup destGroup = vctObj.getVCTGroup(isDestXGroup);        
        List<JetRptVCTAxisHeader> destDBList = destGroup.getAllAxisHeaders();
        if(posInDestGrop >=0 && posInDestGrop < destDBList.size()) {
            JetRptVCTAxisHeader axisHeader = destDBList.get(posInDestGrop);
            int posInHeader = destLocate.getPostionInAxisHeader();
            List<JetRptVCTAxisDB> axisDblist = axisHeader.getVCTAxisDBs();
            if(posInHeader >=0 && posInHeader < axisDblist.size()) {
                JetRptVCTAxisDB axisDB = axisDblist.get(posInHeader);
                axisDB.setBlColumnName(blcolName);
            }
        }
    }
    

    /**
     * Rebinds the DB header at the group position to blcolName; axis header locations are rejected
     * with an exception, and out-of-range positions do nothing.
     */
    @Override
    public void replaceWidthDBResource(JetRptVCTObject vctObj, String blcolName, VCTHeaderLocationInfo destLocate) {
    	if(destLocate.isAxisHeader()) {
            throw new IllegalArgumentException("Can Not Replace AxisHeader, you may need called replaceWidthDBResource(..,"
                    + " VCTAxisDBLocationInfo)");
    	}
        int posInDestGrop = destLocate.getPositionInGroup();
        boolean isDestXGroup = destLocate.isColumnGroup();
        JetRptVCTGroup destGroup = vctObj.getVCTGroup(isDestXGroup);        
        List<JetRptVCTDBHeader> destHeaderList = destGroup.getAllDBHeaders();
        if(posInDestGrop >=0 && posInDestGrop < destHeaderList.size()) {
            JetRptVCTDBHeader header = destHeaderList.get(posInDestGrop);
            header.setBlColumnName(blcolName);
        }
    }
    

    /**
     * Rebinds the pattern at the location's index in the legend of the given type; scope 0 only.
     * The type is used as given, without adjustLegendType, and a missing legend is only logged.
     */
    @Override
    public void replaceWidthDBResource(JetRptVCTObject vctObj, String blcolName, VCTLegendLocationInfo destLocate) {
        if(vctObj.getDisplayTypeScope() != 0) {
            throw new IllegalArgumentException("Can not be called if 'DisplayTypeScope' is not ALL");
        }
        int legendType = destLocate.getLegendType();
        int position = destLocate.getIndex();
        JetRptVCTDisplayType dt = vctObj.getDisplayTypes().get(0);
        JetRptVCTLegend legend = dt.getTypedLegend(legendType);
        if(legend == null) {
        	if (JRLog.isError(2)) {
				JRLog.error(2,
						"ReplaceDBResOnLegned==No Target Legend found");
			}
        } else {
            if(position >= 0 && position < legend.getChildren().size()) {
                JetRptVCTLegendPattern pattern = (JetRptVCTLegendPattern)legend.getChildren().get(position);
                pattern.setBlColumnName(blcolName);
            }
        }
    }
    
    /**
     * Turns a DB header into an axis DB: the header is removed, then a DB bound to its column
     * name, with no other properties, is placed through placeAxisDB.
     */
    @Override
    public void pivotIntoAxisHeader(JetRptVCTObject vctObj, JetRptVCTDBHeader opDBHeader, 
            VCTAxisDBLocationInfo destLocate, boolean isReplace) {
        //选把原来的删除
        removeDBHeader(opDBHeader);
        //然后创建新的
        JetRptVCTAxisDB dbInst = createAxisDB(vctObj, "", 
                opDBHeader.getBlColumnName(), null, destLocate.isColumnGroup());
        placeAxisDB(vctObj, dbInst, destLocate, isReplace);
    }

    /**
     * Turns a legend pattern into an axis DB; only the pattern's column name carries over.
     */
    @Override
    public void pivotIntoAxisHeader(JetRptVCTObject vctObj, JetRptVCTLegendPattern opPattern, 
            VCTAxisDBLocationInfo destLocate, boolean isReplace) {
        //选把原来的删除
        removeLegendPattern(opPattern);
        //然后创建新的
        JetRptVCTAxisDB dbInst = createAxisDB(vctObj, "", 
                opPattern.getBlColumnName(), null, destLocate.isColumnGroup());
        placeAxisDB(vctObj, dbInst, destLocate, isReplace);
    }


    /**
     * Moves an existing axis DB object. Replace writes its column into the destination DB and then
     * removes the source with display type cleanup. Within the same group the DB is detached,
     * keeping its binding, and re-placed. Across groups it is detached with cleanup and rebound to
     * the auto type when the destination group carries display types.
     */
    @Override
    public void pivotIntoAxisHeader(JetRptVCTObject vctObj, JetRptVCTAxisDB opAxisDB, 
            VCTAxisDBLocationInfo destLocate, boolean isReplace) {
        JetRptVCTAxisHeader orgHeader = (JetRptVCTAxisHeader)opAxisDB.getParent();
        JetRptVCTGroup orgGroup = (JetRptVCTGroup)orgHeader.getParent();
        boolean isDestXGroup = destLocate.isColumnGroup();
        JetRptVCTGroup destGroup =  vctObj.getVCTGroup(isDestXGroup);        
        // The source is removed after placing, so the destination is found in the unchanged
        // layout.
        if(isReplace) {
            placeAxisDB(vctObj, opAxisDB, destLocate, isReplace);
            //从原来的删除项逻辑上的删除项目
            removeAxisDBEntry(opAxisDB, true);
        }
        else if(destGroup == orgGroup){ //moved within the same group
            //从原来的删除项逻辑上的删除项目
            removeAxisDBEntry(opAxisDB, false);
            // removeAxisDBEntry ran first, so if the DB was its header's last, that header and its
            // body slice are already gone when the destination position is resolved.
            placeAxisDB(vctObj, opAxisDB, destLocate, isReplace);
        }
    	else { //从上面拉到左边  从左边拉倒上面
    		//从原来的删除项逻辑上的删除项目
    		removeAxisDBEntry(opAxisDB, true);
    	    //只有当目标方向和操作的一致时候才设置属性
    		if(vctObj.getDisplayTypeScope() != 0) {
    			// Binds the auto type only when the destination is the display-type group: column
    			// group under scope 2, row group under scope 1. Example: scope 2 and a move into
    			// the column group bind auto.
    			if(isDestXGroup == (vctObj.getDisplayTypeScope() == 2)) {
	    			opAxisDB.setUsedDisplayType(getOrCreateAutoDisplayType(vctObj, true));
    			}
    		}
    		placeAxisDB(vctObj, opAxisDB, destLocate, isReplace);
    	}
    }
    
    /**
     * Places an axis DB at a location. In an existing header at a valid DB position, replace
     * copies the column name into that DB (newAxisDB stays unattached) and insert puts newAxisDB
     * before it. An out-of-range DB position appends unless replacing. An out-of-range header
     * position adds a new header at the group's end, not at the requested position, unless
     * replacing.
     */
    private void placeAxisDB(JetRptVCTObject vctObj, JetRptVCTAxisDB newAxisDB, VCTAxisDBLocationInfo destLocate, boolean isReplace) {
        int posInDestGrop = destLocate.getPositionInGroup();
        boolean isDestXGroup = destLocate.isColumnGroup();
        JetRptVCTGroup destGroup = vctObj.getVCTGroup(isDestXGroup);        
        List<JetRptVCTAxisHeader> destDBList = destGroup.getAllAxisHeaders();
        if(posInDestGrop >=0 && posInDestGrop < destDBList.size()) {
            JetRptVCTAxisHeader axisHeader = destDBList.get(posInDestGrop);
            int posInHeader = destLocate.getPostionInAxisHeader();
            List<JetRptVCTAxisDB> axisDblist = axisHeader.getVCTAxisDBs();
            if(posInHeader >=0 && posInHeader < axisDblist.size()) {
                if(isReplace) {
                    JetRptVCTAxisDB axisDB = axisDblist.get(posInHeader);
                    axisDB.setBlColumnName(newAxisDB.getBlColumnName());
                }
                else {
                    int cIdx = axisHeader.getChildren().indexOf(axisDblist.get(posInHeader));
                    basicComponentLogic.add(axisHeader, newAxisDB, cIdx);
                }
            }
            else if(!isReplace) {
                 basicComponentLogic.add(axisHeader, newAxisDB);
            }
        }
        else if(!isReplace) {
             JetRptVCTAxisHeader axisHeader = createAxisHeader();
             // The new header is placed with only its title, which inserts its body slice, and
             // then receives the DB.
             placeAxisHeader(vctObj, isDestXGroup, axisHeader, destDBList.size());
           basicComponentLogic.add(axisHeader, newAxisDB);
        }
    }
    

    /**
     * Turns a DB header into a legend pattern of the destination type in the single display type;
     * scope 0 is checked by placeLegendPattern.
     */
    @Override
    public void pivotIntoLegend(JetRptVCTObject vctObj, JetRptVCTDBHeader opDBHeader, VCTLegendLocationInfo destLocate,
            boolean isReplace) {
        removeDBHeader(opDBHeader);
        JetRptVCTLegendPattern newPattern = createLegendPattern(destLocate.getLegendType(), opDBHeader.getBlColumnName());        
        placeLegendPattern(vctObj, newPattern, destLocate, isReplace);        
        
    }

    /**
     * Turns an axis DB into a legend pattern; removeAxisDB also clears the DB's display type
     * binding.
     */
    @Override
    public void pivotIntoLegend(JetRptVCTObject vctObj, JetRptVCTAxisDB opAxisDB, VCTLegendLocationInfo destLocate, boolean isReplace) {
        removeAxisDB(opAxisDB);
        JetRptVCTLegendPattern newPattern = createLegendPattern(destLocate.getLegendType(), opAxisDB.getBlColumnName());        
        placeLegendPattern(vctObj, newPattern, destLocate, isReplace);   
    }

    /**
     * Re-creates a pattern at a new legend location; the new pattern is built for the destination
     * type and copies only the column name.
     */
    @Override
    public void pivotIntoLegend(JetRptVCTObject vctObj, JetRptVCTLegendPattern opPattern,
            VCTLegendLocationInfo destLocate, boolean isReplace) {
        removeLegendPattern(opPattern);
        JetRptVCTLegendPattern newPattern = createLegendPattern(destLocate.getLegendType(), opPattern.getBlColumnName());        
        placeLegendPattern(vctObj, newPattern, destLocate, isReplace);   
    }
    
    /**
     * Scope 0 only: the target is the object's first and only display type.
     */
    private void placeLegendPattern(JetRptVCTObject vctObj,JetRptVCTLegendPattern newPattern, VCTLegendLocationInfo destLocate,
            boolean isReplace) {
        if(vctObj.getDisplayTypeScope() != 0) {
            throw new IllegalArgumentException("Can not be called if 'DisplayTypeScope' is not ALL");
        }
        JetRptVCTDisplayType dispTypeInst = vctObj.getDisplayTypes().get(0);
        placeLegendPatternInDisplayType(dispTypeInst, newPattern, destLocate, isReplace);
    }


    /**
     * Per-DB variant: the pattern goes into the display type bound to axisDB, which needs a per-DB
     * scope.
     */
    public void pivotIntoLegend(JetRptVCTObject vctObj, JetRptVCTAxisDB axisDB,
            JetRptVCTDBHeader opDBHeader, VCTLegendLocationInfo destLocate, boolean isReplace) {
        removeDBHeader(opDBHeader);
        JetRptVCTLegendPattern newPattern = createLegendPattern(destLocate.getLegendType(), opDBHeader.getBlColumnName());        
        placeLegendPatternOnAxisDB(vctObj, axisDB, newPattern, destLocate, isReplace);           
    }


    /**
     * Per-DB variant with an axis DB source; the source DB is removed with display type cleanup
     * before the target's display type is looked up.
     */
    public void pivotIntoLegend(JetRptVCTObject vctObj, JetRptVCTAxisDB axisDB,
            JetRptVCTAxisDB opAxisDB, VCTLegendLocationInfo destLocate, boolean isReplace) {
        removeAxisDB(opAxisDB);
        JetRptVCTLegendPattern newPattern = createLegendPattern(destLocate.getLegendType(), opAxisDB.getBlColumnName());        
        placeLegendPatternOnAxisDB(vctObj, axisDB, newPattern, destLocate, isReplace);   
    }

    /**
     * Per-DB variant with a legend pattern source.
     */
    public void pivotIntoLegend(JetRptVCTObject vctObj, JetRptVCTAxisDB axisDB, 
            JetRptVCTLegendPattern opPattern, VCTLegendLocationInfo destLocate, boolean isReplace) {
        removeLegendPattern(opPattern);
        JetRptVCTLegendPattern newPattern = createLegendPattern(destLocate.getLegendType(), opPattern.getBlColumnName());        
        placeLegendPatternOnAxisDB(vctObj, axisDB, newPattern, destLocate, isReplace);   
        
    }
    
    /**
     * Puts a pattern into the display type bound to the given axis DB, so this requires a per-DB
     * scope. The display type is the one bound to the DB. A DB with no bound display type falls
     * back to auto.
     */
    private void placeLegendPatternOnAxisDB(JetRptVCTObject vctObj, JetRptVCTAxisDB axisDB, JetRptVCTLegendPattern newPattern, 
            VCTLegendLocationInfo destLocate, boolean isReplace) {
        if(vctObj.getDisplayTypeScope() == 0) {
            throw new IllegalArgumentException("Can not be called if 'DisplayTypeScope' is ALL");
        }
        JetRptVCTDisplayType dispTypeInst = axisDB.getUsedDisplayType();
        if(dispTypeInst == null) {
        	dispTypeInst = getOrCreateAutoDisplayType(vctObj, true);
        }
        placeLegendPatternInDisplayType(dispTypeInst, newPattern, destLocate, isReplace);
    }

    /**
     * Places a pattern in a legend of the given display type. Unsupported legend types are logged
     * and ignored. The requested type is adjusted, and the pattern is converted when that changes
     * its class. The legend is created if missing; otherwise the pattern replaces, is inserted at,
     * or is appended to the legend's children. The legend is then put into the sorted order if
     * absent.
     */
    private void placeLegendPatternInDisplayType(JetRptVCTDisplayType dispTypeInst, JetRptVCTLegendPattern newPattern, 
            VCTLegendLocationInfo destLocate, boolean isReplace) {
        int legendType = destLocate.getLegendType();
        int posInLegend = destLocate.getIndex();
        //检查curDisplayType是否支持
        if(!dispTypeInst.isSupportLegendType(legendType)) {
        	if (JRLog.isError(2)) {
				JRLog
						.error(2,
								"IllegalArgumentException==VCTLogicImpl:"
										+ "Can not insert this Legend to current DisplayType: LegendType="
										+ legendType + "DisplayType:"
										+ dispTypeInst.getDisplayType());
			}
            return;
        }
        int fixLegendType = adjustLegendType(legendType, dispTypeInst.getDisplayType());
        // Example: a type 0 request on an auto display type becomes 5, and the text pattern built
        // by the caller is converted into a plain pattern.
        if (fixLegendType != legendType) {
			JetRptVCTLegendPattern fixPattern = convertLegendPattern(newPattern,
					fixLegendType);
			// A converted copy replaces the original pattern, which is removed and destroyed; when
			// conversion returns the same object nothing is destroyed.
			if (fixPattern != newPattern) {
				basicComponentLogic.remove(newPattern);
				newPattern.fullDestory();
			}
			newPattern = fixPattern;
			legendType = fixLegendType;
		}
        JetRptVCTLegend legend = dispTypeInst.getTypedLegend(legendType);
        if(legend == null) {
            //Create The Legend
            legend = createLegend(legendType);
            basicComponentLogic.add(dispTypeInst, legend);
            basicComponentLogic.add(legend, newPattern);
        }
        else {
            //如果存在将去覆盖之
            if(posInLegend >=0 && posInLegend < legend.getChildren().size()) {
                if(isReplace) {
                    JetRptVCTLegendPattern pattern = (JetRptVCTLegendPattern)legend.getChildren().get(posInLegend);
                    pattern.setBlColumnName(newPattern.getBlColumnName());
                }
                else {
                    basicComponentLogic.add(legend, newPattern, posInLegend);
                }
            }
            else {
                // An out-of-range position appends the pattern even when isReplace is true.
                basicComponentLogic.add(legend, newPattern);
            }
            if(legendType == 1) {
                 //reset IsCustomized
                 ((JetRptVCTColorLegend)legend).nameToProperty(PropertyNames.getDefinitionName(PropertyNames.IsCustomized))
                     .setObject(Boolean.FALSE);
            }                
        }
        List<JetRptVCTLegend> orderList = dispTypeInst.getSortedLegends();
        // The contains check keeps the sorted order free of duplicates when the legend was already
        // listed.
        if(!orderList.contains(legend)) {
            orderList.add(legend);
        }
        dispTypeInst.setSortedLegends(orderList, true);        
    }
    
    /**
     * Moves a DB header into a group location. Within one group it either goes to an axis header
     * location, is reordered, or rebinds the destination header when replacing. Across groups a
     * plain move re-links the same header object, adjusting its title, while replace or axis
     * header destinations remove it and build a new entry.
     */
    @Override
    public void pivotIntoGroup(JetRptVCTObject vctObj, JetRptVCTDBHeader opDBHeader,
            VCTHeaderLocationInfo destLocate, boolean isReplace) {
    	JetRptVCTGroup orgGroup = (JetRptVCTGroup)opDBHeader.getParent();
        boolean isDestXGroup = destLocate.isColumnGroup();
        JetRptVCTGroup destGroup =  vctObj.getVCTGroup(isDestXGroup);
        int posInDestGrop = destLocate.getPositionInGroup();
        String dbColName = opDBHeader.getBlColumnName();
        if(orgGroup == destGroup) {
        	if(destLocate.isAxisHeader()) {
        		if (JRLog.isError(2)) {
    				JRLog.error(2,
    						"IllegalArgumentException==VCTLogicImpl: "
    								+ "pivote DBResource To AxisHeader via VCTHeaderLocationInfo#AxisHeader=true");
    			}
        		//组内直接替换的没有创建时候菜进行替换 改成旧的删除 创建新的
				removeDBHeader(opDBHeader);
				// An axis header destination rebuilds the field as a new axis header, or rewrites
				// the existing one on replace, via placeDBResource.
				placeDBResource(vctObj, dbColName, destLocate, isReplace);
            } else {
            	if(isReplace) {
            		//组内直接替换的没有创建时候菜进行替换 改成旧的删除 创建新的
            		List<JetRptVCTDBHeader> elist = destGroup.getAllDBHeaders();
            		// The destination header is looked up before the source is removed, so the
            		// position counts the source too.
            		JetRptVCTDBHeader destHeader = (posInDestGrop < elist.size() && posInDestGrop >=0) ? elist.get(posInDestGrop) : null;
            	    removeDBHeader(opDBHeader);
	                if(destHeader != null) {
	                    destHeader.setBlColumnName(dbColName);
	                }
            	} else {
            		// Detached directly from the children list, not through basicComponentLogic,
            		// so the same object keeps its properties; the position is then resolved
            		// against the list without it.
            		orgGroup.getChildren().remove(opDBHeader);
            		int cIdx = findChildIndex(orgGroup, posInDestGrop);
                    // An out-of-range position (-1) appends the header at the end.
                    if(cIdx < 0) {            
                        destGroup.getChildren().add(opDBHeader);
                    }
                    else {
                	    destGroup.getChildren().add(cIdx,opDBHeader);
                    }
            	}
            }
        } else {
        	if(!isReplace && !destLocate.isAxisHeader()) {
        		//方向发生变化操作项目需要硬替换一些东西
        		if(isDestXGroup) {
        			// Moving into the column group drops the header's own title, since that group
        			// owns a shared one; moving into the row group adds one.
        			basicComponentLogic.remove(opDBHeader.getTitle());
        		} else {
        			basicComponentLogic.add(opDBHeader, new JetRptVCTHdDBTitle());
        		}
        		orgGroup.getChildren().remove(opDBHeader);
        		// The parent link is reset by hand because the children lists were edited
        		// directly.
        		opDBHeader.setParentDirectly(null);
                int cIdx = findChildIndex(destGroup, posInDestGrop);
                if(cIdx < 0) {            
                    destGroup.getChildren().add(opDBHeader);
                }
                else {
            	    destGroup.getChildren().add(cIdx,opDBHeader);
                }
                opDBHeader.setParentDirectly(destGroup);
        	} else { //款方向发生变化操作计划还会生成一个entry替换项目
        		removeDBHeader(opDBHeader);
        		placeDBResource(vctObj, dbColName, destLocate, isReplace);
        	}            
        }
    }

    /**
     * Turns an axis DB into a group entry; placing runs before removal so the destination is
     * resolved against the layout before a header or body slice may disappear.
     */
    @Override
    public void pivotIntoGroup(JetRptVCTObject vctObj, JetRptVCTAxisDB opAxisDB,
            VCTHeaderLocationInfo destLocate, boolean isReplace) {
    	placeDBResource(vctObj, opAxisDB.getBlColumnName(), destLocate, isReplace);
        removeAxisDB(opAxisDB);
    }

    /**
     * Turns a legend pattern into a group entry; the pattern is removed first and only its column
     * name carries over.
     */
    @Override
    public void pivotIntoGroup(JetRptVCTObject vctObj,
            JetRptVCTLegendPattern opPattern, VCTHeaderLocationInfo destLocate,
            boolean isReplace) {
    	removeLegendPattern(opPattern);
        placeDBResource(vctObj, opPattern.getBlColumnName(), destLocate, isReplace);
    }
    
    /**
     * Builds or rewrites a group entry from a column name. For axis header locations, replace
     * makes the header at the position hold a single DB bound to dbColName, and insert adds a new
     * header with one DB. For other locations, replace rebinds the DB header at the position and
     * insert adds a new DB header there.
     */
    private void placeDBResource(JetRptVCTObject vctObj, String dbColName, VCTHeaderLocationInfo destLocate, boolean isReplace) {
    	if(destLocate.isAxisHeader()) {
    		boolean isDestXGroup = destLocate.isColumnGroup();
        	int posInDestGrop = destLocate.getPositionInGroup();
    		if(isReplace) {
    			if (JRLog.isTrace(6)) {
    				JRLog
							.trace(
									6,
									"DEBUGINFO==VCTLogicImpl: pivote DBResource To AxisHeader and REPLACED via VCTHeaderLocationInfo#AxisHeader=true");
    			}
        		JetRptVCTGroup destGroup = vctObj.getVCTGroup(isDestXGroup);            	
        		List<JetRptVCTAxisHeader> elist = destGroup.getAllAxisHeaders();
                if(posInDestGrop < elist.size() && posInDestGrop >=0) {
                    JetRptVCTAxisHeader destHeader = elist.get(posInDestGrop);
                    List<JetRptVCTAxisDB> axisDBs = destHeader.getVCTAxisDBs();
                    // The first DB keeps its object and gets the new column; the header needs at
                    // least one DB.
                    JetRptVCTAxisDB db = axisDBs.get(0);
                    db.setBlColumnName(dbColName);
                    // Extra DBs are removed from the last down to index 1 with display type
                    // cleanup, so earlier indexes stay valid while removing.
                    for (int i = axisDBs.size() - 1; i >= 1; i--) {
						clearDisplayType(axisDBs.get(i));
						basicComponentLogic.remove(axisDBs.get(i));
					}
                }
            } else {
            	JetRptVCTAxisHeader axisHeader = createAxisHeader();
	            // The header is placed with only its title, inserting its body slice, before its
	            // DB is created and bound per scope.
	            placeAxisHeader(vctObj, isDestXGroup, axisHeader, posInDestGrop);
	            JetRptVCTAxisDB axisDB = createAxisDB(vctObj, "",
	                    dbColName, null, isDestXGroup);
	            basicComponentLogic.add(axisHeader, axisDB);
            }
    	} else { //do the normal stuff
    		boolean isDestXGroup = destLocate.isColumnGroup();
        	int posInDestGrop = destLocate.getPositionInGroup();
        	JetRptVCTGroup destGroup = vctObj.getVCTGroup(isDestXGroup);            	
    		List<JetRptVCTDBHeader> elist = destGroup.getAllDBHeaders();
    		if(isReplace) {
                if(posInDestGrop < elist.size() && posInDestGrop >=0) {
                    JetRptVCTDBHeader destHeader = elist.get(posInDestGrop);
                    destHeader.setBlColumnName(dbColName);
                }                
            } else {	            	            
                JetRptVCTDBHeader destHeader = createDBHeader(isDestXGroup, 
                		"", dbColName, null);
                // The DB header goes before the one at the position, or -1 when the position is
                // out of range.
                int cIndex = findChildIndex(destGroup, posInDestGrop);
                basicComponentLogic.add(destGroup, destHeader, cIndex);
            }
        }
    }
    
    /**
     * Moves an axis header to an axis header location; DB header locations are rejected. Within
     * one group the header is reordered and the body slices are rotated to follow. Across groups
     * it is removed, with display type cleanup and body slice deletion, and placed in the other
     * group, which inserts a new slice.
     */
    @Override
    public void pivotVCTAxisHeader(JetRptVCTObject vctObj, JetRptVCTAxisHeader opAxisHeader,
            VCTHeaderLocationInfo destLocate)  {
        if(!destLocate.isAxisHeader()) {
            throw new IllegalArgumentException("Can not mvoe AxisHeader to DBHeader, or you may called pivoteVCTAxisDB");
        }
        JetRptVCTGroup orgGroup = (JetRptVCTGroup)opAxisHeader.getParent();
        boolean isDestXGroup = destLocate.isColumnGroup();
        JetRptVCTGroup destGroup =  vctObj.getVCTGroup(isDestXGroup);
        int posInDestGrop = destLocate.getPositionInGroup();
        if(orgGroup == destGroup) {
        	List<JetRptVCTAxisHeader> allAxisHeaders = orgGroup.getAllAxisHeaders();
        	int orgPos = allAxisHeaders.indexOf(opAxisHeader);
        	int destPos = destLocate.getPositionInGroup();
			if(orgPos == destPos) {
				return;	//位置不发生变化 什么也不需要
			}
			// The header is taken out of both the children and the local header list, so destPos
			// indexes the remaining headers.
			orgGroup.getChildren().remove(opAxisHeader);
			allAxisHeaders.remove(opAxisHeader);
			if(destPos >= 0 && destPos < allAxisHeaders.size()) {
				int destChildIdx = destGroup.getChildren().indexOf(allAxisHeaders.get(destPos));
				destGroup.getChildren().add(destChildIdx, opAxisHeader);
			} else {
				// An out-of-range destination means the end; destPos becomes the last position,
				// the remaining header count.
				destPos = allAxisHeaders.size(); //目标位置就是最有一个
				destGroup.getChildren().add(opAxisHeader);
			}
			// Example: headers [A,B,C,D], moving A from 0 to 2 gives [B,C,A,D] and
			// shiftBodiesBack(0, 2): slice 0 goes to 2 and slices 1 and 2 move to 0 and 1. Moving
			// toward the start calls shiftBodiesForward(destPos, orgPos) instead.
			int minPos = Math.min(orgPos, destPos);
			if(minPos == orgPos) { //左移
				shiftBodiesBack(vctObj.getVCTBodys(), isDestXGroup, minPos, destPos);
			} else { //右移
				shiftBodiesForward(vctObj.getVCTBodys(), isDestXGroup, minPos, orgPos);
			}
        } else {
        	removeAxisHeader(opAxisHeader);
            placeAxisHeader(vctObj, isDestXGroup, opAxisHeader, posInDestGrop);            
        }
    }
    
    /**
     * Rotates body slices startIdx..endIndex toward lower indexes: the slice at startIdx moves to
     * endIndex and each other slice in the range moves down one. Example: start 0, end 2 map 0 to
     * 2, 1 to 0, 2 to 1. Bodies are collected first so each one is moved once, using its original
     * index.
     */
    private void shiftBodiesBack(JetRptVCTBodys bodysInst, boolean isXIndex, int startIdx, int endIndex) {
    	List<JetObject> children = bodysInst.getChildren();
        List<JetRptVCTBody> opBodyInsts = new Vector<JetRptVCTBody>();
        for(JetObject child : children) {
            JetRptVCTBody body = (JetRptVCTBody)child;
            int xIdx = body.getXIndex();
            int yIdx = body.getYIndex();
            if(isXIndex) {
                if(xIdx >= startIdx && xIdx <=endIndex) {
                    opBodyInsts.add(body);
                }
            }
            else {
                if(yIdx >= startIdx && yIdx <= endIndex) {
                    opBodyInsts.add(body);
                }
            }
        }
        for(JetRptVCTBody bodyInst : opBodyInsts) {
            int xIdx = bodyInst.getXIndex();
            int yIdx = bodyInst.getYIndex();
            if(isXIndex) {
            	if(xIdx == startIdx) {
            		bodyInst.setXYIndex(endIndex, yIdx);
            	} else {
            		bodyInst.setXYIndex(xIdx-1, yIdx);
            	}
            } else {
            	if(yIdx == startIdx) {
            		bodyInst.setXYIndex(xIdx, endIndex);
            	} else {
            		bodyInst.setXYIndex(xIdx, yIdx - 1);
            	}
            }
        }      
    }

    /**
     * Rotates body slices startIdx..endIndex toward higher indexes: the slice at endIndex moves to
     * startIdx and the others move up one. Example: start 1, end 3 map 3 to 1, 1 to 2, 2 to 3.
     */
    private void shiftBodiesForward(JetRptVCTBodys bodysInst, boolean isXIndex, int startIdx, int endIndex) {
        List<JetObject> children = bodysInst.getChildren();
        List<JetRptVCTBody> opBodyInsts = new Vector<JetRptVCTBody>();
        for(JetObject child : children) {
            JetRptVCTBody body = (JetRptVCTBody)child;
            int xIdx = body.getXIndex();
            int yIdx = body.getYIndex();
            if(isXIndex) {
                if(xIdx >= startIdx && xIdx <=endIndex) {
                    opBodyInsts.add(body);
                }
            }
            else {
                if(yIdx >= startIdx && yIdx <= endIndex) {
                    opBodyInsts.add(body);
                }
            }
        }
        for(JetRptVCTBody bodyInst : opBodyInsts) {
            int xIdx = bodyInst.getXIndex();
            int yIdx = bodyInst.getYIndex();
            if(isXIndex) {
            	if(xIdx == endIndex) {
            		bodyInst.setXYIndex(startIdx, yIdx);
            	} else {
            		bodyInst.setXYIndex(xIdx + 1, yIdx);
            	}
            } else {
            	if(yIdx == endIndex) {
            		bodyInst.setXYIndex(xIdx, startIdx);
            	} else {
            		bodyInst.setXYIndex(xIdx, yIdx + 1);
            	}
            }
        }      
    }

    /**
     * Swaps rows and columns in place and returns the same object. Scopes 1 and 2 are exchanged
     * because bound axis DBs move to the other group with their bindings; scope 0 stays.
     */
    @Override
    public JetRptVCTObject rotate(JetRptVCTObject vct) {
        int dc = vct.getDisplayTypeScope();
        if(dc == 2) {
        	vct.setDisplayTypeScope(1);
        }
        else if(dc == 1) {
        	vct.setDisplayTypeScope(2);
        } 
        
        JetRptVCTGroup xGrp = vct.getVCTGroup(true);
        // Both header lists are read before any move, so each loop moves only the headers that
        // started in that group.
        List<JetRptVCTHeader> orgXHeaderInsts = xGrp.getAllVCTHeaders();
        
        JetRptVCTGroup yGrp = vct.getVCTGroup(false);
        List<JetRptVCTHeader> orgYHeaderInsts = yGrp.getAllVCTHeaders();
        //交换left和bottom所有的header
        for(JetRptVCTHeader orgXHeaderInst : orgXHeaderInsts) {
            xGrp.getChildren().remove(orgXHeaderInst);
            orgXHeaderInst.setParentDirectly(null);
            yGrp.getChildren().add(orgXHeaderInst);
            orgXHeaderInst.setParentDirectly(yGrp);            
            if(orgXHeaderInst instanceof JetRptVCTDBHeader) {
                // DB headers entering the row group get their own title; those leaving it below
                // lose theirs, matching createGroup and createDBHeader.
                basicComponentLogic.add(orgXHeaderInst, new JetRptVCTHdDBTitle());
            }
        }
        for(JetRptVCTHeader orgYHeaderInst : orgYHeaderInsts) {
            if(orgYHeaderInst instanceof JetRptVCTDBHeader) {
                basicComponentLogic.remove(orgYHeaderInst.getTitle());
            }
            yGrp.getChildren().remove(orgYHeaderInst);
            orgYHeaderInst.setParentDirectly(null);
            xGrp.getChildren().add(orgYHeaderInst);
            orgYHeaderInst.setParentDirectly(xGrp);
        }
        //交换Bodys
        JetRptVCTBodys bodysInst = vct.getVCTBodys();
        List<?> children = bodysInst.getChildren();
        JetRptVCTBody body = null;
        int xIdx = 0;
        int yIdx = 0;
        for(Object child : children) {
            body = (JetRptVCTBody)child;
            xIdx = body.getXIndex();
            yIdx = body.getYIndex();
            // Every body swaps its X and Y indexes, so the grid follows the swapped headers.
            body.setXYIndex(yIdx, xIdx);
        }
        vct.resetVCTStatus();
        return vct;
    }

    /**
     * Replaces the single display type with a new one of newDispType under scope 0; the same type
     * is a no-op. The old type is removed first and then used as the source whose legends the new
     * type copies or takes over.
     */
    @Override
    public void changeDisplayType(JetRptVCTObject vctObj, int newDispType) {
        if(vctObj.getDisplayTypeScope() != 0) {
            throw new IllegalArgumentException("Can not be called if 'DisplayTypeScope' is not ALL");
        }        
        JetRptVCTDisplayType orgDispTypeInst = vctObj.getDisplayTypes().get(0);
        int curDispType = orgDispTypeInst.getDisplayType();
        if(newDispType == curDispType) {
            return;
        }
        //Do remove and creat
        basicComponentLogic.remove(orgDispTypeInst); //remove old display type
        JetRptVCTDisplayType newDispTypeInst = createDisplayType(vctObj, orgDispTypeInst, newDispType);
        basicComponentLogic.add(vctObj, newDispTypeInst);

    }


    /**
     * Changes the display type bound to one axis DB under a per-DB scope; the DB must already be
     * bound. The old type, auto included, is removed once nothing references it. For -1 the
     * existing auto type is reused, or a new one is created from the old type; other values create
     * a new type from the old one and bind it.
     */
    @Override
    public void changeDisplayType(JetRptVCTObject vctObj, JetRptVCTAxisDB axisDB, int newDispType) {
        if(vctObj.getDisplayTypeScope() == 0) {
            throw new IllegalArgumentException("Can not be called if 'DisplayTypeScope' is ALL");
        }        
        //Do remove and creat
        JetRptVCTDisplayType orgDispTypeInst = axisDB.getUsedDisplayType();
        int curDispType = orgDispTypeInst.getDisplayType();
        if(curDispType == newDispType) {
            return;
        }
        axisDB.setUsedDisplayType(null);
        // The DB was unbound just above, so an empty or null reference list means no other DB uses
        // the old type.
        if((orgDispTypeInst.getRefObjects() == null) || (orgDispTypeInst.getRefObjects().size() == 0)) {
                basicComponentLogic.remove(orgDispTypeInst); //remove old display type
        }
        if(newDispType == -1) {
        	JetRptVCTDisplayType autoInst = getOrCreateAutoDisplayType(vctObj, false);
        	if(autoInst == null) {
        		autoInst = createDisplayType(axisDB, orgDispTypeInst, newDispType);
                basicComponentLogic.add(vctObj, autoInst);
        	}
        	axisDB.setUsedDisplayType(autoInst);
        } else {
        	JetRptVCTDisplayType newDispTypeInst = createDisplayType(axisDB, orgDispTypeInst, newDispType);
        	basicComponentLogic.add(vctObj, newDispTypeInst);
        	axisDB.setUsedDisplayType(newDispTypeInst);
        }
    }

    /**
     * Builds a display type without forced cloning, so legends may be moved out of the original
     * when editObj is its only user.
     */
    private JetRptVCTDisplayType createDisplayType(JetObject editObj, JetRptVCTDisplayType orgDisplayType, int dispType) {
        return copyDisplayType(editObj, orgDisplayType, dispType, false);
    }
    
    /**
     * Creates a display type of newDispType (-1 auto, 0 bar, 1 line, 2 pie, 3 shape, 4 text;
     * others throw) and fills its legends. With no original, each supported legend type gets a
     * fresh legend. Otherwise legends are moved or duplicated from the original, converting
     * between types 0 and 5 where needed, and the original's sorted legend order is translated.
     */
    private JetRptVCTDisplayType copyDisplayType(JetObject editObj, JetRptVCTDisplayType orgDispTypeInst, 
    		int newDispType, boolean isForceClone) {
        JetRptVCTDisplayType newDispTypeInst = null;
        switch(newDispType) {
            case -1:
                newDispTypeInst = new JetRptVCTDispTypeAuto();
                break;
            case 0:
                newDispTypeInst = new JetRptVCTDispTypeBar();
                break;
            case 1:
                newDispTypeInst = new JetRptVCTDispTypeLine();
                break;
            case 2:
                newDispTypeInst = new JetRptVCTDispTypePie();
                break;
            case 3:
                newDispTypeInst = new JetRptVCTDispTypeShape();
                break;
            case 4:
                newDispTypeInst = new JetRptVCTDispTypeText();
                break;                
            default:
                throw new IllegalArgumentException("Unkown DisplayType");
        }
        if(orgDispTypeInst == null) { //it's a new type
        	int[] ltypes = newDispTypeInst.allSupportLegendTypes();
	    		int type = 0;
	    		for(int i=0;i<ltypes.length;i++) {
	    			type = ltypes[i];
	    			basicComponentLogic.add((JetContainable)newDispTypeInst, createLegend(type));             	
	    		}
        	return newDispTypeInst;
        }
        // Set right Legend
        boolean isOnlyOneUsage = false;
        // Forced cloning never moves legends out of the original. Otherwise the original counts as
        // used only here when its reference list is null, empty, or holds just editObj; the null
        // test short-circuits before size is read.
        if(isForceClone) {
        	isOnlyOneUsage = false;
        } else {
        	isOnlyOneUsage = orgDispTypeInst.getRefObjects() == null;
            isOnlyOneUsage = isOnlyOneUsage || (orgDispTypeInst.getRefObjects().size() == 0);
            isOnlyOneUsage = isOnlyOneUsage || (orgDispTypeInst.getRefObjects().size() == 1
                    && orgDispTypeInst.getRefObjects().get(0) == editObj);
        }
        
		int orgDispType = orgDispTypeInst.getDisplayType();
		if (orgDispType == newDispType) {
			//do your best to copy
			if (isOnlyOneUsage) {
				List<?> childrenCopy = new Vector<Object>(orgDispTypeInst
						.getChildren());
				while (!childrenCopy.isEmpty()) {
					JetRptVCTLegend ol = (JetRptVCTLegend) childrenCopy
							.remove(0);
					newDispTypeInst.getChildren()
							.add(ol);
					ol.setParentDirectly((JetContainable) newDispTypeInst);
					if(orgDispType == -1) {
						basicComponentLogic
								.add(orgDispTypeInst, ol.deepDup());
					}
				}
			} else {
				// Same type, shared original: the new type gets deep duplicates, and this branch
				// returns before the sorted order is copied below.
				List<?> childrenCopy = new Vector<Object>(orgDispTypeInst
						.getChildren());
				while (!childrenCopy.isEmpty()) {
					JetRptVCTLegend ol = (JetRptVCTLegend) childrenCopy
							.remove(0);
					basicComponentLogic.add((JetContainable) newDispTypeInst, ol
							.deepDup());
				}
			}
			return newDispTypeInst;
		} else {
			//Convert Legend
			int[] newSupported = (newDispTypeInst)
					.allSupportLegendTypes();
			// 先算旧的
			if (orgDispTypeInst.getDisplayType() == -1) {
				//创建新的      				
				for (int i = 0; i < newSupported.length; i++) {
					int type = newSupported[i];
					if (type == 0) {
						JetRptVCTLegend ol = orgDispTypeInst.getTypedLegend(0);
						JetRptVCTLegend nl = (JetRptVCTLegend)ol.dup();
		                nl.setInstNameDirectly(ol.getInstNameDirectly());
						basicComponentLogic.add((JetContainable) newDispTypeInst, nl);
						// add DataLabel
						ol = orgDispTypeInst.getTypedLegend(5);
						List<?> children = ol.getChildren();
						JetRptVCTLegendPattern nlp = null;
						for (Object o : children) {
							JetRptVCTLegendPattern pattern = (JetRptVCTLegendPattern) o;
							nlp = convertLegendPattern(pattern, 0);
							basicComponentLogic.add(nl, nlp);
						}
					} else {
						JetRptVCTLegend ol = orgDispTypeInst.getTypedLegend(type);
						JetRptVCTLegend nl = (JetRptVCTLegend)ol.deepDupWithName();
						basicComponentLogic.add((JetContainable) newDispTypeInst, nl);
					}
				}
			        }
			//new type is auto
			else if (newDispType == -1) {
					for (int i = 0; i < newSupported.length; i++) {
						int type = newSupported[i];
						JetRptVCTLegend ol = orgDispTypeInst.getTypedLegend(type);
						if(ol != null) {
							if (type == 0) {
								JetRptVCTLegend nl = (JetRptVCTLegend) ol.dup();
				                nl.setInstNameDirectly(ol.getInstName());
				                basicComponentLogic.add((JetContainable) newDispTypeInst, nl);
				                nl = createLegend(5);
				                basicComponentLogic.add((JetContainable) newDispTypeInst, nl);
								List<?> children = ol.getChildren();
								for (Object o : children) {
									JetRptVCTLegendPattern pattern = (JetRptVCTLegendPattern) o;
									JetRptVCTLegendPattern nlp = convertLegendPattern(
											pattern, 5);
									basicComponentLogic.add(nl, nlp);
								}
								if (isOnlyOneUsage) {
									basicComponentLogic.remove(ol);
								}
							} else {
						        if(isOnlyOneUsage) {
						        	orgDispTypeInst.getChildren().remove(ol);
						            newDispTypeInst.getChildren().add(ol);
						            ol.setParentDirectly((JetContainable)newDispTypeInst);
						        }
						        else {
						        	JetRptVCTLegend nl = (JetRptVCTLegend)ol.deepDupWithName();
						        	basicComponentLogic.add((JetContainable)newDispTypeInst, nl);
						        }
							}
						} else {
							basicComponentLogic.add((JetContainable) newDispTypeInst, createLegend(type));
						}
					}
				} else {
					// Between two concrete types, matching legends are moved or duplicated; a
					// missing one is copied from the original's 0/5 counterpart when the swap
					// changes its type, else created fresh. Example: a target type that supports 5
					// with an original that has only 0 gets a 5 legend copied from the 0 legend.
					for (int i = 0; i < newSupported.length; i++) {
						int type = newSupported[i];
						JetRptVCTLegend ol = orgDispTypeInst.getTypedLegend(type);
						if(ol != null) {
					        if(isOnlyOneUsage) {
					        	orgDispTypeInst.getChildren().remove(ol);
					            newDispTypeInst.getChildren().add(ol);
					            ol.setParentDirectly((JetContainable)newDispTypeInst);
					        }
					        else {
					        	JetRptVCTLegend nl = (JetRptVCTLegend)ol.deepDupWithName();
					        	basicComponentLogic.add((JetContainable)newDispTypeInst, nl);
					        }
						} else {      					    
							int cType = convertLegendType(type, newDispType);
							if(cType == type) {
								basicComponentLogic.add((JetContainable) newDispTypeInst, createLegend(type));
							} else {
							    ol = orgDispTypeInst.getTypedLegend(cType);
	                            basicComponentLogic.add((JetContainable) newDispTypeInst, copyLegend(ol, type));
							}
						}
					}
				}
            }
        // 处理Order
        JetVector orgOrderProp = (JetVector)orgDispTypeInst.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.SortedLegends));
        // Each stored order entry is parsed as an integer legend type: supported types are kept,
        // unsupported 0 or 5 become the other when that one is supported, other entries are
        // dropped, and duplicates are skipped. Example: ["0","1"] on a type supporting 1 and 5 but
        // not 0 becomes ["5","1"].
        String[] orgOrders = orgOrderProp.toStringArray();
        // An empty original order leaves the new type's order as it was created.
        if(orgOrders.length > 0) {
            Vector<String> newOrders = new Vector<String>(orgOrders.length);
            int type;
            int convert;
            for (String order : orgOrders) {
                type = Integer.parseInt(order);
                if (newDispTypeInst.isSupportLegendType(type)) {
                    if (!newOrders.contains(order)) {
                        newOrders.add(order);
                    }
                } else {
                    convert = convertLegendType(type, newDispType);
                    if (convert != type) {      	                
                    	if (newDispTypeInst.isSupportLegendType(convert)) {
                    		order = String.valueOf(convert);
                    		if (!newOrders.contains(order)) {
                    			newOrders.add(order);
                    		}
                    	}
                    }
                }
            }
            JetVector newOrderProp = (JetVector)newDispTypeInst.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.SortedLegends));
            newOrderProp.set(newOrders);
        }
        return newDispTypeInst;        
    }
    
    /**
     * 向源类型转换时候 把目标类型定位源类型再行复制
     */
    private int convertLegendType(int orgType, int dispType) {
    	// Swaps legend types 0 and 5 and returns any other type unchanged; the result depends only
    	// on orgType.
    	switch(orgType) {
    	case 0:
    		return 5;
    	case 5:
    		return 0;
    	default:
    		return orgType;
    	}
    }
    
    /**
     * Creates a legend of newType and copies into it each source property that the new legend also
     * has, then rebuilds the source's patterns. A null source yields a fresh legend.
     */
    private JetRptVCTLegend copyLegend(JetRptVCTLegend orgLegend, int newType) {
    	JetRptVCTLegend retLegend = createLegend(newType);
    	if(orgLegend != null) {
	    	JetProperty destProp;
	        JetProperty srcProp;
	    	Iterator<JetProperty> srcPropIt = orgLegend.getProperties().values().iterator();
	    	while(srcPropIt.hasNext()) {
	    		srcProp = srcPropIt.next();
	    		String propName = srcProp.getName();
	    		destProp = retLegend.nameToProperty(propName);
			    // Properties that exist only on the source legend are skipped.
			    if (destProp == null) {// may the properties that only belong to org
			    	continue;
			    }
			    if (srcProp instanceof JetColumnName) {
			    	((JetColumnName)destProp).setDispName(((JetColumnName)srcProp).getDispName());
			    }
			    //先检查autoValue 在检查是否为bl mapping
			    if(srcProp.isCurrentAutoValue() && destProp.isEnableAutoValue()) {
			        destProp.setAsAutoValue(true);
			    }
			    else {
	                if(destProp.isEnableAutoValue() && destProp.isCurrentAutoValue()) {
	                    destProp.setAsAutoValue(false);
	                }
	                if(srcProp.isChagneByFmtt()) {
	                    destProp.setChangeByFmtt(srcProp.getChangeByFmtt());
	                }
	                else if(srcProp.isChangeByBL()) {
	                    destProp.setChangeByBL(srcProp.getChangeByBL(), srcProp.getChangeByBLType());
	                }
	                else if(srcProp.isChangeByOther()){
	                    destProp.setChangeByObject(srcProp.getChangeByObject(), srcProp.getChangeByBLType());
	                }
	                else {
	                    destProp.setUnitValue(srcProp.toUnitString());
	                }
			    }
	    	}
	    	//children 一样的形式       
	        //但是LegendPatten之间的信息错误更正一下
	        List<?> children = orgLegend.getChildren();
	        // Patterns are recreated as text patterns for type 0 and plain patterns otherwise,
	        // keeping only column name and instance name.
	        if (newType == 0) {
				for(Object child : children) {
					JetRptVCTTextLegendPattern p = new JetRptVCTTextLegendPattern();
					p.setBlColumnName(((JetRptVCTLegendPattern)child).getBlColumnName());
					p.setInstNameDirectly(((JetRptVCTLegendPattern)child).getInstNameDirectly());
					basicComponentLogic.add(retLegend,p);					
				}
			}
			else {
				for(Object child : children) {
					JetRptVCTLegendPattern p = new JetRptVCTLegendPattern();
					p.setBlColumnName(((JetRptVCTLegendPattern)child).getBlColumnName());
					p.setInstNameDirectly(((JetRptVCTLegendPattern)child).getInstNameDirectly());
					basicComponentLogic.add(retLegend,p);					
				}
			}
    	}
    	return retLegend;
    }

    /**
     * Maps legend types to legend classes: 1 color, 2 slice, 3 size, 4 shape, 5 data label, and
     * anything else, 0 included, text. A new color legend starts with transparency "0".
     */
    private JetRptVCTLegend createLegend(int legendType) {
        // Create Legend
        switch (legendType) {
            case 1:
                JetRptVCTColorLegend retInst = new JetRptVCTColorLegend();
                //set transparency default to 0
                retInst.nameToProperty(PropertyNames
                                          .getDefinitionName(PropertyNames.Transparency))
                                          .set("0");
                return retInst;
            case 2:
                return new JetRptVCTSliceLegend();
            case 3:
                return new JetRptVCTSizeLegend();
            case 4:
                return new JetRptVCTShapeLegend();
            case 5:
                return new JetRptVCTDataLabelLegend();
            default:
                return new JetRptVCTTextLegend();
        }
    }
    
    /**
     * Type 0 gets a text pattern and every other type a plain pattern, both bound to blColName.
     */
    private JetRptVCTLegendPattern createLegendPattern(int legendType, String blColName) {
        JetRptVCTLegendPattern retPattern = null;
        switch(legendType) {
            case 0:
                retPattern = new JetRptVCTTextLegendPattern();
                break;
            default:
                retPattern = new JetRptVCTLegendPattern();
                break;
        }
        retPattern.setBlColumnName(blColName);
        return retPattern;
    }
    
    /**
     * Returns a pattern whose class suits destLegendType: text for 0, plain otherwise. A pattern
     * already of the right class is returned as is; otherwise a new editable pattern copies its
     * properties and instance name. Callers compare by identity to tell whether a copy was made.
     */
    private JetRptVCTLegendPattern convertLegendPattern(JetRptVCTLegendPattern pattern, int destLegendType) {
        if(pattern instanceof JetRptVCTTextLegendPattern) {
            if(destLegendType != 0) {
                 JetRptVCTLegendPattern retPattern = new JetRptVCTLegendPattern();
                 retPattern.setEditable();
                 JetRptVCTLegendPattern.copyProperties(retPattern, pattern);
                 retPattern.setInstNameDirectly(pattern.getInstNameDirectly());
                 return retPattern;
            }
            else {
                return pattern;
            }
        }
        else {
            if(destLegendType == 0) {
                JetRptVCTTextLegendPattern retPattern = new JetRptVCTTextLegendPattern();
                retPattern .setEditable();
                JetRptVCTLegendPattern.copyProperties(retPattern, pattern);
                retPattern.setInstNameDirectly(pattern.getInstNameDirectly());
                return retPattern;
            }
            else {
                 return pattern;
            }
        }        
    }
    
    /**
     * Works out the concrete type an auto display type stands for from which groups hold axis
     * headers: both give 3 (shape), exactly one gives 0 (bar), neither gives 4 (text). The result
     * is a forced clone of the auto type with no editObj, so the auto type's legends are
     * duplicated, never moved.
     */
    @Override
    public JetRptVCTDisplayType getCalculatedAutoDispType(JetRptVCTObject vctObj, JetRptVCTDispTypeAuto autoInst) {
		
        JetRptVCTGroup xgrp = vctObj.getVCTGroup(true);
        boolean isBtn = !xgrp.getAllAxisHeaders().isEmpty();
        JetRptVCTGroup ygrp = vctObj.getVCTGroup(false);
        boolean isLeft = !ygrp.getAllAxisHeaders().isEmpty();
        
        int dispType = -1;        
        if(isBtn && isLeft) {
            dispType = 3;
        }
        else if(isBtn || isLeft) {
        	dispType = 0;
        }
        else {
            dispType = 4;
        }
        return copyDisplayType(null, autoInst, dispType, true);
	}

    /**
     * Returns the pattern at patternIndex in the single display type's legend of the adjusted
     * type, under scope 0 only; a missing legend or out-of-range index gives null.
     */
    @Override
    public JetRptVCTLegendPattern getRealVCTLegendPattern(
            JetRptVCTObject vctObj, int legendType, int patternIndex) {
        if(vctObj.getDisplayTypeScope() != 0) {
            throw new IllegalArgumentException("Can not be called if 'DisplayTypeScope' is not ALL");
        }
        JetRptVCTDisplayType dispTypeInst = vctObj.getDisplayTypes().get(0);
        JetRptVCTLegendPattern retPattern = null;
        legendType = adjustLegendType(legendType, dispTypeInst.getDisplayType()) ;
        JetRptVCTLegend l = dispTypeInst.getTypedLegend(legendType);
        if(l == null) return null;
        int size = l.getChildren().size();
        if(patternIndex >= 0 && patternIndex < size) {
            retPattern = (JetRptVCTLegendPattern)l.getChildren().get(patternIndex);
        }
        return retPattern;
    }

    /**
     * Builds a filter over the info's column names with a format list in the same order; a column
     * with no bound format gets an empty string.
     */
    @Override
    public JetRptVCTFilter createVCTFilter(VCTOnScreenFilterInfo filterInfo) {
    	JetRptVCTFilter filter = new JetRptVCTFilter();
    	filter.setBLColumnNames(filterInfo.getBlColumnNames());
    	List<String> formats = new ArrayList<String>();
    	List<String> blnames = filterInfo.getBlColumnNames();
    	for (int i = 0, size = blnames.size(); i < size; i++) {
    		String s = blnames.get(i);
    		String format = filterInfo.getBoundFieldFormat(s);
    		formats.add(format == null ? "" : format);
    	}
    	filter.setFormats(formats);
    	return filter;
    }
    
    /**
     * Resyncs the sorters with the object's current dimension names: extra sorters with the same
     * field name are removed, each dimension keeps its existing sorter or gets a new one, and
     * sorters for dimensions no longer present are removed. A null universe or object does
     * nothing. Example: sorters [a, b, a] and dimensions [b, c] leave b and a new c.
     */
    @Override
    public void refereshVCTSorters(JetUUniverse unv, JetRptVCTObject vctObj) {
    	if (unv == null || vctObj == null) {
    		return;
    	}
    	IReport ireport = vctObj.getReport();
    	DataContainerInfoCondition cond = new DataContainerInfoCondition();
    	// Sorters and filters are excluded when the data container info is built, so the dimension
    	// names come from the rest of the object.
    	cond.addExcludeObjs(JetRptVCTSorter.class.getName());
    	cond.addExcludeObjs(JetRptVCTFilter.class.getName());
    	DataContainerInfo info = DataContainerInfoFactory.newInstance().createDataContainerInfo(unv, ireport, vctObj, cond);
    	Vector<String> allCurDimNames = new Vector<String>(info.getDimensionNames(true));
    	JetRptVCTSorters sorterContainer = vctObj.getVCTSorterContainer();
    	List<JetRptVCTSorter> sorterInsts = sorterContainer.getAllVCTSorters();
    	Map<String, JetRptVCTSorter> oldSorterMap = new Hashtable<String, JetRptVCTSorter>(sorterInsts.size());
    	String key;
    	JetRptVCTSorter sorterInst;
    	Iterator<JetRptVCTSorter> it = sorterInsts.listIterator();
		while (it.hasNext()) {
			sorterInst = it.next();
			key = sorterInst.getBLSortFieldName();
			// The first sorter per field name is kept in the map; later ones are removed.
			if (oldSorterMap.containsKey(key)) {
				basicComponentLogic.remove(sorterInst);
			}
			else {
				oldSorterMap.put(key, sorterInst);
			}
		}
		
    	String curDimName;
    	//移除旧的 加入新的
		while (!allCurDimNames.isEmpty()) {
			curDimName = allCurDimNames.remove(0);
			// A matched dimension takes its sorter out of the map, so only unmatched sorters
			// remain for removal below.
			if (oldSorterMap.containsKey(curDimName)) {
				oldSorterMap.remove(curDimName);
			} else {
				basicComponentLogic.add(sorterContainer,new JetRptVCTSorter(null,curDimName));
			}
		}
		//清空旧的
		it = oldSorterMap.values().iterator();
		while (it.hasNext()) {
			basicComponentLogic.remove(it.next());
		}
		cond = null;
    	info = null;
		allCurDimNames = null;
		oldSorterMap.clear();
		oldSorterMap = null;
    }

	/**
	 * Returns the first sorter whose field name equals dimName, or null when none matches or the
	 * object is null.
	 */
	@Override
	public JetRptVCTSorter getVCTSorterInstByDimensionName(JetRptVCTObject vctObj, String dimName) {
		if (vctObj == null) {
			return null;
		}
		JetRptVCTSorters sorterContainer = vctObj.getVCTSorterContainer();
		List<JetRptVCTSorter> sorterInsts = sorterContainer.getAllVCTSorters();
		JetRptVCTSorter sorterInst;
		Iterator<JetRptVCTSorter> it = sorterInsts.listIterator();
		String key;
		while (it.hasNext()) {
			sorterInst = it.next();
			key = sorterInst.getBLSortFieldName();
			if(key.equals(dimName)) {
				return sorterInst;
			}
		}
		return null;
	}
}
