package jet.table;

import java.util.Vector;

import com.mirevo.util.JRLog;

import jet.JRStopEngineException;
import jet.controls.JetObject;
import jet.exception.UserException;
import jet.formula.FormulaQueue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.JRVisiableResult;
import jet.report.JRObjectTemplate;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableRowObject;
import jet.rptengine.creator.AbstractCreator;
import jet.rptengine.creator.ContainerCreator;
import jet.rptengine.creator.CreatorFactory;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Lays out a table: its headers, then for each group of its group tree the group headers, the
 * rows of the inner groups (detail rows for each record at the innermost level) and the group
 * footers, then its footers. Each call gives the rows that fit the page; the rest come on the
 * next call.
 */
public class TableCreator extends ContainerCreator {
    private static int GTNum = 0;

    private final JetRptNewTable table;
    private Group groupTree;
    private JRecord record;
    private final Vector sums = new Vector();
    private final Vector<Object[]> plan = new Vector<Object[]>();
    private int next;

    public TableCreator(JetRptNewTable table, ExecuteEnv env) {
        super(table);
        this.table = table;
        this.env = new ExecuteEnv(env, table);
        this.env.setRptEngine(env.getEngine());
    }

    /** How many group trees tables fetched. */
    public static int getGTNum() {
        return GTNum;
    }

    public JRObjectTemplate getTemplate() {
        return table;
    }

    public void init(LayoutManager parent) throws JRScheduleException, JRStopEngineException {
        layoutManager = new BasicFlowLayoutManager();
        layoutManager.setEnv(env);
        groupTree = env.getDataResultInfo(table, table.cache.get(), null, parent).getGroupTree();
        GTNum++;
        if (groupTree != null) {
            env.setCurrentGroup(groupTree);
            layoutManager.setGroupTree(groupTree);
        }
        sums.clear();
        FormulaQueue fq = env.getFormulaQueue(table);
        if (fq != null) {
            sums.addAll(fq.getContainerQueue());
            for (int i = 0; i < fq.getGroupSize(); i++) {
                sums.addAll(fq.getSumFmlQueue(0, i));
                sums.addAll(fq.getSumFmlQueue(1, i));
            }
        }
        plan.clear();
        next = 0;
        for (Object o : table.getTableHeaders()) {
            plan.add(new Object[]{o, groupTree, null, 0});
        }
        planGroup(groupTree, 0);
        for (Object o : table.getTableFooters()) {
            plan.add(new Object[]{o, groupTree, null, 0});
        }
        stateCode = BREAKED;
    }

    private void planGroup(Group g, int level) {
        JetRptTableGroup tg = table.getTableGroup(level);
        if (tg == null || g == null || g.size() == 0) {
            for (JetObject o : table.getAllRows()) {
                if (o instanceof JetRptTableDetail && g != null) {
                    for (int pos : g.allRecords()) {
                        plan.add(new Object[]{o, g, Integer.valueOf(pos), level});
                    }
                }
            }
            return;
        }
        for (Object sub : g.getAvailSubgroups()) {
            Group sg = (Group) sub;
            for (Object h : tg.getHeaders()) {
                plan.add(new Object[]{h, sg, null, level + 1});
            }
            planGroup(sg, level + 1);
            for (Object f : tg.getFooters()) {
                plan.add(new Object[]{f, sg, null, level + 1});
            }
        }
    }

    private JRecord recordAt(Group g, Integer pos) {
        try {
            JDbBufferCursor c = g == null ? null : g.getDbBuffer();
            if (c == null) {
                return null;
            }
            if (record == null) {
                record = c.createRecord();
            }
            int p = pos != null ? pos.intValue() : (g.sizeOfRecords() > 0 ? g.allRecords()[0] : 0);
            record.setPosition(p);
            record.refresh();
            return record;
        } catch (Exception e) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, 6200000, e);
            }
            return null;
        }
    }

    /** The rows that fit the space left on the page, as one table result; null when none is left. */
    public JRVisiableResult doLayout(boolean prepare) throws UserException, JRScheduleException, DSException, JRStopEngineException {
        if (next >= plan.size()) {
            stateCode = FINISHED;
            return null;
        }
        int space = env.getCurPage() == null ? Integer.MAX_VALUE : env.getCurPage().getAvailableHeight();
        int[] colX = new int[table.getColumNum() + 1];
        for (int i = 0; i < table.getColumNum(); i++) {
            colX[i + 1] = colX[i] + table.getColumWidth(i).getUnit();
        }
        DSTableObject ds = new DSTableObject();
        ds.setTemplate(table);
        ds.setTemplateIndex((short) table.getTemplateIndex());
        int sub = env.getCommunicator().getSubIdx(table);
        ds.setStream(env.getDataStream(sub > -1 ? sub : 0));
        ds.setColCnt(table.getColumNum());
        int y = 0, rows = 0;
        while (next < plan.size()) {
            Object[] p = plan.get(next);
            JetRptTableRowObject rowTmpl = (JetRptTableRowObject) p[0];
            int idx = table.getRowIndex(rowTmpl);
            int h = idx >= 0 ? table.getRowHeight(idx).getUnit() : table.getDefaultRowHeight();
            if (rows > 0 && y + h > space) {
                break;
            }
            JRecord rec = recordAt((Group) p[1], (Integer) p[2]);
            if (p[2] == null && !sums.isEmpty()) {
                rec = env.calculatePLFormulaHF(table, (Group) p[1], rec, sums, this);
            }
            DSTableRow row = new DSTableRow();
            row.setTemplate(rowTmpl);
            row.setTemplateIndex((short) rowTmpl.getTemplateIndex());
            row.setGroupLevel(((Integer) p[3]).intValue());
            row.setRecordIndex(rec == null ? -1 : rec.getPosition());
            row.setY(y);
            row.setWidth(colX[colX.length - 1]);
            row.setHeight(h);
            for (JetRptTableCell cellTmpl : rowTmpl.getTableCells()) {
                DSTableCell cell = new DSTableCell();
                cell.setTemplate(cellTmpl);
                cell.setTemplateIndex((short) cellTmpl.getTemplateIndex());
                int x = Math.min(cellTmpl.getXIndex(), colX.length - 1);
                int x2 = Math.min(cellTmpl.getXIndex() + cellTmpl.getColNum(), colX.length - 1);
                cell.setGridX(cellTmpl.getXIndex());
                cell.setGridY(rows);
                cell.setColSpan(cellTmpl.getColNum());
                cell.setRowSpan(cellTmpl.getRowNum());
                cell.setX(colX[x]);
                cell.setWidth(colX[x2] - colX[x]);
                cell.setHeight(h);
                layoutManager.setAvailableSpace(0, 0, cell.getWidth(), h);
                layoutManager.setCurrentRecord(rec);
                env.setCurrentGroup((Group) p[1]);
                for (Object c : cellTmpl.getChildren()) {
                    if (c instanceof JRObjectTemplate) {
                        AbstractCreator cr = CreatorFactory.getCreator((JRObjectTemplate) c, env);
                        cr.init(layoutManager);
                        JRVisiableResult r = cr.doLayout(false);
                        if (r != null) {
                            cell.add(r);
                        }
                    }
                }
                row.add(cell);
            }
            ds.add(row);
            y += h;
            rows++;
            next++;
        }
        ds.setRowCnt(rows);
        ds.setWidth(colX[colX.length - 1]);
        ds.setHeight(y);
        stateCode = next < plan.size() ? BREAKED : FINISHED;
        return ds;
    }
}
