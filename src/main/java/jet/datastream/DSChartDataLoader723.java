/*
 * Builds chart data for one stored chart layout from the properties of a DSChartPlatform. init
 * reads the category, series, value and type properties into a ChartDefinition and turns the
 * filter properties into ChartDataFilter fields. createChartDataSetModel gets datasets from
 * getChartDatasets, sorts the X and Z axis values and builds a data cube. It stores the cube,
 * categories and series on the platform, then wraps them in a ChartDataSetModel that also carries
 * the filters built by init, so init must run first. readProperties reads group names, colors and
 * values from old versioned streams.
 */
package jet.datastream;

import chart.ChartDefinition;
import chart.data.ChartAdapter;
import chart.data.ChartDataFilter;
import chart.data.ChartDataSetModel;
import chart.data.ChartDefaultValueMap;
import chart.data.ChartTypeInfo;
import chart.data.ChartValueMap;
import chart.util.ChartProprtyManage;

import com.mirevo.util.JRLog;

import java.io.DataInput;
import java.io.IOException;
import java.util.Vector;

import jet.connect.DbValue;
import jet.exception.UserException;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;
import jet.util.VersionControlable;

public class DSChartDataLoader723 extends DSChartDataLoader {
	/**
	 * Set true by readProperties only when the stream version is nonzero and at most 131073;
	 * isOldVersion reports it.
	 */
	boolean bOldVersion = false;
	
	/**
	 * Set in init when ChartTypeInfo.getPrimType of the primary type returns 4; in that case
	 * primType is also replaced by BUILTINTYPES[4][0].
	 */
	boolean isPie;
	/**
	 * Filled by init from the matching filter property vectors; a field stays null when its vector
	 * is null or empty; createChartDataSetModel hands all of them to the model.
	 */
	ChartDataFilter primFilter;
	ChartDataFilter secFilter;
	ChartDataFilter categoryFilter;
	ChartDataFilter seriesFilter;
	ChartDataFilter hintFilter;
	
	DSChartDataLoader723(DSChartPlatform platform) {
		super(platform);
	}
	
	@Override
	public void init() {
		def = new ChartDefinition();
		
	      // Only the first category and series names go into the definition; a null or empty
	      // vector leaves that part of the definition unset.
	      Vector categories = (Vector)(
	          platform.getPropertyByName("Category")).getNormalObject();
	        Vector serieses = (Vector)(
	          platform.getPropertyByName("Series")).getNormalObject();
	        if (categories != null && categories.size() > 0)
	          def.setCategory((String)categories.get(0));
	        if (serieses != null && serieses.size() > 0)
	          def.setSeries((String)serieses.get(0));
		
		Vector values = (Vector)platform.getPropertyByName("Value").getNormalObject();
				
		int sizeOfPart1;
	    try {
			sizeOfPart1 = ((Number) (platform
					.getPropertyByName("SizeOfPart1"))
					.getObject()).intValue();
			// A negative size splits the values in half, with the first part rounded up: 5 values
			// give (5+1)/2 = 3.
			sizeOfPart1 = (sizeOfPart1 < 0) ? (values.size() + 1) / 2 : sizeOfPart1;
		} catch (JRInterruptedException e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2300027, e);
			throw e;
		} catch (Exception e) {
			sizeOfPart1 = (values.size() + 1) / 2;
			if (JRLog.isTrace(3))
				JRLog.trace(3, 3300020,
						"SizeOfPart1");
		}
		
		Integer primType = null;
		Integer secType = null;
		boolean isCombo ;
	    try {
			isCombo = ((Boolean) (platform.getPropertyByName("IsCombo"))
					.getObject()).booleanValue();
			primType = ((Integer) (platform.getPropertyByName("PrimaryType"))
					.getObject());
			 // This is the same type-4 test that sets the isPie field.
			 isPie = (ChartTypeInfo.getPrimType(primType.intValue()) == 4);

			 if (isPie) primType = ChartTypeInfo.BUILTINTYPES[4][0];
			if (isCombo) {
				secType = ((Integer) (platform
						.getPropertyByName("SecondType")).getObject());
			}
			
	    } catch(NullPointerException e){
			// fall back to the single "Type" property
			int types[] = ChartAdapter.convertVersion2ToVersion3(((Number) (platform
					.getPropertyByName("Type")).getObject())
					.intValue());
			isCombo =  (types.length > 1)? true:false;
			isPie =  (ChartTypeInfo.getPrimType(types[0]) == 4);
			 if (isPie) primType = ChartTypeInfo.BUILTINTYPES[4][0];
			 else primType = types[0];
			 if (isCombo) {
				 secType = types[1];
			 }
		}
		    		 
