/*
 * Turns the chart platform's runtime query results into a ChartDataSetModel and evaluates the
 * chart's conditional formatting against the plotted points. init parses the ChartDefinition from
 * the platform. createChartDataSetModel then fetches one DSChartDataset per runtime value through
 * getChartDatasets, orders category and series labels by index permutations from sort, and
 * converts DbValues to plain objects with getChartData. It stores cubes, labels and other-field
 * data on the platform before setting filters, names, NLS labels and motion data on the model.
 * After model.init it records turnedXZ and swapGroup, and creatConditionalProperties rebuilds
 * typed values per point, packs them into records and asks getExpressionIndex which conditional
 * item matches, so init must run first and loading must come before condition evaluation.
 */
package jet.datastream;

import chart.ChartDefinition;
import chart.ChartShowValueInfo;
import chart.data.ChartDataFilter;
import chart.data.ChartDataSetModel;
import chart.data.ChartDefaultValueMap;
import chart.data.ChartTypeInfo;
import chart.data.ChartValueMap;
import chart.properties.ChartLineProperties;
import chart.properties.ChartNodeProperties;
import chart.util.ChartProprtyManage;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.variable.IReference;
import jet.datastream.chartConditionFC.cache.CacheChartInfo;
import jet.datastream.chartConditionFC.cache.CacheShowValue_ConditionInfo;
import jet.datastream.chartConditionFC.cache.ConditionalExportTimeInfo;
import jet.datastream.chartConditionFC.context.ConvertingRecord;
import jet.datastream.exportInfo.ChartExportTimeInfo;
import jet.ireport.conditional.ConditionalControlItem;
import jet.ireport.conditional.ConditionalControlObject;
import jet.ireport.conditional.ControlledProperty;
import jet.rptengine.util.expressionManager.CalculatingManager;
import jet.rptengine.util.expressionManager.ExpressionContext;
import jet.rptengine.util.expressionManagerImpl.ExpressionContextImpl;
import jet.util.CharBinaryFormat;
import jet.util.JFieldValueNLSManager;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;

public class DSChartDataLoader {
    /**
     * Encodings used to re-encode character group values before they become keys of the platform's
     * string value map. createChartDataSetModel and initOnDemandStringValues both decide which
     * property feeds which field, so in 3D charts encodingX comes from SeriesValueEncoding and
     * encodingZ from GroupValueFormat.
     */
    protected String encodingX;
    protected String encodingZ;
    /**
     * Source of every chart property read here, and the place where loaded cubes, labels, SQL
     * types and string maps are stored for later rendering and export.
     */
    protected DSChartPlatform platform;
    /**
     * Parsed from the ChartDefinition property by init and null until then, so
     * createChartDataSetModel, getChartDatasets and the NLS prefix helper need init to have run
     * first.
     */
    protected ChartDefinition def;
    /**
     * Guards init so the definition string is parsed once per loader even if init is called
     * repeatedly.
     */
    private boolean initialized = false;
    /**
     * Type, precision and scale of the first category and series values that carry a column
     * descriptor. They are captured only while the conditional object is not yet ready and are
     * then handed to DSChartConditional, so creatConditionalProperties can rebuild typed DbValues.
     * Zero means no described value was found.
     */
    int categorySqlType = 0;
    int seriesSqlType = 0;
    int categoryPrecision = 0;
    int seriesPrecision = 0;
    int categoryScale = 0;
    int seriesScale = 0;
    /**
     * One row per loaded dataset, filled from that dataset's first described value. Rows are
     * matched to show value definitions by counting non-constant entries, and row 0 alone decides
     * the value SQL type code passed to the model.
     */
    int[][] showValueDbValueType;//第一维代表哪一张图，第二维中存放的是SQLType，Precision，Scale0,1,2
    /**
     * Copied from the model after model.init and read by creatConditionalProperties to decide how
     * the data cube is walked. createChartDataSetModel sets both before it calls that method.
     */
    boolean turnedXZ =false;
    boolean swapGroup = false;
    /**
     * Design column name to display name. creatConditionalProperties rebuilds it only for IsBVData
     * charts, and dealwithDSExpressionP uses it to rewrite condition labels. It stays null when no
     * IsBVData chart has been processed.
     */
    Hashtable<String,String> displayNameTable = null;
    /**
     * Runtime category column name remembered by creatConditionalProperties, so each
     * getExpressionIndex call can add the category range mapping for it.
     */
    String categoryRangeName = "";
    /**
     * Only stores the platform. No property is read until init or createChartDataSetModel runs.
     */
    DSChartDataLoader(DSChartPlatform platform){
        this.platform = platform;
    }
    /**
     * A second call returns immediately, so an already parsed definition is not replaced even if
     * the platform property has changed since.
     */
    public void init(){
        if (initialized) {
            return;
        }
        def = new ChartDefinition();
        def.readFromString((String)(platform.getPropertyByName("ChartDefinition").getObject()));
        markInitialized();
    }
    
    /**
     * Sets the flag that turns later init calls into no-ops. It runs after parsing, so if
     * readFromString throws, the loader stays uninitialized and a later init parses again.
     */
    private void markInitialized() {
         if (initialized) {
             return;
         }
         
         initialized = true;
     }
    /**
     * 冒泡法排序
     * @param XZ 来自Column Link的值
     * @param m 返回值的排序 0:原来的排序 1:升序 2:降序 
     */
    public int[] sort(List XZ, int m) 
    {
        // Returns a permutation of positions instead of reordering the list: sorted[n] is the
        // index of the element to show at position n. A null list gives null, m 0 gives the
        // identity, and any other m runs a bubble sort that swaps neighbours only when compareTo
        // returns exactly 1 for ascending or -1 for descending. For [30, 10, 20] with m 1, and
        // compareTo reporting the larger value as 1, the first pass yields [1, 2, 0] and the
        // second pass finds no swap.
        int[] sorted = null;
        if(XZ != null)
        {
            boolean sort = true;
            int i = 0;
            int len = XZ.size();
            int tmp = 0;
            sorted = new int[len];
            
            for(i = 0; i< len; i++)
                sorted[i] = i;
            if(m == 0) return sorted;
            
            // Passes repeat until one pass makes no swap. Pairs comparing as 0 are not swapped, so
            // ties keep their original relative order.
            while(sort)
            {
                sort = false;
                for(i = 0 ; i < len - 1 ; i++)
                {
                    DbValue db1 = (DbValue)XZ.get(sorted[i]);
                    DbValue db2 = (DbValue)XZ.get(sorted[i+1]);
                    int res=0;
                    // A comparison that throws, for example between values of incompatible types,
                    // counts as equal here. That pair stays where it is instead of aborting the
                    // sort.
                    try{res = db1.compareTo(db2);}catch(Exception e){res=0;}
                    if((m == 1 && res==1) || (m == 2 && res==-1))
                    {
                        tmp = sorted[i];
                        sorted[i] = sorted[i+1];
                        sorted[i+1] = tmp;
                        sort = true;
                    }
                }
            }
        }
        
        return sorted;
    }
    /**
     * Converts a database value into the plain Java object the chart model consumes. Null
     * references and SQL nulls both become null. Numeric wrappers return their number, reals
     * become Double, and dates become java.sql.Date built from the DbDate's value field. Any type
     * not listed falls back to toString.
     */
    public static Object getChartData(DbValue v){
        
        Object ret = null;
        if ((v == null) || v.isNull()){
            ret = null;
        }
        else
            if (v instanceof DbBigInt){
                ret = ((DbBigInt) v).get();
            }
            else
            if (v instanceof DbDecimal){
                ret = ((DbDecimal) v).get();
            }
            else
                if (v instanceof DbDate){
                    ret = new Date(((DbDate) v).value);
                }
                else
                    if (v instanceof DbTime){
                        // The chart receives a clone of the time or timestamp object rather than
                        // the object the DbValue returns.
                        ret = ((DbTime) v).getTime().clone();
                    }
                    else
                        if (v instanceof DbTimestamp){
                            ret = ((DbTimestamp) v).getTimestamp().clone();
                        }
                        else if (v instanceof DbInteger)
                        {
                            ret = (Object)((DbInteger)v).get();
                        }
                        else
                            if (v instanceof DbSmallInt){
                                // Small ints are widened to int before boxing. Tiny ints and bits
                                // are boxed as their getters return them.
                                ret = (Object)(int)((DbSmallInt) v).get();
                            }
                            else
                                if (v instanceof DbTinyInt){
                                    ret = (Object)((DbTinyInt) v).get();
                                }
           else
                if (v instanceof DbBit)        {
                    ret = (Object)((DbBit) v).get();
                }else
                if (v instanceof DbReal){
                    ret = new Double((double)((DbReal) v).get());
                }
           else
               if (v instanceof DbDouble){
                   ret = (Object)(new Double(((DbDouble) v).get()));
               }
           else{
               // Character values and all unlisted types end up as strings. fillStringValueMap
               // uses this string form as its map keys.
               ret=v.toString();
           }
                        
                            
        return ret;
    }
    
