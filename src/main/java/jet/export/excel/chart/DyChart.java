/*
 * Tracks charts bound by name to a data container until they are written to Excel. getDyInfo
 * builds the binding details and getChartData the plotted data. addToNeedHandleTable queues each
 * chart until readyWrite matches it to a known container, registers it in dynamicCharts and
 * containerByKey, and drops charts the container's ExcelGroup reports as not dynamic. As rows
 * stream in, handleGroup, putToGroups and addField grow one GroupStructure tree per column part,
 * while handleSceneOb swaps per-container state through currentContainer and curGroup. addChart
 * routes each placed chart to its container's ExcelGroup or the ready writer, and
 * getCurPageChartInfo and getAllChartInfo collect charts made ready.
 */
package jet.export.excel.chart;

import chart.ChartDefinition;

import com.mirevo.util.JRLog;

import java.awt.Image;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import jet.datastream.DSChartPlatform;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelChartInfo;
import jet.export.excel.api.LocInfo;
import jet.export.excel.api.chart.ChartInfo;
import jet.util.Propertiable;

/**
 * Chart handler for charts bound to a data container; keeps the group
 * structure of each container separately.
 */
public class DyChart extends NmChart {
    public DyChart(ExcelCache excelCache) {
        super(excelCache);
        // nullGroup is the top-level group that readyWrite attaches queued charts to and that
        // getAllChartInfo flushes at the end.
        nullGroup = new GroupStructure();
    }

    /**
     * Binds pending charts to their containers and drops the charts that turned out not to be dynamic.
     */
    public void readyWrite() {
        super.readyWrite();
        if (pendingCharts != null) {
            // Each pending entry is the triple {ChartInfo, DynamicChartInfo, ChartDataInfo} stored
            // by addToNeedHandleTable, read back here by position.
            Enumeration<String> en = pendingCharts.keys();
            while (en.hasMoreElements()) {
                String key = en.nextElement();
                Object[] temp = pendingCharts.get(key);
                DynamicChartInfo dyInfo = (DynamicChartInfo) temp[1];
                String bind = dyInfo.bindObj;
                boolean notAdd = true;
                // The binding name is matched case-insensitively against each known container's
                // instance name; the first match is made current before addToCurGroup, so
                // containerByKey records that container for the key.
                for (int i = 0; i < containerList.size(); i++) {
                    DSTemplatible tempKey = containerList.get(i);
                    String insn = tempKey.getInstName();
                    if (insn.equalsIgnoreCase(bind)) {
                        handleSceneOb(tempKey);
                        addToCurGroup(key, (ChartInfo) temp[0], dyInfo, nullGroup, (ChartDataInfo) temp[2]);
                        notAdd = false;
                        break;
                    }
                }
                // A chart whose container never appeared is skipped; the error is logged only when
                // isError is set.
                if (notAdd) {
                    if (isError)
                        JRLog.error(3, 2402325, new Object[]{bind, dyInfo.chartTemplatible, dyInfo.toString()}, null);
                    continue;
                }
            }
            // Nulling the table closes the queue, so addToNeedHandleTable must run before
            // readyWrite; later calls there only log an error.
            pendingCharts = null;
        }
        // Each container's state is switched in so its own ExcelGroup can report which of its
        // charts are not dynamic; those keys leave dynamicCharts and containerByKey, and the group
        // is cleared afterwards.
        for (int i = 0; i < containerList.size(); i++) {
            DSTemplatible key = containerList.get(i);
            handleSceneOb(key);
            if (excelGroup != null) {
                excelGroup.checkDy();
                List<String> notDy = excelGroup.getNotDyChart();
                if (notDy != null) {
                    for (int k = 0; k < notDy.size(); k++) {
                        String notKey = notDy.get(k);
                        dynamicCharts.remove(notKey);
                        DSTemplatible containerKey = containerByKey.remove(notKey);
                        if (containerKey != null && keysByBind.containsKey(containerKey)) {
                            List<String> conList = keysByBind.get(containerKey);
                            conList.remove(notKey);
                            if (conList.size() == 0)
                                keysByBind.remove(containerKey);
                        }
                    }

                }
                excelGroup.clear();
            }

        }

    }

    public boolean hasDynamicChart() {
        return dynamicCharts.size() != 0;
    }

