/*
 * Cuts a map block into page slices by height alone. Each split makes a new JDSMap that starts
 * where the previous page ended and is no taller than the page allows. endYOfLastPage tracks the
 * offset reached so far, and non-prep calls advance it. pageComponents holds one slice per page
 * counted from startPage.
 */
package jet.rptengine;

import java.util.Vector;

import jet.datastream.DSMap;
import jet.datastream.DSTemplatible;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.rptengine.creator.ExecuteEnv;

class JDSMap extends DSMap implements SplittableDSComponent{
    public void setTemplate(DSTemplatible t){
		super.setTemplate(t);
    }
    
    private int startPage = -1;
    private int endYOfLastPage = -1;
    private Vector pageComponents = null;
    public int getEndYOfLastPage() {
        return endYOfLastPage;
    }

    /**
     * Before the first split this returns the map itself. After that it returns the slice stored
     * at pageNum - startPage.
     */
    public JRVisiableResult getSplittedComponentInPage(int pageNum){
        return (startPage == -1) ? this:
            (JRVisiableResult) (pageComponents.elementAt(pageNum - startPage));
    }
    
    public int split(int pageNum, int maxHeight,boolean bPrep, ExecuteEnv env) throws UserException{

        DSMap map = new JDSMap();
 
        map.setTemplate(getTemplate());
        map.setTemplateIndex((short)((JRObjectTemplate)getTemplate()).getTemplateIndex());
        
        int curEndY = endYOfLastPage;  //上一页的结束位置
        if(curEndY == -1){
            startPage = pageNum;
            curEndY = 0;
            pageComponents = new Vector();
        }

        map.setStartYPos(curEndY);
        // Example: a map 500 units tall with maxHeight 300 gives slices of 300 and then 200. The
        // second call returns 500.
        map.setHeight(Math.min(getHeight() - curEndY, maxHeight));
        curEndY += map.getHeight();
        if(!bPrep) {
            endYOfLastPage = curEndY;
		}
        
        // Splitting the same page again, as after a prep pass, replaces that page's slice instead
        // of adding a new one.
        if(pageComponents.size() == pageNum - startPage + 1){
            pageComponents.setElementAt(map, pageNum - startPage);
        }else{
            pageComponents.addElement(map);
        }
        return curEndY;
    }

    public Object clone(){
        return dup(new JDSMap());
    }
    public JDSMap dup(JDSMap obj){
	super.dup(obj);
	obj.startPage = startPage;
	obj.endYOfLastPage = endYOfLastPage;
	// The copy gets its own vector, but the slices inside it are shared.
	obj.pageComponents = pageComponents == null ? null : (Vector)pageComponents.clone();
	return obj;
    }
}