    /**
     * Builds the chart model, loading data only when the platform is not ready yet. Loading
     * gathers sorted labels and value cubes from the datasets and stores them, with their SQL
     * types, on the platform and the conditional object. The model is then created from platform
     * state, configured with names, data window, filters, NLS labels and motion data, initialized,
     * and finally used to evaluate conditional formatting. Returns null when the first dataset has
     * no category values.
     */
    ChartDataSetModel createChartDataSetModel() {
        //Gets datasets according to the property DSChartPlatform::RuntimeValue.
            int showValueSqlType =-1;
            // Data is loaded once per platform. Once isDataReady is true this whole block is
            // skipped, showValueSqlType stays -1, and the model is built from the cube, categories
            // and series stored earlier.
            if (!platform.isDataReady()) {
                
                
            // One dataset per runtime value name. The first dataset alone decides the 3D layout,
            // the label encodings, the string value map and the other-field data.
            DSChartDataset[] datasets = getChartDatasets();

            int chartNum = datasets.length;
            int sortX = 0;
            int sortZ = 0;
            
            // In 3D charts X holds series and Z holds categories, so the group value format
            // belongs to Z there. The same swap is applied when categories and series are stored
            // at the end of loading.
            if (!datasets[0].is3D()) {
                encodingX = (String) platform.getPropertyByName("GroupValueFormat").getObject();
                encodingZ = ChartProprtyManage.getStringPropertyByName(platform,
                                                        "SeriesValueEncoding");
            } else {
                encodingZ = (String) platform.getPropertyByName("GroupValueFormat").getObject();
                encodingX = ChartProprtyManage.getStringPropertyByName(platform,
                                                        "SeriesValueEncoding");
            }
            // For drill-down charts the string value map is rebuilt so each formatted label can be
            // mapped back to its group value. When the dataset has a Z group index, the platform's
            // X and Z group indexes are crossed, matching the 3D category/series swap.
            boolean isLinkToDetail = ((Boolean) platform.getPropertyByName("GotoDetail").getObject()).booleanValue();
            if (isLinkToDetail) {
                Hashtable shv = new Hashtable();
                platform.setStringValueMap(shv);
                fillStringValueMap(datasets[0].vXValues ,datasets[0].vZValues,
                                    datasets[0].vXGroupValues,datasets[0].vZGroupValues);
                if (datasets[0].zGroupIndex != -1) {
                    platform.setXGroupIndex(datasets[0].zGroupIndex);
                    platform.setZGroupIndex(datasets[0].xGroupIndex);
                } else {
                    platform.setXGroupIndex(datasets[0].xGroupIndex);
                }
            }
            // Sort codes follow the sort helpers: 0 keeps source order, 1 ascends, 2 descends. In
            // 3D the category sort applies to Z and the series sort to X. An interrupt is logged
            // and rethrown. Any other failure, such as a missing property, is only traced and
            // leaves the code at 0.
            try {
                if (datasets[0].is3D()) {
                    sortZ = ((Number) platform.getPropertyByName("SortCategory").getObject()).
                                            intValue();
                    sortX = ((Number) platform.getPropertyByName("SortSeries").getObject()).
                                            intValue();
                } else {
                    sortX = ((Number) platform.getPropertyByName("SortCategory").getObject()).
                            intValue();
                }
            } catch (JRInterruptedException e) 
            {
                if (JRLog.isError(2))
                    JRLog.error(2, 2300027, e);
                throw e;
            }
            catch (Exception e) {
                if (JRLog.isError(2)) JRLog.trace(2, e);             
            }

            // vox and voz collect converted labels in display order. data has one cube per
            // dataset, and dataCube lists those cubes in dataset order, which is the order
            // creatConditionalProperties later indexes by show value position.
            Vector vox = new Vector();
            Vector voz = new Vector();
            Vector[] data = new Vector[chartNum];
            Vector dataCube = new Vector();
            
            Object[] ox = datasets[0].getX(encodingX);
            // When the conditional object is already ready, its SQL types were captured on an
            // earlier load, so the per-value type capture below is skipped.
            boolean readyCond = false;
            if (platform.getDSChartConditional() != null)
                readyCond = platform.getDSChartConditional().isReady();
            
            // This return happens before setDataReady, so the next call tries to load again.
            // Callers must accept a null model.
            if (ox == null || ox.length < 1) {
                return null;
            }
            // sortedX is applied to labels, values and other fields alike, which keeps each value
            // aligned with its label. For labels [A, C, B] sorted ascending, sortedX is [0, 2, 1],
            // the labels become [A, B, C], and row values are read from positions 0, 2 and 1.
            int[] sortedX = sort(ox, sortX);// sort X

            //on demand chart
            if (isLinkToDetail && platform.getStringValueMap().size() == 0) {
                // Second chance for drill-down charts: if the map filled earlier is still empty,
                // it is replaced by a freshly filled one after the X values have been fetched.
                Hashtable shv = new Hashtable();
                platform.setStringValueMap(shv);                   
                fillStringValueMap(datasets[0].vXValues,datasets[0].vZValues,
                                   datasets[0].vXGroupValues,datasets[0].vZGroupValues);
                if (datasets[0].zGroupIndex != -1) {
                    platform.setXGroupIndex(datasets[0].zGroupIndex);
                    platform.setZGroupIndex(datasets[0].xGroupIndex);
                } else {
                    platform.setXGroupIndex(datasets[0].xGroupIndex);
                } 
            }
            // Category type, precision and scale come from the first value in display order that
            // has a column descriptor, and only while the conditional object is not ready. Null
            // values and values without descriptors are skipped.
            boolean  setCatSQL = false;
            for (int j = 0; j < ox.length; j++) {
                DbValue db = (DbValue) ox[sortedX[j]];
                vox.addElement(getChartData(db));
                if (!readyCond&&(!setCatSQL)&&(db!= null)&&(db.getColDesc() != null))
                {
                    categorySqlType  = db.getSqlType();
                    categoryPrecision = db.getPrecision();
                    categoryScale = db.getScale();
                    setCatSQL = true;
                }               
            }
 
            // Only 3D datasets have Z values. For 2D charts oz and sortedZ are null, and the
            // series label vector stays empty.
            Object[] oz = datasets[0].is3D()?datasets[0].getZ(encodingZ):null;
            int[] sortedZ = sort(oz, sortZ);
            if (oz != null) {
                boolean  setSerSQL = false;
                for (int j = 0; j < oz.length; j++) {
                    DbValue db = (DbValue) oz[sortedZ[j]];
                    voz.addElement(getChartData(db));
                    if (!readyCond&&(!setSerSQL)&&(db!= null)&&(db.getColDesc() != null))
                    {
                        seriesSqlType  = db.getSqlType();
                        seriesPrecision = db.getPrecision();
                        seriesScale = db.getScale();
                        setSerSQL = true;
                    }
                }
            }
            // Columns 0, 1 and 2 hold SQL type, precision and scale. A row stays all zero for a
            // dataset whose values are all null or lack descriptors.
            showValueDbValueType = new int[chartNum][3];//需要显示的字段个数，以及Sql类型，Precision,Scale(不算Calculation，Other字段)           
            int[][] otherValueType = (int[][])null;
            Vector otherDataCube = new Vector();
            Vector[] otherData = null;
            //其他字段
            String[] otherValueNames = platform.getOtherFieldRunTimeN();
            // Other fields are extra columns loaded alongside the plotted values. Each gets a cube
            // shaped like a plotted value's cube plus a type row, and both are stored on the
            // platform for buildOtherValues.
            int otherValueSize = 0;
            if(otherValueNames != null && otherValueNames.length>0){
                otherValueSize = otherValueNames.length;
                otherValueType = new int[otherValueSize][3];//所有的其他字段个数，以及Sql类型，Precision,Scale
                //保存其他字段的值
                otherData = new Vector[otherValueSize];
            }
            for(int i=0;i<otherValueSize;i++){
                // Other-field data is read from the first dataset only, however many datasets
                // exist.
                DSChartDataset dataset = datasets[0];
                otherData[i] = new Vector();
                if (dataset.is3D()) {
                    boolean setValSQL = false;
                    for(int j=0;j<ox.length;j++){
                        // In 3D each X position yields one row of Z values, reordered by sortedZ
                        // so columns line up with the sorted category labels. The row must be as
                        // long as the Z label array.
                        Object[] objs = dataset.getValues(sortedX[j],otherValueNames[i]);
                        Vector voy = new Vector();
                        for (int k = 0; k < objs.length; k++) {
                            DbValue db = (DbValue) objs[sortedZ[k]];
                            voy.addElement(getChartData(db));
                            if (!readyCond&&(!setValSQL)&&(db!= null)&&(db.getColDesc() != null))
                            {
                                otherValueType[i][0]  = db.getSqlType();
                                otherValueType[i][1] = db.getPrecision();
                                otherValueType[i][2] = db.getScale();
                                setValSQL = true;
                            }
                        }
                        otherData[i].addElement(voy);
                    }
                }else{
                    // In 2D a single row covers all X values, read in sortedX order. objs must be
                    // as long as the X label array.
                    Object[] objs = dataset.getValues(0,otherValueNames[i]);
                    Vector voy = new Vector();
                    boolean  setValSQL = false;
                    for (int k = 0; k < objs.length; k++) {//objs.lenght == 行
                        DbValue db = (DbValue) objs[sortedX[k]];
                        voy.addElement(getChartData(db));
                        if (!readyCond&&(!setValSQL)&&(db!= null)&&(db.getColDesc() != null))
                        {
                            otherValueType[i][0]  = db.getSqlType();
                            otherValueType[i][1] = db.getPrecision();
                            otherValueType[i][2] = db.getScale();
                            setValSQL = true;
                        }
                    }
                    otherData[i].addElement(voy);
                }
                otherDataCube.add(otherData[i]);
                
            }
            // The type table is null when there are no other fields, and the stored cube is then
            // empty.
            platform.setOtherFieldType(otherValueType);
            platform.setOtherDataCube(otherDataCube);           
           
            
            // Each dataset becomes one cube. In 3D it is a list of rows, one per X label in
            // display order, each holding one value per Z label. In 2D it is one row with a value
            // per X label. For 2 series and 3 categories in 3D, data[i] holds 2 vectors of 3
            // values.
            for (int i = 0; i < chartNum; i++) {
                DSChartDataset dataset = datasets[i];
                data[i] = new Vector();
                if (dataset.is3D()) {
                    boolean setValSQL = false;
                    for(int j=0;j<ox.length;j++)
                    {
                        Object[] objs = dataset.getY(sortedX[j]);
                        Vector voy = new Vector();
                        for (int k = 0; k < objs.length; k++) {
                            DbValue db = (DbValue) objs[sortedZ[k]];
                            voy.addElement(getChartData(db));
                            if (!readyCond&&(!setValSQL)&&(db!= null)&&(db.getColDesc() != null))
                            {
                                showValueDbValueType[i][0]  = db.getSqlType();
                                showValueDbValueType[i][1] = db.getPrecision();
                                showValueDbValueType[i][2] = db.getScale();
                                setValSQL = true;
                            }
                        }
                        data[i].addElement(voy);
                    }
                }else{
                    //List value
                    Object[] objs = dataset.getY(0);
                    //Vector
                    Vector voy = new Vector();
                    // In 2D, getY(0) supplies the whole value column, read in sortedX order like
                    // the labels.
                    boolean  setValSQL = false;
                    for (int k = 0; k < objs.length; k++) {//objs.lenght == 行
                        DbValue db = (DbValue) objs[sortedX[k]];
                        voy.addElement(getChartData(db));
                        if (!readyCond&&(!setValSQL)&&(db!= null)&&(db.getColDesc() != null))
                        {
                            showValueDbValueType[i][0]  = db.getSqlType();
                            showValueDbValueType[i][1] = db.getPrecision();
                            showValueDbValueType[i][2] = db.getScale();
                            setValSQL = true;
                        }
                    }
                    data[i].addElement(voy);
                }
                dataCube.add(data[i]);
            }
            
           // Captured types are copied into the conditional object so later on-demand evaluation
           // can rebuild typed values. This happens only on a load that runs before the
           // conditional object is marked ready.
           if (!readyCond&&(platform.getDSChartConditional() != null))
            {
                /*保存类型信息on demand时候使用*/
                platform.getDSChartConditional().setCategorySqlType(categorySqlType);
                platform.getDSChartConditional().setCategoryPrecision(categoryPrecision);
                platform.getDSChartConditional().setCategoryScale(categoryScale);
                platform.getDSChartConditional().setSeriesSqlType(seriesSqlType);
                platform.getDSChartConditional().setSeriesPrecision(seriesPrecision);
                platform.getDSChartConditional().setSeriesScale(seriesScale);
                 
                 
                /*对dsConditional中的type进行修改*/
                List<DSChartShowValueInfo> dsC = platform.getDSChartConditional().getShowValueInfos();
                // Value types are set here only on infos with fill type 1 or 5. For each such
                // info, the definition's show values are walked: non-constant entries consume
                // successive rows of showValueDbValueType through noConstantV, and the row reached
                // at the matching entry is copied into the info. A matching constant gets type 3
                // with zero precision and scale. With definitions [calc A, constant K, calc B], an
                // info for B receives row 1.
                int valueSize = dsC.size();
                List<ChartShowValueInfo> valueInfo = def.getShowValueInfoList();//componet中的ShowValuel信息
                for(int j=0;j<valueSize;j++)
                {
                     DSChartShowValueInfo info = dsC.get(j);
                     if (info.getFillType() == 1
                     ||info.getFillType() == 5)
                    {
                         int noConstantV = 0;
                         for (int i=0;i<valueInfo.size();i++)
                         {
                             if (valueInfo.get(i).getValueType() != 1)//不是常量 
                             {
                                 if (valueInfo.get(i).isEqual(info.getShowValueInfo()))
                                 {
                                     info.setSqlType(showValueDbValueType[noConstantV][0]);
                                     info.setPrecision(showValueDbValueType[noConstantV][1]);
                                     info.setScale(showValueDbValueType[noConstantV][2]);
                                 }           
                                 // Advanced whether or not this entry matched, so the counter
                                 // equals the number of non-constant definitions passed so far.
                                 noConstantV++;
                             }else//常量
                             {
                                 if (valueInfo.get(i).isEqual(info.getShowValueInfo()))
                                 {
                                     info.setSqlType(3);
                                     info.setPrecision(0);
                                     info.setScale(0);
                                 }
                             }
                         }
                    }
                }
            }

           // This stored state is what later calls reuse once isDataReady is true. 3D charts store
           // Z labels as categories and X labels as series.
           platform.setDataCube(dataCube);
            if (datasets[0].is3D()) {
                platform.setCategories(voz);
                platform.setSerieses(vox);
            } else {
                platform.setCategories(vox);
                platform.setSerieses(voz);
            }

            platform.setDataReady(true);
            // Maps the first dataset's captured SQL type to the model's value type code: -7 gives
            // 1, the five listed types give 2, and anything else gives 0. The model uses this code
            // only when the platform supplies no override.
            if(showValueDbValueType[0][0] == -7)
            {
                showValueSqlType = 1;
            }
            else if(showValueDbValueType[0][0] == 1
                    ||showValueDbValueType[0][0] == 12
                    ||showValueDbValueType[0][0] == 91
                    ||showValueDbValueType[0][0] == 92
                    ||showValueDbValueType[0][0] == 93)
            {
                showValueSqlType = 2;
            }else
            {
                showValueSqlType = 0;
            }            
        }
           /*数据加载完成后调用on demand*/
          if (platform.isOnDemandAndInherit() && ((Boolean) platform.getPropertyByName("GotoDetail").getObject()).booleanValue())
          {
              // Runs on every call for on-demand inherited drill-down charts, after any loading.
              // It replaces the string value map with one built from a fresh dataset.
              initOnDemandStringValues();//会初始化StringValue Map of Category and Sieries
          }
        // Realtime charts with export info take categories and data from the export info instead
        // of the platform cube. Series still come from the platform.
        ChartValueMap valueMap = new ChartDefaultValueMap();
        ChartDataSetModel model;
        if (platform.isRealTimeChartAndUsedExportInfo()==false)
        {
            model = new ChartDataSetModel(platform.getCategories(),
                                        platform.getSerieses(),
                                        platform.getDataCube(), valueMap,
                                        def.getChartDataSetInfos(),
                                        def.getSeparatingIndex());
        }else
        {
                   
            model = new ChartDataSetModel(creatCategorySForOtherSource(),//不会为null，即使没有图例维
                                        platform.getSerieses(),
                                        creatDataForOtherSource(),
                                        valueMap,
                                        def.getChartDataSetInfos(),
                                        def.getSeparatingIndex());
                      
        }
        // Axis and legend display labels come from the platform's runtime names.
        model.setCategoryDisplayLabs(platform.getCategoryAxisN());
        model.setSeriesDisplayLabs(platform.getSeriesAxisN());
        model.setLegendCategoryDisplayLabs(platform.getCategoryLegendN());
        model.setLegendSeriesDisplayLabs(platform.getSeriesLegendN());

        // Special values (calculated and other fields) and their original names are set only for
        // definitions at version 257 or above, before the data window and value names are applied.
        int version = ChartDefinition.version;
        if (version >= 257) {
            model.setIndexValueTypes(def.getIndexedValueTypes());
            model.setAllShowValue(def.getAllShowValues());
            model.initSpecialValue();//设置哪些是Calculation，OtherField，初始化特殊值的数据格式
            model.setOrignValuesName(def.getAllShowValues());
        }

        //ODP data window
        int categoryStart = ((Number) platform.getPropertyByName("CategoryStartOffset").
                              getObject()).intValue();
        // These offsets define the visible window of categories and series passed to
        // setDataWindow.
        int categoryEnd = ((Number) platform.getPropertyByName("CategoryEndOffset").getObject()).
                          intValue();
        int seriesStart = ((Number) platform.getPropertyByName("SeriesStartOffset").getObject()).
                          intValue();
        int seriesEnd = ((Number) platform.getPropertyByName("SeriesEndOffset").getObject()).
                        intValue();
        model.setDataWindow(categoryStart, seriesStart, categoryEnd, seriesEnd);
        // IsBVData charts use the platform's display value names, and others use the definition's
        // indexed value names. For version 257 and above, the model then appends value names and,
        // for IsBVData, replaces show value names with runtime column names.
        boolean isBvData=((Boolean)platform.getPropertyByName("IsBVData").getObject()).booleanValue();
        if(isBvData)
        {
            model.setValuesName(platform.getDisplayValueNames());
        }else
        {
            model.setValuesName(def.getIndexedValueNames());
        }
        
        if (version >= 257) {
            model.addValueNames();
            if(isBvData){
                model.replaceShowValueNames();//换成RunTimeColumName
            }
        }
        
        model.setReverseSeries(((Boolean) platform.getPropertyByName("ReverseSeries").getObject()).
                               booleanValue());
        model.setReverseCategory(((Boolean) platform.getPropertyByName("ReverseCategory").
                                  getObject()).booleanValue());

         // nlsManager serves as the data mapping manager for the filters below. catalogNlsM is
         // fetched again wherever a filter has no mapping file of its own.
         JFieldValueNLSManager nlsManager = null;
         JFieldValueNLSManager catalogNlsM = null;
         nlsManager =  platform.getFieldNLSManager();
        ChartDataFilter filter = null;

        if (true){
           // Category filter: the CategoryFilter property vector is mapped to a filter, and when
           // that yields null a plain filter is built instead. Both get time zone, mapping
           // manager, mapping file and locale. When the mapping file is null or empty, the catalog
           // manager and the NLS prefixes for items 0, 1, 4 and 5 are attached so labels can be
           // translated from the catalog.
           filter=JetChartPropertyValues.mapChartDataFilter(
               (Vector)platform.getPropertyByName("CategoryFilter").getObject());
           String dataMappingFile;
           if (filter!=null){
               filter.setUsedCategory(true);
               filter.setRoundMode(platform.getRoundingMode());
               filter.setTimeZone(platform.getTimeZone());
               filter.setDataMappingManager(nlsManager);
               dataMappingFile = (String) platform.getPropertyByName(
                "CategoryDataMappingFile").getObject();
               filter.setDataMappingFile(dataMappingFile);
               filter.setLocale(platform.getLocale());
               if(dataMappingFile==null)
               {
                   catalogNlsM = platform.getFieldCatalogNLSManager();//自动产生的，所以一个locale一个
                   filter.setCatalogDataMappingM(catalogNlsM);
                   filter.setCategoryNlsPrefix(getNlsPrefixes((short) 0));
                   filter.setSeriesNlsPrefix(getNlsPrefixes((short) 1));
                    
                   filter.setNlsPrefixForLCategory(getNlsPrefixes((short) 4));
                   filter.setNlsPrefixForLSeries(getNlsPrefixes((short) 5));
               }else if(dataMappingFile.equals(""))
               {
                   catalogNlsM = platform.getFieldCatalogNLSManager();//自动产生的，所以一个locale一个
                   filter.setCatalogDataMappingM(catalogNlsM);
                   filter.setCategoryNlsPrefix(getNlsPrefixes((short) 0));
                   filter.setSeriesNlsPrefix(getNlsPrefixes((short) 1));
                   
                   filter.setNlsPrefixForLCategory(getNlsPrefixes((short) 4));
                   filter.setNlsPrefixForLSeries(getNlsPrefixes((short) 5));
               }
           }else{
              filter = new ChartDataFilter();
              filter.setUsedCategory(true);
              filter.setTimeZone(platform.getTimeZone());
              filter.setDataMappingManager(nlsManager);
              dataMappingFile = (String) platform.getPropertyByName(
                            "CategoryDataMappingFile").getObject();
              filter.setDataMappingFile(dataMappingFile);
              filter.setLocale(platform.getLocale());
               if(dataMappingFile==null)
               {
                   catalogNlsM = platform.getFieldCatalogNLSManager();//一个locale一个
                   filter.setCatalogDataMappingM(catalogNlsM);
                   filter.setCategoryNlsPrefix(getNlsPrefixes((short) 0));
                   filter.setSeriesNlsPrefix(getNlsPrefixes((short) 1));
                    
                   filter.setNlsPrefixForLCategory(getNlsPrefixes((short) 4));
                   filter.setNlsPrefixForLSeries(getNlsPrefixes((short) 5));
               }else if(dataMappingFile.equals(""))
               {
                   catalogNlsM = platform.getFieldCatalogNLSManager();//自动产生的，所以一个locale一个
                   filter.setCatalogDataMappingM(catalogNlsM);
                   filter.setCategoryNlsPrefix(getNlsPrefixes((short) 0));
                   filter.setSeriesNlsPrefix(getNlsPrefixes((short) 1));
                   
                   filter.setNlsPrefixForLCategory(getNlsPrefixes((short) 4));
                   filter.setNlsPrefixForLSeries(getNlsPrefixes((short) 5));
               }
           }


           model.setCategoryFilter(filter);
       }

        if(true){
            filter=JetChartPropertyValues.mapChartDataFilter(
                    (Vector)platform.getPropertyByName("SeriesFilter").getObject());


            // Series filter follows the category pattern. In this mapped branch without a mapping
            // file, the catalog manager is passed through setDataMappingManager, replacing
            // nlsManager. The fallback branch uses setCatalogDataMappingM.
            if (filter != null) {
                filter.setUsedSeries(true);
                filter.setRoundMode(platform.getRoundingMode());
                filter.setTimeZone(platform.getTimeZone());

                filter.setDataMappingManager(nlsManager);
                String dataMappingFile = (String) platform.getPropertyByName(
                        "SeriesDataMappingFile").getObject();
                filter.setDataMappingFile(dataMappingFile);
                filter.setLocale(platform.getLocale());
                if(dataMappingFile==null)
                {
                     catalogNlsM = platform.getFieldCatalogNLSManager();//一个locale一个,包括Hint
                     filter.setDataMappingManager(catalogNlsM);
                     filter.setCategoryNlsPrefix(getNlsPrefixes((short) 0));
                     filter.setSeriesNlsPrefix(getNlsPrefixes((short) 1));
                     
                     filter.setNlsPrefixForLCategory(getNlsPrefixes((short) 4));
                     filter.setNlsPrefixForLSeries(getNlsPrefixes((short) 5));
                }else if(dataMappingFile.equals(""))
                {
                     catalogNlsM = platform.getFieldCatalogNLSManager();//自动产生的，所以一个locale一个,包括Hint
                     filter.setDataMappingManager(catalogNlsM);
                     filter.setCategoryNlsPrefix(getNlsPrefixes((short) 0));
                     filter.setSeriesNlsPrefix(getNlsPrefixes((short) 1));
                     
                     filter.setNlsPrefixForLCategory(getNlsPrefixes((short) 4));
                     filter.setNlsPrefixForLSeries(getNlsPrefixes((short) 5));
                }
            } else {
                filter = new ChartDataFilter();
                filter.setUsedSeries(true);
                filter.setDataMappingManager(nlsManager);
                filter.setTimeZone(platform.getTimeZone());
                String dataMappingFile = (String) platform.getPropertyByName(
                        "SeriesDataMappingFile").getObject();
                filter.setDataMappingFile(dataMappingFile);
                filter.setLocale(platform.getLocale());
                if(dataMappingFile==null)
                {
                     catalogNlsM = platform.getFieldCatalogNLSManager();//一个locale一个
                     filter.setCatalogDataMappingM(catalogNlsM);
                     filter.setCategoryNlsPrefix(getNlsPrefixes((short) 0));
                     filter.setSeriesNlsPrefix(getNlsPrefixes((short) 1));
                     
                     filter.setNlsPrefixForLCategory(getNlsPrefixes((short) 4));
                     filter.setNlsPrefixForLSeries(getNlsPrefixes((short) 5));
                }else if(dataMappingFile.equals(""))
                {
                     catalogNlsM = platform.getFieldCatalogNLSManager();//自动产生的，所以一个locale一个
                     filter.setCatalogDataMappingM(catalogNlsM);
                     filter.setCategoryNlsPrefix(getNlsPrefixes((short) 0));
                     filter.setSeriesNlsPrefix(getNlsPrefixes((short) 1));
                     
                     filter.setNlsPrefixForLCategory(getNlsPrefixes((short) 4));
                     filter.setNlsPrefixForLSeries(getNlsPrefixes((short) 5));
                }
            }
            
            model.setSeriesFilter(filter);
        }

        if(true) {
           filter=JetChartPropertyValues.mapChartDataFilter(
                   (Vector)platform.getPropertyByName("PrimaryDataFilter").getObject());
           // Primary and secondary value filters take their mapping file from the Y and Y2 axis
           // properties and get no NLS prefixes.
           if (filter != null) {
               filter.setRoundMode(platform.getRoundingMode());
               filter.setTimeZone(platform.getTimeZone());
               filter.setDataMappingManager(nlsManager);
               String dataMappingFile = platform.getPropertiesLoader().getPaperProperties().getAxisYProperties().getDataMappingFile();
               filter.setDataMappingFile(dataMappingFile);
               filter.setLocale(platform.getLocale());

           } else {
               filter = new ChartDataFilter();
               filter.setTimeZone(platform.getTimeZone());
               filter.setDataMappingManager(nlsManager);
               String dataMappingFile = platform.getPropertiesLoader().getPaperProperties().getAxisYProperties().getDataMappingFile();
               filter.setDataMappingFile(dataMappingFile);
               filter.setLocale(platform.getLocale());
           }
           model.setPrimFilter(filter);
        }

        if (true) {
           filter=JetChartPropertyValues.mapChartDataFilter(
                   (Vector)platform.getPropertyByName("SecondaryDataFilter").getObject());
           if (filter != null) {
               filter.setRoundMode(platform.getRoundingMode());
               filter.setTimeZone(platform.getTimeZone());
               filter.setDataMappingManager(nlsManager);
               String dataMappingFile = platform.getPropertiesLoader().getPaperProperties().getAxisY2Properties().getDataMappingFile();
               filter.setDataMappingFile(dataMappingFile);
               filter.setLocale(platform.getLocale());
           } else {
               filter = new ChartDataFilter();
               filter.setTimeZone(platform.getTimeZone());
               filter.setDataMappingManager(nlsManager);
               String dataMappingFile = platform.getPropertiesLoader().getPaperProperties().getAxisY2Properties().getDataMappingFile();
               filter.setDataMappingFile(dataMappingFile);
               filter.setLocale(platform.getLocale());
           }
           model.setSecFilter(filter);
        }
        
        if (true){
            // The legend filter lives on the legend properties rather than on the model. A
            // fallback filter created here is stored back there, so later readers of the legend
            // properties find it. Nothing is done when the chart has no legend properties.
            if (platform.getPropertiesLoader().getLegendProperties()!=null) {
               ChartDataFilter lFilter = platform.getPropertiesLoader().getLegendProperties().getLegendFilter();
               if (lFilter != null) {
                   lFilter.setRoundMode(platform.getRoundingMode());
                   lFilter.setTimeZone(platform.getTimeZone());
                   lFilter.setDataMappingManager(nlsManager);
                   String dataMappingFile = platform.getPropertiesLoader().getLegendProperties().getDataMappingFile();
                   lFilter.setDataMappingFile(dataMappingFile);
                   lFilter.setLocale(platform.getLocale());
                   if(dataMappingFile==null)
                   {
                       catalogNlsM = platform.getFieldCatalogNLSManager();//一个locale一个
                       lFilter.setCatalogDataMappingM(catalogNlsM);
                       lFilter.setCategoryNlsPrefix(getNlsPrefixes((short) 0));
                       lFilter.setSeriesNlsPrefix(getNlsPrefixes((short) 1));
                       
                       lFilter.setNlsPrefixForLCategory(getNlsPrefixes((short) 4));
                       lFilter.setNlsPrefixForLSeries(getNlsPrefixes((short) 5));

                   }else if(dataMappingFile.equals(""))
                   {
                       catalogNlsM = platform.getFieldCatalogNLSManager();//自动产生的，所以一个locale一个
                       lFilter.setCatalogDataMappingM(catalogNlsM);
                       lFilter.setCategoryNlsPrefix(getNlsPrefixes((short) 0));
                       lFilter.setSeriesNlsPrefix(getNlsPrefixes((short) 1));
                       
                       lFilter.setNlsPrefixForLCategory(getNlsPrefixes((short) 4));
                       lFilter.setNlsPrefixForLSeries(getNlsPrefixes((short) 5));
                   }
               }else {
                   lFilter= new ChartDataFilter();
                   lFilter.setTimeZone(platform.getTimeZone());
                   lFilter.setDataMappingManager(nlsManager);
                   
                   platform.getPropertiesLoader().getLegendProperties().setLegendFilter(lFilter);
                  
                   String dataMappingFile = platform.getPropertiesLoader().getLegendProperties().getDataMappingFile();
                   lFilter.setDataMappingFile(dataMappingFile);
                   lFilter.setLocale(platform.getLocale());
                   if(dataMappingFile==null)
                   {
                       catalogNlsM = platform.getFieldCatalogNLSManager();//一个locale一个
                       lFilter.setCatalogDataMappingM(catalogNlsM);
                       lFilter.setCategoryNlsPrefix(getNlsPrefixes((short) 0));
                       lFilter.setSeriesNlsPrefix(getNlsPrefixes((short) 1));
                       
                       lFilter.setNlsPrefixForLCategory(getNlsPrefixes((short) 4));
                       lFilter.setNlsPrefixForLSeries(getNlsPrefixes((short) 5));

                   }else if(dataMappingFile.equals(""))
                   {
                       catalogNlsM = platform.getFieldCatalogNLSManager();//自动产生的，所以一个locale一个
                       lFilter.setCatalogDataMappingM(catalogNlsM);
                       lFilter.setCategoryNlsPrefix(getNlsPrefixes((short) 0));
                       lFilter.setSeriesNlsPrefix(getNlsPrefixes((short) 1));
                       
                       lFilter.setNlsPrefixForLCategory(getNlsPrefixes((short) 4));
                       lFilter.setNlsPrefixForLSeries(getNlsPrefixes((short) 5));
                   }
               }
               
             }
            
         }
        
        
        ChartDataFilter minorFilter = platform.getPropertiesLoader().getPaperProperties().
                getAxisXProperties().getMinorDataFilter();
        // The minor X axis filter follows the same pattern and, when created here, is stored back
        // on the X axis properties.
        if (minorFilter != null) {
            minorFilter.setRoundMode(platform.getRoundingMode());
            minorFilter.setTimeZone(platform.getTimeZone());
            minorFilter.setDataMappingManager(nlsManager);
            String dataMappingFile = platform.getPropertiesLoader().getPaperProperties().getAxisXProperties().getDataMappingFile();
            minorFilter.setDataMappingFile(dataMappingFile);
            minorFilter.setLocale(platform.getLocale());
        } else {
            minorFilter = new ChartDataFilter();
            minorFilter.setTimeZone(platform.getTimeZone());
            minorFilter.setDataMappingManager(nlsManager);
            platform.getPropertiesLoader().getPaperProperties().getAxisXProperties().setMinorDataFilter(minorFilter);
            String dataMappingFile = platform.getPropertiesLoader().getPaperProperties().getAxisXProperties().getDataMappingFile();
            minorFilter.setDataMappingFile(dataMappingFile);
            minorFilter.setLocale(platform.getLocale());
        }

       filter=JetChartPropertyValues.mapChartDataFilter(
        (Vector)platform.getPropertyByName("HintFilter").getObject());
        // The hint filter works on show values, so it gets the item 2 prefixes (calculated show
        // value names) rather than category or series prefixes. The fallback starts from the
        // default number format.
        if (filter != null) {
            filter.setRoundMode(platform.getRoundingMode());
            filter.setTimeZone(platform.getTimeZone());
            catalogNlsM = platform.getFieldCatalogNLSManager();//一个locale一个
            filter.setUsedShowValue(true);
            filter.setCatalogDataMappingM(catalogNlsM);
            filter.setValuesNlsPrefix(getNlsPrefixes((short) 2));
            filter.setLocale(platform.getLocale());
        } else {
            filter = new ChartDataFilter();
            ChartDataFilter.setDefaultNumberFormat(filter);
            filter.setRoundMode(platform.getRoundingMode());
            catalogNlsM = platform.getFieldCatalogNLSManager();//一个locale一个
            filter.setUsedShowValue(true);
            filter.setCatalogDataMappingM(catalogNlsM);
            filter.setValuesNlsPrefix(getNlsPrefixes((short) 2));
            filter.setLocale(platform.getLocale());
        }
        model.setHintFilter(filter);
        // model hint percent
        ChartDataFilter perFilter=JetChartPropertyValues.mapChartDataFilter(
                (Vector)platform.getPropertyByName("HintPercentFilter").getObject());

        // Percentage hints fall back to a filter mapped from the pattern "10.00%" when the
        // HintPercentFilter property yields none.
        if (perFilter != null) {
            perFilter.setRoundMode(platform.getRoundingMode());
            perFilter.setTimeZone(platform.getTimeZone());
            perFilter.setLocale(platform.getLocale());
        } else {
            Vector per=new Vector();
            per.add("10.00%");
            perFilter=JetChartPropertyValues.mapChartDataFilter(per);
            perFilter.setRoundMode(platform.getRoundingMode());
            perFilter.setTimeZone(platform.getTimeZone());
            perFilter.setLocale(platform.getLocale());
       }
        model.setHintPercentFilter(perFilter);




        model.setSwapGroup(((Boolean) platform.getPropertyByName("SwapGroup").getObject()).
                           booleanValue());
        String categoryN = null;
        String seriesN = null;
        // Realtime definitions forbid group swapping, both here and again just before the realtime
        // data is created.
        boolean realtime= def.supportRealtimeChart();
        if(realtime)
            model.setIsCanSwaproups(false);
        
        // IsBVData charts take category and series names from the platform's display names, and
        // others take them from the definition.
        if(isBvData)
        {
              categoryN =platform.getCategoryAndSeriesDisplayName()[0];
              seriesN =platform.getCategoryAndSeriesDisplayName()[1];
        }else
        {
             categoryN = def.getCategory();
             seriesN = def.getSeries();
        }

            // Names are exchanged only when a swap is requested, the model allows switching and
            // the chart is not a detail chart, so the names follow the swapped axes.
            if (model.isSwapGroup() && model.canSwitchGroup() && !def.isDetail()) {
                model.setCategoryNmae(seriesN);
                model.setSeriesN(categoryN);
            } else {
                model.setCategoryNmae(categoryN);
                model.setSeriesN(seriesN);
            }
         model.setDetail(def.isDetail());
         // Realtime data is created from the definition after the names are set.
         if(realtime)
         {
             model.setIsCanSwaproups(false);
             model.createRealtimeChartData(def);
         }
        // For version 257 and above, value names and group names are translated through the
        // platform's NLS tables when translations exist.
        if (version >= 257) {
            String[] displayV=model.getValuesName();
            if(displayV!=null&&displayV.length>0&&
                                          (platform.getNlsShowVNamesTable().size()>0))
            {

                String[] name=new String[displayV.length];
                // Each name is looked up as is, then upper-cased, and is kept unchanged if both
                // lookups fail. With a table holding only "SALES", the name "Sales" finds the
                // upper-case entry.
                for(int i=0;i<name.length;i++){
                   name[i]=platform.getNlsShowVNamesTable().get(displayV[i]);
                   name[i]=name[i]==null?platform.getNlsShowVNamesTable().get(
                                             displayV[i].toUpperCase()):name[i];
                   name[i]=name[i]==null?displayV[i]:name[i];//大小写问题
                }
                model.setValuesName(name);
            }
            // Category and series names are replaced only when a translation is found.
            if(model.getCategoryNmae()!=null){
                String nlscategoryN=platform.getNlsGroupNamesTable().get(model.getCategoryNmae());
                if(nlscategoryN!=null){
                    model.setCategoryNmae(nlscategoryN);
                }
            }
            if(model.getSeriesN()!=null){
                String nlsseriesN=platform.getNlsGroupNamesTable().get(model.getSeriesN());
                if(nlsseriesN!=null){
                    model.setSeriesN(nlsseriesN);
                }
            }
        }
        
        // Motion charts: swapping is disabled, and the motion cubes and group names come from the
        // platform.
        if (def.isMotionChart()) {
            model.setIsCanSwaproups(false);
            model.setMotionChartDataCubeList(platform.getMotionChartDataCubeList());
            model.setMotionChartGroupNames(platform.getMotionChartGroupNames());
            /*
             * 创建数据时需要获得motion group index(代表overview 给定的motion field value),如果没有就需要计算插值
             * 如果计算了插值，图表就需要执行addmotiondata操作
             */
            int motionIdx = getMotionGroupIndexByValue();
            // -1 means the requested motion value is not among the group names. The first group is
            // then shown, and its cube is replaced by nulls through addMotionDataCube.
            if (motionIdx == -1) {
                motionIdx = 0;
                addMotionDataCube();
            }
            // When this chart ID has export info, positions after the first turn on motion history
            // if the export info asks for all bubbles or for lines.
            ChartExportTimeInfo info = (ChartExportTimeInfo)platform.getCommunicator().getExportTimeInfo().
                                getChartExportTimeInfo().getChartExportTimeInfo().
                                get(platform.getChartID());
            if (info != null) {
                if (motionIdx > 0) {/*如果不是第一个值的时候，需要判断是否需要之前的记忆*/
                    if ((info.IsShowAllBubbles() || info.isShowLines()))
                        model.setShowMotionHistory(true);
                }
            }
            model.setMotionFieldIndex(motionIdx);
        }
        
        // A platform-supplied value SQL type overrides the one derived during loading. -1 means no
        // override.
        int valueSqlT = platform.getShowValueSqlType();//运行时影响 宽度的calculate
        if (valueSqlT != -1) {
             model.setValueSqlType(valueSqlT);
        } else {
             model.setValueSqlType(showValueSqlType);//for axis width
         }
        
         model.setCategorySqlType(platform.getCategorySQLType());
         model.setSeriesSqlType(platform.getSeriesSQLType());
         

        // turnedXZ, swapGroup and the data and label lists below are read after init, so they
        // reflect the model's final layout.
        model.init();

        turnedXZ = model.isTurnedXZ();
        swapGroup = model.canSwitchGroup();
        // For one-group models, swapGroup records whether groups were actually swapped rather than
        // whether they could be.
        if(model.isOneGroup())
            swapGroup = model.isSwapedGroups();
        
        // categoryV and seriesV are null when the model has no names. The branch chosen in
        // creatConditionalProperties depends on the design column lists built below, not on these
        // lists.
        List dataCube = model.getData();
        List categoryV = null;
        if (model.getCategoryNames() != null &&
            model.getCategoryNames().size() > 0) {
            categoryV = model.getCategoryNames();
        }
        List seriesV = null;
        if (model.getSeriesNames() != null &&
            model.getSeriesNames().size() > 0) {
            seriesV = model.getSeriesNames();
        }
        List showValueName = def.getAllShowValues();
            // Each list holds at most one design column name. creatConditionalProperties matches
            // it against the runtime column vectors by position.
            List<String> categoryCN = new ArrayList<String>();
            if (def.getCategory() != null)
                categoryCN.add(def.getCategory());
            List<String> seriesCN = new ArrayList<String>();
            if (def.getSeries() != null)
                seriesCN.add(def.getSeries());
        
        model.setRangeIndex(platform.getRangeIndex());
        // Does its work only on the first call for a chart with a conditional object, because that
        // call marks the object ready.
        creatConditionalProperties(dataCube,categoryV,seriesV,showValueName,categoryCN,seriesCN);
        // Coordinate paper children may set custom hint texts for categories and series. The texts
        // are copied only when HintUseCustomText is true. Any failure while reading children is
        // swallowed, leaving the default hints.
        try{
            Vector children=platform.getChildren();
            JRObjectResult obj=null;
            for(int i=0;i<children.size();i++){
                obj=(JRObjectResult)children.elementAt(i);
                int type=obj.getObjectType();
                switch(type){
                    case DSTemplatible.CHARTCOORDINATEPAPER:{
                        if(obj.getPropertyByName(
                                 "HintUseCustomText")==null) break;
                        boolean useCusHint=((Boolean)obj.getPropertyByName(
                                "HintUseCustomText").getObject()).booleanValue();
                       if(useCusHint){
                         model.cusCategoryHint = null;
                         model.cusCategoryHint = obj.getPropertyByName(
                             "HintCustomCategoryText") != null ? (String) obj.
                             getPropertyByName("HintCustomCategoryText").
                             getObject() : null;
                         model.cusSeriesHint = null;
                         model.cusSeriesHint = obj.getPropertyByName(
                             "HintCustomSeriesText") != null ? (String) obj.
                             getPropertyByName("HintCustomSeriesText").
                             getObject() : null;
                        
                       }
                    }
                    default: 
                        break;
                }
            }
        }catch(Exception e){}
        
        // Gauge other-field indexes select up to three cubes from the other data cube, and -1
        // entries are skipped. The index array must hold at least three entries.
        if(platform.getOtherGaugeFieldIndex() != null){
           List otherGaugeCube= new ArrayList();
           int[] fieldIndex = platform.getOtherGaugeFieldIndex();
           List otherCube = platform.getOtherDataCube();
           for(int i=0;i<3;i++){
              if(fieldIndex[i]!=-1)
                  otherGaugeCube.add(otherCube.get(fieldIndex[i]));
           }
                model.setGaugeOtherIndex(fieldIndex);
                model.setGaugeOtherCubeData(otherGaugeCube);
        }
        return model;
    }
      
