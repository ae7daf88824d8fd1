package jet.export.rtf;

import com.mirevo.resstore.OutOfSpaceException;

import guitools.toolkit.Unit;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.CommNode;
import jet.datastream.Communicator;
import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.render.RenderUtil;
import jet.export.ExportAuxInfo;
import jet.export.util.CCUtil;
import jet.export.util.ExportCache;
import jet.util.Propertiable;
import jet.util.TreeIterater;

/**
 * What the RTF export keeps while it runs: which objects are exported, twips, the page numbers of
 * links and its temporary files.
 */
public class RtfCache extends ExportCache {
    private final ExportAuxInfo auxInfo;
    private final Vector<File> tempFiles = new Vector<File>();
    private Communicator baseComm;

    public RtfCache(ExportAuxInfo exportAuxInfo, String exportFormat) {
        super(exportAuxInfo, exportFormat);
        auxInfo = exportAuxInfo;
    }

    /** An object is exported unless it is invisible or its ExportToRTF property is false. */
    @Override
    public boolean isExport(JRObjectResult object) {
        if (CCUtil.getBooleanPropertyByName(object, "Invisible"))
            return false;
        Propertiable p = object.getPropertyByName("ExportToRTF");
        return p == null || !Boolean.FALSE.equals(p.getObject());
    }

    public int unitToTwip(int unit) {
        // 1440 dots per inch makes one dot one twip, since an inch is 1440 twips.
        return Unit.convertUnitToPixel(unit, 1440);
    }

    /** the communicator whose linked communicators are numbered after it */
    void setBaseCommunicator(Communicator comm) {
        baseComm = comm;
    }

    /** The page, counted over the base communicator and its linked ones, an object links to; -1 for none. */
    int getPageNumber(Communicator curComm, JRObjectResult obj) throws JRStopEngineException {
        // -1 means the object has no link.
        int comm = obj.getLinkComm();
        if (comm == -1)
            return -1;
        Communicator target = curComm.getLinkedComm(comm);
        int pn = target == null ? -1 : target.getLinkedPage(obj.getLinkCondition());
        // No linked communicator, or no page matching the link condition, gives -1.
        if (pn < 0)
            return -1;
        // The target's page number is offset by the page counts of every communicator walked
        // before it, starting at the base. For example, a base of 4 pages followed by the target,
        // with a page 2 target, gives 6.
        TreeIterater iter = new TreeIterater(new CommNode(baseComm), false);
        for (CommNode node; (node = (CommNode) iter.next()) != null;) {
            if (node.getComm() == target)
                return pn;
            pn += node.getComm().getPageNum();
        }
        return pn;
    }

    /** the left padding of the field in twips */
    int getFieldLeftPading(DSField field) {
        return unitToTwip(padding(field, "padding-left"));
    }

    int getFieldRightPading(DSField field) {
        return unitToTwip(padding(field, "padding-right"));
    }

    private static int padding(DSField field, String name) {
        return RenderUtil.getPaddingByName(field, name);
    }

    /** a new temporary file of the disk store, deleted by clear */
    public File getNextTemporaryFile() throws IOException, OutOfSpaceException {
        File f = auxInfo.getDiskStore().createTempFile("rtf", ".tmp");
        // Recorded so that clear deletes it.
        tempFiles.add(f);
        return f;
    }

    @Override
    public void clear() {
        super.clear();
        // Files are deleted through the disk store they came from.
        for (File f : tempFiles)
            auxInfo.getDiskStore().delete(f);
        // Emptied so that a second clear does not delete the same files again.
        tempFiles.clear();
    }
}
