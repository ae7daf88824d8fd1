package jet.datastream;

import chart.ChartComponent;
import chart.ChartCoordinatePaper;
import chart.ChartDefinition;
import chart.ChartLabel;
import chart.ChartLegend;
import chart.ChartPlatform;
import chart.ChartRangeInfo;
import chart.ChartShowValueCondition;
import chart.ChartShowValueConditionControl;
import chart.ChartShowValueInfo;
import chart.ChartShowValueSubCondition;
import chart.chart2d.Chart2DPaper;
import chart.chart3d.Chart3DPaper;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetInfo;
import chart.data.ChartDataSetModel;
import chart.data.ChartDataUsedInfo;
import chart.data.ChartDataUsedInfoImpl;
import chart.data.ChartDefaultValueMap;
import chart.data.ChartGraphAdditionalInfo;
import chart.data.ChartTypeInfo;
import chart.data.ChartValueMap;
import chart.properties.ChartCoordinatePaperProperties;
import chart.properties.ChartLabelProperties;
import chart.util.ChartDrillInfo;
import chart.util.ChartHtmlInfo;
import chart.util.ChartHtmlMapExport;
import chart.util.ChartMapColorInfo;
import chart.util.ChartRenderTools;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.chartConditionFC.cache.ConditionalExportTimeInfo;
import jet.datastream.chartConditionFC.context.ConvertingRecord;
import jet.datastream.exportInfo.ChartExportInfoImpl;
import jet.datastream.exportInfo.ChartExportTimeInfo;
import jet.ie.io.PJFDataOutput;
import jet.thinviewer.JReportChartPlatform;
import jet.util.Containable;
import jet.util.JFieldValueNLSManager;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;
import jet.util.VersionControlable;

public class DSChartPlatform extends DSContainer {
    private static final int              NULL_TYPE = 0;
    private static final int              DATE_TYPE = 1;
    private static final int              TIME_TYPE = 2;
    private static final int              TIMESTAMP_TYPE = 3;
    private static final int              LONG_TYPE = 4;
    private static final int              INT_TYPE = 5;
    private static final int              DOUBLE_TYPE = 6;
    private static final int              FLOAT_TYPE = 7;
    private static final int              STRING_TYPE = 8;
    private static final int              BOOLEAN_TYPE = 9;

    private Color                    backgroundColor;
    private DSChartDataLoader        dataLoader;
    private DSChartPropertiesLoader  propertiesLoader;
    private ChartPlatform            chartPlatform;
    private boolean                  initialized = false;
    private boolean                  dataReady = false;
	private static String            CATEGORIES_TAG = "CATEGORIES";
	private static String            SERIES_TAG = "SERIES";
	private static String            VALUES_TAG = "VALUES";
    private List                     categories = null;
    private List                     serieses = null;
    private List                     dataCube = null;
    private Hashtable                stringValueMap =  null; // map for <string,DbValue on it>, this field recording the node in group for the recently click event
    private int                      xGroupIndex = -1;
    private int                      zGroupIndex = -1;
    private boolean                  hasAlias = false;
    private int                      aliasCategoryCount = 0;
    private int                      aliasSeriesCount = 0;
    private Vector                   aliasCategory = null;
    private Vector                   aliasSeries = null;
    private String[]                 displayValueNames;
    private String                   categorySpecF;
    private String                   seriesSpecF;
    private int                      version = 0;
    private boolean                  onDemandAndInherit = false;
    private String[]                 categoryAndSeriesDisplayName = null;
    private String                   chartID = "";
    private DSChartConditional       dsChartConditional = null;
    private boolean                  conditionalReady = false;
    
    List  motionDataCube = null;
    List  motionGroupNames = null;
    List  motionOrgGroupNames = null;
    Shape orgLine = null; //shape for ORG line, don't need for other charts
    private int categorySQLType = -1;
    private int seriesSQLType = -1;
    private boolean isAddMotionData = false;
    private List orgLinePoints;
    private int roundingMode = 6;
    
    private ChartMapColorInfo mapColorInfo;
    private Hashtable         runTimeColumnTab = null;
    private List              otherDataCube = null;
    int[][]                   otherFieldType;
    String[]                  otherFieldRunTimeN = null;
    
    private TimeZone          timeZone;
    private Locale            locale;
    Hashtable<String,String>  showVNameTable ;
    private Vector<String[]> legendFilterData;             // String[] will be regarded as tuple
    private Vector<String[]> categoryFilterData;
    private Vector<String[]> seriesFilterData;
    private Vector<String[]> primaryDataFilterData;
    private Vector<String[]> secondaryDataFilterData;
    // the object key map point. for Heatmap 3d effect.. making sure the same NLS language group names
    private Hashtable<String,String> heatmapNLSGroupName = new Hashtable<String, String>();
    // the here hashtable to store the legend/category/series axis filter names to get the NLS groupname.
    Hashtable<String,String> nlsGroupName = new Hashtable<String, String>();
    
    private String[]          otherValueDisplayName = null;
    private String[]          otherQualifyName = null;
    private boolean useCategoryRange = false;
    private Hashtable<String, Vector<Integer>> rangeIndex = new Hashtable<String, Vector<Integer>>();
    private List categoryRanges = null;
    DSChartRangeInfo rangeInfo;
    Vector<Shape> rangeBoxShape = null;
    Vector<Vector<String>> rangeBoxText = null;  
    private List categoryAxisN = null;
    private List seriesAxisN = null;
    private List categoryLegendN = null;
    private List seriesLegendN = null;
    
    private String categoryAxisOtherDN = null;	//For ChartDisplayN of Others field group name in chart Axis.
    private String seriesAxisOtherDN = null;
    private String categoryLegendOtherDN = null;
    private String seriesLegendOtherDN = null;
    private int[] otherGaugeFieldIndex = null; // value index, dataIndex, fieldIndex

    /**
     *  Constructor inits the loaders
     */
    public DSChartPlatform() {
        super();
        dataLoader = new DSChartDataLoader(this);
        propertiesLoader = new DSChartPropertiesLoader(this);
    }
    