    /**
     * Builds one dataset per runtime value name, all sharing the upper-cased category and series
     * column names. Alias vectors replace the runtime category and series vectors when the
     * platform has aliases. Each dataset is bound to a section and handed to the data stream's
     * communicator before its Z values are initialized with GroupValueFormat.
     */
    public DSChartDataset[] getChartDatasets() {
        boolean samelevel=false;
        Propertiable p=platform.getPropertyByName("SameLevel");
        String encoding = (String) platform.getPropertyByName("GroupValueFormat").getObject();
      // SameLevel is optional, and samelevel stays false when the property is absent.
      if (p!=null){
        samelevel=((Boolean)p.getNormalObject()).booleanValue();
      }
        
        String category=null;
        String series=null;
        String[] values=null;
        Vector catagoryVec=(Vector)platform.getPropertyByName("RuntimeCategory").getNormalObject();
        Vector seriesVec=(Vector)platform.getPropertyByName("RuntimeSeries").getNormalObject();
        Vector valuesVec=(Vector)platform.getPropertyByName("RuntimeValue").getNormalObject();
        /* Alias Name */
        if(platform.hasAliasName()){
            catagoryVec=platform.getAliasCategory();
            seriesVec=platform.getAliasSeries();
        }
        // Only the first entry of each vector is used. A missing category becomes the empty
        // string, while a missing series stays null.
        if(seriesVec!=null&&seriesVec.size()>0){
               series=((String)seriesVec.elementAt(0)).toUpperCase();
        }
        if(catagoryVec!=null&&catagoryVec.size()>0){               
                category=((String)catagoryVec.elementAt(0)).toUpperCase();
        }else{
            category="";
        }
        
        if(valuesVec!=null&&valuesVec.size()>0){
                values=new String[valuesVec.size()];
                for(int i=0;i<valuesVec.size();i++){
                    values[i]=(String)valuesVec.get(i);
                }
        }
        // Requires a non-empty RuntimeValue vector, because values is null otherwise.
        int iSize = values.length;
        DSChartDataset [] ret=new DSChartDataset[iSize];
        DSDataStreamable ds=null;
        DSContainer dsContainer = (DSContainer)platform.getParent();
        DSTableRow dsTableRow= null;
        // When the chart sits in a table cell, the data stream and the section come from the
        // enclosing table row. Otherwise they come from the platform's section.
        if (dsContainer instanceof DSTableCell) {
            dsTableRow= (DSTableRow)dsContainer.getParent();
            ds=dsTableRow.getDataStream();
        } else {
            ds=platform.getSection().getDataStream();
        }

        String z=null;
        for (int i = 0; i < iSize; i++) {
           if (series!=null)
               z=series.toUpperCase();
           String x;
           if (category!=null)
               x=category.toUpperCase();
            else
               x="";
           // The fourth argument is false for detail charts. The sixth is true only when a
           // non-empty series name exists.
           ret[i]=new DSChartDataset(x,values[i],z,!def.isDetail(),
           true,(z==null || z.length()==0)?false:true,
           null);
           if (dsTableRow!= null)
               ret[i].setDSSection(dsTableRow);
           else
               ret[i].setDSSection(platform.getSection());
           if (samelevel) {
               ret[i].setSLevel(samelevel);
           }
           // The communicator receives the dataset after its section and level are set, and initZ
           // runs after that.
           ds.getCommunicator().makeChartDataset(ds.getSubIndex(),ret[i]);
           ret[i].initZ(encoding); 
        }
        return ret;
    }
    /**
     * 冒泡法排序 数组的排序！
     * @param XZ 来自Column Link的值
     * @param m 返回值的排序 0:原来的排序 1:升序 2:降序 
     */
    protected int[] sort(Object[] XZ, int m) 
    {
        // Same permutation bubble sort as the List overload, but a comparison that throws is not
        // caught and ends the sort. createChartDataSetModel uses this overload, and a null array
        // returns null.
        int[] sorted = null;
        if(XZ != null)
        {
            boolean sort = true;
            int i = 0;
            int len = XZ.length;
            int tmp = 0;
            sorted = new int[len];
            
            for(i = 0; i< len; i++)
                sorted[i] = i;
            if(m == 0) return sorted;
            
            while(sort)
            {
                sort = false;
                for(i = 0 ; i < len - 1 ; i++)
                {
                    DbValue db1 = (DbValue)XZ[sorted[i]];
                    DbValue db2 = (DbValue)XZ[sorted[i+1]];
                    
                    // Only results of exactly 1 (ascending) or -1 (descending) cause a swap.
                    int res=db1.compareTo(db2);
                    if((m == 1 && res==1) || (m == 2 && res==-1))
                    {
                        tmp = sorted[i];
                        sorted[i] = sorted[i+1];
                        sorted[i+1] = tmp;
                        sort = true;
                    }
                }
            }
        }
        
        return sorted;
    }
    /**
     * Rebuilds every dataset through getChartDatasets just to return the first. Returns null only
     * when there are none.
     */
    public DSChartDataset getChartDataset() {
        DSChartDataset[] temp = this.getChartDatasets();
        if (temp.length>0)
            return temp[0];
        else{
            return null;
        }    
    }
    
    /**
     * Reads the design-time Value property rather than RuntimeValue, returning its entries as
     * strings in order.
     */
    public String[] getYNames(){
       Vector values=(Vector)platform.getPropertyByName("Value").getNormalObject();
       int iSize = values.size();
       String [] ret=new String[iSize];
       for(int i=0;i<iSize;i++){
            ret[i]=(String)values.elementAt(i);
       }
     return ret;
    }

    public ChartDefinition getChartDefinition() {
        return def;
    }

    /**
     * Fills the platform's string value map with label text mapped to group value. Character
     * values are first re-encoded with the axis encoding, so their keys are built from the encoded
     * form, while other types are converted directly. Null conversions are skipped, and a repeated
     * key keeps the last group value. Each group vector must be at least as long as its value
     * vector.
     */
    private void fillStringValueMap(Vector vXValues, Vector vZValues, Vector vXGroupValue ,Vector vZGroupValue ) {
        Hashtable svh = platform.getStringValueMap();
        Object fmtVal=null;
        if (svh != null) {
              DbValue dbv = null;
              DbValue dbfv = null;
              if (vXValues!= null) {
                for (int i=0; i< vXValues.size();i++) {
                    dbv = (DbValue)vXValues.elementAt(i);
                    if (dbv instanceof DbChar ) {
                        dbfv = encodeChartValue(dbv, encodingX);
                    } else {
                        dbfv = dbv;
                    }
  
                    fmtVal = getChartData(dbfv);
                    if (fmtVal != null) {
                        svh.put(fmtVal.toString(), vXGroupValue.get(i));
                    }
                }
              }

            // Z values follow the same rule with encodingZ and the Z group values.
            if (vZValues != null) {
                for (int i=0; i< vZValues.size();i++) {
                    dbv = (DbValue)vZValues.elementAt(i);
                    if (dbv instanceof DbChar ) {
                        dbfv = encodeChartValue(dbv, encodingZ);
                    } else {
                        dbfv = dbv;
                    }
  
                    fmtVal = getChartData(dbfv);
                    if (fmtVal != null) {
                        svh.put(fmtVal.toString(), vZGroupValue.get(i));
                    }
                }
            }
        }

    }

