/*
 * Holds, for one security id, a growable int array of page numbers with a live length, plus
 * optional group-panel values. ReportCreator uses one instance per id, plus one for public pages
 * and one for temporary pages. Pages are appended with add and folded in, in order, with insert
 * during merge.
 */
package jet.rptengine.creator;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.report.JetRptGroupPanel;

class SecurityInfo{
	String sid;
	int length;
    int[] pages;
    Hashtable groups;

    SecurityInfo(String sid){
    	this.sid = sid;
    }

    SecurityInfo(String sid, SecurityInfo info){
    	this(sid);
    	// Copies only the first length page entries. The groups table is cloned shallowly, so its
    	// Vector values stay shared with the source.
    	if(info.length > 0){
    		length = info.length;
    		pages = new int[length];
    		System.arraycopy(info.pages, 0, pages, 0, length);
    	}
    	if(info.groups != null){
    		groups = (Hashtable)info.groups.clone();
    	}
    }

    /**
     * Scans from the end and places the page after the last smaller entry, ignoring duplicates.
     * For example, [2,5,9] plus 7 gives [2,5,7,9], and plus 1 shifts everything right to give
     * [1,2,5,9].
     */
    void insert(int pageNum){
    	if(pages == null){
    		pages = new int[4];
    	}else if(length == pages.length){
    		// Capacity starts at 4 and doubles when full.
    		int[] temp = new int[length+length];
    		System.arraycopy(pages, 0, temp, 0, length);
    		pages = temp;
    	}

    	if(length == 0){
			pages[length++] = pageNum;
		}else{
			for(int i=length; --i >= 0;){
				if(pages[i] == pageNum)
					return;
				else if(pages[i] < pageNum){
					if(i == length-1)
						pages[length++] = pageNum;
					else{
						System.arraycopy(pages, ++i, pages, i+1, length-i);
						pages[i] = pageNum;
						length++;
					}
					return;
				}
			}
			System.arraycopy(pages, 0, pages, 1, length);
			pages[0] = pageNum;
			length++;
		}
    }

    void add(int pageNum){
    	// Appends at the end without sorting, skipping a page already present.
    	if(this.indexOf(pageNum) == -1){
    		if(pages == null)
    			pages = new int[4];

			if(length == pages.length){
				int[] temp = new int[length+length];
				System.arraycopy(pages, 0, temp, 0, length);
				pages = temp;
			}
			pages[length++] = pageNum;
		}
    }

    void add(JetRptGroupPanel panel, Object value){
    	if(groups == null)
    		groups = new Hashtable();
    	// Values are kept per group panel, without duplicates.
    	Vector v = (Vector)groups.get(panel);
    	if(v == null){
    		v = new Vector();
    		groups.put(panel, v);
    	}
    	if(!v.contains(value)){
    		v.addElement(value);
    	}
    }

    void remove(int pageNum){
    	// Removes the first match found from the end, shifting later entries left. A missing page
    	// changes nothing.
    	for(int i=length; --i>=0;){
    		if(pages[i] == pageNum){
	    		if(i < length-1)
	    			System.arraycopy(pages, i+1, pages, i, length-i-1);
	    		length--;
	    		break;
    		}
    	}
    }

    int[] getPages(){
    	// Returns a copy trimmed to length, so callers cannot alter the stored array.
    	int[] ret = new int[length];
    	if(length != 0)
    		System.arraycopy(pages, 0, ret, 0, length);
    	return ret;
    }

    Hashtable getGroups(){
    	return groups;
    }

    int indexOf(int pageNum){
    	for(int i=length; --i >= 0;)
    		if(pages[i] == pageNum)
    			return i;
    	return -1;
    }

    void merge(SecurityInfo info){
    	// Pages from info are inserted in order, and group values are added without duplicates.
    	for(int i=0; i<info.length; i++){
    		this.insert(info.pages[i]);
    	}
    	if(info.groups != null){
    		Enumeration e = info.groups.keys();
    		for(; e.hasMoreElements();){
    			JetRptGroupPanel key = (JetRptGroupPanel)e.nextElement();
    			Vector value = (Vector)info.groups.get(key);
    			for(int i=0; i<value.size(); i++){
    				this.add(key, value.elementAt(i));
    			}
    		}
    	}
    }
}