    public DSChartPlatform(boolean isApplet){
    	 dataLoader = new DSChartDataLoader(this);
         propertiesLoader = new DSChartPropertiesLoader(this);
    }

    
    /**
     * this method initializes the array structures therein from PJF data
     * @param in
     * @param ds
     * @throws IOException
     * @throws JRStopEngineException
     */
    @Override
    protected void readProperties(DataInput in, DSDataStreamable ds) throws IOException,
    																 JRStopEngineException {
    	super.readProperties(in, ds);
		if (in instanceof VersionControlable) {
			version = ((VersionControlable)in).getVersion();
            // older files keep the data block in the 723 layout
            if (version <= 262145 &&
                    version != 0 ) {		    
    			DSChartDataLoader723 data723 = new DSChartDataLoader723(this);
    			dataLoader = data723;
    			data723.readProperties(in, ds);
    			propertiesLoader = new DSChartPropertiesLoader723(this, data723);
    			if (JRLog.isTrace(6)) {
    				JRLog.trace(6, 6300054, propertiesLoader);
    			}
    			if (version >= 131101 || version == 0) {
    				hasAlias = in.readBoolean();
    				if (hasAlias) {
    					aliasCategoryCount = in.readShort();
    					aliasCategory = new Vector(aliasCategoryCount);
    					for (int i = 0; i < aliasCategoryCount; i++) {
    						aliasCategory.add(in.readUTF());
    					}
    					aliasSeriesCount = in.readShort();
    					aliasSeries = new Vector(aliasSeriesCount);
    					for (int i = 0; i < aliasSeriesCount; i++) {
    						aliasSeries.add(in.readUTF());
    					}
    				}
    			}
            }
            else {
                hasAlias = in.readBoolean();
                if (hasAlias) {
                    aliasCategoryCount = in.readShort();
                    aliasCategory = new Vector(aliasCategoryCount);
                    for (int i = 0; i < aliasCategoryCount; i++) {
                        aliasCategory.add(in.readUTF());
                    }
                    aliasSeriesCount = in.readShort();
                    aliasSeries = new Vector(aliasSeriesCount);
                    for (int i = 0; i < aliasSeriesCount; i++) {
                        aliasSeries.add(in.readUTF());
                    }
                }
                setDataReady(in.readBoolean());
                if (dataReady) {
                    readData(in);
                }
                
                boolean writeDisplayValueNames = in.readBoolean();
                if (writeDisplayValueNames) {
                    int len = in.readInt();
                    displayValueNames = new String[len];
                    for (int i = 0; i < len; i++) {
                        displayValueNames[i] = in.readUTF();
                    }
                }

                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, 6300055);
                }
            }
		    if (version >= 262176 || version == 0) {
    			if (in.readBoolean()) {
    				categorySpecF = in.readUTF();
    			}
    			if (in.readBoolean()) {
    				seriesSpecF = in.readUTF();
    			}
		    }
		    if (version >= 262177 || version == 0) {
		    	onDemandAndInherit = in.readBoolean();
		    }
		    if (version >= 262400 || version == 0) {
                if (in.readBoolean()) {
                    categoryAndSeriesDisplayName = new String[2];
                    categoryAndSeriesDisplayName[0] = in.readUTF();
                    if (in.readBoolean()) {
                        categoryAndSeriesDisplayName[1] = in.readUTF();
                    }
                }
		    }
                if ((version >= 262672) || (version == 0)) {
                    chartID = in.readUTF();
                }
		}
		
		//Load OrgChart LinePoints
		if (version >= 262912 || version == 0) {
		    int pnum= in.readInt();
		    if (pnum > 0) {
		        orgLinePoints = new ArrayList();
		        for (int i = 0;i < pnum; i++) {
		            int px = in.readInt();
		            int py = in.readInt();
		            orgLinePoints.add(new Point(px, py));
		        }
		    }
		}
		
		boolean ismotion = false;
		boolean isRealTimeChart = false;
		if (getPropertyByName("ChartDefinition") != null) {		
	        ChartDefinition def = new ChartDefinition();
	        def.readFromString((String)getPropertyByName("ChartDefinition").getObject());
	        if (def.isMotionChart()) {
	            ismotion = true;
	        }
	        if (def.getIsRealTimeChart()) {
	        	isRealTimeChart = true;
	        }
		}
		//load Motion chart Datas
	        if (ismotion && (version >= 262912 ||
	        				 version == 0)) {
	            motionOrgGroupNames = new ArrayList();
	            int size = in.readInt();
	            for (int i = 0;i < size ; i++) {
	                motionOrgGroupNames.add(DSOtherField.readDbValue(in));
	            }
	            motionDataCube = new Vector();
	            size = in.readInt();
	            for (int i = 0;i < size ; i++) {
	                motionDataCube.add(readData(in,i));
	            }
	        }
	    	if (version >= 263168 || version == 0) {
	    		roundingMode = in.readInt();
	    		this.setRoundingMode(roundingMode);
	    	}
        
        if (version >= 263200 || version == 0) {
        	boolean hasHeatMapColorInfo = in.readBoolean();
        	if (hasHeatMapColorInfo) {
        		DSChartHeatMapColorInfo dsColor = new DSChartHeatMapColorInfo(new ChartMapColorInfo());
        		dsColor.readData(in);
        		mapColorInfo = dsColor.getColorInfo();
        	}
        	
        }
        if (version >= 263424 || version == 0) {
            int size = in.readInt();
            if (size > 0) {
                if (runTimeColumnTab == null) {
                    runTimeColumnTab = new Hashtable();
                }
                for (int i = 0; i < size; i++) {
                    String key = in.readUTF();
                    String  name = in.readUTF();
                    runTimeColumnTab.put(key, name);
                }
            }
        }
        
        if (version >= 264272 || version == 0) {
            int size = in.readInt();
            if (size > 0) {
                otherFieldRunTimeN = new String[size];
                for (int i = 0; i < size; i++) {
                    otherFieldRunTimeN[i] = in.readUTF();
                }
            }
            int fSize = in.readInt();
            if (fSize > 0) {
                otherFieldType = new int[fSize][3];
                for (int i = 0; i < fSize; i++) {
                    otherFieldType[i][0] = in.readInt(); // sqlType
                    otherFieldType[i][1] = in.readInt(); // Precision
                    otherFieldType[i][2] = in.readInt(); // Scale
                }
            }
            // association value data
            if (!ismotion && !isRealTimeChart) {
            	readOtherData(in);   
            }
            int oSize = in.readInt();
            if (oSize > 0) {
                otherValueDisplayName = new String[oSize];
                for (int i = 0; i < oSize; i++) {
                    otherValueDisplayName[i] = in.readUTF();
                }
            }
            int oQSize = in.readInt();
            if (oQSize > 0) {
                otherQualifyName = new String[oQSize];
                for (int i = 0; i < oQSize; i++) {
                    otherQualifyName[i] = in.readUTF();
                }
            }
        }
        if (version >= 264528 || version == 0) {
        	useCategoryRange = in.readBoolean();
        	if(useCategoryRange){
        		int rangeS = in.readInt();
        		for (int i = 0; i < rangeS; i++) {
					String tempKey = in.readUTF();
					Vector<Integer> index = new Vector<Integer>();
					int size = in.readInt();
					for (int j = 0; j < size; j++) {
                        int dIndex = in.readInt();
						index.add(dIndex);
					}
					rangeIndex.put(tempKey, index);
				}
        		readCategoryRangeData(in);
        	}
        }
        if (version >= 264528 || version == 0) {
        	boolean flg = in.readBoolean();
        	if (flg){
        		rangeInfo = new DSChartRangeInfo();
        		rangeInfo.readDS(in,ds);
        	}
        }
        if (version >= 265728 || version == 0) {
        	readDataForDisplayN(in);
        	boolean haveOtherGaugeField = in.readBoolean();
        	if(haveOtherGaugeField){
        		otherGaugeFieldIndex = new int[3];
        		otherGaugeFieldIndex[0] = in.readInt();
        		otherGaugeFieldIndex[1] = in.readInt();
        		otherGaugeFieldIndex[2] = in.readInt();
        	}
        	
        }
    }

    /**
     * this method writes the chart property data to PJF
     * @param out
     * @throws IOException
     */
	@Override
	public void writeProperties(DataOutput out) throws IOException{
        super.writeProperties(out);
        out.writeBoolean(hasAlias);
        if (hasAlias) {
            out.writeShort(aliasCategoryCount);
            for (int i = 0; i < aliasCategoryCount; i++) {
                out.writeUTF((String)aliasCategory.elementAt(i));
            }
            out.writeShort(aliasSeriesCount);
            for (int i = 0; i < aliasSeriesCount; i++) {
                out.writeUTF((String)aliasSeries.elementAt(i));
            }
        }
        out.writeBoolean(dataReady);
        if (dataReady) {
            writeData(out);
        }
        boolean writeDisplayValueNames = displayValueNames != null; 
        out.writeBoolean(writeDisplayValueNames);
        if (writeDisplayValueNames) {
            int len = displayValueNames.length;
            out.writeInt(len);
            for (int i = 0; i < len; i++) {
                out.writeUTF(displayValueNames[i]);
            }
        }
        if (categorySpecF != null) {
            out.writeBoolean(true);
            out.writeUTF(categorySpecF);
        } else {
            out.writeBoolean(false);
        }
        if (seriesSpecF != null) {
            out.writeBoolean(true);
            out.writeUTF(seriesSpecF);
        } else {
            out.writeBoolean(false);
        }
        out.writeBoolean(onDemandAndInherit);
        if (categoryAndSeriesDisplayName != null && categoryAndSeriesDisplayName.length > 0 &&
                categoryAndSeriesDisplayName[0] != null) {
            out.writeBoolean(true);
            out.writeUTF(categoryAndSeriesDisplayName[0]);
            if (categoryAndSeriesDisplayName[1] != null) {
                out.writeBoolean(true);
                out.writeUTF(categoryAndSeriesDisplayName[1]);
            } else {
                out.writeBoolean(false);
            }
        } else {
            out.writeBoolean(false);
        }
        out.writeUTF(chartID);
        
        // Here is to load the all the Data after the conditional logic completed. otherwise it will be lazy loader.
        boolean isExportRST = false;
        if (out instanceof PJFDataOutput && ((PJFDataOutput)out).getOutStatus() != PJFDataOutput.LAYOUTSWAP) {
        	isExportRST = true;
        }
        if (isExportRST && ((dsChartConditional != null && !dsChartConditional.isReady()) || dsChartConditional == null)){
        	if (!initialized) {
                init();
            }
        	if (dsChartConditional == null) {
        		ConditionalExportTimeInfo exportInfo  = getCommunicator().
        											  getExportTimeInfo().getChartExportTimeInfo().getConditionalChartExportInfo();
        		dsChartConditional = exportInfo.getDSChartConditionalInfo(chartID);
        	}
        	if (!isORGChart() && !isHeatMapChart()) {
        	    dataLoader.createChartDataSetModel();        	
        	}
        }
        
        //save OrgChart LinePoints
        if (orgLinePoints != null) {
            out.writeInt(orgLinePoints.size());
            for (int i = 0;i < orgLinePoints.size(); i++) {
                Point tp = (Point)orgLinePoints.get(i);
                out.writeInt(tp.x);
                out.writeInt(tp.y);
            }
        } else {
            out.writeInt(0);
        }

        boolean ismotion = false;
        boolean isRealTimeChart = false;
        if (getPropertyByName("ChartDefinition") != null) {       	
            ChartDefinition def = new ChartDefinition();
            def.readFromString((String)getPropertyByName("ChartDefinition").getObject());
            if (def.isMotionChart()) {
                ismotion = true;
            }
            if (def.getIsRealTimeChart()) {
                isRealTimeChart = true;
            }
        }
        //save Motion Chart Datas
        if (ismotion) {
            int size = 0;
            if (motionOrgGroupNames != null) {
                size = motionOrgGroupNames.size();
            }
            out.writeInt(size);
            for (int i = 0;i < size; i++) {
                DSOtherField.writeDbValue(out,(DbValue) motionOrgGroupNames.get(i));
            }
            int motionSize = 0;
            if (motionDataCube != null) {
                motionSize = motionDataCube.size();
            }
            out.writeInt(motionSize);
            for (int i = 0;i < motionSize; i++) {
                List dat = (List)motionDataCube.get(i);
                writeData(out,dat);
            }
        }

        out.writeInt(roundingMode);
        if (this.getMapColorInfo() != null) {
        	out.writeBoolean(true);
        	DSChartHeatMapColorInfo dsColor = new DSChartHeatMapColorInfo(this.getMapColorInfo());
        	dsColor.writeData(out);
        } else {
        	out.writeBoolean(false);
        }
        if (runTimeColumnTab != null && !runTimeColumnTab.isEmpty()) {
            int size = runTimeColumnTab.size();
            out.writeInt(size);
            Enumeration keys = runTimeColumnTab.keys();
            while(keys.hasMoreElements()) {
                String tempKey = (String)keys.nextElement();
                out.writeUTF(tempKey);
                out.writeUTF((String)runTimeColumnTab.get(tempKey));
            }
        } else {
            out.writeInt(0);
        }
        if (otherFieldRunTimeN != null && otherFieldRunTimeN.length > 0) {
            int size = otherFieldRunTimeN.length;
            out.writeInt(size);
            for (int i = 0; i < size; i++) {
                out.writeUTF(otherFieldRunTimeN[i]);
            }
        } else {
            out.writeInt(0);
        }
        if (otherFieldType != null && otherFieldType.length > 0) {
            int size =  otherFieldType.length;
            out.writeInt(size);
            for (int i = 0; i < size; i++) {
                out.writeInt(otherFieldType[i][0]);
                out.writeInt(otherFieldType[i][1]);
                out.writeInt(otherFieldType[i][2]);
            }
        } else {
            out.writeInt(0);
        }
        if (!ismotion && !isRealTimeChart) {
        	writeOtherData(out);
        }
        if (otherValueDisplayName != null && otherValueDisplayName.length > 0) {
            int size = otherValueDisplayName.length;
            out.writeInt(size);
            for (int i = 0; i < size; i++) {
                out.writeUTF(otherValueDisplayName[i]);
            }
        } else {
            out.writeInt(0);
        }
        if (otherQualifyName != null && otherQualifyName.length > 0) {
            int size = otherQualifyName.length;
            out.writeInt(size);
            for (int i = 0; i < size; i++) {
                out.writeUTF(otherQualifyName[i]);
            }
        } else {
            out.writeInt(0);
        }
        out.writeBoolean(useCategoryRange);
        if(useCategoryRange){
        	int rangeS = rangeIndex.size();
    		out.writeInt(rangeS);
			Set<String> keys = rangeIndex.keySet();
			Iterator it = keys.iterator(); 
			while (it.hasNext()) { 
				String tempKey = (String) it.next(); 
				out.writeUTF(tempKey);
				Vector<Integer> index = rangeIndex.get(tempKey);
				int size = index.size();
				out.writeInt(size);
				for (int i = 0; i < size; i++) {
					out.writeInt(index.get(i));
				}
			}
    	writeCategoryRangeData(out);
        }
        if(rangeInfo == null){
        	out.writeBoolean(false);
        }else{
        	out.writeBoolean(true);
        	rangeInfo.writeDS(out);
        }
        writeDataForDisplayN(out);
        if(otherGaugeFieldIndex != null){
        	out.writeBoolean(true);
        	out.writeInt(otherGaugeFieldIndex[0]);
        	out.writeInt(otherGaugeFieldIndex[1]);
        	out.writeInt(otherGaugeFieldIndex[2]);
        }else{
        	out.writeBoolean(false);
        }
	}
	
	@Override
	protected int propLength() {
        int len = 0;
        len += super.propLength();
        len++; // hasAlias
        if (hasAlias) {
	        len += 4; // aliasCategoryCount, aliasSeriesCount
	        if (aliasCategoryCount != 0) {
		        for (int i = 0; i < aliasCategoryCount; i++) {
		            len += 2 + UTFLength((String)aliasCategory.elementAt(i));
		        }
	        }
	        if (aliasSeriesCount != 0) {
		        for (int i = 0; i < aliasSeriesCount; i++) {
		            len += 2 + UTFLength((String)aliasSeries.elementAt(i));
		        }
	        }
        }
        len++; // Boolean
        len += getDataLength();
        boolean writeDisplayValueNames = displayValueNames != null; 
        len++; // Boolean
        if (writeDisplayValueNames) {
            int strLen = displayValueNames.length;
            len += 4;
            for (int i = 0; i < strLen; i++) {
                len += 2 + UTFLength(displayValueNames[i]);
            }
        }
        if (categorySpecF != null) {
        	len++;
            len += 2 + UTFLength(categorySpecF);
        } else {
        	len++;
        }
        if (seriesSpecF != null) {
        	len++;
            len += 2 + UTFLength(seriesSpecF);
        } else {
        	len++;
        }
        len++;	//For onDemandAndInherit.
        if (categoryAndSeriesDisplayName != null && categoryAndSeriesDisplayName.length > 0 &&
                categoryAndSeriesDisplayName[0] != null) {
            len++;
            len += 2 + UTFLength(categoryAndSeriesDisplayName[0]);
            if (categoryAndSeriesDisplayName[1] != null) {
                len++;
                len += 2 + UTFLength(categoryAndSeriesDisplayName[1]);
            } else {
                len++;
            }
        } else {
            len++;
        }
        len = len + 2 + UTFLength(chartID);
        
        len+=4;
        if (orgLinePoints != null)
        {
            len += orgLinePoints.size() * 2 *4;
        }
        
        boolean ismotion = false;
        boolean isRealTimeChart = false;
        if (getPropertyByName("ChartDefinition") != null) {
            ChartDefinition def = new ChartDefinition();
            def.readFromString((String)getPropertyByName("ChartDefinition").getObject());
            if (def.isMotionChart()) {
                ismotion = true;
            }
            if (def.getIsRealTimeChart()) {
            	isRealTimeChart = true;
            }
        }
        if (ismotion) {
            len +=4;
            for (int i = 0;i < motionOrgGroupNames.size();i++) {
                len += DSOtherField.valueLength((DbValue)motionOrgGroupNames.get(i));
            }
            len +=4;
            for (int i = 0;i < motionDataCube.size(); i++) {
                List dat = (List)motionDataCube.get(i);
                len += getDataLength(dat);
            }
        }
        len += 4;
        
        if (this.getMapColorInfo() != null) {
        	len++;
        	DSChartHeatMapColorInfo dsColor = new DSChartHeatMapColorInfo(this.getMapColorInfo());
        	len += dsColor.propLength();
        } else {
        	len++;
        }
        if (runTimeColumnTab != null && !runTimeColumnTab.isEmpty()) {
            len += 4;
            Enumeration keys = runTimeColumnTab.keys();
            while(keys.hasMoreElements()) {
                String tempKey = (String)keys.nextElement();
                len += 2 + UTFLength(tempKey);
                len += 2 + UTFLength((String)runTimeColumnTab.get(tempKey));
            }
        } else {
            len += 4;
        }
        if (otherFieldRunTimeN != null && otherFieldRunTimeN.length > 0) {
            int size =  otherFieldRunTimeN.length;
            len += 4;
            for (int i = 0; i < size; i++) {
                len += 2 + UTFLength(otherFieldRunTimeN[i]);
            }
        } else {
            len += 4;
        }
        if (otherFieldType != null && otherFieldType.length > 0) {
            int size =  otherFieldType.length;
            len += 4;
            for (int i = 0; i < size; i++) {
                len +=12;
            }
        } else {
            len += 4;
        }
        if (!ismotion && !isRealTimeChart) {
           len += getOtherDataLength();
        }
        if (otherValueDisplayName != null && otherValueDisplayName.length > 0) {
            int size = otherValueDisplayName.length;
            len += 4;
            for (int i = 0; i < size; i++) {
                len += 2 + UTFLength(otherValueDisplayName[i]);
            }
        } else {
            len += 4;
        }
        if (otherQualifyName != null && otherQualifyName.length > 0) {
            int size = otherQualifyName.length;
            len += 4;
            for (int i = 0; i < size; i++) {
                len += 2 + UTFLength(otherQualifyName[i]);
            }
        } else {
            len += 4;
        }
        len++;
        if(useCategoryRange){
        	int rangeS = rangeIndex.size();
    		len += 4;
			Set<String> keys = rangeIndex.keySet();
			Iterator it = keys.iterator(); 
			while (it.hasNext()) { 
				String tempKey = (String) it.next(); 
				len += 2 + UTFLength(tempKey);
				Vector<Integer> index = rangeIndex.get(tempKey);
				int size = index.size();
				len += 4;
				len += size * 4;
			}
			len += getCategoryRangeLenght();
        }
        len++;
        if(rangeInfo != null){
        	len += rangeInfo.propLength();
        }
        int displayNL = getDataLengthForDisplayN();
        len += displayNL;
        if(otherGaugeFieldIndex != null){
        	len++;
        	len += 12;
        }else{
        	len++;
        }
        return len;
	}
	
	@Override
	public Object copyObject() {
		return dup(new DSChartPlatform());
	}
    public DSChartPlatform dup(DSChartPlatform obj) {
        super.dup(obj);
        obj.setDataReady(dataReady);
        obj.setCategories(categories); // FIX ME, should use deep copy
        obj.setSerieses(serieses);     // FIX ME, should use deep copy
        obj.setDataCube(dataCube);     // FIX ME, should use deep copy
        obj.aliasCategory = aliasCategory == null ? null : (Vector)aliasCategory.clone();
        obj.aliasSeries = aliasSeries == null ? null : (Vector)aliasSeries.clone();
        obj.setCatSpecF(categorySpecF);
        obj.setSeriSpecF(seriesSpecF);
        obj.setCategoryAndSeriesDisplayName(categoryAndSeriesDisplayName); // FIX ME, should use deep copy
        obj.setChartID(chartID);
        if (dsChartConditional != null && !dsChartConditional.isReady()) {
        	obj.dsChartConditional = dsChartConditional.dup(new DSChartConditional());
        }
        obj.setOrgLinePoints(orgLinePoints);
        obj.setRoundingMode(roundingMode);
        obj.setMapColorInfo(mapColorInfo);
        obj.runTimeColumnTab = this.runTimeColumnTab == null ? null : (Hashtable) this.runTimeColumnTab.clone();
        if (otherFieldRunTimeN != null && otherFieldRunTimeN.length > 0) {
            obj.otherFieldRunTimeN = this.otherFieldRunTimeN.clone();
        }
        if (otherFieldType != null && otherFieldType.length > 0) {
            obj.otherFieldType = this.otherFieldType.clone();
        }
        obj.setOtherDataCube(otherDataCube);
        obj.setOtherValueDisplayName(otherValueDisplayName);
        obj.setOtherQualifyName(otherQualifyName);
        obj.setUseCategoryRange(useCategoryRange);
        obj.setRangeIndex(rangeIndex);
        obj.setCategoryRanges(categoryRanges);
        obj.setCategoryAxisN(categoryAxisN);
        obj.setSeriesAxisN(seriesAxisN);
        obj.setCategoryLegendN(categoryLegendN);
        obj.setSeriesLegendN(seriesLegendN);
        if(otherGaugeFieldIndex != null ){
        	obj.setOtherGaugeFieldIndex(otherGaugeFieldIndex.clone());
        }
        return obj;
    }

	
    /**
     * Creates and returns a reference to the ChartDataSetModel
     */
    public ChartDataSetModel createChartDataSetModel() {
        if (!(dsChartConditional != null && dsChartConditional.isReady) && getCommunicator().getExportTimeInfo()!= null) {
        	ConditionalExportTimeInfo exportInfo = getCommunicator().
        												getExportTimeInfo().getChartExportTimeInfo().getConditionalChartExportInfo();
        	if (exportInfo != null) {
        		dsChartConditional = exportInfo.getDSChartConditionalInfo(chartID);
        	}
        }
    	return dataLoader.createChartDataSetModel();
    }
    
    /**
     * Creates the ChartPlatform object if necessary, and returns it
     * @return
     */
    public ChartPlatform createChart() {
        if (chartPlatform == null || chartPlatform.resolution == 0 || chartPlatform.resolution != getResolution()) {
            chartPlatform = createChartPlatform();
        }
        return chartPlatform;
    }
    public ChartPlatform createChartPlatform() {
        if (!(dsChartConditional != null && dsChartConditional.isReady) && getCommunicator().getExportTimeInfo()!= null) {
        	ConditionalExportTimeInfo exportInfo = getCommunicator().
        												getExportTimeInfo().getChartExportTimeInfo().getConditionalChartExportInfo();
        	if (exportInfo != null) {
        		dsChartConditional = exportInfo.getDSChartConditionalInfo(chartID);
        	}
        }
        ChartDataSetModel model = null;
        if (!dataLoader.def.isORGChart() && !dataLoader.def.isHeatMapChart()) {
	        model = dataLoader.createChartDataSetModel();
	        if (model == null) {
	            if (JRLog.isTrace(6)) {
	                JRLog.trace(6, 6300056);
	            }
	            return null;
	        }
        } else {
        	model = new ChartDataSetModel();
        }
        Object parentBg = null;
        Containable parent = getParent();
        while (parent != null) {
            if (parent instanceof DSPage) {
                parentBg = ((DSPage)parent).getDataStream().getCommunicator().getHeaderInfo(0).background;
                break;
            } else {
               if (((JRObjectResult)parent).getPropertyByName("Background") == null) {
                   parent = ((JRObjectResult)parent).getParent();
                   continue;
               }
               parentBg = ((JRObjectResult)parent).getPropertyByName("Background").getObject();
               if (parentBg != null) {
                  break;
               } else {
                 parent = ((JRObjectResult)parent).getParent();
               }
            }
        }
        backgroundColor = (Color) parentBg;
        
        ChartDefinition def = dataLoader.def;
        if (allDatasetsPrimType10(def)) {
            propertiesLoader.platformP.setShowLegend(false);
        }
        boolean isLEDAndImage = propertiesLoader.paperP.getGraphProperties().getLEDUsedImage();
        if (allDatasetsPrimType13(def) && isLEDAndImage) {
            propertiesLoader.platformP.setShowLegend(false);
        }
        if (dataLoader.def.isORGChart()) {
            propertiesLoader.platformP.setShowLegend(false);
        }
        ChartPlatform platform = new ChartPlatform(def, model, propertiesLoader.platformP);
        platform.setBounds(propertiesLoader.platformB);
        ChartCoordinatePaper paper;
        if (def.is3DEffect()) {
            paper = new Chart3DPaper(platform, propertiesLoader.paperP);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, 6300057, paper);
            }
        } else {
            paper = new Chart2DPaper(platform, propertiesLoader.paperP);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, 6300058, paper);
            }
        }
        paper.setBounds(propertiesLoader.paperB);
        platform.add((ChartComponent)paper);
        
        boolean addLegend = false;
        if (!dataLoader.def.isORGChart()) {
	        ChartLegend legend = new ChartLegend(platform, propertiesLoader.legendP);
	        if (legend != null && propertiesLoader.legendB != null) {
	            legend.setBounds(propertiesLoader.legendB);
	            platform.add(legend,0);
	            addLegend = true;
	        }        	
        }
        for (int i = 0; i < propertiesLoader.labelPs.size(); i++) {
                ChartLabel label = new ChartLabel((ChartLabelProperties)propertiesLoader.labelPs.get(i));
                label.setTitleType(((ChartLabelProperties)propertiesLoader.labelPs.get(i)).getTitleType());
                label.setBounds((Rectangle)propertiesLoader.labelBs.get(i));
                // put the legend AFTER all labels
                if (addLegend) {
                    platform.add(label,1);
                } else {
                    platform.add(label,0);
                }
            } //for
        // set up color conditions
        if (dsChartConditional != null && !dataLoader.def.isORGChart() && !dataLoader.def.isHeatMapChart()) {
        	creatChartConditional(platform);  	
            List datasets = model.getChartDataSets(); 
            if (datasets != null) {
	            int i=0;
	            while (i < datasets.size()) {
	                ChartDataSet set = (ChartDataSet)datasets.get(i++);
	                set.setChartConditions(platform);
	                set.initCondition();
	            }
            }
        }
        if (motionGroupNames != null) {
            initMotionChartProperties(propertiesLoader.paperP);
        }
        if (getCommunicator().getExportTimeInfo() != null) {
            ChartExportTimeInfo exportInfo = (ChartExportTimeInfo)getCommunicator().
                                             getExportTimeInfo().getChartExportTimeInfo().
                                             getChartExportTimeInfo().get(getChartID());
            if (exportInfo != null) {
                platform.setLegendLabelStart(exportInfo.getLegendStartIndex()-1<0?0:exportInfo.getLegendStartIndex()-1);
            }
        }
        platform.resolution = getResolution();
        int rangeH[] = getMaxRangeBoxHeight(platform);
        platform.setMaxDataBoxHeight(rangeH[0]);
        if(rangeH[1] == -1){
        	platform.setAutoMaxDataBoxH(true);
        }else{
        	platform.setAutoMaxDataBoxH(false);
        	platform.setUsedMaxDataBoxHeight(rangeH[1]);
        }
    	createRangeInfo(platform);
        platform.init();
        platform.locate();
        if (dataLoader.def.isORGChart()) {
            platform.setOrgLine(orgLine);
            platform.setOrgLinePoints(orgLinePoints);
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, 6300059, platform);
        }
        return platform;
    }


    @Override
    public void paint(Graphics g) {
    	boolean isHeatMap = this.isHeatMapChart();
    	boolean isUseCategoryRange = this.isUseCategoryRange();
    	if(!isHeatMap && !isUseCategoryRange){
	        if (chartPlatform != null && propertiesLoader.getResolution() == getResolution()) {
	            if (chartPlatform != null && !chartPlatform.isSameRes(getResolution())) {
	                this.chartPlatform = createChartPlatform();
	                chartPlatform.setRes(getResolution());
	            }
	        } else {
	            init();
	            chartPlatform = createChartPlatform();
	            chartPlatform.setRes(getResolution());
	        }
	        if (getCommunicator().getExportTimeInfo() != null) {
	            float scrollInfo[] = ((ChartExportInfoImpl)getCommunicator().getExportTimeInfo().
	                                  getChartExportTimeInfo()).getChartExportTimeInfo(chartID).
	                                  getScrollBarInfo();
	            if (scrollInfo != null && scrollInfo[0]>=0) {
	                float scr[] = ChartRenderTools.getScrollInfo(chartPlatform, scrollInfo);
					chartPlatform.setScrollbarInfo(scr);
					if (chartPlatform.getSimplePaper() != null) {
					    if(chartPlatform.getSimplePaper().getScrollbar() != null){
					    	chartPlatform.getSimplePaper().getScrollbar().setLocate(false);
					    	chartPlatform.getSimplePaper().getScrollbar().setScrollInfo(scrollInfo);
					    }
					    chartPlatform.getSimplePaper().locate();
	                }
	                chartPlatform.getChartCoordinatePaper().init();
	                chartPlatform.getChartCoordinatePaper().locate();
	            }
	        }
	
	        BufferedImage buff = null;
	        Graphics2D g2 = null;
	        try{
	            g2 = (Graphics2D)g;
	        }catch(ClassCastException e){
	            Rectangle bounds = chartPlatform.getBounds();
	            buff = new BufferedImage(bounds.width,bounds.height,BufferedImage.TYPE_4BYTE_ABGR);
	            g2 = (Graphics2D)buff.getGraphics();
	        }
	
	        chartPlatform.paint(g2);
	        boolean isORGChart = this.isORGChart();
	        if(isORGChart){
	        	Vector children = getChildren();
	        	JRObjectResult obj = null;
	        	for (int i = 0; i < children.size(); i++) {
	        	    obj = (JRObjectResult)children.elementAt(i);
	        	    int type = obj.getObjectType();
	        	    switch (type) {
	        	        case DSTemplatible.CHARTCOORDINATEPAPER :{
	        	        	Rectangle fullPaperBound = chartPlatform.getBounds();
	            			Rectangle paperB = chartPlatform.getChartCoordinatePaper().getBounds();
	            			int x = paperB.x;
	            			int y = paperB.y;
	            			int w = paperB.width;
	            			int h = paperB.height;
	            			if(obj.getTemplate().getPropertyByName("PaperBackgroundBorderPenThickness") != null){
	            				int bord = ((Number)obj.getTemplate().getPropertyByName("PaperBackgroundBorderPenThickness").getObject()).intValue();
	            				bord = Unit.convertUnitToPixel(bord,getResolution());
	            				x = x + bord;
	            				y = y + bord;
	            				w = w - 2 * bord;
	            				h = h - 2 * bord;
	            			}
	            			Graphics2D g3 = (Graphics2D)g2.create();
	            			g3.clipRect(x, y, w, h);
	            			
	            			Vector paperC = ((DSChartCoordinatepaper)children.elementAt(i)).getChildren();
	            			List nodePs = new ArrayList();
	            			for (int j = 0; j < paperC.size(); j++) {
	            				obj = (JRObjectResult)paperC.elementAt(j);
	            				if (obj.getObjectType() == DSTemplatible.CHARTORGNODE) {
	            					((DSChartORGNode)obj).paintForORGImage(g3);
	            				}
	            			}
	            			break;
	        	        }
	        	        default:
	        	            break;
	        	    }
	        	}
	        }
	        if (JRLog.isTrace(6)) {
	            JRLog.trace(6, 6300060);
	        }
	        if(buff!=null){
	            g.drawImage(buff, 0, 0, new Container());
	        }
    	}else{
    		if (chartPlatform != null && propertiesLoader.getResolution() == getResolution()) {
	            if (chartPlatform != null && !chartPlatform.isSameRes(getResolution())) {
	                this.chartPlatform = createChartPlatform();
	                chartPlatform.setRes(getResolution());
	            }
	        } else {
	            init();
	            chartPlatform = createChartPlatform();
	            chartPlatform.setRes(getResolution());
	        }
    		JReportChartPlatform form = new JReportChartPlatform();
    		form.setProperty(this);
    		form.createChildren(this);
    		form.paint(g);
    		if( this.isUseCategoryRange() && rangeBoxShape == null && rangeBoxText == null){
    			rangeBoxShape = form.getRangeBoxShape();
    			rangeBoxText = form.getRangeBoxText();
    		}
    	}
    }
    
    
    /**
     * Gets the HTML drill down map from ChartHtmlMapExport. This HTML drill down information is then used to display HTML page.
     * @return The List containing information of the DHTML bubble evoke points of the chart.
     * This information is used to create HTML page for displaying tooltip. 
     */
	public List getHtmlDrilldownMap() {
	    String hyperlink = (String)getPropertyByName("HyperLink").getObject();
        String xHyperlink = (String)getPropertyByName("XHyperLink").getObject();
        String zHyperlink = (String)getPropertyByName("ZHyperLink").getObject();
		ChartHtmlMapExport toHtml = new ChartHtmlMapExport(chartPlatform);
		if(rangeBoxShape != null && rangeBoxText != null){
			toHtml.setRangeBoxShape(rangeBoxShape);
			toHtml.setRangeBoxText(rangeBoxText);
		}
        toHtml.exportHTML(hyperlink, xHyperlink, zHyperlink);
        
		return toHtml.getResultMap();
	}
	
	/**
	 * Gets the DHTML drill down map from ChartHtmlMapExport. This HTML drill down information is then used to display DHTML on the chart.
	 * @return The List containing information of the DHTML bubble evoke points of the chart.
	 * This information is used to create HTML page for displaying tooltip. 
	 */
	public List getDHtmlDrilldownMap() {
        String hyperlink = (String)getPropertyByName("HyperLink").getObject();
        String xHyperlink = (String)getPropertyByName("XHyperLink").getObject();
        String zHyperlink = (String)getPropertyByName("ZHyperLink").getObject();
        ChartHtmlMapExport toDHtml = new ChartHtmlMapExport(chartPlatform);
        toDHtml.exportHTML(hyperlink, xHyperlink, zHyperlink);

        return toDHtml.getResultMap();
    }
    
    public void init() {
        if (initialized && propertiesLoader.getResolution() == getResolution()) {
            return;
        }
        dataLoader.init();
        propertiesLoader.init();
        initialized = true;
    }
    
    public void initDataLoader() {
        dataLoader.init();
    }
    
    public Map getAppletProperties() {
    	if (!isDataReady()) {
    		if (!initialized) {
    			init();	
    		}
    		dataLoader.createChartDataSetModel();
    	}
       	if (!(dsChartConditional != null && dsChartConditional.isReady) && getCommunicator().getExportTimeInfo()!= null) {
        	ConditionalExportTimeInfo exportInfo = getCommunicator().
        												getExportTimeInfo().getChartExportTimeInfo().getConditionalChartExportInfo();
        	dsChartConditional = exportInfo.getDSChartConditionalInfo(chartID);
        	if (!initialized) {
    			init();	
    		}
        	dataLoader.createChartDataSetModel();
        }
    	if (usedDataMappingFile()) {
    		if (!initialized) {
                init();
            }
    		ChartPlatform tempPlat = createChartPlatform();
    		legendFilterData = tempPlat.getChartLegend().getProperties()!=null?
    			tempPlat.getChartLegend().getProperties().getLegendFilter().getDataMappingFliter()
    			: null;
    		categoryFilterData = tempPlat.getDataSetModel().getCategoryFilter().getDataMappingFliter();
    		seriesFilterData = tempPlat.getDataSetModel().getSeriesFilter().getDataMappingFliter();
    		primaryDataFilterData = tempPlat.getDataSetModel().getPrimFilter().getDataMappingFliter();
    		secondaryDataFilterData = tempPlat.getDataSetModel().getSecFilter().getDataMappingFliter();
    		
    	}
    	ArrayList labelPs = new ArrayList();
        Map map = convertProperties(getProperties(),this);
        map.put("RoundingMode", this.roundingMode);
        map.put("Resolution", this.getResolution());
        if (getTimeZone() != null) {
        	map.put("TimeZoneID", this.getTimeZone().getID());
        }
        if (getLocale() != null) {
        	map.put("LocaleLan", this.getLocale().getLanguage());
        }
			//Judge the version For separate DataSet and layout
		if (propertiesLoader instanceof DSChartPropertiesLoader723) {
			map.put("Version", "723");
			map.put("CategoryName", getPropertyByName("Category").getNormalObject());
			map.put("SeriesName", getPropertyByName("Series").getNormalObject());
			map.put("ValueName", getPropertyByName("Value").getNormalObject());
		}else{
			boolean isBVData = (Boolean)getPropertyByName("IsBVData").getObject();
			if (isBVData) {
				Vector vec = new Vector();
				int len = displayValueNames == null ? 0 : displayValueNames.length;
				for (int i = 0; i < len; i++) {
					vec.add(displayValueNames[i]);
				}
				map.put("ValueName",vec);
			}else{
				Vector vec = new Vector();
				int len = displayValueNames == null ? 0 : displayValueNames.length;
				for (int i = 0; i < len; i++) {
					vec.add(displayValueNames[i]);
				}
				map.put("ValueName",vec);
			}
		}
		map.put(ChartRenderTools.CategoryKey, getCategories());
		map.put(ChartRenderTools.SeriesKey, getSerieses());
		map.put(ChartRenderTools.ValueKey, getDataCube());

        if (getCommunicator().getExportTimeInfo() != null) {
            if (((ChartExportInfoImpl)getCommunicator().getExportTimeInfo().getChartExportTimeInfo()).
                                      getChartExportTimeInfo(chartID).getScrollBarInfo() != null) {
                float f[] = ((ChartExportInfoImpl)getCommunicator().getExportTimeInfo().getChartExportTimeInfo()).
                                                  getChartExportTimeInfo(chartID).getScrollBarInfo();
                map.put("ScrollInfoStart", "" + (f[0]));
                map.put("ScrollInfoEnd", "" + (f[1]));
            }
            ChartExportTimeInfo exportInfo = (ChartExportTimeInfo)getCommunicator().getExportTimeInfo().getChartExportTimeInfo()
                                             .getChartExportTimeInfo().get(getChartID());
            if (exportInfo != null) {
                int legScIndex = exportInfo.getLegendStartIndex() - 1;
                legScIndex = legScIndex -1 <0 ? 0 : legScIndex -1;
                map.put("LegendScrollLabelIndex", "" + legScIndex);
            }
        }
        if (dsChartConditional != null) {
        	map.put(ChartRenderTools.conditionalKey, dsChartConditional.getAppletProperties());
        }
        
        Vector children = getChildren();
        JRObjectResult obj = null;
        for (int i = 0; i < children.size(); i++) {
            obj = (JRObjectResult)children.elementAt(i);
            int type = obj.getObjectType();
            switch (type) {
                case DSTemplatible.CHARTLABEL :{
                     labelPs.add(convertProperties(obj.getProperties(),obj));
                     break;
                }
                case DSTemplatible.CHARTLEGEND :{
                    map.put(ChartRenderTools.legendKey, convertProperties(obj.getProperties(),obj));
                    break;
                }
                case DSTemplatible.CHARTCOORDINATEPAPER :{
                    map.put(ChartRenderTools.paperKey,convertProperties(obj.getProperties(),obj));
                    
                    Vector paperC = ((DSChartCoordinatepaper)children.elementAt(i)).getChildren();
                    List nodePs = new ArrayList();
                    List barSize = new ArrayList();
                    for (int j = 0; j < paperC.size(); j++) {
				        obj = (JRObjectResult)paperC.elementAt(j);
				        if (obj.getObjectType() == DSTemplatible.CHARTNODE) {	//Store Node for Org Chart.
				            nodePs.add(convertProperties(obj.getProperties(),obj));
				        }else if(obj.getObjectType() == DSTemplatible.CHARTBARSIZEPATTERN){
				        	HashMap sizeP = null;
					        sizeP = convertProperties(obj.getProperties(),obj);
					        boolean auto = true;
		                    if(obj.getTemplate() != null && obj.getTemplate().getPropertyByName("FixBarWidth") != null){
		                    	auto &= obj.getTemplate().getPropertyByName("FixBarWidth").isCurrentAutoValue();
		                    }
		                    if(obj.getTemplate() != null &&obj.getTemplate().getPropertyByName("FixBarGap") != null){
		                    	auto &= obj.getTemplate().getPropertyByName("FixBarGap").isCurrentAutoValue();
		                    }
					        sizeP.put("IsAutoValue", new Boolean(auto));
					        barSize.add(sizeP);
					    }
				    }
                    map.put(ChartRenderTools.lineNodeKey, nodePs);
                    map.put(ChartRenderTools.BarSizePatten, barSize);
                    break;
               }
               case DSTemplatible.CHART2DCOORDINATEPAPER :{
                   map.put(ChartRenderTools.paperKey,convertProperties(obj.getProperties(),obj));
                   break;
               }
               case DSTemplatible.CHART3DCOORDINATEPAPER :{
                   map.put(ChartRenderTools.paperKey,convertProperties(obj.getProperties(),obj));
                   break;
               }
               default:
                   break;
            }

        }
       
        map.put(ChartRenderTools.labelKey, labelPs);
        if (categoryAndSeriesDisplayName != null && categoryAndSeriesDisplayName.length > 0 &&
            categoryAndSeriesDisplayName[0] != null) {
            map.put("CategoryDisplayName", categoryAndSeriesDisplayName[0]);
            if (categoryAndSeriesDisplayName[1] != null) {
                map.put("SeriesDisplayName", categoryAndSeriesDisplayName[1]);
            } else {
                map.put("SeriesDisplayName", null);
            }
        } else {
            map.put("CategoryDisplayName", null);
            map.put("SeriesDisplayName", null);
        }

        //For RangeInfo properties.
        if(rangeInfo != null){
        	String rk = "" + DSChartRangeInfo.DSRangeKey;
    		Hashtable<String,Object> rv = rangeInfo.getAppletProperties();
    		map.put(rk, rv);
        }

        return map;
    }

    private HashMap convertProperties(Hashtable ht, JRObjectResult dsObj) {
        int size = ht.size();
        HashMap simple = new HashMap();
        Enumeration keys =  ht.keys();
        for (int i = 0; i < size; i++) {
            Object key = keys.nextElement();
            Propertiable pro = null;
            if (((String)key).equals("CategorySelectN")) {
                Propertiable ret = dsObj.template.getPropertyByName("CategorySelectN");
                if (ret != null && ret.isChangeByOther()) {
                    pro = null;
                } 
            } else if (((String)key).equals("SeriesSelectN")) {
                Propertiable ret = dsObj.template.getPropertyByName("SeriesSelectN");
                if (ret != null && ret.isChangeByOther()) {
                    pro = null;
                } 
            }
            else {
                pro = dsObj.getPropertyByName((String)key);
            }
            
            if (pro != null) {
                int type = pro.getPropType();
                switch (type) {
                    case 2 :{
                        if (pro.getObject() != null) {
                            simple.put(key,ChartRenderTools.mapColorToString((Color)pro.getObject()));
                        } else {
                            simple.put(key, null);
                        }
                        break;
                    }
                    case 4 :{
                    	if(dsObj instanceof DSChartCoordinatePaperChild){
                    		JRObjectResult paper = ((JRObjectResult)dsObj.getParent());
                    		simple.put(key, Unit.convertUnitToPixel(((Number)pro.getObject()).intValue(),
                                    paper.getResolution()));
                    		break;
                    	}
                        simple.put(key, Unit.convertUnitToPixel(((Number)pro.getObject()).intValue(),
                                    				dsObj.getResolution()));
                        break;
                    }
                    case 7 :
                        break;
                    case 9 :{
                    	if (pro.getObject() != null) {
                    		String tempStr = "";
                    		Vector vec = null;
                    		vec = (Vector)pro.getObject();
                    		if (vec == null) {
                    			vec = new Vector();
                    		}
                    		// append the data mapping filter entries to the stored filter list
                    		if (((String)key).equals("LegendFilter")) {
                    			if (legendFilterData != null) {
                    				for (int k = 0; k < legendFilterData.size(); k++) {
                    					vec.add(legendFilterData.get(k)[0] + legendFilterData.get(k)[1]);
                    				}
                    			}
                    		} else if (((String)key).equals("CategoryFilter")) {
                    			if (categoryFilterData != null) {
                    				for (int k = 0; k < categoryFilterData.size(); k++) {
                    					vec.add(categoryFilterData.get(k)[0] + categoryFilterData.get(k)[1]);
                    				}
                    			}
                    		} else if (((String)key).equals("SeriesFilter")) {
                    			if (seriesFilterData != null) {
                    				for (int k = 0; k < seriesFilterData.size(); k++) {
                    					vec.add(seriesFilterData.get(k)[0] + seriesFilterData.get(k)[1]);
                    				}
                    			}
                    		} else if (((String)key).equals("PrimaryDataFilter")) {
                    			if (primaryDataFilterData != null) {
                    				for (int k = 0; k < primaryDataFilterData.size(); k++) {
                    					vec.add(primaryDataFilterData.get(k)[0] + primaryDataFilterData.get(k)[1]);
                    				}
                    			}
                    		} else if (((String)key).equals("SecondaryDataFilter") && secondaryDataFilterData != null) {
                    			for (int k = 0; k < secondaryDataFilterData.size(); k++) {
                    				vec.add(secondaryDataFilterData.get(k)[0] + secondaryDataFilterData.get(k)[1]);
                    			}
                    		}
                			for (int k = 0; k < vec.size(); k++) {
                				tempStr = tempStr + vec.get(k);
                				if(k != vec.size()){
                					tempStr = tempStr + "\u0007";
                				}
                			}
                			
                			simple.put(key, tempStr);
                        } else {
                            simple.put(key, null);
                        }
                    	break;
                    }default :{
                        Object obj = pro.getObject();
                        if (obj != null) {
                            if (isSimpleValue(obj)) {
                                simple.put(key,obj);
                            } else {
                                simple.put(key,obj.toString());
                            }
                        }
                        break;
                    }
                }
            }
        }
        
        if(dsObj.getObjectType() != DSTemplatible.CHARTBARSIZEPATTERN &&
        		dsObj.getObjectType() != DSTemplatible.CHARTNODE){
	        simple.put("X",  Unit.convertUnitToPixel(dsObj.getTemplate().getX(dsObj), dsObj.getResolution()));
	        simple.put("Y",  Unit.convertUnitToPixel(dsObj.getTemplate().getY(dsObj), dsObj.getResolution()));
	        simple.put("Width",  Unit.convertUnitToPixel(dsObj.getTemplate().getWidth(dsObj), dsObj.getResolution()));
	        simple.put("Height",  Unit.convertUnitToPixel(dsObj.getTemplate().getHeight(dsObj), dsObj.getResolution()));
        }
        
        return simple;
    }
    
    private boolean isSimpleValue(Object obj) {
        boolean isSimple = false;
        if (obj instanceof Integer || obj instanceof Long || obj instanceof Float || obj instanceof Double || obj instanceof Boolean || obj instanceof String || obj instanceof Map) {
            isSimple = true;
        }
        return isSimple;
    }

    public DSChartDataLoader getDataLoader() {
        return dataLoader;
    }
    
    public boolean isDataReady() {
        return dataReady;
    }

    public void setDataReady(boolean dataReady) {
        this.dataReady = dataReady;
    }
    
    public List getCategories() {
        return categories;
    }

    public void setCategories(List categories) {
        this.categories = categories;
    }

    public List getDataCube() {
        return dataCube;
    }
    
    public void setDataCube(List dataCube) {
        this.dataCube = dataCube; 
    }

    public List getSerieses() {
        return serieses;
    }

    public void setSerieses(List serieses) {
        this.serieses = serieses;
    }
    
    public void readData(DataInput in) throws IOException {
        int catCnt = in.readInt();
        int serCnt = in.readInt();
        int valCnt = in.readInt();
        categories = new ArrayList();
        for (int i = 0; i < catCnt; i++) {
            categories.add(readValue(in));
        }
        if (serCnt != -1) {
            serieses = new ArrayList();
            for (int i = 0; i < serCnt; i++) {
                serieses.add(readValue(in));
            }
        }
        serCnt = serCnt == -1 ? 1 : serCnt;
        dataCube = new ArrayList(); 
        for (int i = 0; i < valCnt; i++) {
            List slice = new ArrayList();
            dataCube.add(slice);
            for (int j = 0; j < serCnt; j++) {
                List series = new ArrayList();
                slice.add(series);
                for (int k = 0; k < catCnt; k++) {
                    series.add(readValue(in));
                }
            }
        }
    }

    public List readData(DataInput in,int idx) throws IOException {
        int catCnt = in.readInt();
        int serCnt = in.readInt();
        int valCnt = in.readInt();
        serCnt = serCnt == -1 ? 1 : serCnt;
        List dat = new ArrayList(); 
        for (int i = 0; i < valCnt; i++) {
            List slice = new ArrayList();
            dat.add(slice);
            for (int j = 0; j < serCnt; j++) {
                List series = new ArrayList();
                slice.add(series);
                for (int k = 0; k < catCnt; k++) {
                    series.add(readValue(in));
                }
            }
        }
		return dat;
    }

	public void readOtherData(DataInput in) throws IOException {
		int catCnt = in.readInt();
		int serCnt = in.readInt();
		int otherValCnt = in.readInt();
		serCnt = serCnt == -1 ? 1 : serCnt;
		otherDataCube = new ArrayList();
		for (int i = 0; i < otherValCnt; i++) {
			List slice = new ArrayList();
			otherDataCube.add(slice);
			for (int j = 0; j < serCnt; j++) {
				List series = new ArrayList();
				slice.add(series);
				for (int k = 0; k < catCnt; k++) {
					series.add(readValue(in));
				}
			}
		}
	}

	public void readDataForDisplayN(DataInput in) throws IOException {
		int catAxisCnt = in.readInt();
		int serAxisCnt = in.readInt();
		int catLegendCnt = in.readInt();
		int serLegendCnt = in.readInt();
		
        if (catAxisCnt != -1) {
        	categoryAxisN = new ArrayList();
            for (int i = 0; i < catAxisCnt; i++) {
            	categoryAxisN.add(readValue(in));
            }
        }
        if (serAxisCnt != -1) {
        	seriesAxisN = new ArrayList();
            for (int i = 0; i < serAxisCnt; i++) {
            	seriesAxisN.add(readValue(in));
            }
        }
        if (catLegendCnt != -1) {
        	categoryLegendN = new ArrayList();
            for (int i = 0; i < catLegendCnt; i++) {
            	categoryLegendN.add(readValue(in));
            }
        }
        if (serLegendCnt != -1) {
        	seriesLegendN = new ArrayList();
            for (int i = 0; i < serLegendCnt; i++) {
            	seriesLegendN.add(readValue(in));
            }
        }
        if(in.readBoolean()){
        	categoryAxisOtherDN = in.readUTF();
        }
        if(in.readBoolean()){
        	seriesAxisOtherDN = in.readUTF();
        }
        if(in.readBoolean()){
        	categoryLegendOtherDN = in.readUTF();
        }
        if(in.readBoolean()){
        	seriesLegendOtherDN = in.readUTF();
        }
	}

	public void writeData(DataOutput out) throws IOException {
        int catCnt = categories == null || categories.size() == 0 ? 0 : categories.size();
        int serCnt = serieses == null || serieses.size() ==0 ? -1 : serieses.size();
        int valCnt = dataCube.size();
        out.writeInt(catCnt);
        out.writeInt(serCnt);
        out.writeInt(valCnt);
        for (int i = 0; i < catCnt; i++) {
            writeValue(out, categories.get(i));
        }
        for (int i = 0; i < serCnt; i++) {
            writeValue(out, serieses.get(i));
        }
        serCnt = serCnt == -1 ? 1 : serCnt;
        for (int i = 0; i < valCnt; i++) {
            List slice = (List)dataCube.get(i);
            for (int j = 0; j < serCnt; j++) {
                List series = (List)slice.get(j);
                for (int k = 0; k < catCnt; k++) {
                    writeValue(out, series.get(k));
                }
            }
        }
    }
	
	public void writeData(DataOutput out,List dat) throws IOException {
        int catCnt = categories == null || categories.size() == 0 ? 0 : categories.size();
        int serCnt = serieses == null || serieses.size() ==0 ? -1 : serieses.size();
        int valCnt = dat.size();
        out.writeInt(catCnt);
        out.writeInt(serCnt);
        out.writeInt(valCnt);
        serCnt = serCnt == -1 ? 1 : serCnt;
        for (int i = 0; i < valCnt; i++) {
            List slice = (List)dat.get(i);
            for (int j = 0; j < serCnt; j++) {
                List series = (List)slice.get(j);
                for (int k = 0; k < catCnt; k++) {
                    writeValue(out, series.get(k));
                }
            }
        }
    }
	
	public void writeOtherData(DataOutput out) throws IOException {
        int catCnt = categories == null || categories.size() == 0 ? 0 : categories.size();
        int serCnt = serieses == null || serieses.size() ==0 ? -1 : serieses.size();
        int otherValCnt = 0;
        if (otherFieldRunTimeN != null && otherFieldRunTimeN.length > 0) {
        	otherValCnt = otherFieldRunTimeN.length;
        }
        out.writeInt(catCnt);
        out.writeInt(serCnt);
        out.writeInt(otherValCnt);
        serCnt = serCnt == -1 ? 1 : serCnt;
        for (int i = 0; i < otherValCnt; i++) {
            List slice = (List)otherDataCube.get(i);
            for (int j = 0; j < serCnt; j++) {
                List series = (List)slice.get(j);
                for (int k = 0; k < catCnt; k++) {
                    writeValue(out, series.get(k));
                }
            }
        }
    }

	public void writeDataForDisplayN(DataOutput out) throws IOException {
        int catAxisCnt = categoryAxisN == null || categoryAxisN.size() == 0 ? -1 : categoryAxisN.size();
        int serAxisCnt = seriesAxisN == null || seriesAxisN.size() ==0 ? -1 : seriesAxisN.size();
        int catLegendCnt = categoryLegendN == null || categoryLegendN.size() == 0 ? -1 : categoryLegendN.size();
        int serLegendCnt = seriesLegendN == null || seriesLegendN.size() ==0 ? -1 : seriesLegendN.size();
        
        out.writeInt(catAxisCnt);
        out.writeInt(serAxisCnt);
        out.writeInt(catLegendCnt);
        out.writeInt(serLegendCnt);
        
        for (int i = 0; i < catAxisCnt; i++) {
            writeValue(out, categoryAxisN.get(i));
        }
        for (int i = 0; i < serAxisCnt; i++) {
            writeValue(out, seriesAxisN.get(i));
        }
        for (int i = 0; i < catLegendCnt; i++) {
            writeValue(out, categoryLegendN.get(i));
        }
        for (int i = 0; i < serLegendCnt; i++) {
            writeValue(out, seriesLegendN.get(i));
        }
        if(categoryAxisOtherDN != null){
        	out.writeBoolean(true);
        	out.writeUTF(categoryAxisOtherDN);
        }else{
        	out.writeBoolean(false);
        }
        if(seriesAxisOtherDN != null){
        	out.writeBoolean(true);
        	out.writeUTF(seriesAxisOtherDN);
        }else{
        	out.writeBoolean(false);
        }
        if(categoryLegendOtherDN != null){
        	out.writeBoolean(true);
        	out.writeUTF(categoryLegendOtherDN);
        }else{
        	out.writeBoolean(false);
        }
        if(seriesLegendOtherDN != null){
        	out.writeBoolean(true);
        	out.writeUTF(seriesLegendOtherDN);
        }else{
        	out.writeBoolean(false);
        }
    }

    public int getDataLength() {
        if (!dataReady){
            return 0;
        }
        int len = 0;
        int catCnt = categories.size();
        int serCnt = serieses == null ? -1 : serieses.size();
        int valCnt = dataCube.size();
        len += 12;
        for (int i = 0; i < catCnt; i++) {
            len += valueLength(categories.get(i));
        }
        for (int i = 0; i < serCnt; i++) {
            len += valueLength(serieses.get(i));
        }
        serCnt = serCnt == -1 ? 1 : serCnt;
        for (int i = 0; i < valCnt; i++) {
            List slice = (List)dataCube.get(i);
            for (int j = 0; j < serCnt; j++) {
                List series = (List)slice.get(j);
                for (int k = 0; k < catCnt; k++) {
                    len += valueLength(series.get(k));
                }
            }
        }
        return len;
    }
    
    public int getDataLength(List dat) {
        int len = 0;
        int catCnt = categories.size();
        int serCnt = serieses == null ? -1 : serieses.size();
        int valCnt = dat.size();
        len += 12;
        serCnt = serCnt == -1 ? 1 : serCnt;
        for (int i = 0; i < valCnt; i++) {
            List slice = (List)dat.get(i);
            for (int j = 0; j < serCnt; j++) {
                List series = (List)slice.get(j);
                for (int k = 0; k < catCnt; k++) {
                    len += valueLength(series.get(k));
                }
            }
        }
        return len;
    }

    public int getOtherDataLength() {
        if (!dataReady){
            return 0;
        }
        int len = 0;
        int catCnt = categories.size();
        int serCnt = serieses == null ? -1 : serieses.size();
        int otherValCnt = 0;
        if (otherFieldRunTimeN != null && otherFieldRunTimeN.length > 0) {
        	otherValCnt = otherFieldRunTimeN.length;
        }
        len += 12;
        for (int i = 0; i < catCnt; i++) {
            len += valueLength(categories.get(i));
        }
        for (int i = 0; i < serCnt; i++) {
            len += valueLength(serieses.get(i));
        }
        serCnt = serCnt == -1 ? 1 : serCnt;
        for (int i = 0; i < otherValCnt; i++) {
            List slice = (List)otherDataCube.get(i);
            for (int j = 0; j < serCnt; j++) {
                List series = (List)slice.get(j);
                for (int k = 0; k < catCnt; k++) {
                    len += valueLength(series.get(k));
                }
            }
        }
        return len;
    }

    public int getDataLengthForDisplayN() {
        int len = 0;
        
        int catAxisCnt = categoryAxisN == null || categoryAxisN.size() == 0 ? -1 : categoryAxisN.size();
        int serAxisCnt = seriesAxisN == null || seriesAxisN.size() ==0 ? -1 : seriesAxisN.size();
        int catLegendCnt = categoryLegendN == null || categoryLegendN.size() == 0 ? -1 : categoryLegendN.size();
        int serLegendCnt = seriesLegendN == null || seriesLegendN.size() ==0 ? -1 : seriesLegendN.size();
        
        len += 12;
        for (int i = 0; i < catAxisCnt; i++) {
            len += valueLength(categoryAxisN.get(i));
        }
        for (int i = 0; i < serAxisCnt; i++) {
            len += valueLength(seriesAxisN.get(i));
        }
        for (int i = 0; i < catLegendCnt; i++) {
            len += valueLength(categoryLegendN.get(i));
        }
        for (int i = 0; i < serLegendCnt; i++) {
            len += valueLength(seriesLegendN.get(i));
        }
        
        if(categoryAxisOtherDN != null){
        	len += 2 + UTFLength(categoryAxisOtherDN);
        }
        if(seriesAxisOtherDN != null){
        	len += 2 + UTFLength(seriesAxisOtherDN);
        }
        if(categoryLegendOtherDN != null){
        	len += 2 + UTFLength(categoryLegendOtherDN);
        }
        if(seriesLegendOtherDN != null){
        	len += 2 + UTFLength(seriesLegendOtherDN);
        }
        
        return len;
    }
    
    private Object readValue(DataInput in) throws IOException {
        int type = in.readInt();
        Object ret;
        switch (type) {
          case NULL_TYPE:
            ret = null;
            break;
          case DATE_TYPE:
            ret = new Date(in.readLong());
            break;
          case TIME_TYPE:
            ret = new Time(in.readLong());
            break;
          case TIMESTAMP_TYPE:
            ret = new Timestamp(in.readLong());
            break;
          case LONG_TYPE:
            ret = new Long(in.readLong());
            break;
          case INT_TYPE:
            ret = new Integer(in.readInt());
            break;
          case DOUBLE_TYPE:
            ret = new Double(in.readDouble());
            break;
          case FLOAT_TYPE:
            ret = new Float(in.readFloat());
            break;
          case STRING_TYPE:
            // older files store strings as a length-prefixed byte array
            if (version < 262400 && version != 0) {
                int len = in.readInt();
                byte[] s = new byte[len];
                for (int i = 0; i < len; i++) {
                    s[i] = in.readByte();
                }
                ret = new String(s);
            }
            else {
                ret = new String(in.readUTF());
            }
            break;
          case BOOLEAN_TYPE:
            ret = new Boolean(in.readBoolean());
            break;
          default:
            ret = null;
        }
        return ret;
    }
    private void writeValue(DataOutput out, Object v) throws IOException {
        if (v == null) {
            out.writeInt(NULL_TYPE);
        }
		else if (v instanceof java.sql.Date) 
		{
            out.writeInt(DATE_TYPE);
            out.writeLong(((java.sql.Date)v).getTime());
        }
		else if (v instanceof java.sql.Time) 
		{
            out.writeInt(TIME_TYPE);
            out.writeLong(((java.sql.Time)v).getTime());
        }
		else if (v instanceof java.sql.Timestamp) 
		{
            out.writeInt(TIMESTAMP_TYPE);
            out.writeLong(((java.sql.Timestamp)v).getTime());
        }
		else if (v instanceof Long) 
		{
            out.writeInt(LONG_TYPE);
            out.writeLong(((Long)v).longValue());
        }
		else if (v instanceof Integer) 
		{
            out.writeInt(INT_TYPE);
            out.writeInt(((Integer)v).intValue());
        }
		else if (v instanceof Double) 
		{
            out.writeInt(DOUBLE_TYPE);
            out.writeDouble(((Double)v).doubleValue());
        }
		else if (v instanceof Float) 
		{
            out.writeInt(FLOAT_TYPE);
            out.writeFloat(((Float)v).floatValue());
        }
		else if (v instanceof String) 
		{
            out.writeInt(STRING_TYPE);
            out.writeUTF((String)v);
        }
		else if (v instanceof Boolean) 
		{
            out.writeInt(BOOLEAN_TYPE);
            out.writeBoolean(((Boolean)v).booleanValue());
        }
		else if (v instanceof java.math.BigDecimal)
		{
            out.writeInt(DOUBLE_TYPE);
            out.writeDouble(((BigDecimal)v).doubleValue());
        }
		else {
            throw new RuntimeException("Unsupported data type " + v);
        }
    }
    private int valueLength(Object v) {
        int len = 0;
        if (v == null) {
            len += 4;
        }
		else if (v instanceof java.sql.Date) 
		{
            len += 4;
            len += 8;
        }
		else if (v instanceof java.sql.Time) 
		{
            len += 4;
            len += 8;
        }
		else if (v instanceof java.sql.Timestamp) 
		{
            len += 4;
            len += 8;
        }
		else if (v instanceof Long) 
		{
            len += 4;
            len += 8;
        }
		else if (v instanceof Integer) 
		{
            len += 4;
            len += 4;
        }
		else if (v instanceof Double) 
		{
            len += 4;
            len += 8;
        }
		else if (v instanceof Float) 
		{
            len += 4;
            len += 4;
        }
		else if (v instanceof String) 
		{
            len += 4;
            len += 2 + UTFLength((String)v);
        }
		else if (v instanceof Boolean) 
		{
            len += 4;
            len += 1;
        }
		else if (v instanceof java.math.BigDecimal)
		{
            len += 4;
            len += 8;
        }
        else {
            throw new RuntimeException("Unsupported data type " + v);
        }
        return len;
    }
    public void resetBounds() {
    	int res = getResolution();
    	propertiesLoader.platformB = DSChartPropertiesLoader.getObjectBounds(this,res);
		Vector children = getChildren();
		JRObjectResult obj = null;
		List labelBs = new ArrayList();
		for (int i = 0; i < children.size(); i++) {
		    obj = (JRObjectResult)children.elementAt(i);
		    int type = obj.getObjectType();
		    switch (type) {
		        case DSTemplatible.CHARTLABEL :{		        	
		            labelBs.add(DSChartPropertiesLoader.getObjectBounds(obj,res));
		            break;
		        }
	    	    case DSTemplatible.CHARTLEGEND :{
		        	propertiesLoader.legendB = DSChartPropertiesLoader.getObjectBounds(obj,res);
	    	        break;
	    	    }
		        case DSTemplatible.CHARTCOORDINATEPAPER :{
		        	propertiesLoader.paperB = DSChartPropertiesLoader.getObjectBounds(obj,res);
		        	break;
		        }
		        default:
		            break;
		    }
		}
		propertiesLoader.labelBs = labelBs;
    }
	
	/**
	 * Looks up the group values recorded for the given x and z value strings.
	 * @param xValue the x group value string, may be null.
	 * @param zValue the z group value string, may be null.
	 * @return DbValue array holding the x value at index 0 and the z value at index 1.
	 */
	public DbValue[] getGroupNodeValues(String xValue, String zValue){
		DbValue[] groupValue_Array = new DbValue[2];
		DbValue xDbValue, zDbValue;
		if (xValue != null){
			xDbValue = (DbValue)stringValueMap.get(xValue);
			groupValue_Array[0] = xDbValue;
		}
		if (zValue != null){
			zDbValue = (DbValue)stringValueMap.get(zValue);
			groupValue_Array[1] = zDbValue;
		}
		return groupValue_Array;
	}
	
	public Hashtable getStringValueMap(){
	    return this.stringValueMap;
	}
	
	public void setStringValueMap(Hashtable stringValueRecordMap){
	    this.stringValueMap = stringValueRecordMap;
	}
	
	public int getXGroupIndex(){
		return xGroupIndex;
	}
	
	public void setXGroupIndex(int groupIndex){
		this.xGroupIndex = groupIndex;
	}

	public int getZGroupIndex() {
		return zGroupIndex;
	}

	public void setZGroupIndex(int groupIndex) {
		this.zGroupIndex = groupIndex;
	}

	public void setAlias(boolean hasAliasName) {
		this.hasAlias = hasAliasName;
	}

	public void setAliasCategoryName(Vector aliasCategory) {
		this.aliasCategory = aliasCategory;
		this.aliasCategoryCount = aliasCategory == null ? 0 : aliasCategory.size();
	}

	public void setAliasSeriesName(Vector aliasSeries) {
		this.aliasSeries = aliasSeries;
		this.aliasSeriesCount = aliasSeries == null ? 0 : aliasSeries.size();
	}
	public boolean hasAliasName() {
		return hasAlias;
	}
	public Vector getAliasCategory() {
		return aliasCategory;
	}
	public Vector getAliasSeries() {
		return aliasSeries;
	}
	
    private boolean allDatasetsPrimType10(ChartDefinition def){
	    ChartDataSetInfo[] datasetInfos = def.getChartDataSetInfos();
	    int len = datasetInfos.length;
	    for (int i = 0; i < len; i ++){
	      int chartType = datasetInfos[i].getChartType();
	      if (ChartTypeInfo.getPrimType(chartType) != 10){
	        return false;
	      }
	    }
	    return true;
    }
    private boolean allDatasetsPrimType13(ChartDefinition def){
	    ChartDataSetInfo[] datasetInfos = def.getChartDataSetInfos();
	    int len = datasetInfos.length;
	    for (int i = 0; i < len; i ++){
	      int chartType = datasetInfos[i].getChartType();
	      if (ChartTypeInfo.getPrimType(chartType) != 13){
	        return false;
	      }
	    }
	    return true;
    }
    
	public boolean isIndicate(){
        ChartDefinition def = new ChartDefinition();
     // NPE protection
        if (getPropertyByName("ChartDefinition") == null) {
			return false;
		}
        def.readFromString( (String) getPropertyByName("ChartDefinition").getObject());
	    ChartDataSetInfo[] datasetInfos = def.getChartDataSetInfos();
	    int len = datasetInfos.length;
	    for (int i = 0; i < len; i ++){
	      int chartType = datasetInfos[i].getChartType();
	      if (ChartTypeInfo.getPrimType(chartType) != 13){
	        return false;
	      }
	    }
	    return true;
    }
    public String[] getDisplayValueNames() {
        return this.displayValueNames;
    }
    public void setDisplayValueNames(String[] displayValueNames) {
        this.displayValueNames = displayValueNames;
    }
    public DSChartPropertiesLoader getPropertiesLoader() {
        return propertiesLoader;
    }
    /**
     * Set cat
     */
    public void setCatSpecF(String cat) {
    	this.categorySpecF = cat;
    }
    
    public void setSeriSpecF(String seri) {
        this.seriesSpecF = seri;
    }
    
    public String getCatSecF() {
    	return this.categorySpecF;
    }
    
    public String getSeriSpecF() {
    	return this.seriesSpecF;
    }
    public boolean isDirty(int pageNum) {
        return getCommunicator().chartInDirtyPages(pageNum);
    }
    public boolean isSwapGroup() {
    	return ((Boolean)getPropertyByName("SwapGroup").getObject()).booleanValue();
    }
    public boolean isOnDemandAndInherit() {
    	return this.onDemandAndInherit;
    }
    
    public void setOnDemandAndInherit(boolean isOnDemandAndInherit) {
    	this.onDemandAndInherit = isOnDemandAndInherit;
    }
    
    public void setCategoryAndSeriesDisplayName(String[] name) {
        this.categoryAndSeriesDisplayName = name;
    }
    public String[] getCategoryAndSeriesDisplayName() {
        return this.categoryAndSeriesDisplayName;
    }
    public String getChartID () {
        return this.chartID;
    }
    public void setChartID(String id) {
        this.chartID = id;
    }
    
    public boolean useScrollbar() {
    	if(propertiesLoader.getPaperProperties() != null && propertiesLoader.getPaperProperties().getAxisXProperties() != null){
    		return propertiesLoader.getPaperProperties().getAxisXProperties().getScrollableChart();
    	}
    	return true;
    }
    
    public void setDSChartConditional(DSChartConditional dsConditional) {
    	this.dsChartConditional = dsConditional;
    }
    
    public DSChartConditional getDSChartConditional() {
    	return dsChartConditional;
    }
    
    public void creatChartConditional(ChartPlatform platform) {
    	DSChartConditional condition = this.getDSChartConditional();
    	List<DSChartShowValueInfo> infos = condition.getShowValueInfos();
    	ChartShowValueConditionControl chartConditonControl = new ChartShowValueConditionControl();
    	chartConditonControl.setXLink(condition.getCategoryDataUsedInfo());
    	chartConditonControl.setZLink(condition.getSeriesDataUsedInfo());
    	chartConditonControl.setLegendLink(condition.getLegendDataUsedInfo());
    	int vSize = infos.size();
    	for (int i = 0; i < vSize; i++) {
    		DSChartShowValueInfo info = infos.get(i);
    		ChartShowValueCondition chartCondition = new ChartShowValueCondition(info.getShowValueInfo());
    		chartCondition.setChartLink(info.getShowValueDataUsedInfo());
    		int type = infos.get(i).getFillType();
    		chartCondition.setConditionType(type);
    		switch (type) {
    		case 1: 
    		case 4: 
    		case 5: {
    			List<DSChartShowValueFillColorByExpression> expressions = info.getShowValueFillColorByExpressions();
    			for (int j = 0; j < expressions.size(); j++) {
    				ChartShowValueSubCondition sub = new ChartShowValueSubCondition();
    				sub.setFillColor(JetChartPropertyValues.mapFillPattern(expressions.get(j).getColor()));
    				sub.setLegendText(expressions.get(j).getExpressionLabel());
    				sub.setExpressionIndex(expressions.get(j).getExpressionIndex());
    				if (info.getIsCustomLabel()) {
    					sub.setIsCustomLabel(true);
    				}
    				chartCondition.addCondition(sub);
    				sub.setNodeProperties(expressions.get(j).getNodeProperties());
    			}
    			chartCondition.setConditionIndexList(info.expressionIndexList); //expressionIndexList
    			chartCondition.setOtherColor(JetChartPropertyValues.mapFillPattern(info.getOtherColor()));
    			chartCondition.setOtherCusLabel(info.getCustomizedOtherLabel());
    			chartCondition.setOtherNodeProperties(info.otherNodeP);
    			break;
    		}	
    		case 2: {
    			List<DSChartShowValueFillColorByRange> ranges = info.getShowValueFillColorByRange();
    			int size = 0;
    			if (ranges != null) {
    				size = ranges.size();
    			}
    			for (int j = 0; j < size; j++) {
    				ChartShowValueSubCondition sub = new ChartShowValueSubCondition();
    				if (ranges.get(j).getStartVType() == 0) {
    					sub.setStartValueType(0);
    					sub.setStartValue(ranges.get(j).getStartV());
    				} else {
    					sub.setStartValueType(ranges.get(j).getStartVType());
    				}
    				if (ranges.get(j).getEndVType() == 0) {
    					sub.setEndValueType(0);
    					sub.setEndValue(ranges.get(j).getEndV());
    				} else {
    					sub.setEndValueType(ranges.get(j).getEndVType());
    				}
    				sub.setFillColor(JetChartPropertyValues.mapFillPattern(ranges.get(j).getColor()));
    				sub.setLegendText(ranges.get(j).getShowLabel());
    				sub.setExpressionIndex(j);
    				chartCondition.addCondition(sub);
    			}
    			chartCondition.setOtherColor(JetChartPropertyValues.mapFillPattern(info.getOtherColor()));
    			chartCondition.setOtherCusLabel(info.getCustomizedOtherLabel());
    			break;
    		}
    		case 3:
    			
    			break;
    		}
    		int lineFillType = info.getLineFillType();
    		chartCondition.setGraphFillType(1);
    		switch (lineFillType) {
    		case 1:
    		case 4:
    		case 5: {
    			List<DSChartShowValueFillColorByExpression> expressions = info.getShowValueLineFillColorByExpressions();
    			for (int j = 0; j < expressions.size(); j++) {
    				ChartShowValueSubCondition sub = new ChartShowValueSubCondition();
    				sub.setFillColor(JetChartPropertyValues.mapFillPattern(expressions.get(j).getLineProperties().getLineStringColor()));
    				sub.setLineStyle(expressions.get(j).getLineProperties().getLineStyle());
    				sub.setLineWidth(expressions.get(j).getLineProperties().getThickness());
    				sub.setExpressionIndex(expressions.get(j).getExpressionIndex());
    				sub.setAreaFillColor(JetChartPropertyValues.mapFillPattern(expressions.get(j).getAreaColor()));
    				chartCondition.addLineCondition(sub);
    			}
    			chartCondition.setLineConditionIndexList(info.lineExpressionIndexList);
    			chartCondition.setOtherLineColor(JetChartPropertyValues.
    					mapFillPattern(info.getOtherLineProperties().getLineStringColor()));
    			chartCondition.setOtherLineStyle(info.getOtherLineProperties().getLineStyle());
    			chartCondition.setOtherLineWidth(info.getOtherLineProperties().getThickness());
    			chartCondition.setAreaOtherColor(JetChartPropertyValues.mapFillPattern(info.getOtherAreaColor()));
    			break;
    		}
    		case 2: 
    		case 3: 
    		case 6: 
    		case 9:
    			
    			break;
    		}
    		int bTBConditionalType = info.getBTBConditionalType();
    		chartCondition.setGraphFillType(2);
    		switch (bTBConditionalType) {
    		case 1:
    		case 4:
    		case 5:
    		case 7:
    		case 8: {
    			List<DSChartShowValueFillColorByExpression> expressions = info.getShowValueBTBByExpressions();
    			for (int j = 0; j < expressions.size(); j++) {
    				ChartShowValueSubCondition sub = new ChartShowValueSubCondition();
    				sub.setPositionType(expressions.get(j).getDirection());
    				sub.setExpressionIndex(expressions.get(j).getExpressionIndex());
    				chartCondition.addBTBCondition(sub);
    			}
    			chartCondition.setBTBConditionIndexList(info.bTBExpressionIndexList);
    			chartCondition.setOtherPosition(info.getDirection());
    			break;
    		}
    		case 2: 
    		case 3: 
    		case 6: 
    		case 9:
    			
    			break;
    		}
    		chartConditonControl.addCondition(chartCondition);
    	}
    	platform.setShowValueConditions(chartConditonControl);
    }
    
    public boolean isConditionalChart() {
    	if (dsChartConditional != null) {
    		return dsChartConditional.isConditionalChart();
    	}
    	return false;
    } 
    
    public boolean isConditionalReady() {
    	return conditionalReady;
    }
    
    public void setConditionalReady(boolean ready) {
    	this.conditionalReady = ready;
    }
    
    void initMotionChartProperties(ChartCoordinatePaperProperties p) {
        ChartExportTimeInfo exportInfo = (ChartExportTimeInfo)getCommunicator().
                                         getExportTimeInfo().getChartExportTimeInfo().
                                         getChartExportTimeInfo().get(getChartID());
        if (p != null && exportInfo != null) {
            p.getGraphProperties().setShowMotionBubble(exportInfo.IsShowAllBubbles());
            p.getGraphProperties().setShowMotionLine(exportInfo.isShowLines());
        }
    }
    
    public List getMotionChartDataCubeList(){
        return motionDataCube;
    }
    
    public void setMotionChartDataCubeList(List l){
        motionDataCube = l;
    }
    
    public void setMotionChartGroupNames(List l){
        motionGroupNames = l;
    }

    public List getMotionChartGroupNames(){
        return motionGroupNames;
    }

    public void setOrignMotionChartGroupNames(List l){
        motionOrgGroupNames = l;
    }

    public List getOrignMotionChartGroupNames(){
        return motionOrgGroupNames;
    }

    public  String getMotionField() {
        ChartExportTimeInfo exportInfo = (ChartExportTimeInfo)getCommunicator().
                                         getExportTimeInfo().getChartExportTimeInfo().
                                         getChartExportTimeInfo().get(getChartID());
        if (exportInfo != null) {
            return exportInfo.getMotionValue();
        }
        return null;
    }

    public int getShowValueSqlType() {
    	if (isDataReady()) {
	    	DSChartConditional condition = getDSChartConditional();
	    	if (condition == null) {
	    		return 0;
	    	}
	    	List<DSChartShowValueInfo> infos = condition.getShowValueInfos();
	    	int vSize = infos.size();
	    	if (vSize > 0) {
	    	    int sqlT = infos.get(0).getSqlType();
	    	    if (sqlT == Types.BIT) {
	    	        return 1;
	    	    } else if (sqlT == Types.CHAR || sqlT == Types.VARCHAR || 
	    	               sqlT == Types.DATE || sqlT == Types.TIME || sqlT == Types.TIMESTAMP	    	               
	    	            ) {
	    	        return 2;
	    	    } else {
	    	        return 0;
	    	    }
		    }
    	}
    	return -1;
    	
    }
    
    public void setCategorySQLType(int i) {
    	this.categorySQLType = i;
    }
    
    public int getCategorySQLType() {
    	DSChartConditional conditions = getDSChartConditional();
    	if (conditions != null) {
    		return conditions.getCategorySqlType();
    	}
    	return -1;
    }
    
    public void setSeriesSQLType(int i) {
    	this.seriesSQLType = i;
    }
    
    public int getSeriesSQLType() {
    	DSChartConditional conditions = getDSChartConditional();
    	if (conditions != null) {
    		return conditions.getSeriesSqlType();
    	}
    	return -1;
    }
    
    public boolean isRealTimeChartAndUsedExportInfo() {
    	ChartDefinition def = new ChartDefinition();
        def.readFromString((String)getPropertyByName("ChartDefinition").getObject());
		boolean isRealTimeChart = def.getIsRealTimeChart();
		if (isRealTimeChart) {
			ChartExportTimeInfo exportInfo = (ChartExportTimeInfo)getCommunicator().
                                             getExportTimeInfo().getChartExportTimeInfo().
                                             getChartExportTimeInfo().get(getChartID());
			if (exportInfo != null && exportInfo.getChartRealTimeData() != null) {
				return true;
			}
		}
		return false;
    }
    
    public boolean getIsAddMotionData(){
       return this.isAddMotionData;
    }
    
    public void setIsAddMotionData(boolean b){
       this.isAddMotionData = b;
    }
    
    public void paintForORG(Graphics g){
        if(chartPlatform != null && propertiesLoader.getResolution() == getResolution()){
            if(chartPlatform != null && !chartPlatform.isSameRes(getResolution())){
                this.chartPlatform = createChartPlatform();
                chartPlatform.setRes(getResolution());
            }
        }else{
            init();
            chartPlatform = createChartPlatform();
            chartPlatform.setRes(getResolution());
        }
        if(getCommunicator().getExportTimeInfo() != null){
            float scrollInfo[] = ((ChartExportInfoImpl)getCommunicator().getExportTimeInfo().
                                  getChartExportTimeInfo()).getChartExportTimeInfo(chartID).
                                  getScrollBarInfo();
            if(scrollInfo != null && scrollInfo[0]>=0){
                chartPlatform.setScrollbarInfo(scrollInfo);
                chartPlatform.getSimplePaper().getScrollbar().setLocate(false);
                chartPlatform.getSimplePaper().locate();
                chartPlatform.getChartCoordinatePaper().init();
                chartPlatform.getChartCoordinatePaper().locate();
            }
        }

        BufferedImage buff = null;
        Graphics2D g2 = null;
        try{
            g2 = (Graphics2D)g;
        }catch(ClassCastException e){
            Rectangle bounds = chartPlatform.getBounds();
            buff = new BufferedImage(bounds.width,bounds.height,BufferedImage.TYPE_4BYTE_ABGR);
            g2 = (Graphics2D)buff.getGraphics();
        }

        chartPlatform.paint(g2);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, 6300060);
        }
        if(buff!=null){
            g.drawImage(buff, 0, 0, new Container());
        }    
    }
    public void paintForHeatMap(Graphics g) {
    	paintForORG(g);
    }
    public boolean isORGChart() {
    	if(getPropertyByName("ChartDefinition") != null){
    	    ChartDefinition def = new ChartDefinition();
    	    def.readFromString((String)getPropertyByName("ChartDefinition").getObject());
    	    return def.isORGChart();
    	}
    	return false;
    }
    public boolean isHeatMapChart() {
    	if (getPropertyByName("ChartDefinition") != null) {
    		ChartDefinition def = new ChartDefinition();
    		def.readFromString((String)getPropertyByName("ChartDefinition").getObject());
    		return def.isHeatMapChart();
    	}
    	return false;
    }
    
    public void setOrgLineShape(Shape line) {
        this.orgLine = line;
    }

    public ChartDrillInfo getChartDrillInfo(){
        ChartDrillInfo drillInf = null;
        if(chartPlatform != null){
            drillInf = new ChartDrillInfo(chartPlatform);
        }else{
            ChartPlatform nPlatform = createChartPlatform();
            drillInf = new ChartDrillInfo(nPlatform);
        }
        if (!(getDataLoader().getChartDefinition().isORGChart()) && !getDataLoader().getChartDefinition().isHeatMapChart()){
        	drillInf.initChartPlatform(this);
        	return drillInf;
        }
        return null;
    }
    
    public ChartHtmlInfo getDHtmlInfo(){
        ChartHtmlInfo htmlInf = null;
        if(chartPlatform != null){
            htmlInf = new ChartHtmlInfo(chartPlatform);
        }else{
            ChartPlatform nPlatform = createChartPlatform();
            htmlInf = new ChartHtmlInfo(nPlatform);
        }
        if (!(getDataLoader().getChartDefinition().isORGChart()) && !getDataLoader().getChartDefinition().isHeatMapChart()){
            htmlInf.initChartPlatform(this);
            return htmlInf;
        }
        return null;
    }
    public void setOrgLinePoints(List ps) {
        orgLinePoints = ps;
    }
    public List getOrgLinePoints() {
        return orgLinePoints;
    }
    @Override
    public void setRoundingMode(int i) {
        this.roundingMode = i;
    }
    @Override
    public int getRoundingMode() {
        return this.roundingMode;
    }
	/**
	 * @param info The mapColorInfo to set.
	 */
	public void setMapColorInfo(ChartMapColorInfo info) {
		mapColorInfo = info;
	}
	/**
	 * @return Returns the mapColorInfo.
	 */
	public ChartMapColorInfo getMapColorInfo() {
		return mapColorInfo;
	}
    /**
     * @param tab The runTimeColumnTab to set.
     */
    public void setRunTimeColumnTab(Hashtable tab) {
        this.runTimeColumnTab = tab;
    }

    /**
     * @return Returns the runTimeColumnTab.
     */
    public Hashtable getRunTimeColumnTab() {
        if (runTimeColumnTab == null) {
            runTimeColumnTab = new Hashtable();
        }
        return runTimeColumnTab;
    }
    
    public void setOtherDataCube(List dataCube) {
    	this.otherDataCube = dataCube;
    }
    
    public List getOtherDataCube() {
    	return otherDataCube;
    }
    
    public void setOtherFieldType(int[][] type) {
    	this.otherFieldType = type;
    }
    
    public int[][] getOtherFieldType() {
    	return otherFieldType;
    }
    
    public void setOtherFieldRunTimeN(String[] names) {
        this.otherFieldRunTimeN = names;
    }
    
    public String[] getOtherFieldRunTimeN() {
        return otherFieldRunTimeN;
    }
    @Override
    public void setTimeZone(TimeZone z) {
    	this.timeZone = z;
    }
    @Override
    public TimeZone getTimeZone() {
    	if (getCommunicator() != null) {
    		return getCommunicator().getTimeZone();
    	} else {
    		return timeZone;
    	}
    }
    @Override
    public void setLocale(Locale l) {
    	this.locale = l;
    }
    @Override
    public Locale getLocale() {
    	if (getCommunicator() != null) {
    		return getCommunicator().getLocale();
    	} else {
    		return locale;
    	}
    }
    /**
     * get fields NLS manager.
     * @return JFieldValueNLSManager
     */
    public JFieldValueNLSManager getFieldNLSManager() {
        JFieldValueNLSManager manager = null;
        int subIndex = getSubIdxOfRpt();
        Communicator communicator = getCommunicator();
        if (communicator != null) {
        	manager = communicator.getFiledNlsManager(subIndex);
        } else if (JRLog.isError(2)) {
        	JRLog.error(2, "Field get communicator return null when find nls manager.");
        }
        return manager;
    }
    
    public boolean usedDataMappingFile() {
    	boolean used = false;
    	if (propertiesLoader == null) {
    		init();
    	}
    	String legendFile = propertiesLoader.getLegendProperties()!=null? propertiesLoader.getLegendProperties().getDataMappingFile():"";
    	String xFile = propertiesLoader.getPaperProperties().getAxisXProperties().getDataMappingFile();
    	String yFile = propertiesLoader.getPaperProperties().getAxisYProperties().getDataMappingFile();
    	String y2File = propertiesLoader.getPaperProperties().getAxisY2Properties().getDataMappingFile();
    	String zFile = propertiesLoader.getPaperProperties().getAxisZProperties().getDataMappingFile();
    	if ((legendFile != null && !legendFile.equals("")) || (xFile != null && !xFile.equals("")) ||
    			(yFile != null && !yFile.equals("")) || (y2File != null && !y2File.equals("")) 
    			|| (zFile != null && !zFile.equals(""))) {
    		used = true;
    	}
    	return used;
    }
    
	public boolean usedYAndY2DataMappingFile() {
		boolean used = true;
		if (propertiesLoader == null) {
			init();
		}
		String yFile = propertiesLoader.getPaperProperties().getAxisYProperties()
				.getDataMappingFile();
		String y2File = propertiesLoader.getPaperProperties().getAxisY2Properties()
				.getDataMappingFile();
		if ((yFile != null && !yFile.equals("")) || (y2File != null && !y2File.equals(""))) {
			used = true;
		}
		return used;
	}
    
    /**
     * get fields Catalog NLS manager.
     * @return JFieldValueNLSManager
     */
    public JFieldValueNLSManager getFieldCatalogNLSManager() {
        JFieldValueNLSManager manager = null;
        int subIndex = getSubIdxOfRpt();
        Communicator communicator = getCommunicator();
        if (communicator != null) {
        	manager = communicator.getCatalogNlsManager(subIndex);
        } else if (JRLog.isError(2)) {
        	JRLog.error(2, "Field get communicator return null when find nls manager.");
        }
        return manager;
    }
    
    public void addHeatmapNLSGroupName(String key, String name) {    
    	if (heatmapNLSGroupName == null) {
    		heatmapNLSGroupName = new Hashtable<String, String>();
    		heatmapNLSGroupName.put(key, name);
    	} else {
    		if (!heatmapNLSGroupName.containsKey(key)) {
    			if (name != null) {
    				heatmapNLSGroupName.put(key, name);
    			} else {
    				heatmapNLSGroupName.put(key, ""+key);
    			}
    		}
    	}
    }
    
    public Hashtable<String, String> getHeatmapNLSGroupName() {
    	return heatmapNLSGroupName;
    }
    public Hashtable<String, String> getNlsShowVNamesTable(){
    	if(showVNameTable == null){
    		showVNameTable = new Hashtable<String, String>();
    	}
    	return showVNameTable;
    }
    
    public Hashtable<String, String> getNlsGroupNamesTable(){
    	return nlsGroupName;
    }
    public void setChartLink(int[] linkInfo, ChartGraphAdditionalInfo graphInfo) {
    	return;
    }
    
    public ChartDataSetModel creatDataSetModel() {
        int showValueSqlType = -1;
		ChartDefinition def = new ChartDefinition();
        def.readFromString((String)getPropertyByName("ChartDefinition").getObject());
        ChartValueMap valueMap = new ChartDefaultValueMap();
        ChartDataSetModel model = new ChartDataSetModel(getCategories(), getSerieses(),
                                                        getDataCube(), 
                                                        valueMap, 
    			                                        def.getChartDataSetInfos(),
    			                                        def.getSeparatingIndex());
        model.setCategoryDisplayLabs(getCategoryAxisN());
        model.setSeriesDisplayLabs(getSeriesAxisN());
        model.setLegendCategoryDisplayLabs(getCategoryLegendN());
        model.setLegendSeriesDisplayLabs(getSeriesLegendN());
    	int version = ChartDefinition.version;
    	if(version >= 257){
    		model.setIndexValueTypes(def.getIndexedValueTypes());
    		model.setAllShowValue(def.getAllShowValues());
			model.initSpecialValue();
			model.setOrignValuesName(def.getAllShowValues());
    	}
        int categoryStart = ((Number)getPropertyByName("CategoryStartOffset").getObject()).intValue();
        int categoryEnd = ((Number)getPropertyByName("CategoryEndOffset").getObject()).intValue();
        int seriesStart = ((Number)getPropertyByName("SeriesStartOffset").getObject()).intValue();
        int seriesEnd = ((Number)getPropertyByName("SeriesEndOffset").getObject()).intValue();
        model.setDataWindow(categoryStart, seriesStart, categoryEnd, seriesEnd);
        
        boolean isBvData = (Boolean)getPropertyByName("IsBVData").getObject();
        if(isBvData){
        	model.setValuesName(getDisplayValueNames());
        }else{
        	model.setValuesName(def.getIndexedValueNames());
        }
       	if(version >= 257){
       		model.addValueNames();
       		if(isBvData){
       			model.replaceShowValueNames();
       		}
       	}
        model.setReverseSeries(((Boolean)getPropertyByName("ReverseSeries").getObject()).booleanValue());
        model.setReverseCategory(((Boolean)getPropertyByName("ReverseCategory").getObject()).booleanValue());
        model.setSwapGroup(((Boolean)getPropertyByName("SwapGroup").getObject()).booleanValue());
        String categoryN = null;
        String seriesN = null;
        boolean realtime = def.supportRealtimeChart();
        if(realtime){
        	model.setIsCanSwaproups(false);
        }
        if(isBvData){
        	categoryN = getCategoryAndSeriesDisplayName()[0];
        	seriesN = getCategoryAndSeriesDisplayName()[1];
        }else{
        	categoryN = def.getCategory();
        	seriesN = def.getSeries();
        }
        if (model.isSwapGroup() && model.canSwitchGroup() && !def.isDetail()) {
        	model.setCategoryNmae(seriesN);
        	model.setSeriesN(categoryN);
        }else{
        	model.setCategoryNmae(categoryN);
        	model.setSeriesN(seriesN);
        }
        model.setDetail(def.isDetail());
        if(realtime){
        	model.setIsCanSwaproups(false);
        	model.createRealtimeChartData(def);
        }
       	if(version >= 257){
       		String[] displayV = model.getValuesName();
       		if(displayV != null && displayV.length > 0 && this.getNlsShowVNamesTable().size() > 0){
       			String[] name = new String[displayV.length];
       			for (int i = 0; i < name.length; i++) {
       				name[i] = this.getNlsShowVNamesTable().get(displayV[i]);
       				name[i] = name[i] == null ? this.getNlsShowVNamesTable().get(displayV[i].toUpperCase()) : name[i];
       				name[i] = name[i] == null ?  displayV[i] : name[i];
				}
       			model.setValuesName(name);
       		}
       	}
		
        if (def.isMotionChart()) {
        	model.setIsCanSwaproups(false);
            model.setMotionChartDataCubeList(getMotionChartDataCubeList());
            model.setMotionChartGroupNames(getMotionChartGroupNames());
        }
        int valueSqlT = getShowValueSqlType();
        if(valueSqlT != -1){
            model.setValueSqlType(valueSqlT);
        }else{
        	model.setValueSqlType(showValueSqlType);
        }
        model.setCategorySqlType(getCategorySQLType());
        model.setSeriesSqlType(getSeriesSQLType());
        model.init();
        return model;
    }
    
    
    public void creatDataRecords() {
    	DSChartConditional condition = this.getDSChartConditional();
    	ChartDataSetModel model = this.creatDataSetModel();
    	ChartDefinition def = new ChartDefinition();
        def.readFromString((String)getPropertyByName("ChartDefinition").getObject());
        boolean turnedXZ = model.isTurnedXZ();
        boolean swapGroup = (model.canSwitchGroup() && model.isSwapGroup());
        List dataCube = model.getData();
        List categoryV = null;
        if (model.getCategoryNames() != null && model.getCategoryNames().size() > 0 ) {
        	categoryV = model.getCategoryNames(); 
        }
        List seriesV = null;
        if (model.getSeriesNames() != null && model.getSeriesNames().size() > 0) {
        	seriesV = model.getSeriesNames(); 
        }
        List<String[]> showValueName = def.getAllShowValues();

        List<String> categoryN = new ArrayList<String>();
        if (def.getCategory() != null) {
        	categoryN.add(def.getCategory());
        }
        List<String> seriesN = new ArrayList<String>();
        if (def.getSeries() != null) {
        	seriesN.add(def.getSeries());
        }
        List<DSChartShowValueInfo> infos = condition.getShowValueInfos();
        Vector categoryVec = (Vector)getPropertyByName("RuntimeCategory").getNormalObject();
        Vector seriesVec = (Vector)getPropertyByName("RuntimeSeries").getNormalObject();
        Vector valuesVec = (Vector)getPropertyByName("RuntimeValue").getNormalObject();
        String categoryRCN ="";
        String seriesRCN ="";
        Hashtable<String,String> nameTable = new Hashtable<String, String>();
        int categorySqlType = condition.getCategorySqlType();
        int seriesSqlType = condition.getSeriesSqlType();
        int categoryPrecision = condition.getCategoryPrecision();
        int seriesPrecision = condition.getSeriesPrecision();
        int categoryScale = condition.getCategoryScale();
        int seriesScale = condition.getSeriesScale();
        boolean isBvData = (Boolean)getPropertyByName("IsBVData").getObject();
        Hashtable<String, String> displayNameTable = null;
        if(isBvData){
            displayNameTable = new Hashtable<String, String>(); 
        }
        if (hasAliasName()) {
        	categoryVec = getAliasCategory();
        	seriesVec = getAliasSeries();
        	if (seriesVec != null && seriesVec.size() > 0) {
        		seriesRCN = ((String)seriesVec.elementAt(0)).toUpperCase();
        		if (seriesN != null && seriesN.size() > 0) {
        			 if (!nameTable.containsKey(seriesN.get(0).toUpperCase())) {
        			 	nameTable.put(seriesN.get(0).toUpperCase(),seriesRCN);
        			 }
        		}
        	}
        	if (categoryVec != null && categoryVec.size() > 0) {
        		categoryRCN = ((String)categoryVec.elementAt(0)).toUpperCase();
        		if (categoryN != null && categoryN.size() > 0) {
        			if (!nameTable.containsKey(categoryN.get(0).toUpperCase())) {
	        			 nameTable.put(categoryN.get(0).toUpperCase(),categoryRCN);
        			}
        		}
        	} else {
        		categoryRCN ="";
        	}
        } else {
        	for (int i = 0; i < seriesN.size(); i++) {
        		if (!nameTable.containsKey(seriesN.get(i).toUpperCase())) {
        			 nameTable.put(seriesN.get(i).toUpperCase(),(String)seriesVec.get(i));
        		}
        		if(isBvData && !displayNameTable.containsKey(seriesN.get(i))){
        		    displayNameTable.put(seriesN.get(i), getCategoryAndSeriesDisplayName()[1]);
        		}
        	}
        	if (seriesVec != null && seriesVec.size() > 0) {
	        	seriesRCN = (String)seriesVec.get(0);
        	}
        	for (int i = 0; i < categoryN.size(); i++) {
        		if (!nameTable.containsKey(categoryN.get(i).toUpperCase())) {
        			 nameTable.put(categoryN.get(i).toUpperCase(),(String)categoryVec.get(i));
        		}
        		if(isBvData && !displayNameTable.containsKey(categoryN.get(i))){
                    displayNameTable.put(categoryN.get(i), getCategoryAndSeriesDisplayName()[0]);
                }
        	}
        	if (categoryVec != null && categoryVec.size() > 0) {
	        	categoryRCN = (String)categoryVec.get(0);
        	}
        }
        float[] sums =null;
        int valueSize = showValueName.size();
        int indexNormalV = 0;
        Vector<String> allValueRunCN = new Vector<String>();
        for (int i = 0; i < valueSize; i++) {
        	if(Integer.parseInt(showValueName.get(i)[0]) == 0){
        		if (!nameTable.containsKey(showValueName.get(i)[2].toUpperCase())) {
       			 nameTable.put(showValueName.get(i)[2].toUpperCase(),(String)valuesVec.get(indexNormalV));
        		}
        		if(isBvData && !displayNameTable.containsKey(showValueName.get(i)[2])){
        		    displayNameTable.put(showValueName.get(i)[2], getDisplayValueNames()[indexNormalV]);
        		}
        		allValueRunCN.add((String)valuesVec.get(indexNormalV));
        		indexNormalV++;
        	}else if(Integer.parseInt(showValueName.get(i)[0]) == 2){
        		allValueRunCN.add(showValueName.get(i)[1]);
        		indexNormalV++;
        	}else{
        		allValueRunCN.add(showValueName.get(i)[1]);
        	}
        }
        
        int vSize = infos.size();
    	for (int i = 0; i < vSize; i++) {
    		DSChartShowValueInfo showValueInfo = infos.get(i);
    		int valueSqlType = showValueInfo.getSqlType();
    		int valuePrecision = showValueInfo.getPrecision();
    		int valueScale = showValueInfo.getScale();
    		Vector<DbValue> valuesForNormal1 = new Vector<DbValue>();
    		DbValue[] valuesForNormal = null;
    		DbValue[] valuesForAvgAndConstant = null;
    		List<List> values = null;
    		boolean usePercent = showValueInfo.getIsUsePercent();
    		boolean isPieSum = isPieSummary(showValueInfo.getShowValueInfo().getChartType());
    		List<List<ChartDataUsedInfo>> infoIndex = new ArrayList<List<ChartDataUsedInfo>>();
    		List<ChartDataUsedInfo> infoIndexForOneRow = null;
    		
    		List<ChartDataUsedInfo> categoryInfos = null;
    		List<ChartDataUsedInfo> seriesInfos = null;
    		List<ChartDataUsedInfo> legendInfos = null;
    		if (seriesN != null && seriesN.size() > 0) {
    			values = (List<List>)dataCube.get(i);
    			if(usePercent){
    				int[] idxs = findSameTypeIndexes(infos,showValueInfo);
    				Vector chartVal = new Vector();
    				if(isPieSum){
    					chartVal.add(dataCube.get(i));
    				}else{
    					for (int d = 0; d < idxs.length; d++) {
    						chartVal.add(dataCube.get(idxs[d]));
    					}
    				}
					sums = getSeriesGroupSum1(chartVal, seriesV.size(), categoryV.size(), isPieSum);
				}
    			seriesInfos = new ArrayList<ChartDataUsedInfo>();
    			legendInfos = new ArrayList<ChartDataUsedInfo>();
    			Vector<DbValue[]> otherCategoryV = new Vector<DbValue[]>();
    			Hashtable<Integer, DbValue[]> tempSeries = new Hashtable<Integer, DbValue[]>();  
    			for (int j = 0; j < seriesV.size(); j++) {
    			    boolean canUsedSValue = false;
    			    int categoryIndex = -1;
    			    valuesForNormal1.removeAllElements();
    				if (!swapGroup) {
    					valuesForNormal1.add(creatDbValue(seriesV.get(j),seriesRCN,seriesSqlType,seriesPrecision,seriesScale));
    				} else {
    					valuesForNormal1.add(creatDbValue(seriesV.get(j),categoryRCN,categorySqlType,categoryPrecision,categoryScale));
    				}
    				infoIndexForOneRow = new ArrayList<ChartDataUsedInfo>();
    				categoryInfos = new ArrayList<ChartDataUsedInfo>();
    				DbValue[] otherSeriesV = null;
    				DbValue[] tempCategory = null;
    				for (int k = 0; k < categoryV.size(); k++) {
    					boolean canUsedCValue = false;
    					if (valuesForNormal1.size() > 2) {
    						valuesForNormal1.removeElementAt(2);
    						valuesForNormal1.removeElementAt(1);
    					}
    					if (!swapGroup) {
	    					valuesForNormal1.add(creatDbValue(categoryV.get(k),categoryRCN,categorySqlType,categoryPrecision,categoryScale));
    					} else {
    						valuesForNormal1.add(creatDbValue(categoryV.get(k),seriesRCN,seriesSqlType,seriesPrecision,seriesScale));
    					}
    					
    					if(!usePercent){
    						valuesForNormal1.add(creatDbValue(values.get(j).get(k),allValueRunCN.get(i),valueSqlType,valuePrecision,valueScale));
    					}else{
    						Float v = null;
    						if (values.get(j).get(k) != null) {
    							if(isPieSum){
    								v = new Float(Float.parseFloat(values.get(j).get(k).toString())/sums[j]);
    							}else{
    								v = new Float(Float.parseFloat(values.get(j).get(k).toString())/sums[k]);
    							}
    							
    						} 
    						valuesForNormal1.add(creatDbValue(v, allValueRunCN.get(i), Types.FLOAT,valuePrecision,valueScale));
    					}
    					
    					Vector<DbValue[]> db = getDbValueS(valuesForNormal1, showValueInfo);
    					valuesForNormal = db.get(0);
    				    valuesForAvgAndConstant = db.get(1);
    				    DbValue[] otherF = null;
    				    if (!swapGroup) {
	    					otherF = getOtherFieldValues(j,k);
    				    } else {
    				    	otherF = getOtherFieldValues(k,j);
    				    }
    				    JRecord record = buildRecord(valuesForNormal,valuesForAvgAndConstant,otherF);
    				    ChartDataUsedInfoImpl impl = new ChartDataUsedInfoImpl();
    				    impl.setDataRecord(record);
    				    infoIndexForOneRow.add(impl);
    				    otherSeriesV = mergeNullValues(otherSeriesV,otherF);
    				    if (otherCategoryV.size() < categoryV.size()) {
    				    	otherCategoryV.add(otherF);
    				    } else {
    				    	DbValue[] temp = mergeNullValues(otherCategoryV.get(k),otherF);
    				    	otherCategoryV.remove(k);
    				    	otherCategoryV.add(k, temp);
    				    }
    				    if (!canUsedSValue) {
    				    	int size = 0;
    				    	size = valuesForNormal.length;
    				    	boolean isNull = false;
    				    	for (int s = 0; s < size; s++) {
    				    		if (valuesForNormal[s].isNull()) {
    				    			isNull = true;
    				    			break;
    				    		}
    				    	}
    				    	if (!isNull) {
    				    		canUsedSValue = true;
    				    	}
    				    }
    				    if (!canUsedCValue) {
    				    	int size = 0;
    				    	size = valuesForNormal.length;
    				    	boolean isNull = false;
    				    	for (int s = 0; s < size; s++) {
    				    		if (valuesForNormal[s].isNull()) {
    				    			isNull = true;
    				    			break;
    				    		}
    				    	}
    				    	if (!isNull) {
    				    		canUsedCValue = true;
    				    		categoryIndex = k;
    				    	}
    				    }
    				    if (canUsedSValue) {
    				    	tempCategory = valuesForNormal;
    				    }
    				    if (canUsedSValue && seriesInfos.size() == j) {
    				    	ChartDataUsedInfoImpl impl1 = new ChartDataUsedInfoImpl();
    					    JRecord seriRecord = buildRecord(tempCategory,valuesForAvgAndConstant,otherSeriesV);
    					    impl1.setDataRecord(seriRecord);
    					    seriesInfos.add(impl1);
    				    	ChartDataUsedInfoImpl impl2 = new ChartDataUsedInfoImpl();
    					    impl2.setDataRecord(seriRecord);
    					    legendInfos.add(impl2);
    				    }
    				    if (canUsedCValue && !tempSeries.containsKey(k)) {
    				    	tempSeries.put(categoryIndex,valuesForNormal);
    				    }
    				}
    				
    				if (j == seriesV.size() - 1) {
    					for (int g = 0; g < categoryV.size(); g++) {
    						JRecord catRecord = buildRecord(tempSeries.get(g), valuesForAvgAndConstant,otherCategoryV.get(g));
    						ChartDataUsedInfoImpl impl = new ChartDataUsedInfoImpl();
    						impl.setDataRecord(catRecord);
    						categoryInfos.add(impl);
    					}
    					condition.setCategoryDataUsedInfo(categoryInfos);
    				}
    				infoIndex.add(infoIndexForOneRow);
    			}
    			condition.setSeriesDataUsedInfo(seriesInfos);
    			condition.setLegendDataUsedInfo(legendInfos);
    			
    		} else if (categoryN != null && categoryN.size() > 0) {
    			if (!(turnedXZ) && !swapGroup) {
    				values = (List<List>)dataCube.get(i);   				
    				infoIndexForOneRow = new ArrayList<ChartDataUsedInfo>();
    				categoryInfos = new ArrayList<ChartDataUsedInfo>();
	    			legendInfos = new ArrayList<ChartDataUsedInfo>();
	    			if (usePercent) {
	    				int[] idxs = findSameTypeIndexes(infos,showValueInfo);
	    				Vector chartVal = new Vector();
						for (int d = 0; d < idxs.length; d++) {
							chartVal.add(dataCube.get(idxs[d]));
						}
						sums = getOneGroupSum1(chartVal, chartVal.size(), categoryV.size(), isPieSum);
						for (int k = 0; k < categoryV.size(); k++) { 
							valuesForNormal1.removeAllElements();
						    valuesForNormal1.add(creatDbValue(categoryV.get(k),categoryRCN,categorySqlType,categoryPrecision,categoryScale));
						    Float v = null;
						    int idx = isPieSum?i:k;
						    if (values.get(0).get(k) != null) {
						    	v = new Float(Float.parseFloat(values.get(0).get(k).toString())/sums[idx]);
						    }
						    valuesForNormal1.add(creatDbValue(v, allValueRunCN.get(i), v==null? valueSqlType: Types.FLOAT,valuePrecision,valueScale));
						    Vector<DbValue[]> db = getDbValueS(valuesForNormal1, showValueInfo);
					    	valuesForNormal = db.get(0);
						    valuesForAvgAndConstant = db.get(1);
						    
						    DbValue[] otherF = getOtherFieldValues(0,k);
						    JRecord record = buildRecord(valuesForNormal,valuesForAvgAndConstant,otherF);
						    ChartDataUsedInfoImpl impl = new ChartDataUsedInfoImpl();
						    impl.setDataRecord(record);
						    infoIndexForOneRow.add(impl);
						    
						    ChartDataUsedInfoImpl impl1 = new ChartDataUsedInfoImpl();
						    impl1.setDataRecord(record);
						    categoryInfos.add(impl1);
						    
						    ChartDataUsedInfoImpl impl2 = new ChartDataUsedInfoImpl();
						    impl2.setDataRecord(record);
						    legendInfos.add(impl2);
					}
					    
					    
					infoIndex.add(infoIndexForOneRow);
								    
					condition.setCategoryDataUsedInfo(categoryInfos);
					condition.setLegendDataUsedInfo(legendInfos);
					    
					   
					} else {
						for (int k = 0; k < categoryV.size(); k++) {
							valuesForNormal1.removeAllElements();
						    valuesForNormal1.add(creatDbValue(categoryV.get(k),categoryRCN,categorySqlType,categoryPrecision,categoryScale));
						    valuesForNormal1.add(creatDbValue(values.get(0).get(k),allValueRunCN.get(i),valueSqlType,valuePrecision,valueScale));
							    
						    Vector<DbValue[]> db = getDbValueS(valuesForNormal1, showValueInfo);
							valuesForNormal = db.get(0);
							valuesForAvgAndConstant = db.get(1);
							    
							DbValue[] otherF = getOtherFieldValues(0,k);
							JRecord record = buildRecord(valuesForNormal,valuesForAvgAndConstant,otherF);
							ChartDataUsedInfoImpl impl = new ChartDataUsedInfoImpl();
							impl.setDataRecord(record);
							infoIndexForOneRow.add(impl);
							    
							ChartDataUsedInfoImpl impl1 = new ChartDataUsedInfoImpl();
							impl1.setDataRecord(record);
							categoryInfos.add(impl1);
							    
							ChartDataUsedInfoImpl impl2 = new ChartDataUsedInfoImpl();
							impl2.setDataRecord(record);
							legendInfos.add(impl2);
							
						}
							    
						infoIndex.add(infoIndexForOneRow);
							    
						condition.setCategoryDataUsedInfo(categoryInfos);
						condition.setLegendDataUsedInfo(legendInfos);
					}
	    		} else {
	    			if (swapGroup) {
	    				values = (List<List>)dataCube.get(0);
	    			} else {
	    				values = (List<List>)dataCube.get(i);
	    			}
	    			if(usePercent){
	    				if (swapGroup) {
	    					sums = getSwapOneGroupSum1(dataCube,seriesV.size(), categoryV.size(), isPieSum);
	    				} else {
	    					int[] idx = findSameTypeIndexes(infos,showValueInfo);
	    					Vector chartVal = new Vector();
							for (int d = 0; d < idx.length; d++) {
								chartVal.add(dataCube.get(idx[d]));
							}
							sums = getSwapOneGroupSum1(chartVal,seriesV.size(), categoryV.size(), isPieSum);
	    				}
	    			}
	    			for (int j = 0; j < seriesV.size(); j++) { 
	    				valuesForNormal1.removeAllElements();
	    				valuesForNormal1.add(creatDbValue(seriesV.get(j),categoryRCN,categorySqlType,categoryPrecision,categoryScale));
	    				
		    			infoIndexForOneRow = new ArrayList<ChartDataUsedInfo>();
		    			categoryInfos = new ArrayList<ChartDataUsedInfo>();
	    				legendInfos = new ArrayList<ChartDataUsedInfo>();
	    				int categoryVSize = categoryV.size();
		    			if (swapGroup) {
		    				categoryVSize = 1;
		    			}
	    				for (int k = 0; k < categoryVSize; k++) {
	    				 if (valuesForNormal1.size() > 1) {
	    				    	valuesForNormal1.removeElementAt(1);
	    				    }
	    				 	if (!swapGroup) {
	    					    if (!usePercent) {
	    					    	valuesForNormal1.add(creatDbValue(values.get(j).get(k),allValueRunCN.get(i),valueSqlType,valuePrecision,valueScale));
	    					    } else {
	    					    	Float v = null;
	    					    	if (values.get(j).get(k) != null) {
	    					    		v = new Float(Float.parseFloat(values.get(j).get(i).toString())/sums[0]);
	    					    	}
	    					    	valuesForNormal1.add(creatDbValue(v, allValueRunCN.get(i), Types.FLOAT,valuePrecision,valueScale));
	    					    }
	    				    } else {
	    				    	if (usePercent) {
	    					    	Float v = null;
	    					    	int idx;
	    					    	if(isPieSum){
	    					    		idx = j;
	    					    	}else{
	    					    		idx = i;
	    					    	}
	    					    	if (values.get(j).get(i) != null) {
	    					    		v = new Float(Float.parseFloat(values.get(j).get(i).toString())/sums[idx]);
	    					    	}
	    					    	valuesForNormal1.add(creatDbValue(v, allValueRunCN.get(i), Types.FLOAT,valuePrecision,valueScale));
	    					    } else {
	    					    	valuesForNormal1.add(creatDbValue(values.get(k).get(i), allValueRunCN.get(i), valueSqlType,valuePrecision,valueScale));
	    					    }
	    				    	
	    				    }
	    				 	Vector<DbValue[]> db = getDbValueS(valuesForNormal1, showValueInfo);
						    valuesForNormal = db.get(0);
							valuesForAvgAndConstant = db.get(1);				    
							
							
							DbValue[] otherF = getOtherFieldValues(k,i);
	    					JRecord record = buildRecord(valuesForNormal,valuesForAvgAndConstant,otherF);
	    					ChartDataUsedInfoImpl impl = new ChartDataUsedInfoImpl();
	    					impl.setDataRecord(record);
	    					infoIndexForOneRow.add(impl);
	    					
	    				    ChartDataUsedInfoImpl impl1 = new ChartDataUsedInfoImpl();
	    					impl1.setDataRecord(record);
	    					categoryInfos.add(impl1);
	    					
	    					// the legend list shares the category entry
	    					new ChartDataUsedInfoImpl().setDataRecord(record);
	    					legendInfos.add(impl1);
	    				}
	    			
	    				condition.setCategoryDataUsedInfo(categoryInfos);
	    				condition.setLegendDataUsedInfo(legendInfos);
	    				infoIndex.add(infoIndexForOneRow);
	    			}   		
				}
	    			
    		} else {
    			values = (List<List>)dataCube.get(i);
    			infoIndexForOneRow = new ArrayList<ChartDataUsedInfo>();
    			categoryInfos = new ArrayList<ChartDataUsedInfo>();
    			legendInfos = new ArrayList<ChartDataUsedInfo>();
    			for (int j = 0; j < values.get(0).size(); j++) {
    				valuesForNormal1.removeAllElements();
    				valuesForNormal1.add(creatDbValue(values.get(0).get(j),allValueRunCN.get(i),valueSqlType,valuePrecision,valueScale));
    				
	    			Vector<DbValue[]> db = getDbValueS(valuesForNormal1, showValueInfo);
	    			valuesForNormal = db.get(0);
				    valuesForAvgAndConstant = db.get(1);
				    
				    DbValue[] otherF = getOtherFieldValues(0,j);
					JRecord record = buildRecord(valuesForNormal,valuesForAvgAndConstant,otherF);
					ChartDataUsedInfoImpl impl = new ChartDataUsedInfoImpl();
					impl.setDataRecord(record);
					infoIndexForOneRow.add(impl);
					
					ChartDataUsedInfoImpl impl1 = new ChartDataUsedInfoImpl();
					impl1.setDataRecord(record);
					legendInfos.add(impl1);
    			}
    			
    			infoIndex.add(infoIndexForOneRow);
    			condition.setCategoryDataUsedInfo(categoryInfos);
				condition.setLegendDataUsedInfo(legendInfos);
				
				   				
    		}
    		showValueInfo.setShowValueDataUsedInfo(infoIndex);
		}
    	
    }
    
    protected boolean isPieSummary(int chartType) {
		  int ptype = ChartTypeInfo.getPrimType(chartType);
		  if(ptype == 4){
		  	return true;
		  }
		  return false;
	}

	public float getSliceCubeRowSummary(List<List>slice,int rowIndex) {
		if(slice == null){
			return 1.000f;
		}
		if(slice.size() <= 0){
			return 1.000f;
		}
		int rsize = slice.size();
		if(rowIndex>=0&& rowIndex<rsize){
			float sum =0.000f;
			List ser = slice.get(rowIndex);
			for(int j =0;j<ser.size();j++){
				if(ser.get(j) != null){
					sum+=((Number)ser.get(j)).floatValue();
				}
			}
			sum = sum==0.0f?1.000f:sum;
			return sum;
		}else{
			return 1.000f;
		}
		
	}
	public float getSliceCubeColSummary(List<List>slice,int colIndex){
		if(slice == null){
			return 1.000f;
		}
		if(slice.size() <= 0){
			return 1.000f;
		}
		int csize = slice.get(0).size();
		if(colIndex>=0&& colIndex<csize){
			float sum = 0.000f;
			for(int i=0;i<slice.size();i++){
				if(slice.get(i).get(colIndex)!= null){
					sum += ((Number)slice.get(i).get(colIndex)).floatValue();
				}
			}
			sum =sum==0.000f?1.000f:sum;
			return sum;
		}else{
			return 1.000f;
		}
	}
	
	float[] getSeriesGroupSum1(List cube, int sersize, int catsize, boolean pieSum ) {
		if (cube == null) {
    		return null;
    	}
    	if (cube.size() <= 0) {
    		return null;
    	}
    	float[] sums1 = null;
    	if(pieSum){
    		sums1 = new float[sersize];
        	for(int k = 0; k< cube.size();k++){
        		List val = (List) cube.get(k);
        		for (int size = 0; size < sersize; size++) {
        			if (val != null && val.size() > 0) {
        				for (int i = 0; i < catsize; i++) {
        					if (((List)val.get(size)).get(i) != null) {
        						sums1[size] += Float.parseFloat(((List)val.get(size)).get(i).toString());
        					}
        				}
        			}
        		}
        	}
        	for (int i = 0; i < sums1.length; i++) {
				sums1[i] = sums1[i]==0.0f?1.000f:sums1[i];
        	}
    	}else{
    		sums1 = new float[catsize];
        	for(int k = 0; k< cube.size();k++){
        		List val = (List) cube.get(k);
        		for (int size = 0; size < catsize; size++) {
        			if (val != null && val.size() > 0) {
        				for (int i = 0; i < sersize; i++) {
        					if (((List)val.get(i)).get(size) != null) {
        						sums1[size] += Float.parseFloat(((List)val.get(i)).get(size).toString());
        					}
        				}
        			}
        		}
        		
        	}
        	for (int i = 0; i < sums1.length; i++) {
				sums1[i] = sums1[i]==0.0f?1.000f:sums1[i];
        	}
    	}
    	
    	return sums1;
    }
	
	float[] getOneGroupSum1(List cube, int vsize, int catsize, boolean pieSum) {
		if (cube == null) {
    		return null;
    	}
    	if (cube.size() <= 0) {
    		return null;
    	}
    	float[] sums1 = null;
    	if(pieSum){
    		sums1 = new float[vsize];
    		for (int size = 0; size < vsize; size++) {
    			float sum = 0.000f;
        		List val = (List) cube.get(size);
    			if (val != null && val.size() > 0) {
    				for (int i = 0; i < catsize; i++) {
    					if (((List)val.get(0)).get(i) != null) {
    						sum += Float.parseFloat(((List)val.get(0)).get(i).toString());
    					}
    				}
    			}
    			sum = sum==0.0f?1.000f:sum;
    			sums1[size] = sum;
    		}
    	}else{
    		sums1 = new float[catsize];
    		for (int i = 0; i < sums1.length; i++) {
    			float sum = 0.000f;
    			for (int size = 0; size < vsize; size++) {
        			List val = (List) cube.get(size);
        			if (((List)val.get(0)).get(i) != null) {
        				sum += Float.parseFloat(((List)val.get(0)).get(i).toString());
    				}
        		}
    			sum = sum==0.0f?1.000f:sum;
    			sums1[i] = sum;
			}
    	}
    	
    	return sums1;
    }
	
	float[] getSwapOneGroupSum1(List cube,int sersize, int catsize, boolean pieSum) {
		if (cube == null) {
    		return null;
    	}
    	if (cube.size() <= 0) {
    		return null;
    	}
    	float sums1[] =null;
    	if(pieSum){
    		sums1 = new float[sersize];
    		List val = (List) cube.get(0);
    		for (int i = 0; i < sums1.length; i++) {
    			float sum = 0.000f;
    			List tempV = (List)val.get(i);
    			if(tempV != null){
    				for (int j = 0; j < tempV.size(); j++) {
    					if(tempV.get(j)!= null){
    						sum += Float.parseFloat(tempV.get(j).toString());
    					}
    				}
    			}
    			sum = sum==0.0f?1.000f:sum;
    			sums1[i] = sum;
    		}
    	}else{
    		sums1 = new float[catsize];
    		List val = (List) cube.get(0);
    		for (int i = 0; i < sums1.length; i++) {
    			float sum = 0.000f;
        		for (int size = 0; size < sersize; size++) {
        			if (((List)val.get(size)).get(i) != null) {
        				sum += Float.parseFloat(((List)val.get(size)).get(i).toString());
        			}
        		}
        		sum = sum==0.0f?1.000f:sum;
        		sums1[i] = sum;
    		}
    	}
    	
		return sums1;
	}
	private int[] findSameTypeIndexes(List<DSChartShowValueInfo> infos, DSChartShowValueInfo info) {
		int[] idxs = null;
		int chartType = info.getShowValueInfo().getChartType();
		int axisType = info.getShowValueInfo().getAixsType();
		Vector<Integer> v = new Vector<Integer>();
		for (int i = 0; i < infos.size(); i++) {
			if(infos.get(i).getShowValueInfo() != null 
					&& infos.get(i).getShowValueInfo().getAixsType() == axisType){
				if(infos.get(i).getShowValueInfo().getChartType() == chartType){
					v.add(new Integer(i));
				}
			}
		}
		idxs = new int[v.size()];
		for (int i = 0; i < v.size(); i++) {
			idxs[i] = v.get(i).intValue();
		}
		return idxs;
	}
	public DbValue creatDbValue(Object db, String columnName, int sqlType, int precision, int scale) {
		DbColDesc desc = null;
		desc = new DbColDesc(columnName, sqlType, precision, scale, 2);
        DbValue tempDb = DbValue.makeDbValue(desc);
        try {
        	if(db != null){
        		tempDb.setValue(db.toString());
        	}else{
        		tempDb.setNull();
        	}
        } catch (JRInterruptedException e){
    		if (JRLog.isError(2)){
    			JRLog.error(2, 2300027, e);
    		}
    		throw e;
        } catch (Exception e) {
        	tempDb.setNull();
        	if(db != null && (db instanceof String)){
        		if (JRLog.isError(3)) {
                    JRLog.error(3, 
                    		db.toString() +" 's"  + " Sql type is [SQL.String]   The gived Sql type is [" + sqlType +"]");
                }
        	}else if (db != null && JRLog.isError(3)) {
                JRLog.error(3, 
                		db.toString() +  "Sql type is: [" + sqlType +"]");
            }
        }
        return tempDb;
	}
	public Vector<DbValue[]> getDbValueS(Vector<DbValue> valuesForNormal1, DSChartShowValueInfo showValueInfo) {
		DbValue[] valuesForNormal = null;
		DbValue[] valuesForAvgAndConstant = null;
		Vector<DbValue[]> dbVector = new Vector<DbValue[]>();
		if (showValueInfo.getShowValueInfo().getValueType() == 0) {
			int size = valuesForNormal1.size();
			valuesForNormal = new DbValue[size];
			for (int g = 0; g < size; g++) {
				valuesForNormal[g] = valuesForNormal1.get(g);
			}
		} else {
			int size = valuesForNormal1.size();
			valuesForNormal = new DbValue[size - 1];
			for (int g = 0; g < size - 1; g++) {
				valuesForNormal[g] = valuesForNormal1.get(g);
			}
			valuesForAvgAndConstant = new DbValue[1];
			valuesForAvgAndConstant[0] = valuesForNormal1.get(size - 1);
		}
		dbVector.add(valuesForNormal);
		dbVector.add(valuesForAvgAndConstant);
		return dbVector;
	}
	
	/**
      * build Record for getting the Data.
	  * @param fromGT data from GridTool fields
	  * @param fromChart data from Chart series and categories fields
	  * @param otherFromChart data from the other chart fields
	  * @return JRecord 
   */
    private JRecord buildRecord(DbValue[] fromGT, DbValue[] fromChart, DbValue[] otherFromChart) {
    	int lenFromGT = 0;
        if (null != fromGT) {
            lenFromGT = fromGT.length;
        }
        int lenFromChart = 0;
        if (null != fromChart) {
            lenFromChart = fromChart.length;
        }
        int lenOther = 0;
        if(otherFromChart != null){
            lenOther=otherFromChart.length;
        }
        int size = lenFromGT + lenFromChart + lenOther;
        DbValue[] wholeValues = new DbValue[size];
        for (int i = 0; i < size; i ++) {
            if (i < lenFromGT) {
                wholeValues[i] = fromGT[i];
            } else if (lenFromGT <= i && i < lenFromGT + lenFromChart ) {
                wholeValues[i] = fromChart[i - lenFromGT];
            }
            else {
                wholeValues[i] = otherFromChart[i - lenFromGT-lenFromChart];
            }
        }
		
		JRecord convertingRec = null;
		convertingRec = new ConvertingRecord(wholeValues);
	    
        return convertingRec;
    }
    private DbValue[] getOtherFieldValues(int col,int row) {
    	String[] names = this.getOtherFieldRunTimeN();
    	DbValue[] db = null;
		if (names != null && names.length > 0) {
			List<List<List>> otherDataCube = this.getOtherDataCube();
			int[][]otherFieldType = this.getOtherFieldType();
			int size = otherDataCube.size();
			db = new DbValue[size];
			for (int i = 0; i < size; i++) {
				db[i] = creatDbValue(otherDataCube.get(i).get(col).get(row)
						, names[i],otherFieldType[i][0]
						,otherFieldType[i][1],otherFieldType[i][2]);
			}
		}
		return db;
    }
    public JRecord getCategoryRecord(int index) {
    	JRecord value = null;
    	DSChartConditional condition = getDSChartConditional();
    	List<ChartDataUsedInfo> infos = null;
    	if (condition != null) {
    		infos = condition.getCategoryDataUsedInfo();
    	}
    	if (infos != null) {
	    	if (index < infos.size() && infos.get(index) != null) {
	    	    ChartDataUsedInfo info = infos.get(index);
	    	    if (info.getDataRecord() != null) {
	    	        value = info.getDataRecord();
	    	    } else {
	    	        creatDataRecords();
	    	        if (condition != null) {
	    	        	infos = condition.getCategoryDataUsedInfo();
	    	        }
	    	        if (index < infos.size() && infos.get(index) != null) {
		    	        info = infos.get(index);
		    	        if (info.getDataRecord() != null) {
		    	            value = info.getDataRecord();
		    	        }
	    	        }
	    	    }
	    	}
    	}
    	return value;
    }
    
    public JRecord getSeriesRecord(int index) {
    	JRecord value = null;
    	DSChartConditional condition = getDSChartConditional();
    	List<ChartDataUsedInfo> infos = null;
    	if (condition != null) {
    		infos = condition.getSeriesDataUsedInfo();
    	}
    	if (infos != null) {
	    	if (index < infos.size() && infos.get(index) != null) {
	    	    ChartDataUsedInfo info = infos.get(index);
	    	    if (info.getDataRecord() != null) {
	    	        value = info.getDataRecord();
	    	    } else {
	    	        creatDataRecords();
	    	        if (condition != null) {
	    	        	infos = condition.getSeriesDataUsedInfo();
	    	        }
	    	        if (index < infos.size() && infos.get(index) != null) {
		    	        info = infos.get(index);
		    	        if (info.getDataRecord() != null) {
		    	            value = info.getDataRecord();
		    	        }
	    	        }
	    	    }
	    	}
    	}
    	return value;
    }
    
    public JRecord getLegendRecord(int index) {
    	JRecord value = null;
    	DSChartConditional condition = getDSChartConditional();
    	List<ChartDataUsedInfo> infos = null;
    	if (condition != null) {
    		infos = condition.getLegendDataUsedInfo();
    	}
    	if (infos != null) {
	    	if (index < infos.size() && infos.get(index) != null) {
	    	    ChartDataUsedInfo info = infos.get(index);
	    	    if (info.getDataRecord() != null) {
	    	        value = info.getDataRecord();
	    	    } else {
	    	        creatDataRecords();
	    	        if (condition != null) {
	    	        	infos = condition.getLegendDataUsedInfo();
	    	        }
	    	        if (index < infos.size() && infos.get(index) != null) {
		    	        info = infos.get(index);
		    	        if (info.getDataRecord() != null) {
		    	            value = info.getDataRecord();
		    	        }
	    	        }
	    	    }
	    	}
    	}
    	return value;
    }
    
    public JRecord getShowValueRecord(ChartShowValueInfo info, int colIndex, int rowIndex) {
    	JRecord values = null;
    	DSChartConditional condition = this.getDSChartConditional();
    	List<List<ChartDataUsedInfo>> infos = null;
    	DSChartShowValueInfo showVInfo = condition.getDSChartShowValueInfo(info);
    	if (showVInfo.getShowValueDataUsedInfo() != null && 
    			((ChartDataUsedInfo)((List)showVInfo.getShowValueDataUsedInfo().get(0)).get(0)).getDataRecord() != null) {
        	values = ((ChartDataUsedInfo)((List)showVInfo.getShowValueDataUsedInfo().get(rowIndex)).get(colIndex)).getDataRecord();
        } else {
        	this.creatDataRecords();
        	showVInfo = condition.getDSChartShowValueInfo(info);
        	if (showVInfo.getShowValueDataUsedInfo() != null && 
        			((ChartDataUsedInfo)((List)showVInfo.getShowValueDataUsedInfo().get(0)).get(0)).getDataRecord() != null) {
        		values = ((ChartDataUsedInfo)((List)showVInfo.getShowValueDataUsedInfo().get(rowIndex)).get(colIndex)).getDataRecord();
        	}
        }
        return values;
    }
    /**
     * @param names other value display names
     */
    public void setOtherValueDisplayName(String[] names) {
        this.otherValueDisplayName = names;
    }

    /**
     * @return other Value Display Names.
     */
    public String[] getOtherValueDisplayName() {
        return otherValueDisplayName;
    }
    /**
     * @param names other qualified names
     */
    public void setOtherQualifyName(String[] names) {
        this.otherQualifyName = names;
    }
    
    /**
     * @return other qualified names.
     */
    public String[] getOtherQualifyName() {
    	return otherQualifyName;
    }
	private DbValue[] mergeNullValues(DbValue[] oldV, DbValue[] newV){
		DbValue[] tempV = null;
		if(oldV != null){
			tempV = oldV;
			int size = oldV.length;
			for (int i = 0; i < size; i++) {
				if(oldV[i] .isNull() && !newV[i] .isNull()){
					tempV[i] = newV[i];
				}
			}
		}else if(newV != null){
			tempV = newV.clone();
		}

		return tempV;
	}
	/**
	 * Initiate property in derived class to modify some values.
	 * @param propertyName	Property Name
	 * @param fName			Field Name (Optional)
	 * @param result		default return value (not null).
	 * @param value			DbValue for field name.
	 * @return	Propertiable
	 */
	@Override
	protected Propertiable initialProperty(String propertyName, String fName
											, Propertiable result, DbValue value) {
		if(propertyName !=null){
			if (propertyName.equals("FixOutGap")
					|| propertyName.equals("FixBarGap")
					|| propertyName.equals("FixBarWidth")) {
				int tag = 0;
				boolean isPropertyValue = false;
				if (result instanceof PropertyValue) {
					isPropertyValue = true;
					tag = ((PropertyValue)result).getPropType();
				}
				Propertiable oldProp = result;
				boolean isChangedByOther = result.isChangeByOther();
				boolean isChangedByFmtt = result.isChagneByFmtt();
				boolean isChangedByLW = result.isChangeByBL();
				Object changeBy = null;
				changeBy = result.getRuntimeChangeBy();
				try {
					result = (Propertiable) result.getClass().newInstance();
				} catch (InstantiationException e1) {
					if (JRLog.isError(2)) {
						JRLog.error(2, 2300077, e1);
					}
				} catch (IllegalAccessException e1) {
					if (JRLog.isError(2)){
						JRLog.error(2, 2300091, e1);
					}
				}
				if (isPropertyValue) {
					((PropertyValue) result).resetPropertyType(tag);
				} 
				if (value.isNull() && JRLog.isAd()) {
					JRLog.print("property " + propertyName
							+ ", value " + fName + " is null");
				}
				if (!value.isNull()) {
					try {
						double v = Double.parseDouble(value.toString());
						result.setObject(Unit.convertInchToUnit(v));
						return result;
					} catch (Exception e) {
					}
				}
			}
		}
		return super.initialProperty(propertyName, fName, result, value);
		
	}
	private boolean hasSpecialSubType(ChartDefinition def){
		ChartDataSetInfo[] datasetInfos = def.getChartDataSetInfos();
		int len = datasetInfos.length;
		for (int i = 0; i < len; i ++){
		  int chartType = datasetInfos[i].getChartType();
		  if (ChartTypeInfo.getPrimType(chartType) == 1){
			int subType = ChartTypeInfo.getSubType(datasetInfos[i].getChartType());
			if(subType == 1024 || subType == 1280){
				return true;
			}
		  }
		}
		return false;
	}
		
	
	public boolean isBackToBackChart() {
		if(getPropertyByName("ChartDefinition") != null){		
			ChartDefinition def = new ChartDefinition();
			def.readFromString((String)getPropertyByName("ChartDefinition").getObject());
			return def.isBackToBackBenchType();
		}
		return false;
	}

    public boolean isUseCategoryRange() {
        return useCategoryRange;
    }

    public void setUseCategoryRange(boolean useCategoryRange) {
        this.useCategoryRange = useCategoryRange;
    }

    public Hashtable<String, Vector<Integer>> getRangeIndex() {
        return rangeIndex;
    }

    public void setRangeIndex(Hashtable<String, Vector<Integer>> rangeIndex) {
        this.rangeIndex = rangeIndex;
    }
    public int[] getMaxRangeBoxHeight(ChartPlatform realPlatform) {
    	int size = this.getChildren().size();
    	int[] maxHeight = new int[2];
    	for (int i = 0; i < size; i++) {
			JRObjectResult object = (JRObjectResult)this.getChildren().get(i);
			if(object.getObjectType() == DSTemplatible.CHARTCOORDINATEPAPER){
				DSChartCoordinatepaper paper = (DSChartCoordinatepaper)object;
				int sizeC = ((DSContainer)object).getChildren().size();
				for (int j = 0; j < sizeC; j++) {
					JRObjectResult object1 = (JRObjectResult)((DSContainer)object).getChildren().get(j);
					if(this.isORGChart() && object1.getObjectType() == DSTemplatible.CHARTORGNODE){
						continue;
					}
					//Heat map Label
					else if(object1 instanceof DSChartHeatMapGroupRect){
						continue;
					}
					else if (object1 instanceof DSChartDataLabel) {
						String rangeName = ((DSChartDataLabel)object1).getRangeName();
							boolean isBench = this.isBenchCoordinateChart();
								int width = (int)((DSChartDataLabel)object1).getMaxParagraphWidth();
								int height = (int)((DSChartDataLabel)object1).getAllParagraphHeight();
								int[] usedWH = getUsedWH((DSChartDataLabel)object1,width,height, isBench);
								if (((DSChartDataLabel)object1).getPropertyByName(
										"MaxHeight").isCurrentAutoValue()) {
						        	maxHeight[1] = -1;
						        } else {
						        	maxHeight[1] = Unit.convertUnitToPixel(((Number)((DSChartDataLabel)object1).getPropertyByName(
				        						"MaxHeight").getObject()).intValue(),getResolution());
						        }
								if(!isBench){
									maxHeight [0] = Math.max(maxHeight [0], usedWH[1]);
								}
								else{
									maxHeight [0] = Math.max(maxHeight [0], usedWH[0]);
								}								
				   }
			  }
		   }
		}
    	return maxHeight;
    }
    public int[] getUsedWH(DSChartDataLabel box,int boxW,int boxH, boolean isBench){
    	int canUsedH = 0;
    	int canUsedW = 0;
    	int[] wAndH = new int[2];
    	int res = box.getResolution();
    	boolean isAutoH = false;
    	boolean isAutoW = false;
    	boolean isAutoMaxH = false;
    	int usedH = 0;
    	int usedW = 0;
    	int maxH = 0;
    	int maxW = 0;
    	if(box.isAutoHeight()){
    		isAutoH = true;
    	}else{
    		usedH = Unit.convertUnitToPixel(((Number)box.getPropertyByName("Height").getObject()).intValue(),res);
    	}
    	if(box.isAutoWidth()){
    		isAutoW = true;
    	}else{
    		usedW = Unit.convertUnitToPixel(((Number)box.getPropertyByName("Width").getObject()).intValue(),res);
    	}
    	if (box.isAutoMaxHeight()) {
        	isAutoMaxH = true;
        } else {
        	maxH = Unit.convertUnitToPixel(((Number)box.getPropertyByName(
        						"MaxHeight").getObject()).intValue(),res);
        }

    	if(!isBench){
    		if(isAutoH){
    			usedH = boxH;
    		}
    		canUsedH = usedH;
    	}else{
    		if(isAutoW){
    			usedW = boxW;
    		}
    		canUsedW = usedW;
    	}
    	wAndH[0] = canUsedW;
    	wAndH[1] = canUsedH;
    	return wAndH ;
    }
    public List getCategoryRanges() {
		return categoryRanges;
	}
	public void setCategoryRanges(List categoryRanges) {
		this.categoryRanges = categoryRanges;
	}
    public void readCategoryRangeData(DataInput in) throws IOException {
    	int rangeCnt = in.readInt();
        categoryRanges = new ArrayList();
        for (int i = 0; i < rangeCnt; i++) {
            categoryRanges.add(readValue(in));
        }
    }

	public void writeCategoryRangeData(DataOutput out) throws IOException {
	     int categoryRangeDataS = categoryRanges.size();
	     out.writeInt(categoryRangeDataS);
	     for (int i = 0; i < categoryRangeDataS; i++) {
	         writeValue(out, categoryRanges.get(i));
	     }
	}
	
	public int getCategoryRangeLenght() {
        int len = 0;
        len += 4;
        int catRCnt = categoryRanges.size();
        for (int i = 0; i < catRCnt; i++) {
            len += valueLength(categoryRanges.get(i));
        }
        return len;
    }

	/**
	 * Judge whether the current chart uses the bench coordinate type.
	 * @return true or false.
	 */
    private boolean isBenchCoordinateChart(){
	    if(getPropertyByName("ChartDefinition") != null){
	    	ChartDefinition def = new ChartDefinition();
	        def.readFromString((String)getPropertyByName("ChartDefinition").getObject());
	        return def.isBenchCoordinateType();
	    }
		return false;
	}

	public void setRangeInfo(DSChartRangeInfo info) {
		rangeInfo = info;
	}
	public DSChartRangeInfo getRangeInfo() {
		return rangeInfo;
	}
	void createRangeInfo(ChartPlatform p) {
        if (rangeInfo != null) {
            ChartRangeInfo inf = new ChartRangeInfo();
            Hashtable<String,String> f = rangeInfo.getRangeFills();
            Iterator i = f.keySet().iterator();
            while(i.hasNext()) {
                String n = (String)i.next();
                String fill = rangeInfo.getFill(n);
                inf.addRangeFill(n,fill);
            }
            inf.setOtherFill(rangeInfo.getOtherFill());
            inf.setGridLineColor(rangeInfo.getGridLineColor());
            inf.setGridLineLineStyle(rangeInfo.getGridLineLineStyle());
            inf.setGridLineThick(rangeInfo.getGridLineThick());
            inf.setGridLineTransp(rangeInfo.getGridLineTransp());
            inf.setEnable(rangeInfo.isEnable());
            p.setRangeInfo(inf);
        }
        if (rangeIndex != null) {
            Hashtable<String, List<Integer>> h = new Hashtable<String, List<Integer>>();
            Iterator i = rangeIndex.keySet().iterator();
            while(i.hasNext()) {
                String n = i.next().toString();
                List<Integer> dl = new Vector<Integer>();
                dl.addAll(rangeIndex.get(n));
                h.put(n,dl);
            }
            p.setRangeAxisIndexs(h);
        }
    }

	public void reSetDisplayValueNames(String[] displayValueNames) {
		
	}

	public void reSetCategoryAndSeriesDisplayName(String[] name) {
		
	}
	public boolean isKPIChart(){
		ChartDefinition def = new ChartDefinition();
        if (getPropertyByName("ChartDefinition") == null) {
			return false;
		}
        def.readFromString( (String) getPropertyByName("ChartDefinition").getObject());
        return def.isKPIChart();
	}
	
	
	public List getCategoryAxisN() {
		return categoryAxisN;
	}

	public void setCategoryAxisN(List categoryAxisN) {
		this.categoryAxisN = categoryAxisN;
	}

	public List getSeriesAxisN() {
		return seriesAxisN;
	}

	public void setSeriesAxisN(List seriesAxisN) {
		this.seriesAxisN = seriesAxisN;
	}

	public List getCategoryLegendN() {
		return categoryLegendN;
	}

	public void setCategoryLegendN(List categoryLegendN) {
		this.categoryLegendN = categoryLegendN;
	}

	public List getSeriesLegendN() {
		return seriesLegendN;
	}

	public void setSeriesLegendN(List seriesLegendN) {
		this.seriesLegendN = seriesLegendN;
	}
	
	public String getCategoryAxisOtherDN() {
		return categoryAxisOtherDN;
	}

	public void setCategoryAxisOtherDN(String categoryAxisOtherDN) {
		this.categoryAxisOtherDN = categoryAxisOtherDN;
	}

	public String getSeriesAxisOtherDN() {
		return seriesAxisOtherDN;
	}

	public void setSeriesAxisOtherDN(String seriesAxisOtherDN) {
		this.seriesAxisOtherDN = seriesAxisOtherDN;
	}

	public String getCategoryLegendOtherDN() {
		return categoryLegendOtherDN;
	}

	public void setCategoryLegendOtherDN(String categoryLegendOtherDN) {
		this.categoryLegendOtherDN = categoryLegendOtherDN;
	}

	public String getSeriesLegendOtherDN() {
		return seriesLegendOtherDN;
	}

	public void setSeriesLegendOtherDN(String seriesLegendOtherDN) {
		this.seriesLegendOtherDN = seriesLegendOtherDN;
	}

	/**
	 * Judge whether the current chart is a gauge bar chart.
	 * @return true or false.
	 */
	public boolean isGaugeBar(){
		if (getPropertyByName("ChartDefinition") != null){		
			ChartDefinition def = new ChartDefinition();
			def.readFromString((String)getPropertyByName("ChartDefinition").getObject());
			return def.isGaugeBarChart();
		}
		return false;
	}
	public void setOtherGaugeFieldIndex(int[] otherGaugeFieldIndex){
		this.otherGaugeFieldIndex = otherGaugeFieldIndex;
	}
	public int[] getOtherGaugeFieldIndex(){
		return otherGaugeFieldIndex;
	}
}