    /**
     * Runs the value's text through CharBinaryFormat with the given encoding and wraps the result
     * in a new DbChar. The argument itself is not changed.
     */
    private DbValue encodeChartValue(Object chartData, String encoding) {
        CharBinaryFormat charFormat = new CharBinaryFormat(encoding);
        DbChar c = new DbChar(charFormat.format(chartData.toString()));
        chartData = null;
        chartData = (Object)c;
        charFormat = null;
        return (DbValue)chartData;
    }
    /**
     * on demand chart
     */

    private void initOnDemandStringValues() {
              // Rebuilds drill-down string values without loading chart data. An empty dataset is
              // bound to the table row or the section and marked 3D when the definition has a
              // series. After the communicator has processed it, encodings are reset as in
              // createChartDataSetModel, and a new string value map and group indexes replace the
              // platform's.
              DSChartDataset set = null;
              DSDataStreamable ds=null;
              DSContainer dsContainer = (DSContainer)platform.getParent();
              DSTableRow dsTableRow= null;
              if (dsContainer instanceof DSTableCell) {
                  dsTableRow= (DSTableRow)dsContainer.getParent();
                  ds=dsTableRow.getDataStream();
              } else {
                  ds=platform.getSection().getDataStream();
              }              
              if (dsTableRow!= null) {
                  set = new DSChartDataset();
                  set.setDSSection(dsTableRow);
              } else
                  set = new DSChartDataset(platform.getSection());

             if (def.getSeries()!= null) set.b3D = true;
             // The dataset's value vectors and group indexes are read only after this call.
             ds.getCommunicator().makeChartStringValue(set);
             if (!set.b3D) {
                 encodingX = (String) platform.getPropertyByName("GroupValueFormat").getObject();
                 encodingZ = ChartProprtyManage.getStringPropertyByName(platform,
                                                         "SeriesValueEncoding");
             } else {
                 encodingZ = (String) platform.getPropertyByName("GroupValueFormat").getObject();
                 encodingX = ChartProprtyManage.getStringPropertyByName(platform,
                                                         "SeriesValueEncoding");
             }

            Hashtable shv = new Hashtable();
            platform.setStringValueMap(shv);
            fillStringValueMap(set.vXValues,set.vZValues,set.vXGroupValues,set.vZGroupValues);
            // Group indexes are crossed when a Z group index exists, as in
            // createChartDataSetModel.
            if (set.zGroupIndex != -1) {
                platform.setXGroupIndex(set.zGroupIndex);
                platform.setZGroupIndex(set.xGroupIndex);
            } else {
                platform.setXGroupIndex(set.xGroupIndex);
            }
    }
    
    /**
     * 通过图表类型和坐标轴类型定位图表个数，观察这些图表是否基于同一个数据源。
     * @param infos
     * @param info
     */
    private int[] findSameAxisIndexes(List<DSChartShowValueInfo> infos, DSChartShowValueInfo info)
    {
        // Returns the positions in infos whose show value has the same chart type and axis type as
        // info, including info itself. Entries without a show value are skipped. For infos [bar on
        // Y, line on Y, bar on Y] and the info at 0, the result is [0, 2]. These positions index
        // the data cube when percentage totals are summed.
        int[] idxs = null;
        int chartType = info.getShowValueInfo().getChartType();
        int axisType = info.getShowValueInfo().getAixsType();
        Vector<Integer> v = new Vector<Integer>();
        for(int i=0;i<infos.size();i++)
        {
            if (infos.get(i).getShowValueInfo() == null)
                continue;
            if(infos.get(i).getShowValueInfo().getAixsType() == axisType
                && infos.get(i).getShowValueInfo().getChartType() == chartType)                
              v.add(i);            
        }
        
        idxs = new int[v.size()];
        for(int i=0;i<v.size();i++)
        {
            idxs[i] = v.get(i);
        }
        return idxs;
    }
    
    
    