    /**
     * Compares the object's template instance name with each dynamic chart's binding
     * case-sensitively, unlike the case-insensitive match in readyWrite.
     */
    public boolean hasChartBindTo(JRObjectResult object) {
        if (hasDynamicChart()) {
            Enumeration<Object[]> en = dynamicCharts.elements();
            String ins = object.getTemplate().getInstName();
            while (en.hasMoreElements()) {
                DynamicChartInfo info = (DynamicChartInfo) en.nextElement()[1];
                if (info.bindObj.equals(ins)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    protected void addToNeedHandleTable(String key, ChartInfo chartInfo, DynamicChartInfo dyInfo, ChartDataInfo chartData) {
        // Queuing works only until readyWrite has nulled the table; the array order must match the
        // positions readyWrite reads back.
        if (pendingCharts != null) {
            Object[] temp = {chartInfo, dyInfo, chartData};
            pendingCharts.put(key, temp);
        } else {
            if (isError)
                JRLog.error(logError, 2402326);
        }
    }

    /**
     * chart keys by the name of the bound container
     */
    private Hashtable<String, List<String>> keysByBind = new Hashtable<String, List<String>>();

    /**
     * Stores the same triple layout as pendingCharts and appends the key to its binding name's
     * list, creating the list on first use; a repeated key overwrites the triple but is appended
     * to the list again.
     */
    private void recordDynamicChart(String key, ChartInfo chartInfo, DynamicChartInfo dyInfo, ChartDataInfo chartDataInfo) {
        Object[] temp = {chartInfo, dyInfo, chartDataInfo};
        dynamicCharts.put(key, temp);
        String bind = dyInfo.bindObj;
        List<String> tempList = keysByBind.get(bind);
        if (tempList == null) {
            tempList = new ArrayList<String>();
            keysByBind.put(bind, tempList);
        }
        tempList.add(key);
    }

    /**
     * add field-info
     */
    protected void addToCurGroup(DSField field, GroupStructure group, int subIndex) {
        excelGroup.addFiled(field, group, subIndex);
    }

    /**
     * add group-chart
     */
    protected void addToCurGroup(String key, ChartInfo chartInfo, DynamicChartInfo dyInfo, GroupStructure group, ChartDataInfo chartDataInfo) {
        // containerByKey takes whatever container is current at this moment, which is why
        // readyWrite switches to the matched container first; addChart later uses this mapping to
        // find the chart's container.
        recordDynamicChart(key, chartInfo, dyInfo, chartDataInfo);
        excelGroup.addChart(key, chartInfo, dyInfo, group, chartDataInfo);
        containerByKey.put(key, currentContainer);
    }

    /**
     * add the group
     */
    protected void putToGroups(DSGroup group) {
        String val = group.getGroupName();
        String gn = group.getName();
        String sp = group.getBeginSpecialFInfo();
        short id = group.getTemplateIndex();
        // The ExcelGroup entry is added only while column part 1 is active, so a group is
        // registered once per container while each column part still gets its own tree node.
        if (colPartIndex == 1) {//first column
            excelGroup.add(new ExcelGroup(id, gn, sp, commu));
        }
        // Unlike the node built in handleGroupAt, this one also carries the template index as its
        // id.
        GroupStructure child = new GroupStructure();
        child.setGroupby(gn);
        child.setSp(sp);
        child.setValue(val);
        child.setId(id);
        curGroup.addChild(child);
    }

    protected void popGroups() {
        curGroup.pop();
    }

    /**
     * Adds a DB field of a known container (subReport or table) to the current group.
     */
    public void addField(DSField field, String sheetName, int row, int col, DSTemplatible container, int subIndex) {
        // Non-database fields and fields of containers never registered through handleSceneOb are
        // ignored.
        if (!(field instanceof DSDBField)) return;
        if (!containerList.contains(container)) {
            return;
        }
        // Switching restores the container's saved trees so the field lands in that container's
        // current group.
        if (!currentContainer.equals(container)) {
            handleSceneOb(container);
        }
        excelGroup.addField((DSDBField) field, sheetName, row, col, curGroup, subIndex);
    }

    private void handleGroupAt(DSGroup group, DSTemplatible container, int colPartIndex) {
        if (!containerList.contains(container)) {
            return;
        }
        if (!currentContainer.equals(container)) {
            handleSceneOb(container);
            setCurrentColPartIndex(colPartIndex);
        }
        // Selects or creates the tree for this column part and raises maxColPartIndex when the
        // index is higher than any seen.
        setCurrentColPartIndex(colPartIndex);
        // Only a begin marker with flag -1 opens a child node, and only an end marker with flag 1
        // closes it.
        if (isGpBegin(group.getObjectType(), group)) {
            String val = group.getGroupName();
            String gn = group.getName();
            String sp = group.getBeginSpecialFInfo();
            GroupStructure child = new GroupStructure();
            child.setGroupby(gn);
            child.setSp(sp);
            child.setValue(val);
            curGroup.addChild(child);
        } else if (isGpEnd(group.getObjectType(), group)) {
            // Charts of the closing group are released only when the part ending it is the highest
            // part index seen so far for this container; every part still pops its own tree.
            if (maxColPartIndex == colPartIndex) {
                excelGroup.refreshChartToReady(curGroup);
            }
            curGroup.pop();
        }
    }

    public void handleGroup(DSGroup group, DSSubReport parent) {
        DSTemplatible parentTemp = parent.getTemplate();
        // Sub-reports have a single column part, numbered 1.
        int colPartIndex = 1;
        handleGroupAt(group, parentTemp, colPartIndex);
    }

    public void handleGroup(DSGroup group, DSTableObject parent) {
        DSTemplatible parentTemp = parent.getTemplate();
        // Part number 0 maps to index 1, the index putToGroups treats as the first column.
        int colPartIndex = parent.getPartNumber() + 1;
        handleGroupAt(group, parentTemp, colPartIndex);
    }

    /**
     * current env
     **/
    private ExcelGroup excelGroup;
    private Integer colPartIndex;
    private int maxColPartIndex = 1;
    /**
     * Maps column part index to that part's GroupStructure tree; together with excelGroup,
     * colPartIndex and maxColPartIndex it describes only the current container and is saved and
     * restored by handleSceneOb.
     */
    private Hashtable<Integer, GroupStructure> groupsByPart;
    /**
     * the dynamic chart info
     **/
    private Hashtable<String, Object[]> dynamicCharts = new Hashtable<String, Object[]>();
    /**
     * charts waiting for their bound container, by chart key
     **/
    private Hashtable<String, Object[]> pendingCharts = new Hashtable<String, Object[]>();

    /**
     * Containers in first-seen order; readyWrite and both collection methods walk them in this
     * order.
     */
    private ArrayList<DSTemplatible> containerList = new ArrayList<DSTemplatible>();
    /**
     * Keys of the Y1 and Y2 summary lists in the table returned by getChartSummaryInfo.
     */
    private Integer y1Index = 0;
    private Integer y2Index = 1;

    protected DynamicChartInfo getDyInfo(DSChartPlatform platform, int subIndex, int tempIndex) {
        // A chart without a non-empty BoundDataContainer value yields null, which marks it as not
        // dynamic.
        Propertiable prop = platform.getPropertyByName("BoundDataContainer");
        String bind = null;
        if (prop != null) {
            bind = prop.getObject().toString();
        }
        if (bind == null || bind.length() == 0) {
            return null;
        }
        //set data
        DynamicChartInfo dyChartInfo = new DynamicChartInfo();
        String catSpec = platform.getCatSecF();
        String serSpec = platform.getSeriSpecF();
        dyChartInfo.setChartTemplatible(platform.getTemplate());
        Hashtable temp = commu.getChartSummaryInfo(subIndex, tempIndex);
        dyChartInfo.setBindKey(bind);
        ChartDefinition chartDefinition = platform.getDataLoader().getChartDefinition();
        Map y1map = chartDefinition.getY1Datasets();
        Map y2map = chartDefinition.getY2Datasets();
        dyChartInfo.setCategory(chartDefinition.getCategory(), catSpec);
        dyChartInfo.setSeriesName(chartDefinition.getSeries(), serSpec);
        // Non-empty summary lists are copied into new lists, so the chart info does not share the
        // list objects held in the summary table.
        if (temp != null) {
            List v1 = (List) temp.get(y1Index);
            if (v1 != null && v1.size() != 0) {
                List n1 = new ArrayList();
                n1.addAll(v1);
                dyChartInfo.setY1(n1);
            }
            List v2 = (List) temp.get(y2Index);
            if (v2 != null && v2.size() != 0) {
                List n2 = new ArrayList();
                n2.addAll(v2);
                dyChartInfo.setY2(n2);
            }
        }
        // Every list in the Y1 dataset map is flattened in the map's iteration order; each element
        // is a String array whose second entry becomes one series value, so lists of sizes 2 and 1
        // give an array of three values.
        ArrayList tempS = null;
        if (y1map != null) {
            Collection c = y1map.values();
            Object[] el = c.toArray();
            tempS = new ArrayList();
            for (int i = 0; i < el.length; i++) {
                List v = (List) el[i];
                for (int k = 0; k < v.size(); k++) {
                    tempS.add(v.get(k));
                }
            }
        }
        if (tempS != null && tempS.size() != 0) {
            String[] first = new String[tempS.size()];
            for (int i = 0; i < tempS.size(); i++) {
                String[] tempv = (String[]) tempS.get(i);
                first[i] = tempv[1];
            }
            dyChartInfo.setY1SeriesValue(first);
        }
        // tempS is reset before the Y2 pass so that a missing Y2 map cannot reuse the Y1 values.
        tempS = null;
        if (y2map != null) {
            Collection c = y2map.values();
            Object[] el = c.toArray();
            tempS = new ArrayList();
            for (int i = 0; i < el.length; i++) {
                List v = (List) el[i];
                for (int k = 0; k < v.size(); k++) {
                    tempS.add(v.get(k));
                }
            }
        }
        if (tempS != null && tempS.size() != 0) {
            String[] first = new String[tempS.size()];
            for (int i = 0; i < tempS.size(); i++) {
                String[] tempv = (String[]) tempS.get(i);
                first[i] = tempv[1];
            }
            dyChartInfo.setY2SeriesValue(first);
        }
        tempS = null;
        return dyChartInfo;
    }

    protected ChartDataInfo getChartData(DSChartPlatform chart) {
        ChartData data = new ChartData();
        data.setCategory(chart.getCategories());
        data.setSeriesName(chart.getSerieses());
        data.setSeriseValue(chart.getDataCube());
        // When SeriesValueEncoding exists it formats only series names; categories and series
        // values use GroupValueFormat in both branches, so that property must be present.
        if (chart.getPropertyByName("SeriesValueEncoding") != null) {
            data.setCatEncode((String) chart.getPropertyByName("GroupValueFormat").getObject());
            data.setSerEncode((String) chart.getPropertyByName("SeriesValueEncoding").getObject());
            data.setSerValueEncode((String) chart.getPropertyByName("GroupValueFormat").getObject());
        } else {
            data.setCatEncode((String) chart.getPropertyByName("GroupValueFormat").getObject());
            data.setSerEncode((String) chart.getPropertyByName("GroupValueFormat").getObject());
            data.setSerValueEncode((String) chart.getPropertyByName("GroupValueFormat").getObject());
        }
        // SwapGroup is optional; without it the swap flag stays false.
        Propertiable prop = chart.getPropertyByName("SwapGroup");
        if (prop != null) {
            data.setIsSwap((Boolean) prop.getObject());
        }
        return data;
    }

    /**
     * Snapshot of the per-container state fields, written and read only by handleSceneOb.
     */
    class InfoContainer {
        private ExcelGroup excelGroup;
        private Integer colPartIndex;
        private int maxColPartIndex = 1;
        private Hashtable<Integer, GroupStructure> groupsByPart;
    }

    /**
     * Switches the current group tree to the given column part.
     */
    protected void setCurrentColPartIndex(int colPartIndex) {
        // colPartIndex is unboxed for the comparison; a newly seen container starts at -1, so its
        // first call with a part index switches and creates that part's tree.
        if (this.colPartIndex != colPartIndex) {
            this.colPartIndex = colPartIndex;
            curGroup = groupsByPart.get(this.colPartIndex);
            if (curGroup == null) {
                curGroup = new GroupStructure();
                groupsByPart.put(this.colPartIndex, curGroup);
            }
            if (maxColPartIndex < colPartIndex) {
                maxColPartIndex = colPartIndex;
            }
        }
    }

    /**
     * Saved state of each container, and the active container.
     */
    private Hashtable<DSTemplatible, InfoContainer> infoContainers = new Hashtable<DSTemplatible, InfoContainer>();
    private DSTemplatible currentContainer;

    protected void handleSceneOb(DSTemplatible key) {
        if (!containerList.contains(key)) {
            containerList.add(key);
        }
        // Nothing happens when the key is already current, so callers can call this before every
        // per-container step.
        if (currentContainer == null || !currentContainer.equals(key)) {
            // The outgoing container's state is stored under it before the incoming one is loaded;
            // a restored container gets curGroup back from the tree of its saved part index.
            if (currentContainer != null) {
                InfoContainer infoContainer = new InfoContainer();
                infoContainer.excelGroup = excelGroup;
                infoContainer.colPartIndex = colPartIndex;
                infoContainer.groupsByPart = groupsByPart;
                infoContainer.maxColPartIndex = maxColPartIndex;
                infoContainers.put(currentContainer, infoContainer);
            }
            InfoContainer infoContainer = infoContainers.get(key);
            if (infoContainer != null) {
                excelGroup = infoContainer.excelGroup;
                colPartIndex = infoContainer.colPartIndex;
                maxColPartIndex = infoContainer.maxColPartIndex;
                groupsByPart = infoContainer.groupsByPart;
                curGroup = groupsByPart.get(colPartIndex);
            } else {
                excelGroup = new ExcelGroup(Short.MIN_VALUE, null, null, commu);
                groupsByPart = new Hashtable<Integer, GroupStructure>();
                colPartIndex = -1;
            }
            currentContainer = key;
        }
    }

    protected boolean isGpBegin(int type, JRObjectResult o) {
        if (super.isGpBegin(type, o)) {
            // The cast expects o to be a DSGroup whenever the superclass test passes; only flag -1
            // counts as a begin here.
            if (((DSGroup) o).getFlag() == -1)
                return true;
        }
        return false;
    }

    protected boolean isGpEnd(int type, JRObjectResult o) {
        if (super.isGpEnd(type, o)) {
            // Only flag 1 counts as an end, mirroring the -1 begin flag.
            if (((DSGroup) o).getFlag() == 1)
                return true;
        }
        return false;
    }

    public List getCurPageChartInfo() {
        // Switches to each container in turn and hands its ready charts to the superclass writer;
        // the last container stays current afterwards.
        for (int i = 0; i < containerList.size(); i++) {
            DSTemplatible con = containerList.get(i);
            handleSceneOb(con);
            List list = excelGroup.getReadyWriteChart();
            if (list != null) {
                for (int k = 0; k < list.size(); k++) {
                    ExcelChartInfo excelChartInfo = (ExcelChartInfo) list.get(k);
                    addToReadyWriter(excelChartInfo);
                }
            }
        }
        return super.getCurPageChartInfo();
    }

    public List<ExcelChartInfo> getAllChartInfo() {
        for (int i = 0; i < containerList.size(); i++) {
            DSTemplatible con = containerList.get(i);
            handleSceneOb(con);
            // Refreshing the top-level group first releases charts still held there, such as those
            // attached by readyWrite, that no group end ever released.
            excelGroup.refreshChartToReady(nullGroup);
            List<ExcelChartInfo> list = excelGroup.getReadyWriteChart();
            if (list != null) {
                for (int k = 0; k < list.size(); k++) {
                    ExcelChartInfo excelChartInfo = list.get(k);
                    addToReadyWriter(excelChartInfo);
                }
            }
        }
        return super.getAllChartInfo();
    }

    /**
     * add a chart for the dynamic one
     */

    public void addChart(DSChartPlatform chart, LocInfo localInfo, short sheetNum, String sheetName, int pageNumber, int subIndex) {
        // containerByKey has an entry only for charts registered through addToCurGroup and not
        // dropped by readyWrite; other charts take the unbound branch.
        String key = getKey(chart, pageNumber);
        XlsChartInofImp chartInfo = new XlsChartInofImp();
        chartInfo.setSheetNum(sheetNum);
        chartInfo.setLoc(localInfo);
        chartInfo.setSheetName(sheetName);
        DSTemplatible bindTo = containerByKey.get(key);
        if (bindTo != null) {
            if (!currentContainer.equals(bindTo)) {
                handleSceneOb(bindTo);
            }
            chartInfo.setChartTemp(chart.getTemplate());
            chartInfo.setKey(key);
            chartInfo.setChartInfo(supportChart.get(key));
            chartInfo.setSubIndex(subIndex);
            // Slot 2 of the dynamic triple is the chart data stored when the chart was recorded.
            ChartDataInfo dataInfo = (ChartDataInfo) dynamicCharts.get(key)[2];
            chartInfo.setChartData(dataInfo);
            // When the container's ExcelGroup does not take the chart into the current group, it
            // is queued for writing at once.
            if (!excelGroup.addChart(chartInfo, curGroup)) {
                addToReadyWriter(chartInfo);
            }
        } else {
            // Unbound charts go straight to the writer, as an image when notSupportChart holds one
            // for the key and as chart info otherwise.
            if (notSupportChart.containsKey(key)) {
                chartInfo.setImage(notSupportChart.get(key));
            } else {
                chartInfo.setChartInfo(supportChart.get(key));
            }
            addToReadyWriter(chartInfo);
        }
    }

    /**
     * Holder for one placed chart as filled by addChart; isImage is true exactly when an image was
     * set.
     */
    class XlsChartInofImp implements XlsChartInfo {
        public void setKey(Object key) {
            this.key = key;
        }

        public void setChartTemp(DSTemplatible template) {
            this.chartTemp = template;
        }

        public DSTemplatible getChartTemp() {
            return chartTemp;
        }

        public void setSheetName(String name) {
            this.sheetName = name;
        }

        public String getSheetName() {
            return sheetName;
        }

        public void setSubIndex(int index) {
            subIndex = index;
        }

        public int getSubIndex() {
            return subIndex;
        }

        private Object key;
        private LocInfo locInfo;
        private short sheetNum;
        private ChartInfo chartInfo;
        private Image image;
        private int subIndex;
        private ChartDataInfo chartData;
        private String sheetName;

        public void setLoc(LocInfo localInfo) {
            locInfo = localInfo;
        }

        public void setImage(Image img) {
            this.image = img;
        }

        public void setSheetNum(short sheetNumber) {
            this.sheetNum = sheetNumber;
        }

        public void setChartInfo(ChartInfo chartInfo) {
            this.chartInfo = chartInfo;
        }

        private DSTemplatible chartTemp;

        public Object getKey() {
            return key;
        }

        public short getSheetNum() {
            return sheetNum;
        }

        public boolean isImage() {
            if (image != null) {
                return true;
            }
            return false;
        }

        public ChartInfo getChartInfo() {
            return chartInfo;
        }

        public Image getImage() {
            return image;
        }

        public LocInfo getLocInfo() {
            return locInfo;
        }

        public ChartDataInfo getChartData() {
            return chartData;
        }

        public void setChartData(ChartDataInfo chartDataInfo) {
            this.chartData = chartDataInfo;
        }
    }

    /**
     * Adds to the bound-chart view the lookup key, sub-report index, sheet name and chart template
     * that addChart fills in for bound charts.
     */
    interface XlsChartInfo extends BindChartInfo {

        Object getKey();

        int getSubIndex();

        public String getSheetName();

        DSTemplatible getChartTemp();
    }

    private Hashtable<Object, Integer> indexByKey = new Hashtable<Object, Integer>();
    /**
     * Chart key to the container that was current when the chart was added to a group; readyWrite
     * removes the keys of charts found not to be dynamic.
     */
    private Hashtable<String, DSTemplatible> containerByKey = new Hashtable<String, DSTemplatible>();

    /**
     * Holder for a chart's categories, series names and data cube plus their format strings;
     * getChartData sets every format field in both of its branches, replacing these defaults.
     */
    class ChartData implements ChartDataInfo {
        public boolean isSwap() {
            return swap;
        }

        void setIsSwap(boolean swap) {
            this.swap = swap;
        }

        private List category;
        private List seriesName;
        private List seriesValue;
        private String catEncode = "XXXXXXXXX...";
        private String serEncode = "XXXXXXXXX...";
        private String serValueEncode = "XXXXXXXXX...";
        private boolean swap;

        void setCatEncode(String encoding) {
            catEncode = encoding;
        }

        void setSerEncode(String encoding) {
            serEncode = encoding;
        }

        void setSerValueEncode(String encoding) {
            serValueEncode = encoding;
        }

        void setCategory(List category) {
            this.category = category;
        }

        public List getCategory() {
            return category;
        }

        void setSeriesName(List seriesn) {
            seriesName = seriesn;
        }

        public List getSeriesName() {
            return seriesName;
        }

        void setSeriseValue(List seriesv) {
            seriesValue = seriesv;
        }

        public List getSeriesValue() {
            return seriesValue;
        }

        public String getCatEncode() {
            return catEncode;
        }

        public String getSerEncode() {
            return serEncode;
        }

        public String getSerValueEncode() {
            return serValueEncode;
        }
    }


}
