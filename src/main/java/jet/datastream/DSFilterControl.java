/*
 * Supplies a report filter list control with its values, display texts, selection, fonts and
 * stored properties. getControlValueList loads values once, either from a custom value list or
 * from a data buffer fetched through the communicator, and caches them in two lists: index 0 holds
 * values that pass and index 1 holds values that do not. The same load fills allValueList (passing
 * values first) and originalValueList (read order). Texts are formatted from those values and
 * swapped for catalog NLS text. createRender then hands texts, values, selected texts and selected
 * indexes to a RenderList. texts, selectedTexts, selectedIndexes, showTitle and titleText are
 * streamed in a fixed order that readProperties, writeProperties and propLength must all keep.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.render.Render;
import jet.datastream.render.RenderGraphicsToolkit;
import jet.datastream.render.RenderList;
import jet.datastream.render.RenderUtil;
import jet.datastream.util.SliderValueCollector;
import jet.util.DbValueFormat;
import jet.util.FontSets;
import jet.util.JFieldValueNLSManager;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;
import jet.util.ReportFormat;
import jet.util.TextBreaker;
import jet.util.VersionControlable;

public class DSFilterControl extends JRVisiableResult {

	private boolean showTitle = false;
	/**
	 * Buffer fetched once by loadValueLists and reused by every later load; it stays null while no
	 * column name is found.
	 */
	private JDbBufferData dataBuffer = null;
	private String titleText = null;
    /**
     * Passing values followed by failing values; getAllValueList returns this list when a scroll
     * bar is needed.
     */
    private List<DbValue> allValueList = null;
    /**
     * Values in the order they were read from the buffer or the custom list; getAllValueList
     * returns this list when no scroll bar is needed.
     */
    private List<DbValue> originalValueList = null;
    /**
     * Two-element cache, index 0 for values that pass and index 1 for values that do not. Once it
     * is non-null, getControlValueList returns it without loading again.
     */
    private List<DbValue>[] controlValueLists = null;
    /**
     * Set by the first getFont call and never cleared here, so later font property changes are not
     * picked up.
     */
    private Font cachedFont = null;
    private boolean noData = false;
    /**
     * Once non-null, whether read from the stream or stored by the first render, this list is used
     * in preference to freshly computed texts.
     */
    private Vector<String> texts = null;
    /**
     * Positions in the render's value list. Once non-null they are applied directly and no
     * text-to-value matching is done.
     */
    private Vector<Integer> selectedIndexes = null;
    private Vector<String> selectedTexts = null;
    /**
     * Reset to true at the start of each getControlValueList call, then overwritten from the
     * UncascadingList property when that property exists.
     */
    private boolean uncascadingList = true;
    
    /**
     * Builds a new render on every call, so each paint sees the current cached lists.
     */
    public Render getRender() {

            return createRender();
    }

    private Render createRender() {
            Render render;
            Integer.valueOf(8);
            // The render is always a RenderList, which is what the RenderList casts in
            // applyRenderSettings depend on.
            render = new RenderList(this);
            applyRenderSettings(render, this);
            return render;
    }

    private void applyRenderSettings(Render render, DSFilterControl filterControl) {
            int res = filterControl.getResolution();
            render.setResolution(res);
            // Font names starting with "*" skip the Bold and Italic properties and stay plain.
            String fontName = RenderUtil.getPropertyByName(filterControl, "FontFace").toString();
            int fontStyle = Font.PLAIN;
            if (!fontName.startsWith("*")) {
                    if ((Boolean) RenderUtil.getPropertyByName(filterControl, "Bold"))
                            fontStyle = fontStyle | Font.BOLD;
                    if ((Boolean) RenderUtil.getPropertyByName(filterControl, "Italic"))
                            fontStyle = fontStyle | Font.ITALIC;
            }
            // The FontSize property is truncated to an int before being converted to pixels for
            // the current resolution.
            float templateFontSize = ((Number) RenderUtil.getPropertyByName(filterControl, "FontSize")).intValue();
            float fontSize = Unit.convertUnitToPixel(templateFontSize,res);

            // At resolution 60 a fractional pixel size is rounded up and passed as an int: 10.2
            // becomes 11.2 and then 11, while 10.0 stays 10. Other resolutions pass the float
            // unchanged.
            if (res == 60) {
                    // round a fractional pixel size up
                    if (fontSize > (int) fontSize) {
                            fontSize = fontSize + 1;
                    }
                    render.setFont(RenderGraphicsToolkit.getFont(fontName, fontStyle, (int) fontSize));
            } else {
                    render.setFont(RenderGraphicsToolkit.getFont(fontName, fontStyle, fontSize));

            }
            Vector<String> tempTextV = null;
            Vector tempValueV = null;

            try {
            	// These casts hold because getAllTextList builds a Vector and getAllValueList
            	// returns one of two Vector fields.
            	tempTextV = (Vector<String>) getAllTextList();
            	tempValueV = (Vector) getAllValueList();

                // The first computed text list is stored in texts, so later renders reuse it
                // instead of reformatting.
                if(texts!=null){
                    ((RenderList)render).setTexts(texts);
                }else{
                    texts = tempTextV;
                    ((RenderList)render).setTexts(tempTextV);
                }

                ((RenderList)render).setValues(tempValueV);
            } catch (DSException e) {
                if(JRLog.isError(2)) {
                	JRLog.error(2, 2300040, e);
                }
            }

            // May be null when neither runtime info nor the CurrentSelects property supplies a
            // selection. selectedTexts then stays null and is recomputed on the next render.
            Vector<String> tempSelectedTexts = (Vector<String>) getSelectedValueList();

            if(selectedTexts!=null){
                ((RenderList)render).setSelectedText(selectedTexts);
            }else{
                selectedTexts = tempSelectedTexts;
                ((RenderList)render).setSelectedText(tempSelectedTexts);
            }

            try {
                // Stored indexes win. Otherwise selected texts are turned into DbValues using the
                // first value's column description and found with indexOf. For example, values
                // [A,B,C] with selection ["C","X"] set index 2, skip X, and leave selectedIndexes
                // as [2].
                if(selectedIndexes!=null){
                    for(int i=0; i<selectedIndexes.size(); i++){
                        ((RenderList)render).setIndex(selectedIndexes.elementAt(i));
                    }
                }else if (tempValueV != null && tempSelectedTexts != null) {             	
                    List<DbValue> tempSelectValues = null;
                    if (tempValueV.size() > 0) {
                        DbValue tempV = (DbValue) tempValueV.elementAt(0);
                        tempSelectValues = convertToDbValues(tempV.getColDesc(), tempSelectedTexts);
                    }
                    if (tempSelectValues != null) {
                        Vector<Integer> tempIndexes = new Vector<Integer>();
                        int tempSize = tempSelectValues.size();
                        for (int i = 0; i < tempSize; i++) {
                            int index = tempValueV.indexOf(tempSelectValues.get(i));
                            if (index != -1) {
                                ((RenderList) render).setIndex(index);
                                
                                tempIndexes.add(index);
                            }                           
                        }
                        
                        // Indexes are stored only when at least one text matched, so a selection
                        // with no match is retried on the next render.
                        if(tempIndexes.size()>0){
                        	selectedIndexes = tempIndexes;
                        }                       
                    }

                }
            } catch (Exception e) {
                if(JRLog.isError(2)) {
                	JRLog.error(2, 2300041, e);
                }
            }
            // Runs after fonts, texts, values and indexes are all set, so layout sees the final
            // content.
            render.locate();
    }

    @Override
    protected void readProperties(DataInput in, DSDataStreamable ds) throws IOException, JRStopEngineException { 
		// Fields are read in the same order writeProperties writes them: three counted lists, then
		// showTitle, then titleText.
		super.readProperties(in, ds);
		if (in instanceof VersionControlable) {
			int ver = ((VersionControlable) in).getVersion();
			// Only version 0 or version 263936 and later carry the three counted lists. Older
			// streams go straight to showTitle and titleText.
			if (0 == ver || ver >= 263936) {
				int textsSize = in.readInt();
				// A count of 0 leaves the field null, matching writeProperties, which writes 0 for
				// a null field.
				if(textsSize > 0){
					texts = new Vector<String>(textsSize);
					
					for(int i=0; i<textsSize; i++){
						texts.add(in.readUTF());
					}
				}
				
				int selectedTextsSize = in.readInt();
				if(selectedTextsSize > 0){
					selectedTexts = new Vector<String>(selectedTextsSize);
					
					for(int i=0; i<selectedTextsSize; i++){
						selectedTexts.add(in.readUTF());
					}
				}
				
				int indexesSize =  in.readInt();
				if(indexesSize > 0){
					selectedIndexes = new Vector<Integer>(indexesSize);
					
					for(int i=0; i<indexesSize; i++){
						selectedIndexes.add(in.readInt());
					}
				}				 
			}
		}
		
		showTitle = in.readBoolean();
		titleText = in.readUTF();
	}
	
	@Override
	protected void writeProperties(DataOutput out) throws IOException {		
		// Each list is written as an int count followed by its elements. A null list is written as
		// count 0.
		super.writeProperties(out);
		int textsSize = texts==null?0:texts.size();
		out.writeInt(textsSize);
		if (texts != null) {
			for(int i=0; i<texts.size(); i++){
				out.writeUTF(texts.elementAt(i));
			}
		}
		
		int selectedTextsSize = selectedTexts==null?0:selectedTexts.size();
		out.writeInt(selectedTextsSize);
		if (selectedTexts != null) {
			for(int i=0; i<selectedTexts.size(); i++){
				out.writeUTF(selectedTexts.elementAt(i));
			}
		}
		
	
		int indexesSize = selectedIndexes==null?0:selectedIndexes.size();
		out.writeInt(indexesSize);
		if (selectedIndexes != null) {
			for(int i=0; i<selectedIndexes.size(); i++){
				out.writeInt(selectedIndexes.elementAt(i));
			}
		}		 
		
		out.writeBoolean(showTitle);
		out.writeUTF(titleText);
	}
	
	@Override
	protected int propLength() {
		// Must equal the bytes writeProperties writes: 4 per int count or index, 2 plus UTFLength
		// per string, and 1 for the boolean. For example, texts ["ab","c"] add 4 + (2+2) + (2+1) =
		// 11.
		int length = super.propLength();
		length += 4;
		if (texts != null) {
			for(int i=0; i<texts.size(); i++){
				length += 2 + UTFLength(texts.elementAt(i));
			}
		}
		
		length += 4;
		if (selectedTexts != null) {
			for(int i=0; i<selectedTexts.size(); i++){
				length += 2 + UTFLength(selectedTexts.elementAt(i));
			}
		}
		
	
		length += 4;
		if (selectedIndexes != null) {
			for(int i=0; i<selectedIndexes.size(); i++){
				length += 4;
			}
		}		 
		
		length += 1;
		length += 2 + UTFLength(titleText);				
		return length;
	}
	
	public List<DbValue>[] getControlValueList() throws DSException {
		long startTime = System.currentTimeMillis();
		// The property is read before the cache check, so uncascadingList is refreshed even when
		// cached lists are returned.
		uncascadingList = true;
		Propertiable tempP = getPropertyByName("UncascadingList");
		if(tempP != null) uncascadingList = (Boolean) getPropertyByName("UncascadingList").getObject();
		if(JRLog.isTrace(6)){
			JRLog.trace(6, 6300091);
		}

		// The first loaded result is kept for the life of this object and is never reloaded here.
		if (controlValueLists != null) {
			return controlValueLists;
		}
		Propertiable p = getPropertyByName("UseCustomValue");
		if(p!=null) {
			boolean useCustomValue = (Boolean)p.getObject();
			// use custom value.
			if(useCustomValue) {
				//get custom value list
				List<String> temp = (List<String>) getPropertyByName("CustomValueList").getObject(); 

				//get external value data type
				String parameterType = (String) getPropertyByName("ArtificialDataType").getObject();

				// Empty lists are prepared here. loadCustomValues replaces them only when the
				// conversion yields at least one value.
				controlValueLists = new Vector[2];
				controlValueLists[0] = new Vector<DbValue>();
				controlValueLists[1] = new Vector<DbValue>();
				loadCustomValues(temp, parameterType);

				// A null or empty custom list falls back to the data buffer. The lists returned by
				// that load replace the prepared empty ones.
				if(temp==null || temp.isEmpty()) {
					// no list, try use the values from db.
					if(JRLog.isTrace(6)){
						JRLog.trace(6, "DS FilterControl UseCustomValue is true but no CustomValueList. Try get list from DB.");
					}
					controlValueLists = loadValueLists(false);
				}	    				 
			}
			else {
				controlValueLists = loadValueLists(false);
			}
		}
		else {
			controlValueLists = loadValueLists(false);
		}
		if(JRLog.isTrace(6)){
			JRLog.trace(6, 6300092, new Object[]{Long.valueOf(System.currentTimeMillis()-startTime)});
		}
        return controlValueLists;
    }
	
	/**
	 * Converts the custom strings to DbValues of the given type, then checks them against the
	 * values the data buffer reports as passing.
	 */
	private void loadCustomValues(List<String> temp, String parameterType) throws DSException, JRInterruptedException {
		List covertList = new SliderValueCollector().convertStrToDbValue(temp, parameterType);
		if(covertList != null && !covertList.isEmpty()) {
			
			// filter the custom value with the db datasource
			List<DbValue>[] fromDbArr = loadValueLists(true);
			
			noData = false;
        	allValueList = new Vector<DbValue>();

        		controlValueLists = new Vector[2];
            	controlValueLists[0] = new Vector<DbValue>();
            	controlValueLists[1] = new Vector<DbValue>();
            	originalValueList = new Vector<DbValue>();
    		
			// In uncascading mode, custom values missing from the passing buffer values go to
			// index 1. Example: custom [1,2,3] with passing [2,3] gives [2,3] and [1], while
			// allValueList keeps the custom order [1,2,3].
			for(int i = 0, size = covertList.size(); i < size; i++) {
				DbValue v = (DbValue) covertList.get(i);
				if(uncascadingList && !fromDbArr[0].contains(v)) {
					controlValueLists[1].add(v);
				}
				else {
					controlValueLists[0].add(v);
				}
				allValueList.add(v);
			}
			originalValueList.addAll(allValueList);
		}	
	}

	/**
	 * With tempUsing true the buffer is read even when allValueList is already filled. With false,
	 * a filled allValueList skips reading and only empty lists are returned.
	 */
	private List<DbValue>[] loadValueLists(boolean tempUsing) throws JRInterruptedException,  DSException {
		    	
    	List<DbValue> tempAll = null;
    	List<DbValue>[] tempArr = null;
    	
        boolean isReady = false;
        if (!tempUsing && allValueList != null)
            isReady = true;
    	    	
        if (!isReady){
    		String columnName = null;
        	// The column name comes from the template's RuntimeColumnName property, taking the
        	// first entry when the value is a Vector. When the property is absent, the method
        	// returns null at once.
        	Propertiable pColumnName = getTemplate().getPropertyByName("RuntimeColumnName");
        	try{
	        	if (pColumnName == null) {
	        		return null;
	        	} 
	        	else {
	        		Object o = pColumnName.getObject();
	        		if (o instanceof Vector) {
	        			if (((Vector<String>)o).size() > 0)
	        				columnName = ((Vector<String>)o).get(0);
	        		}
	        		else {
	        			columnName = (String)pColumnName.getObject();
	        		}
	        	}        		
        	}catch (JRInterruptedException e) {
        		if(JRLog.isError(2)) {
        			JRLog.error(2, 2300027, e);
        		}
        		throw e;
        	} catch (Exception e) {
        		if(JRLog.isError(2)) {
        			JRLog.error(2, 2300042, new Object[]{pColumnName}, e);
        		}
        	}
        	
            // Fetched only once. An empty result array is logged and leaves the buffer null.
            if (dataBuffer == null && columnName != null) {
            	int subIndex = getSubIndex();
                JDbBufferData[] bufferDatas = getCommunicator().getFilterControlValueList(getTemplate(), columnName, subIndex);
                if (bufferDatas != null) {
                	if (bufferDatas.length == 0){
                		if(JRLog.isError(2)) {
                			JRLog.error(2, 2300043);
                		}
                	}                		
                	else{
                		dataBuffer = bufferDatas[0];
                	}                		
                }
            }
            if (dataBuffer != null) {
            	// Index of the last column, which holds a true/false flag for each row.
            	int indx = dataBuffer.getRecordModel().getColDescs().length - 1;
            	tempArr = new Vector[2];
            	boolean isValid = true;
            	
            	if(JRLog.isTrace(6)){
            		JRLog.trace(6, "Filter control UncascadingList boolean value is : " + uncascadingList);
            	}
            	
                JDbBufferCursor cursor = (dataBuffer).createCursor();
                // A value of 2 takes the branch that leaves both lists empty; 2 is also kept when
                // isNoRecord throws.
                int noRecord = 2;
                try {
                    noRecord = cursor.isNoRecord();
                } catch (SQLException e) {
                	if(JRLog.isError(2)) {
                		JRLog.error(2, 2300044, e);
                	}
                }
                if (noRecord != 2) {
                	
                    JRecord record = cursor.createRecord();	                  
                    DbValue tempValue = null;
                    while (cursor.next()) {	                    	
                        int position = cursor.getPosition();	                        
                        record.setPosition(position);
                        record.refresh();
                      
                        // the last column tells whether the value passes the other filters
                        if(uncascadingList){
                        	// Only in uncascading mode does the last column decide the list.
                        	// Otherwise isValid stays true and every row goes to index 0.
                        	isValid = Boolean.parseBoolean(record.getCell(indx).toString());
                        }
                        
                        if(isValid){
                        	if (tempArr[0] == null) {
                                tempArr[0] = new Vector<DbValue>();
                            }
                        	
                            // The cell is cloned so stored values do not change when the record
                            // moves to another position.
                            tempValue = (DbValue)record.getCell(columnName).clone();
                            tempArr[0].add(tempValue);
                        }else{
                        	if (tempArr[1] == null) {
                                tempArr[1] = new Vector<DbValue>();
                            }
                        	
                        	tempValue = (DbValue)record.getCell(columnName).clone();                       	
                        	tempArr[1].add(tempValue);
                        }
                        
                        if (!isReady) {
                            if (originalValueList == null)
                                originalValueList = new Vector<DbValue>();
                            originalValueList.add(tempValue);
                        }
                    }
                } else {
                	if(JRLog.isTrace(6)){
                		JRLog.trace(6, 6300090, new Object[]{columnName});
                	}
                	tempArr[0] = new Vector<DbValue>();
                	tempArr[1] = new Vector<DbValue>();
                }
            }
            // noData is set only after a load that found rows in neither list; only
            // loadCustomValues resets it to false.
            if (tempArr != null && ((tempArr[0] == null || tempArr[0].size() == 0) && (tempArr[1] == null || tempArr[1].size() == 0)) ) {
                noData = true;
            }
        }

        // Normalizes the result so callers always get two non-null lists.
        if(tempArr == null){        	
        	tempArr = new Vector[2];
        	tempArr[0] = new Vector<DbValue>();
        	tempArr[1] = new Vector<DbValue>();
        }else{
        	if(tempArr[0] == null){
        		tempArr[0] = new Vector<DbValue>();
        	}
        	if(tempArr[1] == null){
        		tempArr[1] = new Vector<DbValue>();
        	}
        }
        if (tempAll == null)
            tempAll = new Vector<DbValue>();
        
        // Appends this load into the cached lists, then rebuilds allValueList as passing values
        // followed by failing values.
        if (!isReady) {
            if (allValueList == null)
            	allValueList = new Vector<DbValue>();
            
            if (controlValueLists == null){ 
            	controlValueLists = new Vector[2];
            	controlValueLists[0] = new Vector<DbValue>();
            	controlValueLists[1] = new Vector<DbValue>();
            }            
            else {
            	if (controlValueLists[0] == null) 
            	{
            		controlValueLists[0] = new Vector<DbValue>();
            	}
            	if (controlValueLists[1] == null) 
            	{
            		controlValueLists[1] = new Vector<DbValue>();
            	}
            }
            
            if(!tempArr[0].isEmpty()){
            	controlValueLists[0].addAll(tempArr[0]);
            }
            if(!tempArr[1].isEmpty()){
            	controlValueLists[1].addAll(tempArr[1]);
            }           
            allValueList.addAll(controlValueLists[0]);
            allValueList.addAll(controlValueLists[1]);
        }        
        // Returns only this load's lists; the cached fields hold the appended copies.
        return tempArr;
	}

	/**
	 * Returns 0 unless the body found for this control is a DSSubBody, in which case the parent
	 * DSSubReport's index is used. This index selects the engine in communicator lookups.
	 */
	private int getSubIndex() {
		int subIdx = 0;
        DSBody body = (DSBody) findBody(this);
        if (body instanceof DSSubBody) {
            subIdx = ((DSSubReport) body.getParent()).getSubIdx();
        }
        
        return subIdx;		
	}

	public List<DbValue> getAllValueList() throws DSException {
		
		// Ensures the lists are loaded before choosing between them. hasScrollBar depends on
		// allValueList being non-null.
		getControlValueList();

        if (allValueList == null)
            allValueList = new Vector<DbValue>();
        if (originalValueList == null) {
            originalValueList = new Vector<DbValue>();
        }
        
        // With a scroll bar, values come in passing-then-failing order; without one they come in
        // read order.
        boolean hasScrollBar = hasScrollBar();
        if (hasScrollBar) {
            return allValueList;
        } else {
            return originalValueList;
        }
    }
	
	 /**
     * Get all of the value List object
     * (from data, unsorted).
     * @return List
     * @throws DSException
     */
    public List<DbValue> getAllValueListOriginal() throws DSException {
    	
    	getControlValueList();
    	
        if (originalValueList == null) {
            originalValueList = new Vector<DbValue>();
        }
        return originalValueList;
    }

    /**
     * Determines whether to display the scrollbar or not.
     *
     * @return a boolean value to determine whether
     * to display the scrollbar or not.
     */
    public boolean hasScrollBar() {
        // The scroll bar is needed when line height times value count exceeds the control height
        // in pixels, minus 24 when the title is shown. For example, 14 × 10 = 140 is greater than
        // 144 − 24 = 120.
        FontMetrics fm = TextBreaker.getDefaultToolkit().getFontMetrics(getFont());
        float contentH = fm.getHeight();

        boolean hasScall = false;
        if (contentH * allValueList.size() > Unit.convertUnitToPixel(getHeight()) - (isShowTitle() ? 24 : 0)) {
            hasScall = true;
        }
        return hasScall;
    }
    
	public List<String> getAllTextList() throws DSException {

        boolean noFormat = false;
        
        getControlValueList();
        
        Vector<String> result = new Vector<String>();
        DbValue value = null;
        // A null or empty pattern, or one starting with "X", leaves values as their toString text.
        String pattern = (String) getTemplate().getPropertyByName("Format").getObject();
        if (pattern == null || pattern.equals("")) {
            noFormat = true;
        }

        DbValueFormat format = null;
        List<DbValue> tempList = getAllValueList();
        if (tempList != null) {
            int size = tempList.size();
            for (int i = 0; i < size; i++) {
                value = (tempList.get(i));
                if (!(noFormat || pattern.startsWith("X"))) {
                    // One format is built from the first value's SQL type and the communicator
                    // locale, then reused for every value. If the locale lookup fails, the error
                    // is logged and a null locale is passed.
                    if (format == null) {
                        Locale locale = null;
                        try {
                            locale = getCommunicator().getLocale();
                        } catch (Exception e) {
                        	if(JRLog.isError(2)) {
                        		JRLog.error(2, 2300045, e);
                        	}
                        }
                        format = ReportFormat.getOneFormat(value.getSqlType(), pattern, locale);
                    }
                    result.add((format.format(value)));
                } else {
                    result.add(value.toString());
                }
            }
        }
        {
			// Each text is replaced by the NLS text from the first prefix that gives a non-null
			// result. Prefixes are looked up by sub index, underscore and instance name, such as
			// 0_Name for sub index 0.
			int subIndex = getSubIndex();
			JFieldValueNLSManager catNLS = getCommunicator().getCatalogNlsManager(subIndex);
			if (catNLS != null) {
				List<String> prefixList = getCommunicator().getCatalogNlsPrefixList(subIndex + "_"
						+ getTemplate().getInstName());
				if (prefixList != null) {
					for (int k = 0; k < result.size(); k++) {
						String tempText = result.elementAt(k);
						for (int i = 0; i < prefixList.size(); i++) {
							String aPrefix = (prefixList.get(i));
							String nlsText = catNLS.getFieldBindNLSValue(aPrefix, tempText);
							if (nlsText != null) {
								result.setElementAt(nlsText, k);
								break;
							}
						}
					}
				}
			}
		}
        
        return result;
    }

	/**
	 * Formats the two cached value lists in parallel. An entry stays null where the matching value
	 * list is null, and the same NLS replacement is applied afterwards.
	 */
	public List<String>[] getControlTextList() throws DSException {

        boolean noFormat = false;
        
        List<DbValue>[] vList = getControlValueList();
        
        Vector<String>[] result = new Vector[2];
        DbValue value = null;
        String pattern = (String) getTemplate().getPropertyByName("Format").getObject();
        if (pattern == null || pattern.equals(""))
            noFormat = true;

        DbValueFormat format = null;
        if (vList != null) {
        	
        	for(int count = 0;count<2;count++){
        		if (vList[count] != null) {
        			result[count] = new Vector<String>();
                    int size = vList[count].size();
                    for (int i = 0; i < size; i++) {
                        value = (vList[count].get(i));
                        if (!(noFormat || pattern.startsWith("X"))) {
                            if (format == null) {
                                Locale locale = null;
                                try {
                                    locale = getCommunicator().getLocale();
                                } catch (Exception e) {
                                	if(JRLog.isError(2)) {
                                		JRLog.error(2, 2300045, e);
                                	}
                                }
                                format = ReportFormat.getOneFormat(value.getSqlType(), pattern, locale);
                            }
                            result[count].add((format.format(value)));
                        } else {
                            result[count].add(value.toString());
                        }
                    }
                }
        	}
        }
        {
			int subIndex = getSubIndex();
			JFieldValueNLSManager catNLS = getCommunicator().getCatalogNlsManager(subIndex);
			if (catNLS != null) {
				List<String> prefixList = getCommunicator().getCatalogNlsPrefixList(subIndex + "_"
						+ getTemplate().getInstName());
				if (prefixList != null) {
					for(int count = 0;count<2;count++){					
						if(result[count] != null){
							for (int k = 0; k < result[count].size(); k++) {
								String tempText = result[count].elementAt(k);
								for (int i = 0; i < prefixList.size(); i++) {
									String aPrefix = (prefixList.get(i));
									String nlsText = catNLS.getFieldBindNLSValue(aPrefix, tempText);
									if (nlsText != null) {
										result[count].setElementAt(nlsText, k);
										break;
									}
								}
							}
						}
					}
				}
			}
		}
        
        return result;
    }

    /**
     * Returns the values of the currently selected list items.
     * */
    public List<String> getSelectedValueList() {
        Vector<String> list = null;
        int engineIdx = getSubIndex();
        String instanceName = getTemplate().getInstName();
        Communicator communicator = getCommunicator();
        List runtimeValue = communicator.getListRunTimeInfo(engineIdx,
                instanceName);
        if(runtimeValue != null){
        	list = new Vector<String>();
            for (int i = 0, size = runtimeValue.size(); i < size; i++) {
                String[] values = ((String[]) runtimeValue.get(i));
                if (values != null) {
                    for(String value : values){
                    	list.add(value);
                    }
                    
                }
            }
        }
        
        // The CurrentSelects property is used only when the communicator has no runtime info. The
        // result is null when neither source gives a list.
        if ( list == null) {

            Propertiable p = getPropertyByName("CurrentSelects");
            if (p != null) {
                Vector<String> selectedV = (Vector)getPropertyByName("CurrentSelects").getObject();
                if(selectedV != null){
                	return selectedV;
                }
            }
        }
        return list;
    }

    public boolean isIterateLastTime() {
        return true;
    }
    
    public boolean isShowTitle() {
		return showTitle;
	}

	public void setShowTitle(boolean showTitle) {
		this.showTitle = showTitle;
	}
	
	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}
    
    public String getTitleText(){
    	
    	// When TitleMapName is true, the streamed titleText field is returned; otherwise the
    	// TitleText property is used.
    	boolean isTitleMapName = (Boolean) getPropertyByName("TitleMapName").getObject();
    	if(isTitleMapName){
    		return titleText;
    	}
    	
    	return ((String) getPropertyByName("TitleText").getObject()).toString();
    }
    
    public int getTitleHeight() {
    	FontMetrics fm = null;
    	// The height of "j" in the title font, in pixels, converted to units at this control's
    	// resolution.
    	int pHeight = (int)TextBreaker.charsHeight("j", getTitleFont(), false);
    	int unitHeight = Unit.convertPixelToUnit(pHeight,getResolution());
    	return unitHeight;
    }
    
    /**
     * Built fresh on each call, unlike getFont, which caches its result.
     */
    public Font getTitleFont() {
    	Font font = null;
    	int fontStyle = 0;
    	if(((Boolean) getPropertyByName("TitleBold").getObject()).booleanValue()) {
    		fontStyle |= Font.BOLD;
    	}
    	if(((Boolean) getPropertyByName("TitleItalic").getObject()).booleanValue()) {
    		fontStyle |= Font.ITALIC;
    	}
    	int fontSizUnit = ((Integer) getPropertyByName("TitleFontSize").getObject()).intValue();
    	int fontS = Unit.convertUnitToPixel(fontSizUnit);
       	font =  FontSets.getFont((String) getPropertyByName("TitleFontFace").getObject(), fontStyle, fontS);
    	return font;
    }

    public Font getFont() {
    	// Returns the font built on the first call. That font uses the single-argument pixel
    	// conversion, unlike the resolution-based sizing in applyRenderSettings.
    	if(cachedFont != null) {
    		return cachedFont;
    	}
    	Font font = null;
    	int fontStyle = 0;
    	if(((Boolean) getPropertyByName("Bold").getObject()).booleanValue()) {
    		fontStyle |= Font.BOLD;
    	}
    	if(((Boolean) getPropertyByName("Italic").getObject()).booleanValue()) {
    		fontStyle |= Font.ITALIC;
    	}
    	int fontSizUnit = ((Integer) getPropertyByName("FontSize").getObject()).intValue();
    	int fontS = Unit.convertUnitToPixel(fontSizUnit);
       	font = FontSets.getFont((String) getPropertyByName("FontFace").getObject(), fontStyle, fontS);
    	cachedFont = font;
    	return font;
    }
	
	public int getRenderType() {
		return 8;
	}

    @Override
    public void paint(Graphics g) {
        // Each paint draws the background, then the content, then clears the render's
        // paint-called-by-field flag.
        Render paintRender = getRender();
        paintRender.paintFieldBackground(g);
        paintRender.paint(g);
        paintRender.setPaintCalledByField(false);
    }

    public boolean isNoData() {
        return noData;
    }

    /**
     * Each text is parsed against a clone of the column description. Text the type rejects becomes
     * a VARCHAR value, so for an INTEGER column the text "abc" is still kept. The output has the
     * same length and order as the input.
     */
    private List<DbValue> convertToDbValues(DbColDesc desc, List<?> srcList) {
        List<DbValue> result = new ArrayList<DbValue>();
        DbColDesc copyDesc = (DbColDesc) desc.clone();
        for (int i = 0; i < srcList.size(); i++) {
            // Successful values share one cloned description; only rejected texts get a separate
            // VARCHAR clone.
            DbValue dbValue = DbValue.makeDbValue(copyDesc);
            try {
                dbValue.setValue(srcList.get(i).toString());                
            } catch (IllegalArgumentException e) {
                // the text does not fit the column type, keep it as a string value
                DbColDesc tempDesc = (DbColDesc) desc.clone();
                tempDesc.setSqlType(Types.VARCHAR);
                dbValue = DbValue.makeDbValue(tempDesc);
                dbValue.setValue(srcList.get(i).toString());
            }
            result.add(dbValue);
        }
        return result;
    }
    
    @Override
    public Object copyObject() {
		// Beyond the superclass state, dup copies only showTitle and titleText. Cached lists,
		// buffer and selection are not copied, so a copy loads them again on first use.
		return dup(new DSFilterControl());
	}
	
	public DSFilterControl dup(DSFilterControl obj) {
		super.dup(obj);
		obj.showTitle = this.showTitle;
		obj.titleText = this.titleText;
		return obj;
	}
}