    /**
     * 
     * @param dataCube data
     * @param categoryV category List
     * @param seriesV series List
     * @param showValueName   Show values name
     * @param categoryN  Category Column name
     * @param seriesN Series Column name
     */
    public void creatConditionalProperties(List dataCube,List categoryV,List seriesV,List<String[]> showValueName,List<String> categoryN,List<String> seriesN){
        // Runs once per conditional object: it returns when there is none or it is already ready,
        // and marks it ready before doing any work. It maps design names to runtime column names
        // and derives the runtime name of every show value. Then, for each info that uses a
        // condition, it walks the data points, builds a record per point, evaluates the conditions
        // and stores per-row match indexes on the info. Finally the condition is registered with
        // the export info under the chart ID.
        DSChartConditional condition = platform.getDSChartConditional();
        if (condition == null)
            return;
        if (condition.isReady())
            return;
        condition.setIsReady(true);
        List<DSChartShowValueInfo> infos = condition.getShowValueInfos();
        Vector categoryVec = (Vector)platform.getPropertyByName("RuntimeCategory").getNormalObject();
        Vector seriesVec = (Vector)platform.getPropertyByName("RuntimeSeries").getNormalObject();
        Vector valuesVec = (Vector)platform.getPropertyByName("RuntimeValue").getNormalObject();
        String categoryRCN="";
        String seriesRCN="";
        Hashtable<String,String> nameTable = new Hashtable<String,String>();
        // These locals shadow the fields of the same names. They come from the conditional object,
        // which createChartDataSetModel filled on the first load.
        int  categorySqlType = condition.getCategorySqlType();
        int  seriesSqlType = condition.getSeriesSqlType();
        int  categoryPrecision =  condition.getCategoryPrecision();
        int  seriesPrecision = condition.getSeriesPrecision() ;
        int  categoryScale = condition.getCategoryScale();
        int  seriesScale =  condition.getSeriesScale();
        // Range type columns follow the same order: SQL type, precision, scale.
        int[] categoryRangeType = condition.getCategoryRangeSqlType();//[0] sqltype,[1] precesion [2] scale
        List categoryRangeV = platform.getCategoryRanges();
        
        boolean isBvData=((Boolean)platform.getPropertyByName("IsBVData").getObject()).booleanValue();
        
        // Display names are collected only for IsBVData charts. Otherwise displayNameTable is left
        // untouched.
        if(isBvData){
          displayNameTable=new Hashtable<String,String>(); //建一个新的Qualify Column Name与Display Name对应,包括other 字段
        }
        // With aliases, runtime category and series names are upper-cased and only the first
        // design names are mapped. Without aliases, names are mapped by position and runtime names
        // are kept as given.
        if (platform.hasAliasName()) {
                categoryVec = platform.getAliasCategory();
                seriesVec = platform.getAliasSeries();              
                
                if (seriesVec == null || seriesVec.size() <= 0){
                                    
                }else
                {
                    seriesRCN =((String) seriesVec.elementAt(0)).toUpperCase();
                    if((seriesN!=null)&&seriesN.size()>0
                          &&!nameTable.containsKey(seriesN.get(0).toUpperCase()))//save to public info or initial in model
                    {
                        nameTable.put(seriesN.get(0).toUpperCase(),
                                                                           seriesRCN);
                    }
                }
                if (categoryVec == null || categoryVec.size() <= 0) {
                                  
                } else {
                    categoryRCN =((String) categoryVec.elementAt(0)).toUpperCase();
                    if((categoryN!=null)&&categoryN.size()>0
                            &&!nameTable.containsKey(categoryN.get(0).toUpperCase()))//save to public info or initial in model
                    {
                        nameTable.put(categoryN.get(0).toUpperCase(), categoryRCN);
                    }
                }
        }else{
            // Expects seriesVec to have an entry for each design series name. For duplicates, the
            // first mapping is kept.
            for(int i=0;i<seriesN.size();i++){
                 if(!nameTable.containsKey(seriesN.get(i).toUpperCase()))
                 {
                    nameTable.put(seriesN.get(i).toUpperCase(), (String)seriesVec.get(i));
                 }
                 if(isBvData&&!displayNameTable.containsKey(seriesN.get(i)))
                 {
                    displayNameTable.put(seriesN.get(i),platform.getCategoryAndSeriesDisplayName()[1]);
                }
            }
            if (seriesVec == null || seriesVec.size() <= 0){
                                
            }else
            {
                 seriesRCN =  (String)seriesVec.get(0);
            }
            for(int i=0;i<categoryN.size();i++)
            {
                if(!nameTable.containsKey(categoryN.get(i).toUpperCase()))
                {
                    nameTable.put(categoryN.get(i).toUpperCase(), (String)categoryVec.get(i));
                 }
                 if(isBvData&&!displayNameTable.containsKey(categoryN.get(i)))
                 {
                    displayNameTable.put(categoryN.get(i),platform.getCategoryAndSeriesDisplayName()[0]);
                 }
            }
            if (categoryVec == null || categoryVec.size() <= 0) {
                                  
            } else {
                categoryRCN =  (String)categoryVec.get(0);
            }
        }
        // The raw name is kept for getExpressionIndex. newCategoryRangeName may carry the
        // CATEGORYRANGE prefix when conditions refer to the name both with and without the range
        // flag.
        categoryRangeName = categoryRCN;//set to componet for setting to map of cacheChartInfo
        String newCategoryRangeName = resolveCategoryRangeName(categoryRCN);
        float[] sums = null;
        
        // allValueRunCN gets one runtime column name per show value spec. When spec[0] is 0 it
        // takes the next RuntimeValue entry. When it is 2 (other field) it takes spec[1] and still
        // advances the RuntimeValue index. Anything else (constant) takes spec[1] without
        // advancing. For kinds [0, 2, 1, 0] and runtime values [R0, R1, R2], the names are R0,
        // spec1[1], spec2[1] and R2.
        int valueSize = showValueName.size();
        int indexNormalV = 0;
        Vector<String>  allValueRunCN = new  Vector<String>();
        for(int i=0;i<valueSize;i++){//save to public info
            if (Integer.parseInt(showValueName.get(i)[0])==0)
            {
                    if(!nameTable.containsKey(showValueName.get(i)[2].toUpperCase()))
                {
                    nameTable.put(showValueName.get(i)[2].toUpperCase(), (String)valuesVec.get(indexNormalV));
                 }
                if(isBvData&&!displayNameTable.containsKey(showValueName.get(i)[2]))
                 {
                    displayNameTable.put(showValueName.get(i)[2], platform.getDisplayValueNames()[indexNormalV]);
                 }
                allValueRunCN.add((String)valuesVec.get(indexNormalV));
                indexNormalV++;
            }else if(Integer.parseInt(showValueName.get(i)[0])==2)
            {//其他字段
                allValueRunCN.add(showValueName.get(i)[1]);
                indexNormalV++;
            }else//常量字段
            {
                allValueRunCN.add(showValueName.get(i)[1]);
            }
        }   
        //Other Field
        if(platform.getOtherValueDisplayName()!=null&&platform.getOtherValueDisplayName().length>0){
            // Qualified other-field names are mapped to their display names for label rewriting.
            int oSize = platform.getOtherValueDisplayName().length;
            for(int i=0;i<oSize;i++){
                if(isBvData&&!displayNameTable.containsKey(platform.getOtherQualifyName()[i]))
                 {
                    displayNameTable.put(platform.getOtherQualifyName()[i], platform.getOtherValueDisplayName()[i]);
                 }
            }
        }
        // infos are matched to data cubes and runtime value names by position i.
        int vSize =  infos.size();
        
        for(int i=0;i<vSize;i++){
            
            DSChartShowValueInfo showValueInfo = infos.get(i);
            int type = showValueInfo.getFillType();
            int lineType = showValueInfo.getLineFillType();
            int backToBackType = showValueInfo.getBTBConditionalType();
            // The condition kind driving this info is chosen by precedence: font fill type, then
            // line fill type, then back-to-back type, where 0 or 2 means not set. With type 2,
            // line type 5 and back-to-back type 7, usedType is 5. When none is set the info is
            // skipped and gets no index lists. Each handler below still receives its own type, not
            // usedType.
            int usedType=0;
            if(type==0||type==2)//没设置FontColor
            {
                if(lineType==0||lineType==2)//没设置lineColor
                {
                    if(backToBackType==0||backToBackType==2)
                    {
                        continue;
                    }
                    else
                    {
                        usedType=backToBackType;
                    }
                }
                else
                {
                    usedType=lineType;
                }                    
            }else
            {
                    usedType=type;
            }
             
           // Only kinds 1, 4, 5, 7 and 8 evaluate conditions. Any other kind leaves the info
           // untouched.
           switch (usedType) {
                case 1:
                case 4:
                case 5:
                case 7:
                case 8:
                    // For fill types 1 and 5, the value type data was set on the info during the
                    // first load. Other kinds keep whatever the info held.
                    int valueSqlType = showValueInfo.getSqlType();
                    int valuePrecision = showValueInfo.getPrecision();
                    int valueScale = showValueInfo.getScale();
                    Vector<DbValue> valuesForNormal1 = new Vector<DbValue>();
                    DbValue[] valuesForNormal = null;
                    DbValue[] valuesForAvgAndConstant = null;
                    List<List> values = null;
                    boolean usePercent = showValueInfo.getIsUsePercent();
                    //点在Pie Chart中显示Percent
                    boolean isPieSum = isPieSummary(showValueInfo.getShowValueInfo().getChartType());
                    // 当前图表在Category轴和Series轴上的逻辑运算表达式index（-1代表没有对应的expressionIndex）
                    List<List<Integer>> expressionIndex=new ArrayList<List<Integer>>();
                    // Each index list holds one inner list per plotted row, with one match index
                    // per point, and -1 where no condition matched.
                    List<Integer> expressionIndexForOneRow=null;
                    List<List<Integer>> lineExpressionIndex=new ArrayList<List<Integer>>();
                    List<Integer> lineExpressionIndexForOneRow=null;
                    List<List<Integer>> bTBExpressionIndex=new ArrayList<List<Integer>>();
                    List<Integer> bTBExpressionIndexForOneRow=null;
                    // 从计算字段值中获取值
                    if (seriesN!=null&&seriesN.size()>0){//category:series
                        // When both category and series are present, this info's cube is
                        // values[series][category].
                        values = (List)dataCube.get(i);
                        
                        // With percentages, each value is divided by a total. Pie-type charts use
                        // the series total of this cube, and other charts use the category total
                        // across all cubes with the same chart type and axis. A value of 20
                        // against a total of 80 is stored as 0.25.
                        if (usePercent) {
                            int[] idxs = findSameAxisIndexes(infos,showValueInfo);//根据图表类型和坐标轴位置，获取所有符合的Values值
                            Vector chartVal = new Vector();
                            if(isPieSum)
                                chartVal.add(dataCube.get(i));//该图中：图中每个series分别计算istributed by Category，
                            else
                            {
                                for(int d=0;d<idxs.length;d++)
                                {
                                    chartVal.add(dataCube.get(idxs[d]));//该图中：图中所有series值的version，不分Category
                                }
                            }
                            sums = getSeriesGroupSum1(chartVal,seriesV.size(), categoryV.size(),isPieSum);
                        }
                        
                        // 更根据Category轴和Series轴设置属性
                        for(int j=0;j<seriesV.size();j++){

                        // For each series, the record starts with the series label. When groups
                        // are swapped, that label is typed with the category column name and type
                        // instead.
                        valuesForNormal1.removeAllElements();//重置 
                            if (!swapGroup)
                            {
                                valuesForNormal1.add(creatDbValue(seriesV.get(j),seriesRCN,seriesSqlType,seriesPrecision,seriesScale));
                            }
                            else//SWAP Group
                            {
                                valuesForNormal1.add(creatDbValue(seriesV.get(j),categoryRCN,categorySqlType,categoryPrecision,categoryScale));
                            }
                            
                            expressionIndexForOneRow=new ArrayList<Integer>();
                            lineExpressionIndexForOneRow=new ArrayList<Integer>();
                            bTBExpressionIndexForOneRow=new ArrayList<Integer>();
                            for(int k=0;k<categoryV.size();k++){
                                // The series label at index 0 is kept across categories. The value
                                // at index 2 is removed before the category at index 1, so the
                                // second index is still valid.
                                if (valuesForNormal1.size()>2)
                                {
                                    valuesForNormal1.removeElementAt(2);
                                    valuesForNormal1.removeElementAt(1);//move category and value
                                }
                                // The category label is typed with the series column when groups
                                // are swapped.
                                if (!swapGroup)
                                {
                                    valuesForNormal1.add(creatDbValue(categoryV.get(k),categoryRCN,categorySqlType,categoryPrecision,categoryScale));
                                }else
                                {
                                    valuesForNormal1.add(creatDbValue(categoryV.get(k),seriesRCN,seriesSqlType,seriesPrecision,seriesScale));
                                }
                                // Percentages are stored as float values with SQL type 6 instead
                                // of the value's own type. Null values stay null.
                                if (!usePercent) {
                                    valuesForNormal1.add(creatDbValue(values.get(j).get(k),allValueRunCN.get(i),valueSqlType,valuePrecision,valueScale));
                                } else {
                                   Float v = null;
                                   if (values.get(j).get(k)!=null) {
                                       if(isPieSum) v = new Float(Float.parseFloat(values.get(j).get(k).toString())/sums[j]);
                                       else v = new Float(Float.parseFloat(values.get(j).get(k).toString())/sums[k]);
                                   }
                                    valuesForNormal1.add(creatDbValue(v,allValueRunCN.get(i),6,valuePrecision,valueScale));
                                }
                                // For show values whose value type is not 0, getDbValueS splits
                                // the last element off as the average or constant part.
                                Vector<DbValue[]> db=this.getDbValueS(valuesForNormal1, showValueInfo);
                                valuesForNormal=db.get(0);
                                valuesForAvgAndConstant=db.get(1);
                                // Other-field values for this series and category, or typed nulls
                                // when the position is outside an other-field cube.
                                DbValue[] otherF = buildOtherValues(j,k);//得到其他字段(passive fields),对于一个category和series均在其中
                                DbValue cateR = null;
                                // With category ranges, the range label for this category is
                                // appended as the record's last column, under its resolved name.
                                if(platform.isUseCategoryRange()){
                                    cateR = creatDbValue(categoryRangeV.get(k),newCategoryRangeName,categoryRangeType[0],
                                    							categoryRangeType[1], categoryRangeType[2]);                                    
                                }
                                // Record column order: label values, value part, other fields,
                                // range value.
                                JRecord record=buildRecordWithRange(valuesForNormal,valuesForAvgAndConstant,otherF, cateR);
                                // Font condition, graph type 0. The match index is recorded for
                                // each point, and dealwithDSExpressionP creates a fill setting
                                // only when the font fill type is 5 and the info has none yet for
                                // that index.
                                if (infos.get(i).controlObjKey != null && !infos.get(i).controlObjKey.equals("")) {
                                    Vector expressionIndexAndProperties = getExpressionIndex(infos.get(i).controlObjKey, record,i,0);// type控制符合条件后，改一种字体颜色或一类					
                                    int eIndex = ((Integer)expressionIndexAndProperties.get(0)).intValue();
                                    expressionIndexForOneRow.add(eIndex);//如果for k循环外初始化的话，对于只有一个field的图表无法修改属性

                                    dealwithDSExpressionP(type,eIndex,showValueInfo,expressionIndexAndProperties);
                                }
	                            // The line condition uses graph type 1 and the back-to-back
	                            // condition graph type 2, each evaluated by its own
	                            // getExpressionIndex call and its own handler.
	                            if (infos.get(i).isLineUsedCondition()) {
	                                Vector lineExpressionIndexAndProperties = getExpressionIndex(infos.get(i).controlObjKeyLine, record,i,1);
	                                int lineIndex = ((Integer)lineExpressionIndexAndProperties.get(0)).intValue();
	                                lineExpressionIndexForOneRow.add(lineIndex);
	                                dealwithDSExpressionLineP(lineType,lineIndex,showValueInfo,lineExpressionIndexAndProperties);
	                            }
	                            if (infos.get(i).isBackToBackUsedCondition()) {
	                                Vector bTBExpressionIndexAndProperties = getExpressionIndex(infos.get(i).controlObjKeyBTB, record,i,2);
	                                int bTBIndex = ((Integer)bTBExpressionIndexAndProperties.get(0)).intValue();
	                                bTBExpressionIndexForOneRow.add(bTBIndex);
	                                dealwithDSExpressionBTBP(backToBackType,bTBIndex,showValueInfo,bTBExpressionIndexAndProperties);
	                            }
                            }
                            // One inner list per series row, appended even when no condition added
                            // entries.
                            expressionIndex.add(expressionIndexForOneRow);
                            lineExpressionIndex.add(lineExpressionIndexForOneRow);
                            bTBExpressionIndex.add(bTBExpressionIndexForOneRow);
                        }
                         
                    } else if(categoryN!=null&&categoryN.size() > 0){ //category only
                       // Category only, neither turned nor swapped: the cube has one row holding a
                       // value per category.
                       if (!turnedXZ&&!swapGroup) {//一维组，不是turned，不是swap
                           values = (List)dataCube.get(i);//
                           expressionIndexForOneRow=new ArrayList<Integer>();
                           lineExpressionIndexForOneRow=new ArrayList<Integer>();
                           bTBExpressionIndexForOneRow=new ArrayList<Integer>();
                           // Totals come from row 0 of every cube with the same chart type and
                           // axis: one per cube for pie-type charts, one per category otherwise.
                           if (usePercent) {
                               int[] idx = findSameAxisIndexes(infos,showValueInfo);
                               Vector chartVal = new Vector();
                               for(int d=0;d<idx.length;d++)
                               {
                                   chartVal.add(dataCube.get(idx[d]));
                               }
                               sums = getOneGroupSum1(chartVal,chartVal.size(), categoryV.size(),isPieSum);
                               
                                for(int k=0;k<categoryV.size();k++){
                                    valuesForNormal1.removeAllElements();
                                    valuesForNormal1.add(creatDbValue(categoryV.get(k),categoryRCN,categorySqlType,categoryPrecision,categoryScale));
                                    Float v=null;
                                    // Pie-type charts divide by the total at the show value
                                    // position i, and others by the total for category k.
                                    int idx0 = isPieSum?i:k;
                                    if (values.get(0).get(k)!=null) {
                                        v = new Float(Float.parseFloat(values.get(0).get(k).toString())/sums[idx0]);
                                    }
                                    // Type 6 is used only when a percentage exists. A null value
                                    // keeps the value's own type.
                                    valuesForNormal1.add(creatDbValue(v,allValueRunCN.get(i),
                                            v==null?valueSqlType:6,valuePrecision,valueScale));
                                    Vector<DbValue[]> db=this.getDbValueS(valuesForNormal1, showValueInfo);
                                    valuesForNormal=db.get(0);
                                    valuesForAvgAndConstant=db.get(1);
                                    DbValue[] otherF = buildOtherValues(0,k);//得到其他字段(passive fields),对于一个category和series均在其中
                                    DbValue cateR = null;
                                    if(platform.isUseCategoryRange()){
                                        cateR = creatDbValue(categoryRangeV.get(k),newCategoryRangeName,categoryRangeType[0],
                                        		categoryRangeType[1], categoryRangeType[2]);                                    
                                    }
                                    JRecord record=buildRecordWithRange(valuesForNormal,valuesForAvgAndConstant,otherF, cateR);
                                    if (infos.get(i).controlObjKey != null && !infos.get(i).controlObjKey.equals("")) {
                                        Vector expressionIndexAndProperties = getExpressionIndex(infos.get(i).controlObjKey, record,i,0);// type控制符合条件后，改一种字体颜色或一类					
                                        int eIndex = ((Integer)expressionIndexAndProperties.get(0)).intValue();
                                        expressionIndexForOneRow.add(eIndex);//如果for k循环外初始化的话，对于只有一个field的图表无法修改属性
                                        dealwithDSExpressionP(type,eIndex,showValueInfo,expressionIndexAndProperties);
                                    }
                                    if (infos.get(i).isLineUsedCondition()) {
                                        Vector lineExpressionIndexAndProperties = getExpressionIndex(infos.get(i).controlObjKeyLine, record,i,1);
                                        int lineIndex = ((Integer)lineExpressionIndexAndProperties.get(0)).intValue();
                                        lineExpressionIndexForOneRow.add(lineIndex);
                                        dealwithDSExpressionLineP(lineType,lineIndex,showValueInfo,lineExpressionIndexAndProperties);
                                    }
                                    if (infos.get(i).isBackToBackUsedCondition()) {
                                        Vector bTBExpressionIndexAndProperties = getExpressionIndex(infos.get(i).controlObjKeyBTB, record, i, 2);
                                        int bTBIndex = ((Integer)bTBExpressionIndexAndProperties.get(0)).intValue();
                                        bTBExpressionIndexForOneRow.add(bTBIndex);
                                        dealwithDSExpressionBTBP(backToBackType,bTBIndex,showValueInfo,bTBExpressionIndexAndProperties);
                                    }
                               }
                               expressionIndex.add(expressionIndexForOneRow);
                               lineExpressionIndex.add(lineExpressionIndexForOneRow);
                               bTBExpressionIndex.add(bTBExpressionIndexForOneRow);
                           }else{
                               for(int k=0;k<categoryV.size();k++){//不用的时候也要用null填充，否则getExpressionIndex方法就不准确
                                    valuesForNormal1.removeAllElements();//move category and value
                                    valuesForNormal1.add(creatDbValue(categoryV.get(k),categoryRCN,categorySqlType,categoryPrecision,categoryScale));
                                    // Without percentages, the raw value is typed with the value's
                                    // own SQL type.
                                    valuesForNormal1.add(creatDbValue(values.get(0).get(k),allValueRunCN.get(i),valueSqlType,valuePrecision,valueScale));
                                    Vector<DbValue[]> db=this.getDbValueS(valuesForNormal1, showValueInfo);
                                    valuesForNormal=db.get(0);
                                    valuesForAvgAndConstant=db.get(1);
                                    DbValue[] otherF = buildOtherValues(0,k);//得到其他字段(passive fields),对于一个category和series均在其中
                                    DbValue cateR = null;
                                    if(platform.isUseCategoryRange()){
                                        cateR = creatDbValue(categoryRangeV.get(k),newCategoryRangeName,categoryRangeType[0],
                                        		categoryRangeType[1], categoryRangeType[2]);                                    
                                    }
                                    JRecord record=buildRecordWithRange(valuesForNormal,valuesForAvgAndConstant,otherF, cateR);
                                    if (infos.get(i).controlObjKey != null && !infos.get(i).controlObjKey.equals("")) {
                                        Vector expressionIndexAndProperties = getExpressionIndex(infos.get(i).controlObjKey, record,i,0);// type控制符合条件后，改一种字体颜色或一类					
                                        int eIndex = ((Integer)expressionIndexAndProperties.get(0)).intValue();
                                        expressionIndexForOneRow.add(eIndex);
                                        dealwithDSExpressionP(type,eIndex,showValueInfo,expressionIndexAndProperties);
                                    }
                                    if (infos.get(i).isLineUsedCondition()) {
                                        Vector lineExpressionIndexAndProperties = getExpressionIndex(infos.get(i).controlObjKeyLine, record,i,1);
                                        int lineIndex = ((Integer)lineExpressionIndexAndProperties.get(0)).intValue();
                                        lineExpressionIndexForOneRow.add(lineIndex);
                                        dealwithDSExpressionLineP(lineType,lineIndex,showValueInfo,lineExpressionIndexAndProperties);
                                    }
                                    if (infos.get(i).isBackToBackUsedCondition()) {
                                        Vector bTBExpressionIndexAndProperties = getExpressionIndex(infos.get(i).controlObjKeyBTB, record, i, 2);
                                        int bTBIndex = ((Integer)bTBExpressionIndexAndProperties.get(0)).intValue();
                                        bTBExpressionIndexForOneRow.add(bTBIndex);
                                        dealwithDSExpressionBTBP(backToBackType,bTBIndex,showValueInfo,bTBExpressionIndexAndProperties);
                                    }
                               }
                               expressionIndex.add(expressionIndexForOneRow);
                               lineExpressionIndex.add(lineExpressionIndexForOneRow);
                               bTBExpressionIndex.add(bTBExpressionIndexForOneRow);
                           } 
                       }else {//一维组，某已聚合多维或者Turned
                           // Swapped single-group charts read from the first cube and use the show
                           // value position i as the column. Turned charts use this info's own
                           // cube.
                           if(swapGroup)//swap category 为一个值
                            values = (List)dataCube.get(0);//填充值以一个series为单位
                           else
                           {
                               values = (List)dataCube.get(i);//for normal  一个maintype
                           }
                           // For swapped groups, percent totals come from the whole cube list.
                           // Otherwise they come from the cubes with the same chart type and axis,
                           // of which getSwapOneGroupSum1 reads only the first.
                           if (usePercent){
                               if(swapGroup)
                                   sums = getSwapOneGroupSum1(dataCube,seriesV.size(),categoryV.size(),isPieSum);//该图计算方式，本维所有版本值相加
                               else //以一个列表为单位，记录该值potion
                               {
                                   int[] idx = findSameAxisIndexes(infos,showValueInfo);
                                   Vector chartVal = new Vector();
                                   for(int d=0;d<idx.length;d++)
                                   {
                                      chartVal.add(dataCube.get(idx[d]));
                                   }
                                   sums = getSwapOneGroupSum1(chartVal,seriesV.size(),categoryV.size(),isPieSum);//该图计算方式,本图所有版本的值相加
                               } 
                           }
                           for(int j=0;j<seriesV.size();j++){
                                valuesForNormal1.removeAllElements();//swap不考虑values,
                                // Labels come from seriesV but are typed with the category column
                                // name and type.
                                valuesForNormal1.add(creatDbValue(seriesV.get(j),categoryRCN,categorySqlType,categoryPrecision,categoryScale));
                                expressionIndexForOneRow=new ArrayList<Integer>();//将逻辑表达式index的添加移入内循环是为了避免当没有categoryV.size()个数为0时图的乱套
                                lineExpressionIndexForOneRow=new ArrayList<Integer>();
                                bTBExpressionIndexForOneRow=new ArrayList<Integer>();
                                // Swapped charts evaluate one point per label row.
                                int categoryVSize = categoryV.size();
                                if(swapGroup)//swap category 为一个值
                                    categoryVSize = 1;
                                for(int k=0;k<categoryVSize;k++){
                                    // Only the label at index 0 is kept between points.
                                    if(valuesForNormal1.size()>1)//swap 只需要判断size
                                        valuesForNormal1.removeElementAt(1);
                                    if (!swapGroup)//一个表现为用户没选中seris
                                    {
                                        if(usePercent){
                                            Float v=null;
                                            if (values.get(j).get(k)!=null) {
                                                // In the non-swapped branch every value is divided
                                                // by the first total.
                                                v = new Float(Float.parseFloat(values.get(j).get(k).toString())/sums[0]);//以一个列表为单位，记录该值potion
                                            }
                                            valuesForNormal1.add(creatDbValue(v,allValueRunCN.get(i),
                                                    6,
                                                            valuePrecision,valueScale));
                                        }else{
                                            valuesForNormal1.add(creatDbValue(values.get(j).get(k),allValueRunCN.get(i),valueSqlType,valuePrecision,valueScale));
                                        }
                                    }else{//swap Group
                                      if(usePercent){
                                          Float v=null;
                                          int idx;
                                          // Swapped pie-type charts divide by the total of row j,
                                          // and others by the total at the show value position i.
                                          if (isPieSum)
                                              idx=j;//同一category所有值相加
                                          else
                                              idx=i;//同一(计算字段)值所有category相加
                                          if (values.get(j).get(i)!=null) {
                                              v = new Float(Float.parseFloat(
                                                   values.get(j).get(i).toString())/sums[idx]);
                                          }
                                           valuesForNormal1.add(creatDbValue(v,allValueRunCN.get(i),
                                                   6, valuePrecision, valueScale));
                                           
                                      }else{
                                          // Without percentages, swapped charts read row k, which
                                          // is 0 here because only one point is visited, and
                                          // column i.
                                          valuesForNormal1.add(creatDbValue(values.get(k).get(i),allValueRunCN.get(i),valueSqlType,valuePrecision,valueScale));
                                      }
                                            
                                    }
                                    Vector<DbValue[]> db=this.getDbValueS(valuesForNormal1, showValueInfo);
                                    valuesForNormal=db.get(0);
                                    valuesForAvgAndConstant=db.get(1);
                                    // Other fields are looked up with k as the cube row and i as
                                    // the column, unlike the other branches.
                                    DbValue[] otherF = buildOtherValues(k,i);//得到其他字段(passive fields),对于一个category和series均在其中
                                    DbValue cateR = null;
                                    if(platform.isUseCategoryRange()){
                                        cateR = creatDbValue(categoryRangeV.get(k),newCategoryRangeName,categoryRangeType[0],
                                        		categoryRangeType[1], categoryRangeType[2]);                                    
                                    }
                                    JRecord record=buildRecordWithRange(valuesForNormal,valuesForAvgAndConstant,otherF, cateR);
                                    if (infos.get(i).controlObjKey != null && !infos.get(i).controlObjKey.equals("")) {
                                        Vector expressionIndexAndProperties = getExpressionIndex(infos.get(i).controlObjKey, record,i,0);// type控制符合条件后，改一种字体颜色或一类					
                                        int eIndex = ((Integer)expressionIndexAndProperties.get(0)).intValue();
                                        expressionIndexForOneRow.add(eIndex);//如果for k循环外初始化的话，对于只有一个field的图表Swap无法修改属性
                                        dealwithDSExpressionP(type,eIndex,showValueInfo,expressionIndexAndProperties);
                                    }
                                    if (infos.get(i).isLineUsedCondition()) {
                                        Vector lineExpressionIndexAndProperties = getExpressionIndex(infos.get(i).controlObjKeyLine, record,i,1);
                                        int lineIndex = ((Integer)lineExpressionIndexAndProperties.get(0)).intValue();
                                        lineExpressionIndexForOneRow.add(lineIndex);
                                        dealwithDSExpressionLineP(lineType,lineIndex,showValueInfo,lineExpressionIndexAndProperties);
                                    }
                                    if (infos.get(i).isBackToBackUsedCondition()) {
                                        Vector bTBExpressionIndexAndProperties = getExpressionIndex(infos.get(i).controlObjKeyBTB, record, i, 2);
                                        int bTBIndex = ((Integer)bTBExpressionIndexAndProperties.get(0)).intValue();
                                        bTBExpressionIndexForOneRow.add(bTBIndex);
                                        dealwithDSExpressionBTBP(backToBackType,bTBIndex,showValueInfo,bTBExpressionIndexAndProperties);
                                    }
                                }
                                expressionIndex.add(expressionIndexForOneRow);
                                lineExpressionIndex.add(lineExpressionIndexForOneRow);
                                bTBExpressionIndex.add(bTBExpressionIndexForOneRow);
                            }
                       }
                    } else {//no category, no series
                        // No grouping columns: one point per value in row 0 of this info's cube,
                        // with no category range value.
                        values = (List)dataCube.get(i);
                        expressionIndexForOneRow=new ArrayList<Integer>();
                        lineExpressionIndexForOneRow=new ArrayList<Integer>();
                        bTBExpressionIndexForOneRow=new ArrayList<Integer>();
                        for(int j=0;j<values.get(0).size();j++){         
                           valuesForNormal1.removeAllElements();
                           valuesForNormal1.add(creatDbValue(values.get(0).get(j),allValueRunCN.get(i),valueSqlType,valuePrecision,valueScale));
                           Vector<DbValue[]> db=this.getDbValueS(valuesForNormal1, showValueInfo);
                           valuesForNormal=db.get(0);
                           valuesForAvgAndConstant=db.get(1);
                           DbValue[] otherF = buildOtherValues(0,j);//得到其他字段(passive fields),对于一个category和series均在其中
                           DbValue cateR = null;
                           JRecord record = buildRecordWithRange(valuesForNormal,valuesForAvgAndConstant,otherF, cateR);
                           if (infos.get(i).controlObjKey != null && !infos.get(i).controlObjKey.equals("")) {
                               Vector expressionIndexAndProperties = getExpressionIndex(infos.get(i).controlObjKey, record,i,0);// type控制符合条件后，改一种字体颜色或一类					
                               int eIndex = ((Integer)expressionIndexAndProperties.get(0)).intValue();
                               expressionIndexForOneRow.add(eIndex);
                               dealwithDSExpressionP(type,eIndex,showValueInfo,expressionIndexAndProperties);
                           }
                           if (infos.get(i).isLineUsedCondition()) {
                               Vector lineExpressionIndexAndProperties = getExpressionIndex(infos.get(i).controlObjKeyLine, record,i,1);
                               int lineIndex = ((Integer)lineExpressionIndexAndProperties.get(0)).intValue();
                               lineExpressionIndexForOneRow.add(lineIndex);
                               dealwithDSExpressionLineP(lineType,lineIndex,showValueInfo,lineExpressionIndexAndProperties);
                           }
                           if (infos.get(i).isBackToBackUsedCondition()) {
                               Vector bTBExpressionIndexAndProperties = getExpressionIndex(infos.get(i).controlObjKeyBTB, record, i, 2);
                               int bTBIndex = ((Integer)bTBExpressionIndexAndProperties.get(0)).intValue();
                               bTBExpressionIndexForOneRow.add(bTBIndex);
                               dealwithDSExpressionBTBP(backToBackType,bTBIndex,showValueInfo,bTBExpressionIndexAndProperties);
                           }
                        }
                        expressionIndex.add(expressionIndexForOneRow);
                        lineExpressionIndex.add(lineExpressionIndexForOneRow);
                        bTBExpressionIndex.add(bTBExpressionIndexForOneRow);
                    }
                    // The index lists are stored on the info even when they are empty.
                    showValueInfo.setexpressionIndexList(expressionIndex);
                    showValueInfo.setLineExpressionIndexList(lineExpressionIndex);
                    showValueInfo.setBTBExpressionIndexList(bTBExpressionIndex);
                    break;
                default:
                    break;
            }
        }
        
        // 打包condition并注册到导出控制类
        ConditionalExportTimeInfo exportInfo = platform.getCommunicator().getExportTimeInfo().
                getChartExportTimeInfo().getConditionalChartExportInfo();
        // Registration happens after all infos are processed, even when no info uses a condition.
        exportInfo.setDSChartConditionalInfo(platform.getChartID(),condition);
    }
    
    /**
     * Rebuilds a typed DbValue from a plain object. A column descriptor is made from the name, SQL
     * type, precision and scale, DbValue.makeDbValue creates the value, and the object's text is
     * parsed into it. A null object yields SQL null. If parsing fails, the value becomes SQL null
     * and the mismatch is logged. For 42 under an integer type, the value is set from the text
     * "42".
     */
    public DbValue creatDbValue(Object db,String columnName,int sqlType,int precision,int scale){
           DbColDesc desc=new DbColDesc(columnName,sqlType,precision,scale,2);
           DbValue tempDb = DbValue.makeDbValue(desc);
           try{
               if (db!=null){
                    tempDb.setValue(db.toString());
                }else{
                    tempDb.setNull();
                }
           }catch(JRInterruptedException e)
           {
               // An interrupt is logged and rethrown rather than turned into a null value.
               if (JRLog.isError(2))
                   JRLog.error(2, 2300027, e);
                   throw e;
           }
           catch(Exception e){
                tempDb.setNull();
                if(db!=null&&db instanceof String){                                         
                    if(JRLog.isError(3)) JRLog.error(3, db.toString()+" 's Sql type is [SQL.String]"+
                       "   The gived Sql type is ["+sqlType+"]");
                }else{
                     if(JRLog.isError(3)) JRLog.error(3, db.toString()+"Sql type is: ["+sqlType+"]");
                }
           }

          return tempDb;

    }
    
