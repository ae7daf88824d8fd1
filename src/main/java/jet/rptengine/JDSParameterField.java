/*
 * Splits a parameter field across pages, using a JDSFieldSplitter built on first use. Each split
 * takes the next slice from the splitter and adds its height to endYOfLastPage, which changes only
 * outside prep passes. Slices are stored per page from startPage. If nothing is consumed, the
 * paging state returns to unstarted.
 */
package jet.rptengine;

import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSField;
import jet.datastream.DSParameterField;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptservice.api.exception.JRScheduleException;

class JDSParameterField extends DSParameterField implements
        SplittableDSField {

    JDSFieldSplitter splitter;

    public void setSplitter(JDSFieldSplitter splitter) {
        this.splitter = splitter;
    }

    private int startPage = -1;

    private int endYOfLastPage = -1;

    private Vector pageComponents = null;

    public int getEndYOfLastPage() {
        return endYOfLastPage;
    }

    /**
     * Unsplit fields return themselves; otherwise the slice at pageNum - startPage is returned.
     */
    public JRVisiableResult getSplittedComponentInPage(int pageNum) {
        return (startPage == -1) ? this
                : (JRVisiableResult) (pageComponents.elementAt(pageNum - startPage));
    }

    public int split(int pageNum, int maxHeight, boolean bPrep,
            JRecord record, ExecuteEnv env) throws UserException {
        if(splitter == null){
		splitter = JDSFieldSplitter.getSplitter(this, record, env);
	}
	DSField field;
	int curEndY = endYOfLastPage;  //上一页的结束位置
	if(curEndY == -1){
	    startPage = pageNum;
	    curEndY = 0;
	    pageComponents = new Vector();
	    field = splitter.split(curEndY, maxHeight,bPrep);
	    // The first slice alone is given this field's y position.
	    field.setY(getY());
	}else{
		field = splitter.split(curEndY, maxHeight, bPrep);
	}
        
        curEndY += field.getHeight(); //更新curEndY的值
        if(!bPrep) {
		    endYOfLastPage = curEndY;
		}
		
		// Each page offset keeps a single slice, so a later split of the same page overwrites it.
		if(pageComponents.size() == pageNum - startPage + 1){
		    pageComponents.setElementAt(field, pageNum - startPage);
		}else{
		    pageComponents.addElement(field);
		}
	    
	// No height consumed: startPage, slices and offset are reset so the next split counts as the
	// first page.
	if(curEndY == 0) {
	    this.startPage = -1;//重置startPage
	    this.pageComponents = null;
	    this.endYOfLastPage = -1;
	}
		return curEndY;
    }

    public Object clone() {
        return dup(new JDSParameterField());
    }

    public JDSParameterField dup(JDSParameterField obj) {
        super.dup(obj);
	// The splitter, with its line position, is shared with the copy; the slice vector is copied,
	// but the slices in it are shared.
	obj.splitter = splitter;
	obj.startPage = startPage;
	obj.endYOfLastPage = endYOfLastPage;
	obj.pageComponents = (pageComponents == null ? null : (Vector) pageComponents
		.clone());
	return obj;
    }

	/**
	 * Passing a null record makes getSplitter use the env's current record.
	 */
	public int split(int pageNum, int maxHeight, boolean prep, ExecuteEnv env)
			throws UserException, DSException, JRStopEngineException,
			JRScheduleException {
		return split(pageNum,maxHeight,prep,null,env);
	}
}