		// Each value name becomes a three-element row {"0", name, name}, the row form passed to
		// addType.
		Vector tempV = new Vector();
		for (int i = 0; i < values.size(); i++) {
			String[] v = new String[3];
			v[0] = "0";
			v[1] = (String) values.get(i);
			v[2] = (String) values.get(i);	
		    tempV.add(v);
		}
	
		// For a combo, rows before sizeOfPart1 go to the primary type and the rest to the
		// secondary type (flag true): with 5 values and a split of 3, rows 0–2 are primary and
		// rows 3–4 are secondary.
		if (isCombo) {
			try {
				def.addType(
					(JetChartPropertyValues.CHART_TYPE_INTEGERS
							.get(primType)),
					tempV.subList(0, sizeOfPart1), false);
				def.addType((JetChartPropertyValues.CHART_TYPE_INTEGERS
						.get(secType)), tempV.subList(
						sizeOfPart1, values.size()), true);
			} catch (UserException e) {
				JRLog.error(2,e);
			 }
		} else {
			try {
				def.addType(
					(JetChartPropertyValues.CHART_TYPE_INTEGERS
							.get(primType)), tempV, false);
			} catch (UserException e) {
				JRLog.error(2,e);
			}
		}
		
		try {
			// Index order is primary, secondary, category, series, which matches the field
			// assignments after the loop.
			ChartDataFilter[] filter = new ChartDataFilter[4];
			Vector[] vec =  new Vector[4];
			vec[0] = (Vector)platform.getPropertyByName("PrimaryDataFilter").getObject();
			vec[1] = (Vector)platform.getPropertyByName("SecondaryDataFilter").getObject();
			vec[2] = (Vector)platform.getPropertyByName("CategoryFilter").getObject();
			vec[3] = (Vector)platform.getPropertyByName("SeriesFilter").getObject();
	
			for (int i = 0; i < vec.length; i++) {
				if (vec[i] != null) {
					int size = vec[i].size();
					if (size != 0) {
						Vector filterVecor = new Vector();
						for (int j = 0; j < size; j++) {
							// The first character of each entry is parsed as an integer code and
							// the rest is the filter text, so "2abc" becomes {2, "abc"}.
							String str = vec[i].elementAt(j).toString();
							Object[] obj = new Object[2];
							obj[0] = Integer.parseInt(str.substring(0, 1));
							obj[1] = str.substring(1);
							filterVecor.add(obj);
						}
	
						filter[i] = new ChartDataFilter();
						filter[i].setFilters(filterVecor);
					}
				}
			}
			
			this.primFilter = filter[0];
			this.secFilter = filter[1];
			this.categoryFilter = filter[2];
			this.seriesFilter = filter[3];
		} catch(NullPointerException e){
			if (JRLog.isError(2))
				JRLog.error(2, e);
		}
		