    /**
     * Evaluates the conditions stored under key against one record and returns a Vector of three
     * entries. The first is the matching item's index as an Integer, -1 when nothing matched. The
     * second holds that item's controlled properties or, without a match, those the calculating
     * manager applies. The third is the matched condition's text, or an empty string. The
     * calculating manager is fetched per template, show value index and graph type.
     */
    public Vector getExpressionIndex(String key, JRecord record,int showVIndex, int graphType) {
        Vector indexAndP = new Vector();
        ConditionalExportTimeInfo exportInfo = platform.getCommunicator().
                getExportTimeInfo().getChartExportTimeInfo().
                getConditionalChartExportInfo();
        CacheChartInfo chartInfo = exportInfo.getCacheChartInfo(platform.
                getTemplate());
        CalculatingManager calManager = exportInfo.getCalManagerFactory().
                getCalManager(platform.getTemplate(),showVIndex,graphType);
        
        CacheShowValue_ConditionInfo cacheConInfo = chartInfo.
                getConditionInfo(
                key);

        // The context is rebuilt over the given record on every call and stored back in the cache,
        // so the cache holds the context of the last evaluated point.
        ExpressionContext context = cacheConInfo.getExpContext();
        //由于context无法reset(_selectedColName),所以保存一个Table
        Hashtable<String,String> runtimeColumnTab = platform.
                getRunTimeColumnTab();
        // columnT is a separate copy of the runtime column table, used to rewrite expressions.
        // Adding the range entry to it leaves the platform's table unchanged.
        HashMap<String,String> columnT = new HashMap<String,String>();
        Set<String> keys = runtimeColumnTab.keySet();
        Iterator it = keys.iterator();
        while (it.hasNext()) {
            String tempKey = (String) it.next();
            columnT.put(tempKey,runtimeColumnTab.get(tempKey));
        }
        context = new ExpressionContextImpl(record,runtimeColumnTab);
        cacheConInfo.setExpContext(context);
        // With category ranges, the flagged category name maps to the resolved range column name.
        // That is the same name under which creatConditionalProperties stored the range value in
        // the record.
        if ((platform.isUseCategoryRange()))
        {
            columnT.put(ExpressionToolKit.getNameWithBuildNameFlag(
                	categoryRangeName, 1),
                	resolveCategoryRangeName(categoryRangeName));            
        }
        
        calManager.setExpressionContext(context);//设置计算对象的计算环境
        calManager.setConditionalContrObj(cacheConInfo.getControlObj());//设置要计算的ControlObj
        //根据已经给expContext设置doc后一次性创建被计算的ControlObj
        ConditionalControlItem curConItem = null;
        ConditionalControlObject CCObject = cacheConInfo.getControlObj();
        List<ConditionalControlItem> conList = CCObject.
                getConditionalControlItems();
        int size = conList.size();
        List<IExpression> expressionList = null;
        
        if (expressionList == null) {
            expressionList = new ArrayList<IExpression>();
        }
        // Each condition is rewritten to runtime column names. A rewrite failure is logged, and
        // that condition is left out of the list.
        for (int i = 0; i < size; i++) {
            curConItem = conList.get(i);
            IExpression exp =
                    curConItem.getCondition();
            // A null condition ends the list, so items after it are not evaluated.
            if (exp == null) {
                break;
            }
            try {
               IExpression newExp = ExpressionToolKit.toRuntimeColumnName(exp,
                    columnT);
                expressionList.add(newExp);
            } catch (ConditionException e) {
              if(JRLog.isError(2))JRLog.error(2, e);
            }
        }
        // All collected expressions are evaluated in one pass. A DSException is logged, and the
        // manager's index is then read as it stands.
        calManager.setIexpressionList(expressionList);//一次性放入要计算的所有ControlObj
        try {
            calManager.dealExpressionCalculation();
        } catch (DSException e) {
            if(JRLog.isError(2))JRLog.error(2, e);//异常处理
        }
        int index = calManager.getExpressionIdx();
        String elabel="";
        // The label text is built from the matched item's condition, and a failure leaves it
        // empty.
        if(index!=-1){
            try {
                elabel=cacheConInfo.getControlObj().getConditionalControlItems().get(index).getCondition().getStringValue(false);
            } catch (ConditionException e) {
                if(JRLog.isError(2))JRLog.error(2, e);
            }
        }
        
        indexAndP.add(calManager.getExpressionIdx());
        if(index!=-1){
            indexAndP.add(cacheConInfo.getControlObj().getConditionalControlItems().get(index).getControlledProperties());
        }else{
            indexAndP.add(calManager.getApplyControlledProperties());
        }
        indexAndP.add(elabel);//返回的index和属性
        
        return indexAndP;
    }
    
    /**
     * Same evaluation without show value index, graph type or category range mapping, and without
     * stopping at a null condition. The calculating manager is fetched per template only.
     */
    public Vector getExpressionIndex(String key, JRecord record){
        Vector indexAndP = new Vector();
        ConditionalExportTimeInfo exportInfo = platform.getCommunicator().
                getExportTimeInfo().getChartExportTimeInfo().
                getConditionalChartExportInfo();
        CacheChartInfo chartInfo = exportInfo.getCacheChartInfo(platform.
                getTemplate());
        CalculatingManager calManager = exportInfo.getCalManagerFactory().
                getCalManager(platform.getTemplate());
        
        CacheShowValue_ConditionInfo cacheConInfo = chartInfo.
                getConditionInfo(
                key);

        ExpressionContext context = cacheConInfo.getExpContext();
        //由于context无法reset(_selectedColName),所以保存一个Table
        Hashtable<String,String> runtimeColumnTab = platform.
                getRunTimeColumnTab();
        HashMap<String,String> columnT = new HashMap<String,String>();
        Set<String> keys = runtimeColumnTab.keySet();
        Iterator it = keys.iterator();
        while (it.hasNext()) {
            String tempKey = (String) it.next();
            columnT.put(tempKey,runtimeColumnTab.get(tempKey));
        }
        context = new ExpressionContextImpl(record,runtimeColumnTab);
        cacheConInfo.setExpContext(context);
        calManager.setExpressionContext(context);//设置计算对象的计算环境
        calManager.setConditionalContrObj(cacheConInfo.getControlObj());//设置要计算的ControlObj

        //根据已经给expContext设置doc后一次性创建被计算的ControlObj
        ConditionalControlItem curConItem = null;
        ConditionalControlObject CCObject = cacheConInfo.getControlObj();
        List<ConditionalControlItem> conList = CCObject.
                getConditionalControlItems();
        int size = conList.size();
        List<IExpression> expressionList = null;
        
        if (expressionList == null) {
            expressionList = new ArrayList<IExpression>();
        }
        for (int i = 0; i < size; i++) {
            curConItem = conList.get(i);
            IExpression exp =curConItem.getCondition();
            try {
               IExpression newExp = ExpressionToolKit.toRuntimeColumnName(exp,
                    columnT);
                expressionList.add(newExp);
            } catch (ConditionException e) {
              if(JRLog.isError(2))JRLog.error(2, e);
            }
        }
        calManager.setIexpressionList(expressionList);//一次性放入要计算的所有ControlObj
        try {
            calManager.dealExpressionCalculation();
        } catch (DSException e) {
            if(JRLog.isError(2))JRLog.error(2, e);//异常处理
        }
        int index = calManager.getExpressionIdx();
        String elabel="";
        if(index!=-1){
            try {
                elabel=cacheConInfo.getControlObj().getConditionalControlItems().get(index).getCondition().getStringValue(false);
            } catch (ConditionException e) {
                if(JRLog.isError(2))JRLog.error(2, e);
            }
        }
        
        indexAndP.add(calManager.getExpressionIdx());
        if(index!=-1){
            indexAndP.add(cacheConInfo.getControlObj().getConditionalControlItems().get(index).getControlledProperties());
        }else{
            indexAndP.add(calManager.getApplyControlledProperties());
        }
        indexAndP.add(elabel);//返回的index和属性
        
        return indexAndP;
    }
    
    /**
     * Variant taking the record's parts. The normal and average/constant values are joined by
     * buildRecord, with no other fields or range value, and the manager is fetched per template
     * only.
     */
    public Vector getExpressionIndex(String key, DbValue[] normal,
                                 DbValue[] avgAndConstant, Hashtable nameTable) {
        Vector indexAndP = new Vector();
        ConditionalExportTimeInfo exportInfo = platform.getCommunicator().
                getExportTimeInfo().getChartExportTimeInfo().
                getConditionalChartExportInfo();
        CacheChartInfo chartInfo = exportInfo.getCacheChartInfo(platform.
                getTemplate());
        CalculatingManager calManager = exportInfo.getCalManagerFactory().
                getCalManager(platform.getTemplate());
        
        CacheShowValue_ConditionInfo cacheConInfo = chartInfo.
                getConditionInfo(
                key);

        ExpressionContext context = cacheConInfo.getExpContext();
        //由于context无法reset(_selectedColName),所以保存一个Table
        Hashtable<String,String> runtimeColumnTab = platform.
                getRunTimeColumnTab();
        HashMap<String,String> columnT = new HashMap<String,String>();
        Set<String> keys = runtimeColumnTab.keySet();
        Iterator it = keys.iterator();
        while (it.hasNext()) {
            String tempKey = (String) it.next();
            columnT.put(tempKey,runtimeColumnTab.get(tempKey));
        }
        context = new ExpressionContextImpl(buildRecord(normal, avgAndConstant),runtimeColumnTab);//为了防止重复获取，每次都要RESET
        
        cacheConInfo.setExpContext(context);
        
        calManager.setExpressionContext(context);//设置计算对象的计算环境
        calManager.setConditionalContrObj(cacheConInfo.getControlObj());//设置要计算的ControlObj
        
        ConditionalControlItem curConItem = null;
        ConditionalControlObject CCObject = cacheConInfo.getControlObj();
        List<ConditionalControlItem> conList = CCObject.
                getConditionalControlItems();
        int size = conList.size();
        List<IExpression> expressionList = null;
        
        if (expressionList == null) {
            expressionList = new ArrayList<IExpression>();
        }
        for (int i = 0; i < size; i++) {
            curConItem = conList.get(i);
            IExpression exp =
                    curConItem.getCondition();
            try {
               IExpression newExp = ExpressionToolKit.toRuntimeColumnName(exp,
                    columnT);
                expressionList.add(newExp);
            } catch (ConditionException e) {
              if(JRLog.isError(2))JRLog.error(2, e);
            }
        }
        calManager.setIexpressionList(expressionList);//一次性放入要计算的所有ControlObj
        try {
            calManager.dealExpressionCalculation();
        } catch (DSException e) {
            if(JRLog.isError(2))JRLog.error(2, e);//异常处理
        }
        int index = calManager.getExpressionIdx();
        String elabel="";
        if(index!=-1){
            try {
                elabel=cacheConInfo.getControlObj().getConditionalControlItems().get(index).getCondition().getStringValue(false);
            } catch (ConditionException e) {
                if(JRLog.isError(2))JRLog.error(2, e);
            }
        }
        
        indexAndP.add(calManager.getExpressionIdx());
        if(index!=-1){
            indexAndP.add(cacheConInfo.getControlObj().getConditionalControlItems().get(index).getControlledProperties());
        }else{
            indexAndP.add(calManager.getApplyControlledProperties());
        }
        indexAndP.add(elabel);
        return indexAndP;
    }
    
    /**
     *根据最后一个属性，把得到的DbValue有无normal和avgAndConstant两部分
     * @param valuesForNormal1
     * @param showValueInfo
     * @return
     */
    public Vector<DbValue[]> getDbValueS(Vector<DbValue> valuesForNormal1,DSChartShowValueInfo showValueInfo){
           // Splits a point's values for the record. For value type 0, every element goes into the
           // first array and the second is null. Otherwise the last element becomes the
           // one-element second array. For [series, category, value] and a non-zero value type,
           // the result is [series, category] and [value]. In that second case the input must not
           // be empty.
           DbValue[] valuesForNormal = null;
           DbValue[] valuesForAvgAndConstant = null;
           Vector<DbValue[]> dbVector = new Vector<DbValue[]>();
           if (showValueInfo.getShowValueInfo().getValueType() == 0)
           {//此时valuesForAvgAndConstant == null保证不会被应用
               int size = valuesForNormal1.size();
               valuesForNormal = new DbValue[size];
               for(int g=0;g<size;g++)
               {
                  valuesForNormal[g] = valuesForNormal1.get(g);
               }
           }else{//average no key 空null
               int size = valuesForNormal1.size();
               valuesForNormal = new DbValue[size-1];
               for(int g=0;g<size-1;g++)
               {
                  valuesForNormal[g] = valuesForNormal1.get(g);
               }    
               valuesForAvgAndConstant = new DbValue[1];
               valuesForAvgAndConstant[0] = valuesForNormal1.get(size-1);
           }
           dbVector.add(valuesForNormal);
           dbVector.add(valuesForAvgAndConstant);
           return dbVector;
    }
    
    /**
     * Back To Back
     * @param type
     * @param eIndex
     * @param showValueInfo
     * @param expressionIndexAndProperties
     */
    public void dealwithDSExpressionBTBP(int type,int eIndex,DSChartShowValueInfo showValueInfo,Vector expressionIndexAndProperties){
        // Creates a back-to-back setting for fill types 5, 7 and 8, skipped when the info already
        // holds one for this index, including -1. The direction comes from the last controlled
        // property with name code 14 and defaults to "0". It must parse as an integer.
        if((type==5
                                    ||type==8
                                    ||type==7)
           &&!showValueInfo.isExistDSBTBExpression(eIndex))//防止同一个表达式被重复添加
          {
                 
                DSChartShowValueFillColorByExpression dsExpression =new DSChartShowValueFillColorByExpression();
                dsExpression.setExpressionIndex(eIndex);

                List<ControlledProperty> properties = (List<ControlledProperty>)expressionIndexAndProperties.get(1);
                String directionStyle = "0";//default
                for(int g=0;g<properties.size();g++){
                    if((properties.get(g).getPropertyName())
                           ==14){
                        directionStyle=properties.get(g).getUnitStringValue();
                    }
                }
                dsExpression.setDirection(Integer.parseInt(directionStyle));
                showValueInfo.setShowValueBTBByExpression(dsExpression);
          }
    }
    
    public void dealwithDSExpressionLineP(int type,int eIndex,DSChartShowValueInfo showValueInfo
            , Vector expressionIndexAndProperties)
    {
         // Creates a line setting only for line fill type 5, skipped when the info already holds
         // one for this index. Controlled properties fill line color (code 0), transparency (1),
         // thickness (6, converted to pixels at the platform resolution), style (5), area color
         // (3) and area transparency (4). A later entry with the same code overwrites an earlier
         // one.
         if(type==5&&!showValueInfo.isExistDSLineExpression(eIndex))//防止同一个表达式被重复添加
         {
                DSChartShowValueFillColorByExpression dsExpression =new DSChartShowValueFillColorByExpression();
                dsExpression.setExpressionIndex(eIndex);

                List<ControlledProperty> properties = (List<ControlledProperty>)expressionIndexAndProperties.get(1);
                //default select
                String color = "No Fill";
                String tran = "0";
                float width = 0;
                int style = 0;
                String areaColor = "No Fill";
                String areaTran = "0";
                for(int g=0;g<properties.size();g++){
                    if((properties.get(g).getPropertyName())
                           ==0){
                        color=properties.get(g).getUnitStringValue();
                    }
                    if((properties.get(g).getPropertyName())
                           ==1){
                        tran=properties.get(g).getUnitStringValue();
                    }
                    if((properties.get(g).getPropertyName())
                           ==6){
                        width=Unit.convertUnitToPixel(Float.parseFloat(properties.get(g).getUnitStringValue()), platform.getResolution());
                    }
                    if((properties.get(g).getPropertyName())
                           ==5){
                        style = Integer.parseInt(properties.get(g).getUnitStringValue());
                    }
                    if((properties.get(g).getPropertyName())
                           ==3){
                        areaColor = properties.get(g).getUnitStringValue();
                    }
                    if((properties.get(g).getPropertyName())
                           ==4){
                        areaTran = properties.get(g).getUnitStringValue();
                    }
                    
                }
                // Colors are normalized only when a condition matched. The text "null" becomes a
                // fixed color string, and a color not starting with "c" gets that prefix with the
                // transparency appended, so "0xff0000" with transparency "50" becomes
                // "c0xff000050". Without a match, the colors are kept as read.
                if(eIndex!=-1){
                  if (!color.equals("null"))
                  {
                      if (color.indexOf("c")!=0)
                          color = "c"+color+tran;
                  }else
                  {
                      color = "c0xffffff100" ;
                  }
                  if (!areaColor.equals("null"))
                  {
                      if(areaColor.indexOf("c")!=0)
                          areaColor = "c"+areaColor+areaTran;                     
                  }else
                  {
                      areaColor = "c0xffffff100" ;
                  }
                }
                // Thickness and style stay 0 when no matching property exists.
                ChartLineProperties lineP = new ChartLineProperties();
                lineP.setLineStyle(style);
                lineP.setThickness(width);
                lineP.setLineStringColor(color);
                dsExpression.setLineProperties(lineP);
                dsExpression.setAreaColor(areaColor);
                showValueInfo.setShowValueLineFillColorByExpression(dsExpression);
         }
        }
    
