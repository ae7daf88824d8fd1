/*
 * Represents one report section's produced content and cuts it into page-sized parts. A
 * SectionPanelCreator set through setCreator supplies the layout state: doLayout grows the
 * content, isFinished reads its state code, and the children of its current flow layout are placed
 * first in every split. split cuts vertically and hsplit horizontally. Each call builds a fresh
 * JDSSection for the page, moves the chosen children into it through transferChildren, and stores
 * it in splitComponents at pageNum minus startPage. It records how far the cut reached in
 * endYOfLastPage, so the next call resumes there, while children not yet fully placed wait in
 * pendingChildren.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.exception.UserException;
import jet.formula.JetRptFormula;
import jet.report.JRObjectTemplate;
import jet.report.JetRptSection;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptservice.api.exception.JRScheduleException;

public class JDSSection extends DSSection implements SplittableDSComponent {

    public JDSSection() {
    }

    public boolean hasOnNewPage = false;
    boolean bCalculated = false;
    /**
     * Results whose suppression is decided later; addMaySuppressedObj fills it, and suppressObjs
     * consumes and clears it.
     */
    Vector maySuppressedObjs;
    public boolean createTemp = false;

    public boolean isExistUpdateArea() {
        if (creator != null){
            return creator.isExistUpdateArea();
        }
        return false;
    }

    /**
     * Resets the creator's accumulated absolute-layout space to zero before laying out again, so
     * the resumed pass starts its sums from nothing; without a creator nothing happens.
     */
    public void resumeDoLayout(boolean existUpdateArea) throws UserException,
            DSException, JRStopEngineException, JRScheduleException {
        if (creator != null){
            creator.layoutManager.absManager.updateSumSpace(0, 0);
            creator.doLayout(existUpdateArea);
        }
    }

    public boolean isCalculated() {
        return bCalculated;
    }

    public void setCalculated(boolean b) {
        bCalculated = b;
    }

    public Vector maySuppressedObjs() {
        return maySuppressedObjs;
    }

    public void clearMaySuppressedObjs() {
        maySuppressedObjs = null;
    }

    /**
     * Creates the vector lazily on the first add; the same result added twice is kept twice.
     */
    public void addMaySuppressedObj(JRObjectResult rst) {
        if (maySuppressedObjs == null) {
            maySuppressedObjs = new Vector();
        }
        maySuppressedObjs.addElement(rst);
    }

    /**
     * Removes each collected result whose template reports it suppressed or that
     * isSuppressedForExportType flags, but hands every collected result, removed or not, to
     * env.addSecRemoveChilders. The collection is then emptied and set to null, so a second call
     * does nothing until new results are added. Needs setCreator first, because env comes from the
     * creator.
     */
    public void suppressObjs() {
        if (maySuppressedObjs != null) {
            for (int i = 0; i < maySuppressedObjs.size(); i++) {
                JRObjectResult rst = (JRObjectResult) maySuppressedObjs.elementAt(i);
                if (((JRObjectTemplate) rst.getTemplate()).getSuppressed(rst)
                        || isSuppressedForExportType(rst)) {
                    remove(rst);
                }
                env.addSecRemoveChilders(rst);
            }

            maySuppressedObjs.removeAllElements();
            maySuppressedObjs = null;
        }
    }

    /**
     * Tells whether a formula evaluated per page drives this section's visibility: true when the
     * template's invisible or suppressed formula name matches, ignoring case, one of the formulas
     * queued for this template in sectionQ. The answer is cached in the creator as a short, -1
     * meaning not yet known, 0 false and 1 true; once known, later calls return the cache without
     * reading sectionQ. Without a creator nothing is cached and the check runs every time.
     */
    public final boolean isControlByPage(Hashtable sectionQ) {
		if (creator != null && creator.isControlByPage() != -1){
			return creator.isControlByPage() != 0;
		}
		
        // A missing queue, a template with no queued formulas or a template with neither formula
        // name all settle the answer as false.
        if (sectionQ == null) {
        	if (creator != null)
        		creator.setControlByPage((short) 0);
        	
            return false;
        }
        JetRptSection curOwner = (JetRptSection) getTemplate();
        Vector v = (Vector) sectionQ.get(curOwner);
        if (v == null) {
        	if (creator != null)
        		creator.setControlByPage((short) 0);
            return false;
        }
        String hd = curOwner.cFInvisible;
        String sp = curOwner.cFSuppressed;
        if (hd == null && sp == null) {
        	if (creator != null)
        		creator.setControlByPage((short) 0);
        	
            return false;
        }

        if (hd != null) {
            for (int i = 0; i < v.size(); i++) {
                JetRptFormula fomu = (JetRptFormula) v.elementAt(i);
                if (fomu.name.get().equalsIgnoreCase(hd)) {
                	if (creator != null)
                		creator.setControlByPage((short) 1);
                    return true;
                }
            }
        }

        if (sp != null) {
            for (int i = 0; i < v.size(); i++) {
                JetRptFormula fomu = (JetRptFormula) v.elementAt(i);
                if (fomu.name.get().equalsIgnoreCase(sp)) {
                	if (creator != null)
                		creator.setControlByPage((short) 1);
                    return true;
                }
            }
        }
        
        if (creator != null)
    		creator.setControlByPage((short) 0);

        return false;
    }

    /**
     * Two sections are siblings when they share a template, or when their templates share a parent
     * and differ in object type. In the second case the result is false when the other section is
     * a detail panel and this one is not, so the relation is not symmetric: a detail panel counts
     * the other section as a sibling, but not the reverse.
     */
    public boolean isSibling(JDSSection section) {
        boolean bRet = false;
        if (section != null) {
            JetRptSection curOwner = (JetRptSection) getTemplate();
            JetRptSection secOwner = (JetRptSection) section.getTemplate();
            if (curOwner == secOwner) {
                bRet = true;
            } else if ((curOwner.getParent() == secOwner.getParent()) &&
                    (curOwner.getObjectType() != secOwner.getObjectType())) {
                if (curOwner.getObjectType() != DSTemplatible.DETAIL_PANEL &&
                        secOwner.getObjectType() != DSTemplatible.DETAIL_PANEL) {
                    bRet = true;
                } else if (curOwner.getObjectType() == DSTemplatible.DETAIL_PANEL) {
                    bRet = true;
                }
            }
        }
        return bRet;
    }

    /**
     * Walks up from the grandparent of this section's template one parent at a time and stops with
     * true at the first ancestor that is the other template's parent; reaching an object with no
     * parent ends the walk with false. The direct parent of this template is never compared, and a
     * null argument gives false.
     */
    public boolean isDescendant(JDSSection section) {
        boolean bRet = false;
        if (section != null) {
            JetRptSection curOwner = (JetRptSection) getTemplate();
            JetRptSection secOwner = (JetRptSection) section.getTemplate();

            JetObject curParent = (JetObject)curOwner.getParent();
            JetObject secParent = (JetObject)secOwner.getParent();
            do {
                if (curParent.getParent() == null) {
                    break;
                }
                curParent = (JetObject)curParent.getParent();
                bRet = curParent == secParent;
            } while (!bRet);
        }
        return bRet;
    }

    /**
     * Sets the template and takes the record index from the record's current position.
     */
    public void setTemplate(JRObjectTemplate owner, JRecord JRecord) {
        super.setTemplate(owner);
        setRecordIndex(JRecord.getPosition());
    }

    private int startPage = -1; //the page number that this section start
    /**
     * Where the last cut ended, in this section's own coordinates; -1 until the first real split.
     * hsplit stores its horizontal end here as well.
     */
    private int endYOfLastPage = -1;
    /**
     * Parts made for consecutive pages, indexed by page number minus startPage;
     * getSplittedComponentInPage with remove may null a slot.
     */
    private Vector splitComponents;
    /**
     * Children not yet fully placed in a part; seeded from a clone of getChildren on the first
     * split and shrunk as children fit.
     */
    private Vector pendingChildren;

    /**
     * Reads pendingChildren, so it may only be called after split or hsplit has started on this
     * section.
     */
    public void setEndYOfLastPage(int v) {
        endYOfLastPage = v;
        // reset the end position of pending subreports that already have block heights
        Vector vTemp = (Vector) pendingChildren.clone();
        int size = vTemp.size();
        for (int i = 0; i < size; i++) {
            JRVisiableResult dsComp = (JRVisiableResult) vTemp.elementAt(i);
            if (dsComp instanceof JDSSubReport) {
                Vector temp = ((JDSSubReport)dsComp).getBlockH();
                if ((temp != null) && (temp.size() > 0) && (((JDSSubReport)dsComp).getEndYOfLastPage() > 0)) {
                    ((JDSSubReport)dsComp).setEndYOfLastPage(0);
                }
            }
        }
    }

    @Override
    public int getEndYOfLastPage() {
        return endYOfLastPage;
    }

    /**
     * Before any split startPage is -1, and the section itself is its only part. Otherwise the
     * part is looked up by offset: with startPage 3, page 5 reads slot 2.
     */
    @Override
    public JRVisiableResult getSplittedComponentInPage(int pageNum) {
        return (startPage == -1) ? (JRVisiableResult) this
                : (JRVisiableResult) splitComponents.elementAt(pageNum - startPage);
    }

    /**
     * Same lookup, but with remove set the slot is then nulled so the part is handed out once; the
     * part returned is still the one that was stored.
     */
    public JRVisiableResult getSplittedComponentInPage(int pageNum, boolean remove) {
        JRVisiableResult ret = (startPage == -1) ? (JRVisiableResult) this
                : (JRVisiableResult) splitComponents.elementAt(pageNum - startPage);
        if (startPage != -1 && splitComponents != null && remove)
            splitComponents.setElementAt(null, pageNum - startPage);
        return ret;
    }

    /**
     * Layout driver for this section; most methods do nothing or return defaults while it is null.
     */
    SectionPanelCreator creator = null;
    /**
     * Taken from the creator in setCreator and used by suppressObjs; split uses its own env
     * argument instead.
     */
    ExecuteEnv env = null;
    
    /**
     * Requires a non-null creator, because its env is read at once.
     */
    public void setCreator(SectionPanelCreator creator) {
        this.creator = creator;
        env = this.creator.env;
    }

    public void clear() {
        if (creator != null) {
            creator.clear();
        }
    }

    /**
     * Asks the creator for more layout only while a flow layout is active, the state is not
     * finished, the creator has not stopped, and its last laid-out page is before pageNum. Once
     * that page is reached, repeated calls for it add nothing.
     */
    public void layoutForCurrentpage(int pageNum)
            throws UserException, DSException,
            JRStopEngineException, JRScheduleException {
        if (creator != null && creator.getCurFLM() != null && !isFinished() && !creator.isStopped() && creator.getCurLayoutPage() < pageNum) {
            creator.doLayout(false);
        }
    }

    /**
     * True only when the creator's current flow layout result already holds at least one child.
     */
    public boolean hasDSFlowAndAbs(){
    	if (creator != null && creator.getCurFLM() != null){
            Vector dsFlowAndAbs = creator.getCurFLM().currentResult.getChildren();
            return dsFlowAndAbs == null ? false : dsFlowAndAbs.size()>0;
    	} else
    		return false;
    }
    
    /**
     * Y positions children had before split shifted them into a part's coordinates; later pages
     * read the original value from here, and an entry is dropped once its child is fully placed.
     */
    private HashMap<JRVisiableResult, Integer> originalYPositions = new HashMap<JRVisiableResult, Integer>();
    
    /**
     * Cuts off the part of this section that fits within maxHeight below the previous cut and
     * returns the new cut in section coordinates. With bPrep set, the cut is measured without
     * moving children into the part or advancing endYOfLastPage, so the same page can be split
     * again for real; that later call replaces the prep part in splitComponents.
     */
    @Override
    public int split(int pageNum, int maxHeight, boolean bPrep, ExecuteEnv env)
            throws UserException, DSException, JRStopEngineException, JRScheduleException {
        DSSection section = new JDSSection();

		section.setTemplate(getTemplate());
		section.setTemplateIndex((short)((JRObjectTemplate) getTemplate()).getTemplateIndex());
		section.setDataStream(getDataStream());
		section.setRecordIndex(getRecordIndex());
		section.groupValue = groupValue;
		section.groupLevel = groupLevel;
		section.setX(getX());
		section.setWidth(getWidth());
		section.setNoDBBuffer(isNoDBBuffer());
		
        int curEndY = endYOfLastPage;
		boolean firstPage = false;
		
		// When the rest below the previous cut fits and layout has finished, the part is marked as
		// the last one. Example: height 1200, previous cut 800 and maxHeight 400 give 400 <= 400,
		// so the part is final.
		if (getHeight() - endYOfLastPage <= maxHeight && isFinished()) //try to align sections' bottom line
			section.setSplitFinishStatus(true);
		else
			section.setSplitFinishStatus(false);
			
		// A call before any real pass fixes startPage and snapshots the children into
		// pendingChildren; later calls continue from the saved endYOfLastPage.
		if (!splitStarted || endYOfLastPage == -1) {
            startPage = pageNum;
            curEndY = 0;
            section.setY(getY());
            splitComponents = new Vector();
            pendingChildren = (Vector) getChildren().clone();
            firstPage = true;
			splitStarted = true;
        }

		section.setStartYPos(curEndY);
		section.setStartY(curEndY);

		// The cut may not pass maxYPos. finishYPos starts at the full height and only grows, so
		// the final cut is the smaller of the two. Example: a first page with maxHeight 500 and
		// height 1200 gives maxYPos 500 and finishYPos 1200.
		int maxYPos = curEndY + maxHeight;
        int finishYPos = this.getHeight();
        boolean bSet = false;
        
        List list = new ArrayList();
        
        Vector DSFlowAndAbs = null;
        if (creator != null && creator.getCurFLM() != null) {      	
        	DSFlowAndAbs = creator.getCurFLM().currentResult.getChildren(); 
        }
        int sizeFlowAndAbs = DSFlowAndAbs == null ? 0 : DSFlowAndAbs.size();

		// handle the flow and absolute components of the current layout first
		if (sizeFlowAndAbs > 0) {
            // Flow and absolute results of the creator's current layout are never cut: each
            // visible one pushes both limits to its bottom, curEndY plus its unit y and height. On
            // the first page they are removed from pendingChildren, so the two passes below do not
            // place them again.
            for (int i = 0; i < sizeFlowAndAbs; i++) {
                JRVisiableResult child = (JRVisiableResult)DSFlowAndAbs.elementAt(i);
                JRObjectTemplate jchild = (JRObjectTemplate) child.getTemplate();
                
                // Map, geographic map and chart-platform results are skipped on the first page and
                // stay pending. On later pages they are appended to pendingChildren and then
                // handled like the others, but they never move the limits.
                if ((jchild.getObjectType() == DSTemplatible.G_MAP)
						|| (jchild.getObjectType() == DSTemplatible.MAP)
						|| (jchild.getObjectType() == DSTemplatible.CHARTPLATFORM)) {
                	if (firstPage)
                		continue;
                	else
                		pendingChildren.add(child);
                }
                if (firstPage)
                	pendingChildren.remove(child);
				// The child sits in the new section only while suppression is checked and is taken
				// out again after; it stays in list for transferChildren.
				if (!bPrep) {
					list.add(child);
					section.add(child);	// put child into new section
				}
                // A child whose template is suppressed by formula and evaluates as suppressed, or
                // whose template has bNSuppressed set, is removed from this section and from list
                // and adds nothing to the limits.
                if (jchild.bFSuppressed) {
                    if (((JRObjectTemplate) child.getTemplate()).getSuppressed(
                            child)) {
                        remove(child);
                        list.remove(child);
                        continue;
                    }
                } else if (jchild.bNSuppressed) {
                    remove(child);
                    list.remove(child);
                    continue;
                }
				if (!bPrep)
					section.remove(child);
				if (!env.isInvisible(jchild,  getRunTimeRecord()) && (jchild.getObjectType() != DSTemplatible.G_MAP)
						&& (jchild.getObjectType() != DSTemplatible.MAP)
						&& (jchild.getObjectType() != DSTemplatible.CHARTPLATFORM)) {
					Rectangle r = child.getUnitBounds();
					int childFinishYPos = curEndY + r.y + r.height; 
					// On later pages the sign of the current limit picks the rule. A positive
					// limit takes the larger of itself and a positive child bottom, but is
					// replaced by a child bottom that is not positive. A limit that is not
					// positive only moves to a larger negative child bottom. On the first page the
					// larger value always wins.
					if (curEndY > 0) {
						if (finishYPos > 0)
							finishYPos = childFinishYPos> 0 ? Math.max(finishYPos, childFinishYPos) : childFinishYPos;
						else
							finishYPos = childFinishYPos < 0 ? Math.max(finishYPos, childFinishYPos) : finishYPos;
						
					} else
						finishYPos = Math.max(finishYPos, childFinishYPos);
					
					if (curEndY > 0) {
						if (maxYPos > 0)
							maxYPos = childFinishYPos> 0 ? Math.max(maxYPos, childFinishYPos) : childFinishYPos;
						else
							maxYPos = childFinishYPos < 0 ? Math.max(maxYPos, childFinishYPos) : maxYPos;
						
					} else
						maxYPos = Math.max(maxYPos, childFinishYPos);
				}
			}
        }

		firstPage = false;
        // pass 1: check if some component need split and get max y position
		// pass 2: finalize split position and add available child to list
        for (int pass=1; pass <= 2; pass++) {
			// Pass 1 looks only at children that cannot be cut. A child starting at or below
			// maxYPos waits, and one ending by maxYPos is placed in pass 2. One straddling the
			// line and starting below the previous cut lowers maxYPos to its top, so it moves
			// whole to the next page. Example: with maxYPos 500, a child at 450 with height 100
			// sets maxYPos to 450.
			Vector vTemp = (Vector) pendingChildren.clone();
			int size = vTemp.size();
			for (int i = 0; i < size; i++) {
				JRVisiableResult dsComp = (JRVisiableResult) vTemp.elementAt(i);
				Rectangle r = dsComp.getUnitBounds();
				// The saved pre-shift y keeps a child that was shifted on an earlier page in
				// section coordinates.
				if (originalYPositions.containsKey(dsComp))
					r.y = originalYPositions.get(dsComp);
				if (r.y >= maxYPos) {
					continue;
				}
				if ((dsComp instanceof SplittableDSComponent)) {
					continue;
				}
				
				// if sub section component can be completely fit,
				// move it to fetched components list
				if (r.y + r.height <= maxYPos) {
					if (pass == 2) { // only do this on second pass when final new max Y is determined
                        if (!bPrep) {
                            // On a later page, a child starting above the previous cut already
                            // appears in an earlier part, so only a DSReference is added, at its
                            // original y minus curEndY, which is negative. Otherwise the child
                            // itself is added, its original y is saved once, and its y is made
                            // relative to the part. Example: with the cut at 450, a child at 450
                            // is added with y 0.
                            if (startPage != pageNum && r.y < curEndY) {
                                DSReference dsRef = new DSReference();
                                dsRef.setRefData(dsComp);
                                list.add(dsRef);
                                dsRef.setYPos(originalYPositions.get(dsComp).intValue() - curEndY);
                            } else {
                                list.add(dsComp);
                                if(!originalYPositions.containsKey(dsComp))
                                	originalYPositions.put(dsComp, dsComp.getY());
                                dsComp.setY(dsComp.getY() - curEndY);
                            }
                            pendingChildren.removeElement(dsComp);
                            originalYPositions.remove(dsComp);
                        }
						finishYPos = Math.max(finishYPos, r.y + r.height);
					}
                    continue;
				}
                // now comp is partially fit within maxYPos
				// compare comp's y to maxYPos, maybe we can reduce maxYPos
                if (r.y > curEndY) {
                    maxYPos = Math.min(maxYPos, r.y);
                    bSet = true;
                } else { // if comp is already offend the first fetch line, just add the comp to list
                    if (pass == 2 && !bPrep) {
                        // A straddling child that began at or above the previous cut is added in
                        // pass 2 and stays pending, so later pages show it again, as a DSReference
                        // unless it starts exactly at the cut.
                        if (startPage != pageNum && r.y != curEndY) {
                            DSReference dsRef = new DSReference();
                            dsRef.setRefData(dsComp);
                            list.add(dsRef);
                            dsRef.setYPos(originalYPositions.get(dsComp).intValue() - curEndY);
                        } else {
                            list.add(dsComp);
                            if(!originalYPositions.containsKey(dsComp))
                            	originalYPositions.put(dsComp, dsComp.getY());
                            dsComp.setY(dsComp.getY() - curEndY);
                        }
                    }
                }
			}

            // The second loop handles splittable children that start above maxYPos. One that runs
            // past the line, or that was already cut on an earlier page (its own end is not -1),
            // is split in turn; pass 1 splits it as a preparation only, so it can be measured
            // without changing it.
            vTemp = (Vector) pendingChildren.clone();
            size = vTemp.size();
			for (int i = 0; i < size; i++) {
			    JRVisiableResult dsComp = (JRVisiableResult) vTemp.elementAt(i);
                boolean compEnterSplit = false;
                int endYOfLastPageOfComp = 0;

				// if sub section component can be completely get,
				// move it to fetched components list
				if (dsComp.getY() < maxYPos) {
					if (dsComp instanceof SplittableDSComponent) {
						// if sub section component is partially get (a sub section by RG),
						// we notify it to split, and add the splitted the component to fetched list
						SplittableDSComponent dsComponent = (SplittableDSComponent) dsComp;
                        endYOfLastPageOfComp = dsComponent.getEndYOfLastPage();
                        boolean hasCrossedPage = endYOfLastPageOfComp != -1;
                        int endY = 0;
                        if (dsComp.getY() + dsComp.getHeight() > maxYPos || hasCrossedPage) {
                            compEnterSplit = true;
							try {
								// The height offered runs from the child's top on its first page,
								// or from the previous cut once it has crossed a page. The child
								// answers in its own coordinates, so adding its y gives endY in
								// section coordinates, with negative answers clamped to 0.
								endY = dsComp.getY()
                                       + Math.max(0, dsComponent.split(pageNum, maxYPos - (hasCrossedPage ? curEndY : dsComp.getY()),
										pass == 1 || bPrep, env));
							} catch (UserException e) {
								// Before rethrowing, startPage goes back to -1, so
								// getSplittedComponentInPage returns this section itself again.
								if (JRLog.isError(2))
									JRLog.error(2, e);

								startPage = -1;
								throw e;
							}
							if (pass == 1) {
                                int overHeight = 0;
                                // A cross tab that outgrows the section in pass 1 makes the
                                // section taller by the excess, and finishYPos follows the new
                                // height. Example: a cross tab at 100 with height 1500 that has
                                // not crossed a page, in a section of height 1200, adds 400.
                                if (dsComp instanceof JDSCrossTab) {
                                    if (hasCrossedPage) {
                                        overHeight = dsComp.getHeight() - endYOfLastPageOfComp - (getHeight() - endYOfLastPage);
                                    }
                                    else {
                                    	overHeight = dsComp.getY() + dsComp.getHeight() - getHeight();
                                    }
                                    
                                    if (overHeight > 0) {
                                        setHeight(getHeight() + overHeight);
                                        finishYPos = getHeight();
                                    }
                                }
							}

                            // When the child still does not end by the line, the line moves to
                            // where the child's cut fell; for a child that crossed a page, the cut
                            // is translated by how far the child advanced past its own previous
                            // end. Example: a section cut at 450 and a child at 100 with previous
                            // end 300 answering 700 give endY 800 and a line of 450 + (800 - 100 -
                            // 300) = 850. If an earlier child already set the line, the larger
                            // value is kept.
                            if (dsComp instanceof JDSCrossTab && dsComp.getY() + dsComp.getHeight() > endY ||
                                    !(dsComp instanceof JDSCrossTab) && dsComp.getY() + dsComp.getHeight() > maxYPos) {
                                if (bSet) {
                                    if (hasCrossedPage)
                                        maxYPos = Math.max(maxYPos, endYOfLastPage + (endY - dsComp.getY() - endYOfLastPageOfComp));
                                	else
                                		maxYPos = Math.max(maxYPos, endY);
                                } else {
                                    if (hasCrossedPage)
                                        maxYPos = endYOfLastPage + (endY - dsComp.getY() - endYOfLastPageOfComp);
                                	else
                                		maxYPos = endY;
                                    
                                    bSet = true;
                                }
                            }
                        	if (pass == 2)
                        		finishYPos = Math.max(finishYPos, endYOfLastPage + (endY - dsComp.getY() - endYOfLastPageOfComp));
                        }
                        // In pass 2 a child that now ends within the limit leaves pendingChildren,
                        // and its part for this page is fetched. A child that had not yet crossed
                        // a page has that part shifted into this part's coordinates.
                        if (pass == 2) {
                            if (dsComp instanceof JDSCrossTab && dsComp.getY() + dsComp.getHeight() <= endY ||
                                    !(dsComp instanceof JDSCrossTab) && dsComp.getY() + dsComp.getHeight() <= maxYPos) {
                                finishYPos = Math.max(finishYPos, dsComp.getY() + dsComp.getHeight());
                                if (!bPrep)
                                    pendingChildren.removeElement(dsComponent);
                            }
                            if (!bPrep) {
                                JRVisiableResult temp = dsComponent.getSplittedComponentInPage(pageNum);
                                if (!hasCrossedPage) {
                                    if (temp != null)
                                        temp.setY(temp.getY() - curEndY);
                                    if (temp != null && temp != dsComp) { 
                                    	// move the TOC node of the original component to its split part
                                    	Hashtable<JRObjectResult, TOCNode> tocNodesTable = env.getTocNodesTable();
                                    	if (tocNodesTable != null) {
	                                    	TOCNode node = tocNodesTable.get(dsComp);
	                                    	if (node != null) {
	                                    		tocNodesTable.remove(dsComp);
	                                    		tocNodesTable.put(temp, node);
	                                    	}
                                    	}
                                    }
                                }
                                if (!compEnterSplit || endY == 0 || endY - dsComp.getY() > 0) { // if current page only draw a top/bottom lines, skip it
                                	list.add(temp);
                                }
                            }
                        }
                    }
				}
			}
        }
		// The final cut is the smaller limit on the first page. On later pages a limit that is not
		// positive gives way to a positive one, and only when both are not positive is the smaller
		// taken.
		if (curEndY > 0) {
			if (maxYPos > 0)
				if (finishYPos > 0)
					curEndY = Math.min(maxYPos, finishYPos);
				else
					curEndY = maxYPos;
			else
				if (finishYPos > 0)
					curEndY = finishYPos;
				else
					curEndY = Math.min(maxYPos, finishYPos);
		} else
			curEndY = Math.min(maxYPos, finishYPos);
		
        // A part that would advance nothing after earlier parts exist is reported as UserException
        // 300012 with the section label and page number, so no empty part is stored.
        if (section.getStartYPos() == curEndY && splitComponents.size() > 0)
        	throw new UserException(300012,
							new Object[] { getTemplate().getLabel(this),
									Integer.valueOf(pageNum) }, null);
        
		// The part's height counts both boundary rows: a cut from 0 to 450 gives 451.
		section.setHeight(curEndY - section.getStartYPos() + 1);		
		transferChildren(section, list);
		// A part already stored for this page, for instance by a prep call, is replaced; otherwise
		// the part is appended. With startPage 3 and page 5, a size of 3 means slot 2 exists.
		if (splitComponents.size() == pageNum - startPage + 1)
			splitComponents.setElementAt(section, pageNum - startPage);
		else
			splitComponents.addElement(section);
		if (!bPrep)
			endYOfLastPage = curEndY;
		section.setStartYPos(0);
		list = null;
		
        return curEndY;
    }


    /**
     * Layout counts as finished when there is no creator or current flow layout, or when the
     * creator's state code is 0.
     */
    public boolean isFinished() {
    	if (creator != null && creator.getCurFLM() != null && creator.getStateCode() != 0)
            return false;
        return true;
    }

    /**
     * Children are moved in template-index order, each removed from this section and added to the
     * part; DSReference entries go through the same calls.
     */
    private void transferChildren(DSSection sec, List list) {
    	sortByTemplateIndex(list, 0, list.size()-1);
        for (int i=0; i < list.size(); i++) {
			JRObjectResult child = (JRObjectResult) list.get(i);
			remove(child);
			sec.add(child);
		}
    }
    
    /**
     * Sorts the list entries between the two inclusive bounds in place by template index, a
     * quicksort that partitions around the middle entry's value; equal indexes may change order.
     * Example: indexes 5, 2, 8 use pivot 2, the 5 and 2 swap to give 2, 5, 8, and the upper range
     * is then sorted recursively.
     */
    private void sortByTemplateIndex(List list, int iBegin0, int iEnd0) {
		if (list == null || iEnd0 <= iBegin0)
			return;
		int iMid = (iEnd0 - iBegin0) / 2 + iBegin0;
		
		int iCurLow = iBegin0, iCurHigh = iEnd0, midIndex = ((JRObjectResult) list
				.get(iMid)).getTemplateIndex(), curLowIndex = -1, curHighIndex = -1;

		while (iCurLow < iCurHigh) {
			curLowIndex = ((JRObjectResult) list.get(iCurLow)).getTemplateIndex();
			while (iCurLow < iEnd0 && curLowIndex < midIndex) {
				iCurLow++;
				curLowIndex = ((JRObjectResult) list.get(iCurLow)).getTemplateIndex();
			}
			curHighIndex = ((JRObjectResult) list.get(iCurHigh)).getTemplateIndex();
			while (iCurHigh > iBegin0 && curHighIndex > midIndex) {
				iCurHigh--;
				curHighIndex = ((JRObjectResult) list.get(iCurHigh)).getTemplateIndex();
			}
			if (iCurLow <= iCurHigh) {
				if (iCurLow != iCurHigh)
					Collections.swap(list, iCurLow, iCurHigh);
				iCurLow++;
				iCurHigh--;
			}
		}
		if (iBegin0 < iCurHigh)
			sortByTemplateIndex(list, iBegin0, iCurHigh);
		if (iCurLow < iEnd0)
			sortByTemplateIndex(list, iCurLow, iEnd0);
	}

    /**
     * Horizontal counterpart of split: cuts off the part within maxWidth to the right of the
     * previous cut and returns the new cut x. It keeps its previous end in endYOfLastPage and
     * starts afresh only when that is -1. It saves no original positions and does not split
     * splittable children; in pass 2, every pending child starting left of the line is added to
     * the list.
     */
    public int hsplit(int pageNum, int maxWidth, boolean bPrep)
            throws UserException, DSException,
            JRStopEngineException, JRScheduleException {
        DSSection section = new JDSSection();

		section.setTemplate(getTemplate());
		section.setTemplateIndex((short)((JRObjectTemplate) getTemplate()).getTemplateIndex());
		section.setDataStream(getDataStream());
		section.setRecordIndex(getRecordIndex());
		section.groupValue = groupValue;
		section.groupLevel = groupLevel;
		section.setY(getY());
		section.setHeight(getHeight());
		section.setNoDBBuffer(isNoDBBuffer());
		
        int curEndX = endYOfLastPage;
		boolean firstPage = false;
		
		if (curEndX == -1) {
            startPage = pageNum;
            curEndX = 0;
            section.setX(getX());
            splitComponents = new Vector();
            pendingChildren = (Vector) getChildren().clone();
            firstPage = true;
        }

		section.setStartXPos(curEndX);

		int maxXPos = curEndX + maxWidth;
        int finishXPos = this.getWidth();
        boolean bSet = false;
        
        List list = new ArrayList();
        
        Vector DSFlowAndAbs = null;
        if (creator != null && creator.getCurFLM() != null) {      	
        	DSFlowAndAbs = creator.getCurFLM().currentResult.getChildren(); 
        }
        int sizeFlowAndAbs = DSFlowAndAbs == null ? 0 : DSFlowAndAbs.size();

		// handle the flow and absolute components of the current layout first
		if (sizeFlowAndAbs > 0) {
            for (int i = 0; i < sizeFlowAndAbs; i++) {
                JRVisiableResult child = (JRVisiableResult)DSFlowAndAbs.elementAt(i);
                JRObjectTemplate jchild = (JRObjectTemplate) child.getTemplate();
                if (firstPage)
                	pendingChildren.remove(child);
				if (!bPrep) {
					list.add(child);
					section.add(child);	// put child into new section
				}
                if (jchild.bFSuppressed) {
                    if (((JRObjectTemplate) child.getTemplate()).getSuppressed(
                            child)) {
                        remove(child);
                        list.remove(child);
                        continue;
                    }
                } else if (jchild.bNSuppressed) {
                    remove(child);
                    list.remove(child);
                    continue;
                }
				if (!bPrep)
					section.remove(child);
				
				// Every flow or absolute result that is not suppressed widens both limits to its
				// right edge, so these results are never cut horizontally.
				Rectangle r = child.getUnitBounds();
				int childFinishXPos = curEndX + r.x + r.width; 
				finishXPos = Math.max(finishXPos, childFinishXPos);
				maxXPos = Math.max(maxXPos, childFinishXPos);
			}
        }

		firstPage = false;
        // pass 1: get max x position
		// pass 2: finalize split position and add available child to list
        for (int pass=1; pass <= 2; pass++) {
			Vector vTemp = (Vector) pendingChildren.clone();
			int size = vTemp.size();
			for (int i = 0; i < size; i++) {
				JRVisiableResult dsComp = (JRVisiableResult) vTemp.elementAt(i);
				Rectangle r = dsComp.getUnitBounds();
				if (r.x >= maxXPos) {
					continue;
				}
				if ((dsComp instanceof SplittableDSComponent)) {
					continue;
				}
				
				// if sub section component can be completely fit,
				// move it to fetched components list
				if (r.x + r.width <= maxXPos) {
					if (pass == 2) { // only do this on second pass when final new max X is determined
                        if (!bPrep) {
                            // A child lying fully left of the line is placed in pass 2 and leaves
                            // pendingChildren: whole if it starts at or after the previous cut,
                            // otherwise as a DSReference.
                            if (r.x >= curEndX) {
                                list.add(dsComp);
                            } else {
                                DSReference dsRef = new DSReference();
                                dsRef.setRefData(dsComp);
                                list.add(dsRef);
                            }
                            pendingChildren.removeElement(dsComp);
                        }
						finishXPos = Math.max(finishXPos, r.x + r.width);
					}
                    continue;
				}
                // now comp is partially fit within maxXPos
				// compare comp's x to maxXPos, maybe we can reduce maxXPos
                if (r.x > curEndX) {
                    maxXPos = Math.min(maxXPos, r.x);
                    bSet = true;
                } else { // if comp is already offend the first fetch line, just add the comp to list
                    if (pass == 2 && !bPrep) {
                        // A straddling child that began at or before the cut is added in pass 2
                        // and stays pending: whole when it starts exactly at the cut, otherwise as
                        // a DSReference.
                        if (r.x == curEndX) {
                            list.add(dsComp);
                        } else {
                            DSReference dsRef = new DSReference();
                            dsRef.setRefData(dsComp);
                            // The child stays with the earlier part; a reference to it is added to
                            // the list.
                            list.add(dsRef);
                        }
                    }
                }
			}

            vTemp = (Vector) pendingChildren.clone();
            size = vTemp.size();
			for (int i = 0; i < size; i++) {
                if (pass == 2) {                              
					JRVisiableResult dsComp = (JRVisiableResult) vTemp.elementAt(i);

					// add the remaining components that start before maxXPos
					if (dsComp.getX() < maxXPos) {
					    list.add(dsComp);
					}
				}
            }
        }

        // Unlike split, the smaller limit is always taken, and the width below has no extra unit:
        // a cut from 0 to 600 gives width 600.
        curEndX = Math.min(maxXPos, finishXPos);

        if (section.getStartXPos() == curEndX && splitComponents.size() > 0)
        	throw new UserException(300012,
							new Object[] { getTemplate().getLabel(this),
									Integer.valueOf(pageNum) }, null);
        
		section.setWidth(curEndX - section.getStartXPos());		
		transferChildren(section, list);
		if (splitComponents.size() == pageNum - startPage + 1)
			splitComponents.setElementAt(section, pageNum - startPage);
		else
			splitComponents.addElement(section);
		if (!bPrep)
			endYOfLastPage = curEndX;
		section.setStartXPos(0);
		list = null;
		
        return curEndX;
    }


    /**
     * Copies through dup, which in this class copies only the two flags and the maySuppressedObjs
     * reference, so the clone shares that vector; split state and creator are not copied here.
     */
    @Override
    public Object clone() {
        return dup(new JDSSection());
    }

    public JDSSection dup(JDSSection obj) {
        super.dup(obj);

        obj.hasOnNewPage = hasOnNewPage;

        obj.bCalculated = bCalculated;

        obj.maySuppressedObjs = maySuppressedObjs;

        return obj;
    }

    /**
     * Only sections flagged createTemp pass the request on, and then only to direct JDSSubReport
     * children.
     */
    public void clearMem() {
        if (createTemp) {
            Vector children = getChildren();
            for (int i = 0; i < children.size(); i++) {
                Object obj = children.elementAt(i);
                if (obj instanceof JDSSubReport) {
                    ((JDSSubReport) obj).clearMem();
                }
            }
        }
    }


    /**
     * Returns false for every result, so suppressObjs removes only what templates report as
     * suppressed.
     */
    public boolean isSuppressedForExportType(JRObjectResult result) {
        boolean ret = false;

        return ret;
    }

    public boolean isSuppresslastPageFooter() {
        return suppresslastPageFooter;
    }

    public void setSuppresslastPageFooter(boolean suppresslastPageFooter) {
        this.suppresslastPageFooter = suppresslastPageFooter;
    }

    public boolean isIncFooterHeight() {
        return incFooterHeight;
    }

    public void setIncFooterHeight(boolean incFooterHeight) {
        this.incFooterHeight = incFooterHeight;
    }

    private boolean suppresslastPageFooter = false;
    private boolean incFooterHeight = false;
    private boolean hasChild = false;
    /**
     * Set by the first split call, which also reads it to decide whether to start afresh; hsplit
     * neither reads nor sets it. isbSplit reports it.
     */
    private boolean splitStarted = false;

    public boolean hasChild() {
        return hasChild;
    }

    public void setHasChild(boolean hasAbsChild) {
        this.hasChild = hasAbsChild;
    }

    /**
     * Drops only the creator; env keeps its last value.
     */
    public void releaseReferences() {
        creator = null;
    }

    public boolean isbSplit() {
        return splitStarted;
    }
}