		// The hint filter is built on every call, with one entry that pairs code 1 with the
		// HintFormat value.
		this.hintFilter = new ChartDataFilter();
		Vector filterVecor = new Vector();
		Object[] obj = new Object[2];
		obj[0] = 1;
		obj[1] = (platform
				.getPropertyByName("HintFormat")).getObject();
		filterVecor.add(obj);
		this.hintFilter.setFilters(filterVecor);
	}
	
	
	@Override
	ChartDataSetModel createChartDataSetModel() {
		// Datasets are rebuilt on each call, and the first dataset decides the 2D or 3D layout for
		// all of them.
		DSChartDataset[] datasets = getChartDatasets();
		
		int chartNum = datasets.length;
     	int sortX = 0, sortZ = 0;
     	
		 // In 2D, X uses GroupValueFormat and Z uses SeriesValueEncoding; in 3D the two swap, and
		 // so do the SortX and SortZ properties below.
		 if(!datasets[0].is3D()){
			 encodingX = (String)platform.getPropertyByName("GroupValueFormat").getObject();
			 encodingZ = ChartProprtyManage.getStringPropertyByName(platform,"SeriesValueEncoding");
		 }
		 else{
			 encodingZ = (String)platform.getPropertyByName("GroupValueFormat").getObject();
			 encodingX = ChartProprtyManage.getStringPropertyByName(platform,"SeriesValueEncoding");
		 }
		 ChartProprtyManage.getStringPropertyByName(platform,"SeriesValueEncoding");
         try	{
         	if(datasets[0].is3D()){
         		 sortZ = ((Number)platform.getPropertyByName("SortX").getObject()).intValue(); 
         		 sortX = ((Number)platform.getPropertyByName("SortZ").getObject()).intValue();
         	}
         	else{
         		 sortX = ((Number)platform.getPropertyByName("SortX").getObject()).intValue();
         	}
         } catch(JRInterruptedException e) {
 			if (JRLog.isError(2))
 				JRLog.error(2, 2300027, e);
 			throw e; 
 		} catch (Exception ex) {
 			if (JRLog.isError(2))
 				JRLog.error(2, ex);
 		}
		
		

		Vector vox = new Vector();
		Vector voz = new Vector();
		Vector[] data = new Vector[chartNum];
		Vector dataCube = new Vector();

		// With no X values the method returns null before touching the platform.
		Object[] ox = datasets[0].getX(encodingX);
		if (ox == null || ox.length < 1)
			return null;

		// sort returns an index permutation, so ox[sortedX[j]] is the j-th value in sorted order;
		// the same permutation reorders each Y row below, which keeps values aligned with their
		// axis labels.
		int[] sortedX = sort(ox, sortX);
		for (int j = 0; j < ox.length; j++)
			vox.addElement(getChartData((DbValue) (ox[sortedX[j]])));

		Object[] oz = datasets[0].is3D()?datasets[0].getZ(encodingZ):null;
		int[] sortedZ = sort(oz, sortZ);
		if (oz != null)
			for (int j = 0; j < oz.length; j++)
				voz
						.addElement(getChartData((DbValue) (oz[sortedZ[j]])));

		for (int i = 0; i < chartNum; i++) {
			DSChartDataset dataset = datasets[i];

			data[i] = new Vector();

			// In 3D there is one Y vector per sorted X value, reordered by sortedZ; in 2D there is
			// a single row from getY(0), reordered by sortedX. The cube nests as dataset, then
			// row, then values.
			if (dataset.is3D()) {
				for (int j = 0; j < ox.length; j++) {
					Object[] objs = dataset.getY(sortedX[j]);
					Vector voy = new Vector();
					for (int k = 0; k < objs.length; k++)
						voy.addElement(getChartData((DbValue) (objs[sortedZ[k]])));

					data[i].addElement(voy);
				}
			} else {
				Object[] objs = dataset.getY(0);
				Vector voy = new Vector();
				for (int k = 0; k < objs.length; k++)
					voy.addElement(getChartData((DbValue) (objs[sortedX[k]])));

				data[i].addElement(voy);
			}
			dataCube.add(data[i]);
		}

		platform.setDataCube(dataCube);

		// In 3D the Z labels become the categories and the X labels the series; in 2D the X labels
		// are the categories.
		if (datasets[0].is3D()) {
			platform.setCategories(voz);
			platform.setSerieses(vox);
		} else {
			platform.setCategories(vox);
			platform.setSerieses(voz);
		}
		platform.setDataReady(true);
		
		// default value map
		ChartValueMap valueMap = new ChartDefaultValueMap();
		// The model reads categories, series and cube back from the platform, so the setters above
		// must come first.
		ChartDataSetModel model = new ChartDataSetModel(platform.getCategories(),
		platform.getSerieses(), platform.getDataCube(), valueMap, def
				.getChartDataSetInfos(), def.getSeparatingIndex());
		
		// The first data set offsets are rows and the second data set offsets are columns;
		// setDataWindow takes the column values first.
		int stRow = ((Number)platform.getPropertyByName("StartOffset(1st Data Set)").
				getObject()).intValue();
		int edRow = ((Number)platform.getPropertyByName("EndOffset(1st Data Set)").
				getObject()).intValue();
		int stCol = ((Number)platform.getPropertyByName("StartOffset(2nd Data Set)").
				getObject()).intValue();
		int edCol = ((Number)platform.getPropertyByName("EndOffset(2nd Data Set)").
				getObject()).intValue();
		
		model.setDataWindow(stCol, stRow, edCol, edRow);
		
		String[] valuesName = getYNames();
		model.setValuesName(valuesName);
		// If ReverseRows is missing, the NullPointerException is logged and ReverseColumns is not
		// applied either.
		try{
			model.setReverseSeries(
					((Boolean)(platform.getPropertyByName("ReverseRows"))
					.getObject()).booleanValue());
			model.setReverseCategory(
					((Boolean)(platform.getPropertyByName("ReverseColumns"))
					.getObject()).booleanValue());
		} catch(NullPointerException e){
			if (JRLog.isError(2))
				JRLog.error(2, e);
		}
	    
		model.setCategoryFilter(this.categoryFilter);
		model.setSeriesFilter(this.seriesFilter);
		model.setPrimFilter(this.primFilter);
		model.setSecFilter(this.secFilter);
		model.setHintFilter(this.hintFilter);
		
		// init runs after every setter, so it sees the data window, names, reverse flags and
		// filters.
		model.init();
		
		return model;
	}

	@Override
	public DSChartDataset[] getChartDatasets() {
		boolean samelevel = false;
		Propertiable p = platform.getPropertyByName("SameLevel");
		// GroupValueFormat is later passed to initZ on each dataset.
		String encoding = (String)platform.getPropertyByName("GroupValueFormat").getObject();
		if (p!= null)
			samelevel =  ((Boolean) p.getNormalObject()).booleanValue();
	    Vector values = (Vector)(
	          platform.getPropertyByName("Value")).getNormalObject();
	    // group
	    Vector Catagories = null, Series = null, catGroups = null;
	    Catagories=(Vector)(
	    			      platform.getPropertyByName("Category")).getNormalObject();
		Series=(Vector)(
	    			      platform.getPropertyByName("Series")).getNormalObject();
		if ((p = platform.getPropertyByName("CatGroup")) != null)
			catGroups = (Vector)p.getNormalObject();
		
		// One dataset is made per value entry.
		int iSize = values.size();
		boolean catGroup = true;
		DSChartDataset[] ret = new DSChartDataset[iSize];
		DSDataStreamable ds = platform.getSection().getDataStream();
		String z = null, x, y;
		for(int i = 0; i < iSize; i++) {
			// catGroup and z carry over between iterations: past the end of CatGroup the last flag
			// (initially true) is kept, and past the end of Series the previous series name is
			// reused; x resets to "" instead.
			if (catGroups != null && catGroups.size() > i) {
				catGroup = !((String)(catGroups.elementAt(i))).equals("0");
			}
			if ((Series != null) && (Series.size() > i)){
				z = ((String)Series.elementAt(i)).toUpperCase();
			}
			if( (Catagories != null) && (Catagories.size() > i)){
				x = ((String)Catagories.elementAt(i)).toUpperCase();
			}
			else{
				x = "";
			}
			y = (String)values.elementAt(i);
			// The sixth argument is true only when a non-empty series name is present.
			ret[i] = new DSChartDataset(x, y, z, catGroup, true, (z!= null && z.length() != 0), null);
			ret[i].setDSSection(platform.getSection());
			if (samelevel) 
				ret[i].setSLevel(samelevel);
			// The data stream's communicator fills the dataset before initZ runs on it.
			ds.getCommunicator().makeChartDataset(ds.getSubIndex(), ret[i]);
			ret[i].initZ(encoding);
		}
		return ret;
	}
	
	/**
	 * Filled by readProperties for old streams; otherwise these stay empty vectors.
	 */
	protected Vector names = new Vector();
	protected Vector colors = new Vector();
	protected Vector values = new Vector();
	
	// group names
	public Vector getGroupNames()
	{
		return names;
	}
	
	// colors of each group
	public Vector getGroupColors()
	{
		return colors;
	}
	
	// copy of the values of each group
	public Vector getGroupValues()
	{
		// Copies both levels into new outer and inner vectors holding the same element objects, so
		// callers can change the vectors without changing the stored ones.
		int size = values.size();
    	Vector ret = new Vector(size);
		for (int i = 0; i < size; i++) {
		    Vector vrec = (Vector)values.elementAt(i);
		    int recSize = vrec.size();
		    Vector vval = new Vector(recSize);
	        for (int j = 0; j < recSize; j++) {
	            Object rec = vrec.elementAt(j);
	            vval.addElement(rec);
	        }
	        ret.addElement(vval);
		}
		return ret;
	}
	
	/**
	 * Reads nothing unless the stream is VersionControlable with a version from 1 to 131073. It
	 * then reads three blocks, names as UTF strings, colors as ints and values as floats boxed as
	 * Float; each block is a short group count, followed per group by a short item count and that
	 * many items.
	 */
	void readProperties(DataInput in, DSDataStreamable ds) throws IOException {
		if (in instanceof VersionControlable) {
			int ver = ((VersionControlable)in).getVersion();
			if (ver <= 131073 && ver != 0) {
				bOldVersion = true;
				int size = in.readShort();
				names = new Vector(size);
				for (int i = 0; i < size; i++) {
				    int size1 = in.readShort();
				    Vector vec = new Vector(size1);
				    names.addElement(vec);
				    for (int j = 0; j < size1; j++)
				    	vec.addElement(in.readUTF());
				}
				
				size = in.readShort();
				colors = new Vector(size);
				for (int i = 0; i < size; i++) {
				    int size1 = in.readShort();
				    Vector vec = new Vector(size1);
				    colors.addElement(vec);
				    for (int j = 0; j < size1; j++)
				    	vec.addElement(in.readInt());
				}
				
				size = in.readShort();
				values = new Vector(size);
				for (int i = 0; i < size; i++) {
				    int size1 = in.readShort();
				    Vector vec = new Vector(size1);
				    values.addElement(vec);
				    for (int j = 0; j < size1; j++)
				    	vec.addElement(new Float(in.readFloat()));
				}
			}
		}
	}
	
	public boolean isOldVersion(){
		return bOldVersion;
	}
}