    /**
     * 用来处理点相关的enum list表达式
     * @param type
     * @param eIndex
     * @param showValueInfo
     * @param expressionIndexAndProperties
     */
    public void dealwithDSExpressionP(int type,int eIndex,DSChartShowValueInfo showValueInfo
                                        ,Vector expressionIndexAndProperties){
         // Creates a node setting for font fill type 5, skipped when the info already holds one
         // for this index. Controlled properties fill color (code 0), transparency (1), shape
         // style (2), visibility (9), width (7), height (8), border style (12), border color (10),
         // border transparency (11) and border thickness (13). Later duplicates win.
         if(type==5&&!showValueInfo.isExistDSExpression(eIndex))//防止同一个表达式被重复添加
         {
                DSChartShowValueFillColorByExpression dsExpression = new  DSChartShowValueFillColorByExpression();
                dsExpression.setExpressionIndex(eIndex);

                List<ControlledProperty> properties = (List<ControlledProperty>)expressionIndexAndProperties.get(1);
                //default select
                String color = "No Fill";
                String tran = "0";
                String nodeStyle = "0";
                String nodeShow = "true";
                String nodeWidth = "0";
                String nodeHeight = "0";
                String nodeBStyle = "0";
                String nodeBColor = "No Fill";
                String nodeBTran = "0";
                String nodeBThickness = "1";
                for(int g=0;g<properties.size();g++){
                    if((properties.get(g).getPropertyName())
                           ==0){
                        color=properties.get(g).getUnitStringValue();
                    }
                    if((properties.get(g).getPropertyName())
                           ==1){
                        tran=properties.get(g).getUnitStringValue();
                    }
                    if((properties.get(g).getPropertyName())
                           ==2){
                        nodeStyle=properties.get(g).getUnitStringValue();
                    }
                    if((properties.get(g).getPropertyName())
                           ==9){
                        nodeShow=properties.get(g).getUnitStringValue();
                    }
                    if((properties.get(g).getPropertyName())
                           ==7){
                        nodeWidth=properties.get(g).getUnitStringValue();
                    }
                    if((properties.get(g).getPropertyName())
                           ==8){
                        nodeHeight=properties.get(g).getUnitStringValue();
                    }
                    if((properties.get(g).getPropertyName())
                           ==12){
                        nodeBStyle = properties.get(g).getUnitStringValue();
                    }
                    if((properties.get(g).getPropertyName())
                           ==10){
                        nodeBColor = properties.get(g).getUnitStringValue();
                    }
                    if((properties.get(g).getPropertyName())
                           ==11){
                        nodeBTran = properties.get(g).getUnitStringValue();
                    }
                    if((properties.get(g).getPropertyName())
                           ==13){
                        nodeBThickness = properties.get(g).getUnitStringValue();
                    }
                }
                // Color normalization works as in the line handler and is applied to both the node
                // color and the border color.
                if(eIndex!=-1){
                  if (!color.equals("null"))
                  {
                      if (color.indexOf("c")!=0)
                          color = "c"+color+tran;
                  }else
                  {
                      color = "c0xffffff100" ;
                  }
                  if (nodeBColor != null && !nodeBColor.equals("null"))
                  {
                      if (nodeBColor.indexOf("c")!=0)
                          nodeBColor= "c"+nodeBColor+nodeBTran;
                  }else
                  {
                      nodeBColor = "c0xffffff100" ;
                  }
                }
               
                dsExpression.setColor(color);
                // The label is the matched condition text. For IsBVData charts, the display name
                // table is walked in hashtable order, so when one design name contains another,
                // the outcome can depend on that order.
                String label = (String)expressionIndexAndProperties.get(2);//display name
                if(displayNameTable!=null){
                    int size = displayNameTable.size();
                    if(size>0){
                        Enumeration keys =displayNameTable.keys();
                        while(keys.hasMoreElements()){
                            String key = (String) keys.nextElement();
                            // Every design column name found in the label is replaced by its
                            // display name. The key and the display name are used as literal text.
                            if(label.indexOf(key)!=-1)
                            {
                                label = label.replace(key, displayNameTable.get(key));
                            }
                        }
                    }
                }
                dsExpression.setExpressionLabel(label);
                ChartNodeProperties node = new ChartNodeProperties();
                // Shape style, width, height, border style and border thickness must be integer
                // strings. Width, height and thickness are converted to pixels at the platform
                // resolution.
                node.setShapeStyle(Integer.parseInt(nodeStyle));
                // Any visibility text other than "true", ignoring case, turns custom node fill
                // off.
                if(nodeShow.equalsIgnoreCase("true"))
                    node.setCusNFill(true);
                else
                    node.setCusNFill(false);
                node.setShapeWidth(Unit.convertUnitToPixel(Integer.parseInt(nodeWidth), platform.getResolution()));
                node.setShapeHeight(Unit.convertUnitToPixel(Integer.parseInt(nodeHeight), platform.getResolution()));
                node.setBorderStyle(Integer.parseInt(nodeBStyle));
                node.setBorderStringColor(nodeBColor);
                node.setBorderThickness(Unit.convertUnitToPixel(Integer.parseInt(nodeBThickness), platform.getResolution()));
                dsExpression.setNodeProperties(node);
                
                showValueInfo.setShowValueFillColorByExpression(dsExpression);
         }
        
    }
    
    /**
     *是否是点在Pie Summary的
     * @param chartType
     * @return
     */
    protected boolean isPieSummary(int chartType){
        // True when the chart type's primary type code is 4. This selects per-series totals for
        // percentages.
        int ptype = ChartTypeInfo.getPrimType(chartType);
        if(ptype == 4)
            return true;
        return false;
    }
    
    
    /**
     * 是否是点在Line Summary的图表
     * @param chartType
     * @return
     */
    protected boolean isLineSummaryChart(int chartType) {
        // True when the chart type's primary type code is 2.
        int ptype = ChartTypeInfo.getPrimType(chartType);
        if (ptype == 2)
            return true;
        return false;
    }

    
    /**
     * Sum of the non-null Numbers in one row of a slice, usable as a divisor. Null, empty or
     * out-of-range input gives 1, and so does a zero sum. The row [2, null, 3] gives 5.
     */
    public float getSliceCubeRowSummary(List<List> slice,int rowIndex) {
        if (slice == null)
            return 1;
        if (slice.size() <= 0)
            return 1;
        int rsize = slice.size();
        if (rowIndex < 0 || rowIndex >= rsize)
            return 1;
        float sum = 0;
        List ser = slice.get(rowIndex);
        for (int j = 0; j < ser.size(); j++) {
            if (ser.get(j) != null) {
                // This assigns the unary plus of sum plus the entry, so it simply accumulates.
                sum =+ sum+((Number)ser.get(j)).floatValue();
            }
        }
        sum = (sum==0)?1:sum;
        return sum;
    }

    /**
     * Column counterpart of the row sum. The valid column range comes from the first row's size,
     * and each row's entry at colIndex is added. Column 1 of [[1, 2], [3, 4]] gives 6.
     */
    public float getSliceCubeColSummary(List<List> slice,int colIndex) {
        if (slice == null)
            return 1;
        if (slice.size() <= 0)
            return 1;
        int csize = slice.get(0).size();
        if (colIndex < 0 || colIndex >= csize)
            return 1;
        float sum = 0;
        for (int i = 0; i < slice.size(); i++) {
            if (slice.get(i).get(colIndex) != null) {
                sum =+ sum+((Number)slice.get(i).get(colIndex)).floatValue();
            }
        }
        sum = (sum==0)?1:sum;
        return sum;
    }
    
    /**
     * 得到若干图表点在category 下的的和
     * 该method主要用来求每个值里点在整个图表中的和
     * @param cube
     * @param sersize
     * @param catsize
     * @param pieSum
     * @return
     */
    float[] getSeriesGroupSum1(List cube, int sersize, int catsize,boolean pieSum) {
        // Totals over several cubes shaped [series][category]. Pie-type charts get one total per
        // series, across categories and cubes. Other charts get one total per category, across
        // series and cubes. Values are parsed from their text, nulls are skipped, zero totals
        // become 1, and a null or empty list returns null. One cube [[1, 3], [2, 4]] gives [4, 6]
        // for pie-type and [3, 7] otherwise.
        if (cube == null)
            return null;
        if (cube.size() <= 0)
            return null;
        float [] sums1 = null;
        if(pieSum)
        {
            sums1 = new float[sersize];
            for (int k = 0; k < cube.size(); k++) {//字段个数
                List val = (List)cube.get(k);
                for (int size = 0; size < sersize; size++) {
                   if(val != null && val.size() > 0){
                       for (int i = 0; i < catsize; i++) {
                            if (((List)val.get(size)).get(i)!=null) {
                                sums1[size] = sums1[size]+
                                Float.parseFloat(((List)val.get(size)).get(i).
                                                 toString());
                            }
                        }
                    }
                }
            }
            
            for (int i = 0; i < sums1.length; i++) {
                sums1[i] = (sums1[i] == 0) ? 1 : sums1[i];
            }
        }else
        {
            sums1 = new float[catsize];
            for (int k = 0; k < cube.size(); k++) {//值个数
                List val = (List)cube.get(k);
                for (int size = 0; size < catsize; size++) {
                   if(val != null && val.size() > 0){//Category比较方便
                       for (int i = 0; i < sersize; i++) {//求相同category的和
                            if (((List)val.get(i)).get(size)!=null) {
                                sums1[size] = sums1[size]+
                                Float.parseFloat(((List)val.get(i)).get(size).
                                                 toString());
                            }
                        }
                    }
                }
            }
            
            for (int i = 0; i < sums1.length; i++) {
                sums1[i] = (sums1[i] == 0) ? 1 : sums1[i];
            }
        }

        return sums1;
    }

    /**
     *
     * @param cube
     * @param vsize 字段的个数
     * @param catsize category 个数相同
     * @return
     */
    float[] getOneGroupSum1(List cube,int vsize, int catsize,boolean pieSum) {
        // Totals over single-row cubes, reading row 0 of each. Pie-type charts get one total per
        // cube. Other charts get one total per category across the first vsize cubes. Cubes [[1,
        // 2]] and [[3, 4]] give [3, 7] for pie-type and [4, 6] otherwise. Zero totals become 1.
        if (cube == null)
            return null;
        if (cube.size() <= 0)
            return null;
        float [] sums1 = null;
        if(pieSum)
        {
            sums1 = new float[vsize];
            for (int size = 0; size < vsize; size++) {
                float sum=0;
                List val = (List)cube.get(size);//多维组 值
               if(val != null && val.size() > 0){//说明有category值
                   for (int i = 0; i < catsize; i++) {//求相同category的和
                        if (((List)val.get(0)).get(i)!=null) {
                            sum = sum+
                            Float.parseFloat(((List)val.get(0)).get(i).
                                              toString());
                        }
                    }
                }
               sum = (sum == 0) ? 1 : sum;
               sums1[size] = sum;
            }
        }else
        {
            sums1 = new float[catsize];//总和个数
            for (int i=0; i < sums1.length; i++) {
                float sum = 0;
                for(int size = 0; size < vsize; size++){//已上所有等同category值的和
                     List  val = (List)cube.get(size);//此处值是多serious
                     if (((List)val.get(0)).get(i)!=null){
                         sum = sum + 
                         Float.parseFloat(((List)val.get(0)).get(i).toString());
                     }
                     
                }
                sum = (sum == 0) ? 1 : sum;
                sums1[i] = sum;
            }
        }
        return sums1;
    }
    
    
     
    /**
     * 得到若干图表点在category 下的的和,由于是swap series改变的是值
     * 该method主要用来求每个值里点在整个图表中的和
     * @param cube
     * @param sersize
     * @param catsize
     * @param pieSum
     * @return
     */
    float[] getSwapOneGroupSum1(List cube, int sersize, int catsize,boolean pieSum) {
        // Totals from the first cube only, whose rows correspond to series labels. Pie-type charts
        // get one total per row over all its entries. Other charts get one total per column across
        // sersize rows. The cube [[1, 2], [3, 4]] gives [3, 7] for pie-type and [4, 6] otherwise.
        // Zero totals become 1.
        if (cube == null)
            return null;
        if (cube.size() <= 0)
            return null;
        float [] sums1 = null;//此处的值和没有聚合多维组的方法不同
        if(pieSum)
        {
            sums1 = new float[sersize];//
            List val = (List)cube.get(0);
            for (int i = 0; i < sums1.length; i++) {
                float sum = 0;
                List tempV=(List)val.get(i);//每行的有一个值
                if (tempV!= null) {
                    for(int j=0; j<tempV.size();j++){
                        if (tempV.get(j)!= null)
                            sum = sum+
                            Float.parseFloat(tempV.get(j).
                                                          toString());
                    }
                }
                sum = (sum == 0) ? 1 : sum;
                sums1[i] = sum;
            }
           
        }else
        {
            sums1 = new float[catsize];
            List val = (List)cube.get(0);
            for (int i = 0; i < sums1.length; i++) {
               float sum = 0;
               for (int size = 0; size < sersize; size++) {
                    List tempV=(List)val.get(size);
                   if (tempV.get(i)!= null){
                       sum = sum + Float.parseFloat(tempV.get(i).
                               toString());
                   }
               }
               sum = (sum == 0) ? 1 : sum;
               sums1[i] = sum;
            }
        }
        return sums1;
    }

    /**
     * 数据装载完后，调用时，自动增加一个motion对应的数据类型，其值置之为null
     */
    protected void addMotionDataCube() {
        // Replaces the first motion cube with one of the same shape holding only nulls, so its
        // indexes still resolve, and flags the platform that motion data was added. Nothing
        // happens when the list is null or empty.
        if (platform.getMotionChartDataCubeList() == null)
            return;
        if (platform.getMotionChartDataCubeList().size() <= 0)
            return;
        Vector ndata = new Vector();
        makeNullData((List)platform.getMotionChartDataCubeList().get(0), ndata);
        //cube index
        platform.getMotionChartDataCubeList().set(0,ndata);
        platform.setIsAddMotionData(true);
    }

    /**
    * 把NewData中的数据置为null,参照originDara
     *
     * @param originData List
     * @param newData List
     */
    void makeNullData(List originData, List newData) {
        // Copies the shape of originData into newData, with nulls as leaves. Nesting is detected
        // from the first element only: when it is a List, every element is recursed into,
        // otherwise one null is added per element. [[1, 2], [3]] gives [[null, null], [null]].
        if (originData == null || newData == null)
            return;
        if (originData.size() > 0 && originData.get(0) != null&&
            originData.get(0) instanceof List) {
            for (int i = 0; i < originData.size(); i++) {
                Vector v = new Vector();
                newData.add(v);
                makeNullData((List) originData.get(i), v);
            }
        } else {
            if (originData.size() > 0) {
                for (int j = 0; j < originData.size(); j++) {
                    newData.add(null);
                }
            }
        }
   }

    /**
     * @return int
     */
    protected int getMotionGroupIndexByValue() {
        // Finds which motion group matches the platform's motion field. A null or empty field
        // selects group 0, and missing original group names give -1. The field text is parsed into
        // a clone of the first group value, which must exist, and compared with equals against
        // each group. The first equal position is returned. A parse failure is logged, and the
        // comparison still runs with the clone.
        int idx = -1;
        if (platform.getMotionField() == null)
            return 0;// 值不存在，默认走第一个组
        if (platform.getMotionField()!=null&&platform.getMotionField().equals(""))
            return 0;// 值不存在，默认走第一个组
        if (platform.getOrignMotionChartGroupNames() == null ||
            platform.getMotionField() == null)
            return idx;// 不存时时，idx value也为 -1
        String name = null;
        List grps = platform.getOrignMotionChartGroupNames();//用来比较的值  原始类型的，如时间
        DbValue v = (DbValue)grps.get(0);
        v = (DbValue)v.clone();//copy
        try{
            v.setValue(platform.getMotionField());
        }catch(Exception ex){
            if(JRLog.isError(3))JRLog.error(3, "Format motion DBValue Error, Motion name: "+platform.getMotionField());
            // not match-->return -1
        }
          //在列表中查找与motion filed对应的值
          for (int i = 0; i < grps.size(); i++) {
                if (grps.get(i) != null && grps.get(i) instanceof DbValue &&
                    ((DbValue) grps.get(i)).equals(v)) {
                    idx = i;
                    break;
                }
            }
          // At this point the field is neither null nor empty, so an unmatched field yields -1.
          if((idx==-1)&&(platform.getMotionField()==null)){
              return 0;          
          }else if(idx==-1&&(platform.getMotionField()!=null)&&platform.getMotionField().equals("")){//
              return 0;          
          }else if(idx==-1&&(platform.getMotionField()!=null)){
              return -1;
          }
        return idx;
    }

   /**
    *
     * @param data List
     * @param category List
     * @param series List
    * @param motionFileds List 时间，string,long等简单的格式,必须按升序排列
    */
   void calculateMotionInsertValue(List data, List category, List series,
                                   List motionFileds) {
       // Fills null values in a sequence of motion frames by linear interpolation between the
       // nearest non-null frames before and after, for each value, series and category. When a
       // neighbour is missing on either side, the value becomes 0. Filled values count as
       // neighbours for later frames, so [10, null, null, 40] becomes [10, 20, 30, 40]. Nothing
       // happens on null inputs, on no frames, or when the frame count differs from the motion
       // field count.
       if (data == null || category == null || series == null ||
           motionFileds == null)
           return;
       if (data.size() < 1 || data.size() != motionFileds.size())
           return;
       // With no series, one row is still visited, and the index helpers then use row 0.
       int col = category.size();
       int row = series.size();
       int serSize = (row == 0) ? 1 : row;
       int vsize = ((List) data.get(0)).size();
       int msize = data.size();
       // Date frames are weighted by elapsed time instead of frame distance. Only the first motion
       // value is checked for this.
       boolean datetime = (motionFileds.get(0) instanceof java.util.Date);

       int preIdx = -1;
       int nextIdx = -1;
       int idx = -1;
       for (int i = 0; i < msize; i++) {
           for (int k = 0; k < vsize; k++)
               for (int r = 0; r < serSize; r++) {
                   for (int c = 0; c < col; c++) {
                       Object obj = this.getValueByIndex(data, row, col, i, k,
                               r, c);
                       if (obj != null)
                           continue;

                       // for null value, find the first before and after
                       // who's not null
                       preIdx = -1;
                       nextIdx = -1;
                       Object preObj = null;
                       Object nextObj = null;
                       for (int j = i - 1; j >= 0; j--) {
                           preObj = this.getValueByIndex(data, row, col, j, k,
                               r, c);
                           if (preObj != null) {
                               preIdx = j;
                               break;
                           }
                       }
                       for (int j = i + 1; j < msize; j++) {
                           nextObj = this.getValueByIndex(data, row, col, j, k,
                               r, c);
                           if (nextObj != null) {
                               nextIdx = j;
                               break;
                           }
                       }

                       if (preIdx == -1 || nextIdx == -1) {
                           // default is zero
                           this.setValueByIndex(data, row, col, i, k, r, c,
                                                new Float(0));
                           continue;
                       }
                       if (!datetime) {
                           float f = ((Number) nextObj).floatValue() -
                                     ((Number) preObj).floatValue();
                           // Frame-based weight: the gap between the neighbours is scaled by (i -
                           // preIdx) / (nextIdx - preIdx) and added to the earlier value.
                           f = f * (i - preIdx) / (nextIdx - preIdx);
                           f = f + ((Number) preObj).floatValue();
                           this.setValueByIndex(data, row, col, i, k, r, c,
                                                new Float(f));
                       } else {
                           // Time-based weight: with neighbours at hours 0 and 4 and the missing
                           // frame at hour 1, a rise from 10 to 30 gives 15.
                           double f = ((Number) nextObj).floatValue() -
                                      ((Number) preObj).floatValue();
                           f *= (double) (((java.util.Date) motionFileds.get(i)).getTime() -
                                          ((java.util.Date) motionFileds.get(preIdx)).
                                          getTime()) /
                                   (((java.util.Date) motionFileds.get(nextIdx)).getTime() -
                                    ((java.util.Date) motionFileds.get(preIdx)).getTime());
                           f += (double) ((Number) preObj).floatValue();

                           this.setValueByIndex(data, row, col, i, k, r, c,
                                                new Float( (float) f));
                       }

                   }
               }
       }

   }

   /**
    * Reads data[i][valuesId][r][c], using row 0 when row is 0. Any index or cast failure is logged
    * and reported as null, the same as a missing value.
    */
   Object getValueByIndex(List data, int row, int col, int i,int valuesId, int r,
                                      int c) {
       Object v = null;

       try {
           if (row == 0) {
               List l = (List) data.get(i);//cube
               List vl = (List) l.get(valuesId);//categorys
               List rl = (List) vl.get(0);//series
               v = rl.get(c);//值
           } else {
               List l = (List) data.get(i);//cube
               List vl = (List) l.get(valuesId);//categorys
               List rl = (List) vl.get(r);//series
               v = rl.get(c);//Category对应的值
           }
       } catch (Exception ex) {
           if(JRLog.isError(2))JRLog.error(2, ex);
       }

       return v;
   }

   /**
    * Writes data[i][valuesId][r][c] with the same row rule. Unlike the reader, it lets index and
    * cast errors propagate, and the lists must support set.
    */
   void setValueByIndex(List data, int row, int col, int i, int valuesId,int r,
                                      int c, Object v) {
       if (row == 0) {
           List l = (List) data.get(i);//cube
           List vl = (List) l.get(valuesId);//categorys
           List rl = (List) vl.get(0);//series
           rl.set(c, v);
       } else {
           List l = (List) data.get(i);
           List vl = (List) l.get(valuesId);
           List rl = (List) vl.get(r);
           rl.set(c, v);
       }

   }

   /**
    * For realtime charts with export info, rebuilds the value cube from the export's
    * [value][series][category] data. Each entry's text is parsed into a typed DbValue using the
    * matching info's SQL type and converted back through getChartData, and null or empty text
    * gives null. Returns null for other charts. The first value slice and its first series fix the
    * series and category counts for all slices.
    */
   public List creatDataForOtherSource(){
        List dataCube2 =null;
        if(platform.isRealTimeChartAndUsedExportInfo()){
            ChartExportTimeInfo exportInfo=(ChartExportTimeInfo)platform.getCommunicator().getExportTimeInfo().getChartExportTimeInfo().getChartExportTimeInfo().get(platform.getChartID()); 
            dataCube2 = new ArrayList();
            List <List<List>> valueList=exportInfo.getChartRealTimeData();//for realTime chart
            int valCnt=valueList.size();
            int serCnt=valueList.get(0).size();
            int catCnt=valueList.get(0).get(0).size();
            // infos and the runtime names from getValueRunCN are read by value position, so both
            // need at least as many entries as the export has value slices.
            List<DSChartShowValueInfo> infos = platform.getDSChartConditional().getShowValueInfos();
            String columnName = "";
            Vector<String>  showValueName = this.getValueRunCN();
            for(int i=0;i<valCnt;i++){
                columnName = showValueName.get(i);
                DSChartShowValueInfo showValueInfo = infos.get(i);
                int valueSqlType = showValueInfo.getSqlType();
                int valuePrecision = showValueInfo.getPrecision();
                int valueScale = showValueInfo.getScale();
                List slice = new ArrayList();
                dataCube2.add(slice);
                for(int j=0;j<serCnt;j++){
                    List series=new ArrayList();
                    slice.add(series);
                     for(int k=0;k<catCnt;k++){//objs.lenght == 行
                         String v = "";
                         if(valueList.get(i).get(j).get(k)!=null)
                            v = valueList.get(i).get(j).get(k).toString();
                         if(v==null||v.equals("")){
                             series.add(getChartData(creatDbValue(null,columnName,valueSqlType,valuePrecision,valueScale)));
                         }else{
                             series.add(getChartData(creatDbValue(v,columnName,valueSqlType,valuePrecision,valueScale)));
                         }
                     }
                }
            }
        }
        return dataCube2;
    }
   
   /**
    * Realtime counterpart for categories: each export category entry's text is parsed, typed and
    * converted to a chart object. Returns null for charts that are not realtime with export info.
    * The category column type comes from the conditional object, or from the export info when the
    * system refresh time serves as the category.
    */
   public List creatCategorySForOtherSource(){
        List categoryV=null;
        if(platform.isRealTimeChartAndUsedExportInfo()){
            if(categoryV==null){
                 categoryV=new ArrayList();
             }
            ChartExportTimeInfo exportInfo=(ChartExportTimeInfo)platform.getCommunicator().getExportTimeInfo().getChartExportTimeInfo().getChartExportTimeInfo().get(platform.getChartID());
            List realC =exportInfo.getChartRealTimeCategoryLS();
            Vector categoryVec=(Vector)platform.getPropertyByName("RuntimeCategory").getNormalObject();
            Vector seriesVec=(Vector)platform.getPropertyByName("RuntimeSeries").getNormalObject();
            String categoryRCN="";
            String seriesRCN="";
            DSChartConditional condition = platform.getDSChartConditional();
            int  categorySqlType;
            int  categoryPrecision ;
            int  categoryScale ;
            // Refresh-time categories use the export's SQL type with scale 0. Precision is the
            // text length for parsed values and 15 for nulls.
            if(def.isUsedSystemRefreshTimeForCategory()==false){
                categorySqlType = condition.getCategorySqlType();
                condition.getSeriesSqlType();
                categoryPrecision =  condition.getCategoryPrecision();
                condition.getSeriesPrecision();
                categoryScale = condition.getCategoryScale();
                condition.getSeriesScale();
            }else{
                categorySqlType = exportInfo.getChartCategorySqlType();
                categoryPrecision = 15;
                categoryScale = 0;
            }
            // The category column name follows the same alias rules as in
            // creatConditionalProperties.
            if (platform.hasAliasName()) {
                categoryVec = platform.getAliasCategory();
                seriesVec = platform.getAliasSeries();              
                
                if (seriesVec == null || seriesVec.size() <= 0){
                                    
                }else
                {
                    seriesRCN =((String) seriesVec.elementAt(0)).toUpperCase();
                }
                if (categoryVec == null || categoryVec.size() <= 0) {
                                  
                } else {
                    categoryRCN =((String) categoryVec.elementAt(0)).toUpperCase();
                }
            }else{
                if (seriesVec == null || seriesVec.size() <= 0){
                                
                }else
                {
                     seriesRCN =  (String)seriesVec.get(0);
                }
                if (categoryVec == null || categoryVec.size() <= 0) {
                                  
                } else {
                    categoryRCN =  (String)categoryVec.get(0);
                }
            }
            if(def.isUsedSystemRefreshTimeForCategory()){
                for(int i=0;i<realC.size();i++){
                    String v = realC.get(i).toString();//获得的实例字符串，不是instance合法对象
                    try{
                        // The entry's text loses its first and last character, is split at each
                        // quote followed by a comma, and the second part loses its quotes, so
                        // ("A","B") becomes B. Text without a second part fails into an empty
                        // string and so gives a null category.
                        v = v.substring(1, v.length()-1);
                        String[] sr = v.split("\",");
                        v = sr[1].replace("\"","");
                    }catch(Exception e){
                        v = "";
                    }
                    if(v!=null&&!v.equals("")){
                        categoryV.add(getChartData(creatDbValue(v,categoryRCN,categorySqlType,v.length(),categoryScale)));
                    }else{
                        categoryV.add(getChartData(creatDbValue(null,categoryRCN,categorySqlType,categoryPrecision,categoryScale)));
                    }
                }
            }else{
                for(int i=0;i<realC.size();i++){
                    String v = realC.get(i).toString();//获得的实例字符串，不是instance合法对象

                    try{
                        v = v.substring(1, v.length()-1);
                        String[] sr = v.split("\",");
                        v = sr[1].replace("\"","");
                    }catch(Exception e){
                        v = "";
                    }
                    if(v!=null&&!v.equals("")){                  
                        categoryV.add(getChartData(creatDbValue(v,categoryRCN,categorySqlType,categoryPrecision,categoryScale)));
                    }else{
                        categoryV.add(getChartData(creatDbValue(null,categoryRCN,categorySqlType,categoryPrecision,categoryScale)));
                    }
                }            
            }

            return categoryV;  
        }
        return null;

   }

   /**
    * Runtime column name per show value spec, derived with the same kind rules as in
    * creatConditionalProperties but without filling any name tables.
    */
   public Vector<String> getValueRunCN(){
       List<String[]> showValueName = def.getAllShowValues();
       Vector valuesVec = (Vector)platform.getPropertyByName("RuntimeValue").getNormalObject();
       int valueSize = showValueName.size();
       int indexNormalV = 0;
       Vector<String>  allValueRunCN = new  Vector<String>();
       for(int i=0;i<valueSize;i++){//save to public info
           if (Integer.parseInt(showValueName.get(i)[0])==0)
           {
               allValueRunCN.add((String)valuesVec.get(indexNormalV));
               indexNormalV++;
           }else if(Integer.parseInt(showValueName.get(i)[0])==2)
           {//其他字段
               allValueRunCN.add(showValueName.get(i)[1]);
               indexNormalV++;
           }else//常量字段
           {
               allValueRunCN.add(showValueName.get(i)[1]);
           }
       }
       return allValueRunCN;
   }


   
   /**
    * UsedCategoryRange
    *  build Record for Condition
    * @param fromGT DbValue[] form Group Values
    * @param fromChart form Chart Value
    * @param otherFromChart form Other values
    * @param categoryR category range value
    * @return
    */

   private JRecord buildRecordWithRange(DbValue[] fromGT, DbValue[] fromChart,
			DbValue[] otherFromChart, DbValue categoryR) {
		// Joins group values, chart values and other-field values into one record, in that order.
		// The category range value is appended as the last column only when the platform uses
		// category ranges and a value is given. Null parts count as empty, so lengths 2, 1 and 1
		// plus a range value give five columns, with the range at index 4.
		int lenFromGT = 0;
		if (null != fromGT) {
			lenFromGT = fromGT.length;
		}
		int lenFromChart = 0;
		if (null != fromChart) {
			lenFromChart = fromChart.length;
		}
		int lenOther = 0;
		if (otherFromChart != null) {
			lenOther = otherFromChart.length;
		}
		int size = lenFromGT + lenFromChart + lenOther;
		int allSize = size;
		boolean usedCateR = platform.isUseCategoryRange();
		if (usedCateR && categoryR != null) {
			allSize = size + 1;
		}
		DbValue[] wholeValues = new DbValue[allSize];
		for (int i = 0; i < size; i++) {
			if (i < lenFromGT) {
				wholeValues[i] = fromGT[i];
			} else if (lenFromGT <= i && i < lenFromGT + lenFromChart) {
				wholeValues[i] = fromChart[i - lenFromGT];
			} else {
				wholeValues[i] = otherFromChart[i - lenFromGT - lenFromChart];
			}
		}
		if (usedCateR && categoryR != null) {
			wholeValues[allSize - 1] = categoryR;
		}
		JRecord convertingRec = null;

		convertingRec = new ConvertingRecord(wholeValues);
		return convertingRec;
	}
   
   
   /**
    *  build Record for Condition
    * @param fromGT DbValue[] form Group Values
    * @param fromChart form Chart Value
    * @param otherFromChart form Other values
    * @return
    */

   private JRecord buildRecordWithOther(DbValue[] fromGT, DbValue[] fromChart,
                                       DbValue[] otherFromChart) {
       // Same join without the range column.
       int lenFromGT = 0;
       if(null!=fromGT)
          lenFromGT = fromGT.length;
       int lenFromChart = 0;
       if(null!=fromChart)
           lenFromChart = fromChart.length;
       int lenOther = 0;
       if(otherFromChart!=null)
           lenOther = otherFromChart.length;
       int size = lenFromGT + lenFromChart + lenOther;
       DbValue[] wholeValues = new DbValue[size];
       for(int i=0;i<size;i++){
            if(i<lenFromGT)
                wholeValues[i] = fromGT[i];
            else if((lenFromGT <=i)&&(i<lenFromGT + lenFromChart))
                wholeValues[i] = fromChart[i-lenFromGT];
            else
                wholeValues[i] = otherFromChart[i-lenFromGT-lenFromChart];
       }
       JRecord convertingRec = null;

       convertingRec=  new ConvertingRecord(wholeValues);
       return convertingRec;
   }

   /*无其他字段*/
   private JRecord buildRecord(DbValue[] fromGT, DbValue[] fromChart) {
       // Two-part join used by the four-argument getExpressionIndex: group values, then chart
       // values.
       int lenFromGT = 0;
       if(null!=fromGT)
          lenFromGT = fromGT.length;
       int lenFromChart = 0;
       if(null!=fromChart)
           lenFromChart = fromChart.length;
       int size = lenFromGT + lenFromChart;
       DbValue[] wholeValues = new DbValue[size];
       for(int i=0;i<size;i++){
            if(i<lenFromGT){
                wholeValues[i] = fromGT[i];
            }else{
                wholeValues[i] = fromChart[i-lenFromGT];
            }
       }
       JRecord convertingRec = null;

       convertingRec=  new ConvertingRecord(wholeValues);
       return convertingRec;
   }

   /**
    * Other-field values for one point: one typed DbValue per other-field cube, read from
    * cube[col][row] with that field's stored type and runtime name. Positions outside a cube give
    * typed nulls, and null is returned when there are no other fields. In 2D each cube has one
    * row, so col must be 0 to reach data.
    */
   private DbValue[] buildOtherValues(int col, int row) {
        String[] names = platform.getOtherFieldRunTimeN();
        DbValue[] db = null;
        if(names!=null&&names.length>0){
            List<List<List>> otherDataCube=  platform.getOtherDataCube();
            int[][] otherFieldType = platform.getOtherFieldType();
            int size = otherDataCube.size();
            db = new DbValue[size];
            for(int i=0;i<size;i++){
               if(col<otherDataCube.get(i).size()&&row<otherDataCube.get(i).get(col).size()){
                   db[i] = creatDbValue(otherDataCube.get(i).get(col).get(row),
                                            names[i],otherFieldType[i][0],otherFieldType[i][1],otherFieldType[i][2]);
               }else{
                   db[i] = creatDbValue(null,names[i],otherFieldType[i][0],otherFieldType[i][1],otherFieldType[i][2]);
               }
            }
        }
        return db;
    }

   /**
    * Collects catalog NLS prefixes for one item code. The key is the report sub index, the
    * template instance name, the item code and a column or display name joined by underscores, so
    * sub index 3, instance Chart1, item 0 and category REGION give "3_Chart1_0_REGION". Codes 0
    * and 1 cover category and series plus their axis other names. Code 2 covers calculated show
    * values (spec[0] "0", name spec[2]), and codes 4 and 5 the legend other names. Any other code
    * returns an empty vector.
    */
   private Vector<String> getNlsPrefixes(short nlsItem){
       ChartDefinition def =getChartDefinition();
       Vector<String> categoryNames = new Vector<String>();
       Vector<String> seriesNames = new Vector<String>();
       Vector<String> showValueNames =new Vector<String>();
       String cate = def.getCategory();
       String ser = def.getSeries();
       List<String[]> showV =def.getAllShowValues();
        if(cate!=null&&!cate.equals("")){
            categoryNames.add(cate);
        }
        if(ser!=null&&!ser.equals("")){
            seriesNames.add(ser);
        }
        if(showV!=null&&showV.size()>0){
            int size = showV.size();
            for(int i=0;i<size;i++){
                String[] value = showV.get(i);
                if(value[0].equals("0")){//Caculation,one show value one lable
                    showValueNames.add(value[2]);
                }
            }
        }
       Vector<String> prefix = new Vector<String>();
       String key = platform.getSubIdxOfRpt()+"_"+platform.getTemplate().getInstName()+"_";
       switch(nlsItem){
           case 0:{
               if(categoryNames!=null&&categoryNames.size()>0){
                   String categorykey = key+nlsItem+"_"+categoryNames.get(0);
                   prefix.add(platform.getCommunicator().getCatalogNlsPrefix(categorykey));
               }
               
               String categoryAOtherDN = platform.getCategoryAxisOtherDN();
               if(categoryAOtherDN!=null&&!categoryAOtherDN.equals("")){
                   String otherCkey = key+nlsItem+"_"+categoryAOtherDN;
                  prefix.add(platform.getCommunicator().getCatalogNlsPrefix(otherCkey));
               }
               break;
           }
           case 1: {
               if (seriesNames.size() > 0) {
                   if(seriesNames.get(0)!=null){
                       String serieskey = key + nlsItem + "_" + seriesNames.get(0);
                       prefix.add(platform.getCommunicator().getCatalogNlsPrefix(serieskey));
                      
                   }
                  
               }
               
               String seriesAOtherDN = platform.getSeriesAxisOtherDN();
               if(seriesAOtherDN!=null&&!seriesAOtherDN.equals("")){
                   String otherSkey = key+nlsItem+"_"+seriesAOtherDN;
                   prefix.add(platform.getCommunicator().getCatalogNlsPrefix(otherSkey));
               }               
               
               break;
           }
           case 2:{
               int showVSize =showValueNames.size();
               for(int i=0;i<showVSize;i++){
                   String valueKey = key+nlsItem+"_"+showValueNames.get(i);
                   prefix.add(platform.getCommunicator().getCatalogNlsPrefix(valueKey));
               }
               break;
           }
           case 4:{              
               String categoryLOtherDN = platform.getCategoryLegendOtherDN();
               if (categoryLOtherDN != null && !categoryLOtherDN.equals("")) {
                   String otherCkey = key + nlsItem + "_" +
                                      categoryLOtherDN;
                   prefix.add(platform.getCommunicator().getCatalogNlsPrefix(otherCkey));
               }
               break;
           }
           case 5:{
               String seriesLOtherDN = platform.getSeriesLegendOtherDN();
               if(seriesLOtherDN!=null&&!seriesLOtherDN.equals("")){
                   String otherSkey = key+nlsItem+"_"+seriesLOtherDN;
                   prefix.add(platform.getCommunicator().getCatalogNlsPrefix(otherSkey));
               }               
               
               break;
           }
           default: break;
       }
       return prefix;
    }
   
    /**
     * Keeps the runtime category name unless category ranges are used and hasConflictingRangeFlags
     * finds a conflict. In that case the name becomes "CATEGORYRANGE:" followed by
     * getNameWithBuildNameFlag of the name with flag 1, so the range column is not named like the
     * category label column in the record.
     */
    private String resolveCategoryRangeName(String categoryRCN) {
		String name = categoryRCN;
		if (platform.isUseCategoryRange()) {
			boolean needChanged = hasConflictingRangeFlags();
			if (needChanged) {
				name = "CATEGORYRANGE:"
						+ ExpressionToolKit
								.getNameWithBuildNameFlag(
										categoryRCN,
										1);
			}
		}
		return name;
	}
    //是否有冲突
    private boolean hasConflictingRangeFlags() {
		// Reports whether the first show value's conditions refer to one column both with built-in
		// name flag 1 and without it. The back-to-back key takes precedence over the line key,
		// which takes precedence over the font key, because later assignments win. No key, or no
		// conditional object, gives false. References are compared by upper-cased attribute name,
		// so AMT referenced once with flag 1 and once without gives true.
		boolean need = false;
		ConditionalExportTimeInfo exportInfo = platform
				.getCommunicator().getExportTimeInfo().getChartExportTimeInfo()
				.getConditionalChartExportInfo();
		CacheChartInfo chartInfo = exportInfo.getCacheChartInfo(platform
				.getTemplate());

		DSChartConditional condition = platform.getDSChartConditional();
		if (condition == null)
			return need;
		List<DSChartShowValueInfo> infos = condition.getShowValueInfos();
		int vSize = infos.size();
		// only the first show value is checked
		for (int i = 0; i < 1 && i < vSize; i++) {
			Vector<String> useRangeFlagN = new Vector<String>();
			Vector<String> noUseRangeFlagN = new Vector<String>();
			DSChartShowValueInfo showValueInfo = infos.get(i);

			String key = "";
			if (infos.get(i).controlObjKey != null
					&& !infos.get(i).controlObjKey.equals("")) {
				key = infos.get(i).controlObjKey;
			}
			if (infos.get(i).isLineUsedCondition()) {
				key = infos.get(i).controlObjKeyLine;
			}
			if (infos.get(i).isBackToBackUsedCondition()) {
				key = infos.get(i).controlObjKeyBTB;
			}
			
			if (key.equals(""))
				return need;

			CacheShowValue_ConditionInfo cacheConInfo = chartInfo
					.getConditionInfo(key);

			ConditionalControlItem curConItem = null;
			ConditionalControlObject CCObject = cacheConInfo.getControlObj();
			List<ConditionalControlItem> conList = CCObject
					.getConditionalControlItems();
			int size = conList.size();
			List<IExpression> expressionList = null;

			if (expressionList == null) {
				expressionList = new ArrayList<IExpression>();
			}
			for (int j = 0; j < size; j++) {
				curConItem = conList.get(j);
				IExpression exp = curConItem.getCondition();
				// A null condition ends the scan, as in getExpressionIndex.
				if (exp == null) {
					break;
				}

				Vector refs = ExpressionToolKit.getALLRefForChildren(exp);
				int refsSize = refs.size();
				for (int k = 0; k < refsSize; k++) {
					if (refs.get(k) instanceof IReference) {
						int flag = ((IReference) refs.get(k)).getBuildInNameFlag();
						if (flag == 1) {
							String valueN = ((IReference) refs.get(k))
									.getAttributeName().toUpperCase();
							if (!useRangeFlagN.contains(valueN)) {
								useRangeFlagN.add(valueN);
							}
						} else {
							String valueN = ((IReference) refs.get(k))
									.getAttributeName().toUpperCase();
							if (!noUseRangeFlagN.contains(valueN)) {
								noUseRangeFlagN.add(valueN);
							}
						}
					}
				}
			}
			
			int usedSize = useRangeFlagN.size();
			for(int j=0; j<usedSize; j++){
				if( noUseRangeFlagN.contains(useRangeFlagN.get(j)) ){
					need = true;
					return need;
				}
			}
		} 
		return need;
	}
}
