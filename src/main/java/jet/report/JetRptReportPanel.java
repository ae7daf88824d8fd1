/*
 * Models the root node of a report. It holds report-wide settings both as editable property
 * objects and as plain primitive fields, and answers runtime queries for those settings; four of
 * them can be resolved through a formula on a JRObjectResult. Values reach the primitive fields in
 * three ways: toPrimitive copies them from the property objects, and setInt, setPrimUnit and
 * setChangeBy load them by name. writePrim serializes them back, and the static propIdMap ties the
 * name-based routes to shared numeric ids. The panel also remembers its page, data source, TOC and
 * attachables as children are added, and walks the child tree to collect sections, group panels
 * and query components. It counts references so that free can release memory once the report is no
 * longer used.
 */
package jet.report;

import com.mirevo.resstore.ResourceStore;

import java.awt.Color;
import java.io.DataOutput;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jet.JResource;
import jet.ReportEnv;
import jet.connect.Record;
import jet.controls.JetAttachable;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetMultiSel;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetURLCommand;
import jet.controls.JetVector;
import jet.datastream.JRObjectResult;
import jet.exception.UserException;
import jet.formula.ParamDesc;
import jet.ie.WriterTool;
import jet.naming.PropertyNames;
import jet.universe.JetUUniverse;
import jet.util.HashVector;
import jet.util.image.ImageProvider;

/**
 * The constructor creates only the group-level property objects. The data property objects,
 * universeName through paraListAuto, stay null until setEditable calls initDataProperties, so any
 * code that reads them must run after setEditable.
 */
public class JetRptReportPanel extends JetRptGroupPanel implements JetRootable{
	/**
	 * afterInit resets this to the same value; setVersion and getVersion only store and return it.
	 */
	private int version = 65670;
	public String errorMsg = "";
	/**
	 * The naming table and the naming counter are replaced wholesale by their setters and emptied
	 * by destory.
	 */
	private Hashtable namingTable = new Hashtable();
	private Hashtable namingCount = new Hashtable();

	boolean bStandAlone = false;

	/**
	 * Reference count driven by refer and free. It never drops below zero because free decrements
	 * only a positive count.
	 */
	private int refCount = 0;
	/**
	 * While true, free leaves memory in place even after the last reference has been released.
	 */
	private boolean cached = false;

	/* 数据属性start*/
	public JetString universeName;
	public JetTemplateProperty templateName;
	public JetStringList dataDriver;
	public JetString noRecordTip;
	public JetString tplName;
	public JetString groupID;
	public JetString itemID;
	public JetString rootLabel;
	public JetString colWidthList;// excel,
	public JetBoolean compressIfNoRecord;
	public JetBoolean horizontal;
	public JetBoolean showSubHeaderFooter;
	public JetNumber recordsPerPage;
	public JetNumber maxPageNumber;
	public JetNumber resultBufferSize;
	public JetNumber excelBufferSize;
	public JetNumber rowsPerSheet;// excel
	public JetNumber key;
	public JetNumber restrict;
	public JetNumber maxRecords;
	public JetBoolean paraListAuto;

	/*** 数据属性值 ***/
	public boolean bNCompressIfNoRecord;
	/**
	 * Passed to the page panel's orientation when the page child is added, so it must hold its
	 * final value before the page arrives.
	 */
	public boolean bNHorizontal;
	public boolean bNShowSubHeaderFooter;

	/**
	 * A true bF flag marks a setting as formula-driven. Its runtime getter then asks the
	 * JRObjectResult to evaluate the matching cF name and falls back to the plain sN or bN value.
	 * setChangeBy sets these flags, and toPrimitive sets three of them.
	 */
	public boolean bFNoRecordTip = false;
	public boolean bFCompressIfNoRecord = false;
	public boolean bFShowSubHeaderFooter = false;
	public boolean bNParaListAuto = true;
	public boolean bFParaListAuto = false;

	/**
	 * The -1 defaults match the defaults given to the matching JetNumber objects in
	 * initDataProperties. So do 4 for the result buffer and 1 for the Excel buffer.
	 */
	public int iNRecordsPerPage = -1;
	public int iNMaxPageNumber = -1;
	public int iNResultBufferSize = 4;
	public int iNExcelBufferSize = 1;
	public int iNRowsPerSheet = -1;// excel
	/**
	 * Filled by beforeSave from buildKeys and compared against freshly built keys by ie, ir and
	 * ieir.
	 */
	public int iNKey;
	public int iNRestrict;
	public int iNMaxRecords = -1;

	public String sNCatalogName = "";
	public String sNTemplate = "";
	public String sNDataDriver = "";
	public String sNNoRecordTip = "";
	public String sNTplName = "";
	public String sNGroupID = "";
	public String sNItemID = "";
	public String sNRootLabel = "";
	public String sNColWidthList = "";// excel,

	/*** 参数属性cForm ***/
	public String cFNoRecordTip;
	/**
	 * The cF fields hold the names passed to the JRObjectResult while the matching bF flag is
	 * true. toPrimitive leaves them null when the property object reports no runtime change-by
	 * name.
	 */
	public String cFCompressIfNoRecord;
	public String cFShowSubHeaderFooter;
	public String cFParaListAuto;
	/* 数据属性end*/

	private boolean propsInitialized = false;
	private Hashtable primProp = new Hashtable();
	/**
	 * Static map from property name to numeric id, filled by the static block and shared by
	 * toPrimitive, setInt, setPrimUnit and setChangeBy. Names missing from it are handed to the
	 * superclass.
	 */
	private static Hashtable propIdMap = new Hashtable();//<String,Integer>

	/**
	 * The group-level property objects below are created by initGroupProperties from the
	 * constructor, so unlike the data properties they exist on every instance.
	 */
	public JetStringList stlGroup;
	public JetBoolean fastPass;
	public JetBoolean columned;
	public JetBoolean noTempFile;
	public JetURLCommand beforeRun;
	public JetURLCommand afterRun;
	public JetURLCommand afterInitParameter;
	public JetURLCommand importParamValues;
	public JetColor background;
	public JetBoolean nationalLanguageSupport;
	protected JetVector sortParameter;
	public JetBoolean isOlap;
	public JetMultiSel fontNamess;
	public JetString importJavaScript;

	public JetRptReportPanel() {
		initGroupProperties();
		primProSize += 21;
		// These primitive defaults match the values set on noRecordTip and templateName in
		// initDataProperties, so a panel that is loaded without being made editable reports the
		// same tip and template.
		bNCompressIfNoRecord = false;
		sNNoRecordTip = "There is no record fetched.";
		sNTemplate = "Normal";
		sNRootLabel = "Report";
	}

	/**
	 * Built lazily. The first call takes the superclass map and adds this class's property names
	 * under the same ids that propIdMap uses; later calls return the stored map unchanged.
	 */
	public Hashtable getPrimProp() {
		if (!propsInitialized) {
			propsInitialized = true;
			primProp = super.getPrimProp();
			primProp.put("CatalogName", 125);
			primProp.put("Template", 141);
			primProp.put("DataDriver", 126);
			primProp.put("NoRecordTip", 127);
			primProp.put("tplName", 128);
			primProp.put("groupID", 129);
			primProp.put("itemID", 130);
			primProp.put("CompressIfNoRecord", 131);
			primProp.put("Horizontal", 133);
			primProp.put("ShowSubHeaderFooter", 134);
			primProp.put("RecordsPerPage", 79);
			primProp.put("MaxPageNumber", 80);
			primProp.put("ResultBufferSize", 137);
			primProp.put("ExcelBufferSize", 147);
			primProp.put("RowsPerSheet", 150);
			primProp.put("key", 138);
			primProp.put("restrict", 139);
			primProp.put("MaxRecords", 140);
			primProp.put("ParaListAuto", 142);
		}
		return primProp;
	}

	public boolean isEditable() {
		return bEditable;
	}

	/**
	 * The superclass setup runs first, then the data property objects are created. After this
	 * call, toPrimitive and the horizontal check in add can read them.
	 */
	public void setEditable() {
		super.setEditable();
		initDataProperties();
	}

	/**
	 * Copies one editable property's current value into its primitive field. The whole method is
	 * skipped until initDataProperties has run, since paraListAuto is non-null only after that.
	 * Names missing from propIdMap are handed to the superclass.
	 */
	public void toPrimitive(String name) {
		if (paraListAuto != null) {
			boolean fd = false;
			String changby = null;
			int propID = 0;
			Integer temp = (Integer)propIdMap.get(name);
			if(temp == null){
				super.toPrimitive(name);
				return;
			}
			propID = temp.intValue();
			
			// NoRecordTip, CompressIfNoRecord and ShowSubHeaderFooter also capture the runtime
			// change-by name. A non-null name sets the bF flag and is registered after the switch
			// through addPrimByF with this property's id; for example, NoRecordTip registers under
			// 127.
			switch (propID) {
			case 79:
				iNRecordsPerPage = recordsPerPage.get();
				fd = true;
				break;
			case 80:
				iNMaxPageNumber = maxPageNumber.get();
				fd = true;
				break;
			case 125:
				sNCatalogName = universeName.get();
				fd = true;
				break;
			case 126:
				sNDataDriver = dataDriver.get();
				fd = true;
				break;
			case 127:
				sNNoRecordTip = noRecordTip.get();
				cFNoRecordTip = (String) noRecordTip.getRuntimeChangeBy();
				bFNoRecordTip = (cFNoRecordTip != null);
				if (bFNoRecordTip)
					changby = cFNoRecordTip;
				fd = true;
				break;
			case 128:
				sNTplName = tplName.get();
				fd = true;
				break;
			case 129:
				sNGroupID = groupID.get();
				fd = true;
				break;
			case 130:
				sNItemID = itemID.get();
				fd = true;
				break;
			case 131:
				bNCompressIfNoRecord = compressIfNoRecord.get();
				cFCompressIfNoRecord = (String) compressIfNoRecord
						.getRuntimeChangeBy();
				bFCompressIfNoRecord = (cFCompressIfNoRecord != null);
				if (bFCompressIfNoRecord)
					changby = cFCompressIfNoRecord;
				fd = true;
				break;
			case 133:
				bNHorizontal = horizontal.get();
				fd = true;
				break;
			case 134:
				bNShowSubHeaderFooter = showSubHeaderFooter.get();
				cFShowSubHeaderFooter = (String) showSubHeaderFooter
						.getRuntimeChangeBy();
				bFShowSubHeaderFooter = (cFShowSubHeaderFooter != null);
				if (bFShowSubHeaderFooter)
					changby = cFShowSubHeaderFooter;
				fd = true;
				break;
			case 137:
				iNResultBufferSize = resultBufferSize.get();
				fd = true;
				break;
			case 138:
				iNKey = key.get();
				fd = true;
				break;
			case 139:
				iNRestrict = restrict.get();
				fd = true;
				break;
			case 140:
				iNMaxRecords = maxRecords.get();
				fd = true;
				break;
			case 141:
				sNTemplate = templateName.get();
				fd = true;
				break;
			case 142:
				bNParaListAuto = paraListAuto.get();
				fd = true;
				break;
			case 146:
				sNRootLabel = rootLabel.get();
				fd = true;
				break;
			case 147:
				iNExcelBufferSize = excelBufferSize.get();
				fd = true;
				break;
			case 150:
				iNRowsPerSheet = rowsPerSheet.get();
				fd = true;
				break;
			case 153:
				sNColWidthList = colWidthList.get();
				fd = true;
				break;
			}
			if (changby != null)
				addPrimByF(changby, propID);
		}
	}

	/**
	 * Replaces the static template list held by JetTemplateProperty, so every report's template
	 * editor sees the new list.
	 */
	public static void changeTemplateEditor(Vector templates) {
		JetTemplateProperty.templates = templates;
	}

	public void setNamingTable(Hashtable table) {
		namingTable = table;
	}

	public Hashtable getNamingTable() {
		return namingTable;
	}

	public void setNamingCount(Hashtable count) {
		namingCount = count;
	}

	/**
	 * Recreates the counter table if it was set to null, so callers always receive a table.
	 */
	public Hashtable getNamingCount() {
		if (namingCount == null) {
			namingCount = new Hashtable();
		}
		return namingCount;
	}

	/**
	 * Attachables are kept in their own list and never enter the children vector; this panel
	 * becomes both their reference object and their parent. All other children go through the
	 * superclass add, after which the panel remembers the page or data source.
	 */
	public JetObject add(JetObject child) {
		if (child instanceof JetAttachable) {
			JetAttachable jetGl = (JetAttachable) child;
			attachables.addElement(jetGl);
			jetGl.setRefObj(this);
			child.setParent(this);
			return child;
		} else {
			JetObject obj = super.add(child);
			if (child instanceof JetRptPagePanel) {
				page = (JetRptPagePanel) child;
				page.setOrientation(bNHorizontal);
			} else if (child instanceof JetRptDataSource) {
				dataSource = (JetRptDataSource) child;
				// the data source is moved to the front of the children
				Vector v = getChildren();
				v.removeElement(obj);
				v.insertElementAt(obj, 0);
			}
			// Runs only when editable, because horizontal is null before setEditable. In
			// horizontal layout the width edit flag becomes 2 and the height flag 0; a vertical
			// layout gives the reverse.
			if (bEditable && child instanceof JetRptSection) {
				((JetRptSection) child).width
						.setEditFlag(horizontal.get() ? 2 : 0);
				((JetRptSection) child).height
						.setEditFlag(horizontal.get() ? 0 : 2);
			}

			return obj;
		}
	}

	/**
	 * The parent link is cleared first. An attachable leaves the attachables list and loses its
	 * reference object; any other child is removed directly from the children vector without going
	 * through the superclass remove.
	 */
	public JetObject remove(JetObject child) {
		child.setParent(null);
		if (child instanceof JetAttachable) {
			JetAttachable jetGl = (JetAttachable) child;
			attachables.removeElement(jetGl);
			jetGl.setRefObj(null);
		} else {
			children.removeElement(child);
		}
		if (child instanceof JRObjectTemplate) {
		}
		return child;
	}

	public String getInstancePrefix() {
		return "Report";
	}

	/**
	 * Unlike getInstancePrefix, which returns a fixed string, this looks the prefix up through
	 * JResource.
	 */
	public String getPrefix() {
		return JResource.getMessage("Report");
	}

	/**
	 * Makes sure a TOC child exists: when getTOC finds none, a new editable TOC is inserted at
	 * child position 1.
	 */
	public void afterInit() {
		super.afterInit();
		version = 65670;
		if (getTOC() == null) {
			JetRptTOC toc = new JetRptTOC();
			toc.setEditable();
			add(toc, 1);
		}
	}

	public void setStandAlone(boolean b) {
		bStandAlone = b;
	}

	public boolean isStandAlone() {
		return bStandAlone;
	}

	// key values built from the instance name and the current user id
	private final int[] buildKeys(boolean keyFlag) {
		String name = getInstName();
		String uid = ReportEnv.getuid();
		// The flag is passed through unchanged. ie, ir and ieir pass false, while beforeSave
		// passes ReportEnv.ie().
		return JReportUtil.buildKeyRect(name, keyFlag, uid);
	}

	/**
	 * True when the first built key differs from the stored iNKey.
	 */
	public boolean ie() {
		if (buildKeys(false)[0] == iNKey)
			return false;
		return true;
	}

	/**
	 * True when the second built key differs from the stored iNRestrict.
	 */
	public boolean ir() {
		if (buildKeys(false)[1] == iNRestrict)
			return false;
		return true;
	}

	/**
	 * True only when the first key equals iNKey and iNRestrict matches neither the second nor the
	 * third key. For example, keys {5,7,9} with iNKey 5 and iNRestrict 8 give true, while
	 * iNRestrict 7 gives false.
	 */
	public boolean ieir() {
		int[] keys = buildKeys(false);
		if (keys[0] == iNKey) {
			if (keys[1] != iNRestrict && keys[2] != iNRestrict)
				return true;
		}
		return false;
	}

	public void beforeSave() {
		beforeSave(null, null);
	}

	/**
	 * Both parameters are unused. The keys are rebuilt with ReportEnv.ie() as the flag and written
	 * into the key and restrict objects when those exist (only after setEditable), and always into
	 * iNKey and iNRestrict.
	 */
	public void beforeSave(JetUUniverse unv, ResourceStore rs) {
		int[] keys = null;
		keys = buildKeys(ReportEnv.ie());

		if (key != null)
			key.set(keys[0]);
		if (restrict != null)
			restrict.set(keys[1]);
		iNKey = keys[0];
		iNRestrict = keys[1];
	}

	/**
	 * Reached from free once the last reference is gone; it delegates to fullDestory.
	 */
	public void clearMem() {
		fullDestory();
	}

	/**
	 * Extends the superclass teardown by emptying the naming table and the naming counter.
	 */
	public void destory() {
		super.destory();
		namingTable.clear();
		namingCount.clear();
	}

	public synchronized int getRefCount() {
		return refCount;
	}

	public synchronized void refer() {
		refCount++;
	}

	/**
	 * Releases one reference. Memory is cleared only when the panel is not stand-alone, not
	 * cached, has a count of zero and has no parent. For example, after two refer calls on an
	 * uncached, detached panel, only the second free clears it.
	 */
	public synchronized void free() {
		if (refCount > 0)
			refCount--;
		if (!bStandAlone) {
			if (!cached && (refCount == 0) && (getParent() == null)) {
				clearMem();
			}
		}
	}

	public void setCached(boolean cached) {
		this.cached = cached;
	}

	public boolean isCached() {
		return cached;
	}

	public String getCatalogName() {
		return sNCatalogName;
	}
	/**
	 * The getters that take a JRObjectResult for plain settings ignore it and return the stored
	 * field. Only NoRecordTip, CompressIfNoRecord, ShowSubHeaderFooter and ParaListAuto consult
	 * it.
	 */
	public String getCatalogName(JRObjectResult dso){
		return sNCatalogName;
	}

	public String getTemplate(JRObjectResult dso) {
		return sNTemplate;
	}

	public String getDataDriver(JRObjectResult dso) {
		return sNDataDriver;
	}

	/**
	 * When formula-driven, the JRObjectResult evaluates cFNoRecordTip with sNNoRecordTip as the
	 * fallback. Otherwise the plain value is returned and dso is never used, so it may be null in
	 * that case.
	 */
	public String getNoRecordTip(JRObjectResult dso) {
		if (!bFNoRecordTip)
			return sNNoRecordTip;

		return dso.getString(cFNoRecordTip, sNNoRecordTip);
	}

	public String getTplName(JRObjectResult dso) {
		return sNTplName;
	}

	public String getGroupID(JRObjectResult dso) {
		return sNGroupID;
	}

	public String getItemID(JRObjectResult dso) {
		return sNItemID;
	}

	public String getRootLabel(JRObjectResult dso) {
		return sNRootLabel;
	}

	public String getColWidthList(JRObjectResult dso) {
		return sNColWidthList;
	}

	public boolean getCompressIfNoRecord(JRObjectResult dso) {
		if (!bFCompressIfNoRecord)
			return bNCompressIfNoRecord;

		return dso.getBoolean(cFCompressIfNoRecord, bNCompressIfNoRecord);
	}
	
	public boolean getHorizontal(JRObjectResult dso) {
		return bNHorizontal;
	}
	
	public boolean getShowSubHeaderFooter(JRObjectResult dso) {
		if (!bFShowSubHeaderFooter)
			return bNShowSubHeaderFooter;

		return dso.getBoolean(cFShowSubHeaderFooter, bNShowSubHeaderFooter);
	}

	public int getRecordsPerPage(JRObjectResult dso) {
		return iNRecordsPerPage;
	}

	public int getMaxPageNumber(JRObjectResult dso) {
		return iNMaxPageNumber;
	}

	public int getResultBufferSize(JRObjectResult dso) {
		return iNResultBufferSize;
	}

	public int getExcelBufferSize(JRObjectResult dso) {
		return iNExcelBufferSize;
	}

	public int getRowsPerSheet(JRObjectResult dso) {
		return iNRowsPerSheet;
	}
	
	public int getKey(JRObjectResult dso){
		return iNKey;
	}
	
	public int getRestrict(JRObjectResult dso){
		return iNRestrict;
	}

	public int getMaxRecords(JRObjectResult dso) {
		return iNMaxRecords;
	}

	/**
	 * bFParaListAuto is set only by setChangeBy; the ParaListAuto case in toPrimitive reads no
	 * change-by name.
	 */
	public boolean getParaListAuto(JRObjectResult dso) {
		if( !bFParaListAuto )
			return bNParaListAuto;
		
		return dso.getBoolean( cFParaListAuto, bNParaListAuto );
	}
	
	/**
	 * These record-aware variants pass rec along so the formula is evaluated against that record.
	 * The fallback rules are the same as in the single-argument versions.
	 */
	public String getNoRecordTip(JRObjectResult dso,Record rec) {
		if (!bFNoRecordTip)
			return sNNoRecordTip;

		return dso.getString(cFNoRecordTip, rec, sNNoRecordTip);
	}

	public boolean getCompressIfNoRecord(JRObjectResult dso,Record rec) {
		if (!bFCompressIfNoRecord)
			return bNCompressIfNoRecord;

		return dso.getBoolean(cFCompressIfNoRecord, rec, bNCompressIfNoRecord);
	}

	public boolean getShowSubHeaderFooter(JRObjectResult dso,Record rec) {
		if (!bFShowSubHeaderFooter)
			return bNShowSubHeaderFooter;

		return dso.getBoolean(cFShowSubHeaderFooter, rec, bNShowSubHeaderFooter);
	}
	
	public boolean getParaListAuto( JRObjectResult dso,Record rec )
	{
		if( !bFParaListAuto )
			return bNParaListAuto;
		
		return dso.getBoolean( cFParaListAuto, rec, bNParaListAuto );
	}

	/**
	 * Loads an integer-coded setting by name. Boolean settings treat any non-zero value as true,
	 * so Horizontal with 2 becomes true. Names the switch does not handle are passed to the
	 * superclass.
	 */
	public void setInt(String name, int value, int version) {
		boolean found = false;
		int propID = 0;
		Integer temp = (Integer)propIdMap.get(name);
		if(temp != null){
			propID = temp.intValue();
		}else{
			super.setInt(name, value, version);
		}	
		switch (propID) {
		case 79:
			iNRecordsPerPage = value;
			found = true;
			break;
		case 80:
			iNMaxPageNumber = value;
			found = true;
			break;
		case 131:
			bNCompressIfNoRecord = (value != 0);
			found = true;
			break;
		case 133:
			bNHorizontal = (value != 0);
			found = true;
			break;
		case 134:
			bNShowSubHeaderFooter = (value != 0);
			found = true;
			break;
		case 137:
			iNResultBufferSize = value;
			found = true;
			break;
		case 138:
			iNKey = value;
			found = true;
			break;
		case 139:
			iNRestrict = value;
			found = true;
			break;
		case 140:
			iNMaxRecords = value;
			found = true;
			break;
		case 142:
			bNParaListAuto = (value != 0);
			found = true;
			break;
		case 147:
			iNExcelBufferSize = value;
			found = true;
			break;
		case 150:
			iNRowsPerSheet = value;
			found = true;
			break;
		}
		if (!found)
			super.setInt(name, value, version);
	}

	/**
	 * Loads a string setting by name into its sN field. Ids that belong to numeric or boolean
	 * settings fall through the switch and are passed to the superclass.
	 */
	public void setPrimUnit(String name, String value) {
		boolean found = false;
		int propID = 0;
		Integer temp = (Integer)propIdMap.get(name);
		if(temp != null){
			propID = temp.intValue();
		}else{
			super.setPrimUnit(name, value);
		}	
		// Case 146 (rootLabel) and case 153 (ColumnWidthList) are reached only through their
		// propIdMap names, "rootLabel" or "RootLabel" and "ColumnWidthList".
		switch (propID) {
		case 125:
			sNCatalogName = value;
			found = true;
			break;
		case 126:
			sNDataDriver = value;
			found = true;
			break;
		case 127:
			sNNoRecordTip = value;
			found = true;
			break;
		case 128:
			sNTplName = value;
			found = true;
			break;
		case 129:
			sNGroupID = value;
			found = true;
			break;
		case 130:
			sNItemID = value;
			found = true;
			break;
		case 141:
			sNTemplate = value;
			found = true;
			break;
		case 146:
			sNRootLabel = value;
			found = true;
			break;
		case 153:
			sNColWidthList = value;
			found = true;
			break;
		}

		if (!found)
			super.setPrimUnit(name, value);
	}

	/**
	 * Marks one of the four formula-capable settings as driven by the given name and registers it
	 * through addPrimByF with its id. Every other name, including known ids such as Horizontal, is
	 * passed to the superclass.
	 */
	public void setChangeBy(String name, String changeby) {
		boolean found = false;
		int propID = 0;
		Integer temp = (Integer)propIdMap.get(name);
		if(temp != null){
			propID = temp.intValue();
		}else{
			super.setChangeBy(name, changeby);
		}	

		switch (propID) {
		case 127:
			bFNoRecordTip = true;
			cFNoRecordTip = changeby;
			found = true;
			break;
		case 131:
			bFCompressIfNoRecord = true;
			cFCompressIfNoRecord = changeby;
			found = true;
			break;
		case 134:
			bFShowSubHeaderFooter = true;
			cFShowSubHeaderFooter = changeby;
			found = true;
			break;
		case 142:
			bFParaListAuto = true;
			cFParaListAuto = changeby;
			found = true;
			break;
		}
		if (!found)
			super.setChangeBy(name, changeby);
		else
			addPrimByF(changeby, propID);
	}

	/**
	 * Writes the superclass properties first, then this panel's settings in a fixed order. Each
	 * name is mapped to a short id through propNames: a known name reuses its id, and a new name
	 * takes the current count, which is then incremented. For example, if the superclass returns
	 * 10 and none of these 20 names are known yet, CatalogName gets 10, Template 11 and
	 * ParaListAuto 29, and 30 is returned for the next writer.
	 */
	public short writePrim(short propNameCount,
			HashVector<String,Short> propNames, DataOutput out,
			ImageProvider imgProvider) throws java.io.IOException {
		propNameCount = super.writePrim(propNameCount, propNames, out,
				imgProvider);
		Short propNum = propNames.get("CatalogName");
		if (propNum == null) {
			propNum = new Short(propNameCount++);
			propNames.put("CatalogName", propNum);
		}
		WriterTool.writePrimString(propNum, false, sNCatalogName, null, out);
		propNum = propNames.get("Template");
		if (propNum == null) {
			propNum = new Short(propNameCount++);
			propNames.put("Template", propNum);
		}
		WriterTool.writePrimString(propNum, false, sNTemplate, null, out);
		propNum = propNames.get("DataDriver");
		if (propNum == null) {
			propNum = new Short(propNameCount++);
			propNames.put("DataDriver", propNum);
		}
		WriterTool.writePrimString(propNum, false, sNDataDriver, null, out);
		propNum = propNames.get("NoRecordTip");
		if (propNum == null) {
			propNum = new Short(propNameCount++);
			propNames.put("NoRecordTip", propNum);
		}
		// Only the four formula-capable settings pass their bF flag and cF name; the others are
		// written as plain values with a false flag and no name.
		WriterTool.writePrimString(propNum, bFNoRecordTip, sNNoRecordTip,
				cFNoRecordTip, out);
		propNum = propNames.get("tplName");
		if (propNum == null) {
			propNum = new Short(propNameCount++);
			propNames.put("tplName", propNum);
		}
		WriterTool.writePrimString(propNum, false, sNTplName, null, out);
		propNum = propNames.get("groupID");
		if (propNum == null) {
			propNum = new Short(propNameCount++);
			propNames.put("groupID", propNum);
		}
		WriterTool.writePrimString(propNum, false, sNGroupID, null, out);
		propNum = propNames.get("itemID");
		if (propNum == null) {
			propNum = new Short(propNameCount++);
			propNames.put("itemID", propNum);
		}
		WriterTool.writePrimString(propNum, false, sNItemID, null, out);
		// Written under the lower-case name rootLabel, which propIdMap also maps to 146, so
		// setPrimUnit can load it back.
		propNum = propNames.get("rootLabel");
		if (propNum == null) {
			propNum = new Short(propNameCount++);
			propNames.put("rootLabel", propNum);
		}
		WriterTool.writePrimString(propNum, false, sNRootLabel, null, out);
		propNum = propNames.get("CompressIfNoRecord");
		if (propNum == null) {
			propNum = new Short(propNameCount++);
			propNames.put("CompressIfNoRecord", propNum);
		}
		WriterTool.writePrimBool(propNum, bFCompressIfNoRecord,
				bNCompressIfNoRecord, cFCompressIfNoRecord, out);

		propNum = propNames.get("Horizontal");
		if (propNum == null) {
			propNum = new Short(propNameCount++);
			propNames.put("Horizontal", propNum);
		}
		WriterTool.writePrimBool(propNum, false, bNHorizontal, null, out);
		propNum = propNames.get("ShowSubHeaderFooter");
		if (propNum == null) {
			propNum = new Short(propNameCount++);
			propNames.put("ShowSubHeaderFooter", propNum);
		}
		WriterTool.writePrimBool(propNum, bFShowSubHeaderFooter,
				bNShowSubHeaderFooter, cFShowSubHeaderFooter, out);
		propNum = propNames.get("RecordsPerPage");
		if (propNum == null) {
			propNum = new Short(propNameCount++);
			propNames.put("RecordsPerPage", propNum);
		}
		WriterTool.writePrimUnit(propNum, false, iNRecordsPerPage, null, out,
				5);
		propNum = propNames.get("MaxPageNumber");
		if (propNum == null) {
			propNum = new Short(propNameCount++);
			propNames.put("MaxPageNumber", propNum);
		}
		WriterTool.writePrimUnit(propNum, false, iNMaxPageNumber, null, out,
				5);

		propNum = propNames.get("ResultBufferSize");
		if (propNum == null) {
			propNum = new Short(propNameCount++);
			propNames.put("ResultBufferSize", propNum);
		}
		WriterTool.writePrimUnit(propNum, false, iNResultBufferSize, null, out,
				5);
		propNum = propNames.get("ExcelBufferSize");
		if (propNum == null) {
			propNum = new Short(propNameCount++);
			propNames.put("ExcelBufferSize", propNum);
		}
		WriterTool.writePrimUnit(propNum, false, iNExcelBufferSize, null, out,
				5);
		propNum = propNames.get("RowsPerSheet");
		if (propNum == null) {
			propNum = new Short(propNameCount++);
			propNames.put("RowsPerSheet", propNum);
		}
		WriterTool.writePrimUnit(propNum, false, iNRowsPerSheet, null, out,
				5);
		// Written under ColumnWidthList, the propIdMap name that setPrimUnit maps back to
		// sNColWidthList.
		propNum = propNames.get("ColumnWidthList");
		if (propNum == null) {
			propNum = new Short(propNameCount++);
			propNames.put("ColumnWidthList", propNum);
		}
		WriterTool.writePrimString(propNum, false, sNColWidthList, null, out);

		propNum = propNames.get("key");
		if (propNum == null) {
			propNum = new Short(propNameCount++);
			propNames.put("key", propNum);
		}
		WriterTool.writePrimUnit(propNum, false, iNKey, null, out,
				5);
		propNum = propNames.get("restrict");
		if (propNum == null) {
			propNum = new Short(propNameCount++);
			propNames.put("restrict", propNum);
		}
		WriterTool.writePrimUnit(propNum, false, iNRestrict, null, out,
				5);
		
		propNum = propNames.get( "ParaListAuto" );
		if( propNum == null ){
			propNum = new Short(propNameCount++);
			propNames.put( "ParaListAuto", propNum );
		}
		WriterTool.writePrimBool( propNum, bFParaListAuto, bNParaListAuto, cFParaListAuto, out );
		
		
		return propNameCount;
	}

	public void setVersion(int ver) {
		this.version = ver;
	}

	public int getVersion() {
		return version;
	}

	/**
	 * Static cache of property indexes, shared by every instance and built once by getIndecialMap.
	 */
	static private HashMap<String,Integer> indexMap = null;
	
	/**
	 * 取得节点properties中属性的索引
	 */
	public HashMap<String,Integer> getIndecialMap()
	{
		// Double-checked lazy build. The map starts as a copy of the superclass indexes, and 35
		// names then get consecutive indexes after them; with 40 superclass entries, StyleGroup
		// gets 40 and ResultBufferSize 74. The field is assigned only after the map is filled, and
		// reordering the puts changes the indexes.
		if( indexMap == null ){
			synchronized ( getClass() ) {
				if( indexMap == null ){
					HashMap<String,Integer> tempIdx = new HashMap<String,Integer>();
					HashMap<String,Integer> supers = super.getIndecialMap();
					tempIdx.putAll( supers );
					int index = supers.size();
					tempIdx.put( PropertyNames.getDefinitionName(PropertyNames.StyleGroup),	index++ );
					tempIdx.put( PropertyNames.getDefinitionName(PropertyNames.RecordsPerPage),	index++ );
					tempIdx.put( PropertyNames.getDefinitionName(PropertyNames.restrict),	index++ );
					tempIdx.put( PropertyNames.getDefinitionName(PropertyNames.AfterInitParameter),	index++ );
					tempIdx.put( PropertyNames.getDefinitionName(PropertyNames.BeforeRun),	index++ );
					tempIdx.put( PropertyNames.getDefinitionName(PropertyNames.Columned),	index++ );
					tempIdx.put( PropertyNames.getDefinitionName(PropertyNames.Template),	index++ );
					tempIdx.put( PropertyNames.getDefinitionName(PropertyNames.NoRecordTip),	index++ );
					tempIdx.put( PropertyNames.getDefinitionName(PropertyNames.Horizontal),	index++ );
					tempIdx.put( PropertyNames.getDefinitionName(PropertyNames.FastPass),	index++ );
					tempIdx.put( PropertyNames.getDefinitionName(PropertyNames.itemID),	index++ );
					tempIdx.put( PropertyNames.getDefinitionName(PropertyNames.AfterRun),	index++ );
					tempIdx.put( PropertyNames.getDefinitionName(PropertyNames.CompressIfNoRecord),	index++ );
					tempIdx.put( PropertyNames.getDefinitionName(PropertyNames.CatalogName),	index++ );
					tempIdx.put( PropertyNames.getDefinitionName(PropertyNames.RowsPerSheet),	index++ );
					tempIdx.put( PropertyNames.getDefinitionName(PropertyNames.ImportJavaScript),	index++ );
					tempIdx.put( PropertyNames.getDefinitionName(PropertyNames.MaxPageNumber),	index++ );
					tempIdx.put( PropertyNames.getDefinitionName(PropertyNames.EmbeddedFonts),	index++ );
					tempIdx.put( PropertyNames.getDefinitionName(PropertyNames.ExcelBufferSize),	index++ );
					tempIdx.put( PropertyNames.getDefinitionName(PropertyNames.PageBackground),	index++ );
					tempIdx.put( PropertyNames.getDefinitionName(PropertyNames.tplName),	index++ );
					tempIdx.put( PropertyNames.getDefinitionName(PropertyNames.MaxRecords),	index++ );
					tempIdx.put( PropertyNames.getDefinitionName(PropertyNames.Olap),	index++ );
					tempIdx.put( PropertyNames.getDefinitionName(PropertyNames.ImportParamValues),	index++ );
					tempIdx.put( PropertyNames.getDefinitionName(PropertyNames.key),	index++ );
					tempIdx.put( PropertyNames.getDefinitionName(PropertyNames.ColumnWidthList),	index++ );
					tempIdx.put( PropertyNames.getDefinitionName(PropertyNames.groupID),	index++ );
					tempIdx.put( PropertyNames.getDefinitionName(PropertyNames.RootLabel),	index++ );
					tempIdx.put( PropertyNames.getDefinitionName(PropertyNames.NoTempFile),	index++ );
					tempIdx.put( PropertyNames.getDefinitionName(PropertyNames.ParaListAuto),	index++ );
					tempIdx.put( PropertyNames.getDefinitionName(PropertyNames.DataDriver),	index++ );
					tempIdx.put( PropertyNames.getDefinitionName(PropertyNames.SortParameter),	index++ );
					tempIdx.put( PropertyNames.getDefinitionName(PropertyNames.ShowSubHeaderFooter),	index++ );
					tempIdx.put( PropertyNames.getDefinitionName(PropertyNames.nationalLanguageSupport),	index++ );
					tempIdx.put( PropertyNames.getDefinitionName(PropertyNames.ResultBufferSize),	index++ );
					indexMap = tempIdx;
				}
			}
		}
		return indexMap;
	}
	
	/**
	 * Creates the property objects every instance has: style group, run hooks, a white page
	 * background, national language support (default true), sort parameter, OLAP flag and embedded
	 * fonts. It runs from the constructor, so these fields are never null afterwards.
	 */
	private void initGroupProperties()
	{
		stlGroup = new JetStringList(this, PropertyNames
				.getDefinitionName(PropertyNames.StyleGroup));

		fastPass = new JetBoolean(this, PropertyNames
				.getDefinitionName(PropertyNames.FastPass));

		columned  = new JetBoolean(this, PropertyNames
				.getDefinitionName(PropertyNames.Columned));
		noTempFile = new JetBoolean(this, PropertyNames
				.getDefinitionName(PropertyNames.NoTempFile), false);
		
		beforeRun = new JetURLCommand(this, PropertyNames
				.getDefinitionName(PropertyNames.BeforeRun));
		afterRun = new JetURLCommand(this, PropertyNames
				.getDefinitionName(PropertyNames.AfterRun));
		afterInitParameter = new JetURLCommand(this, PropertyNames
				.getDefinitionName(PropertyNames.AfterInitParameter));
		background = new JetColor(this, PropertyNames
				.getDefinitionName(PropertyNames.PageBackground), Color.white,true);
		nationalLanguageSupport = new JetBoolean(this, PropertyNames
				.getDefinitionName(PropertyNames.nationalLanguageSupport), true);
		sortParameter = new JetVector(this, PropertyNames.getDefinitionName(PropertyNames.SortParameter));

		importParamValues = new JetURLCommand(this, PropertyNames.getDefinitionName(PropertyNames.ImportParamValues));
		isOlap = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.Olap), false);
		fontNamess = new JetMultiSel(this, PropertyNames.getDefinitionName(PropertyNames.EmbeddedFonts));
		importJavaScript = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.ImportJavaScript));
	}
	
	/**
	 * Creates the data setting objects with defaults that match the primitive fields, then
	 * configures them. Template uses a combo editor, several settings and the group-level hooks
	 * are barred from change by others, and maxRecords is marked transient. It touches the group
	 * objects too, which relies on the constructor having already run initGroupProperties.
	 */
	private void initDataProperties(){
		universeName = new JetString(this, PropertyNames
				.getDefinitionName(PropertyNames.CatalogName));

		templateName = new JetTemplateProperty(this, PropertyNames
				.getDefinitionName(PropertyNames.Template));

		dataDriver = new JetStringList(this, PropertyNames
				.getDefinitionName(PropertyNames.DataDriver));
		noRecordTip = new JetString(this, PropertyNames
				.getDefinitionName(PropertyNames.NoRecordTip));
		tplName = new JetString(this, PropertyNames
				.getDefinitionName(PropertyNames.tplName));
		groupID = new JetString(this, PropertyNames
				.getDefinitionName(PropertyNames.groupID));
		itemID = new JetString(this, PropertyNames
				.getDefinitionName(PropertyNames.itemID));
		compressIfNoRecord = new JetBoolean(this, PropertyNames
				.getDefinitionName(PropertyNames.CompressIfNoRecord));
		horizontal = new JetBoolean(this, PropertyNames
				.getDefinitionName(PropertyNames.Horizontal));
		showSubHeaderFooter = new JetBoolean(this, PropertyNames
				.getDefinitionName(PropertyNames.ShowSubHeaderFooter));
		recordsPerPage = new JetNumber(this, PropertyNames
				.getDefinitionName(PropertyNames.RecordsPerPage), -1);
		maxPageNumber = new JetNumber(this, PropertyNames
				.getDefinitionName(PropertyNames.MaxPageNumber), -1);
		resultBufferSize = new JetNumber(this, PropertyNames
				.getDefinitionName(PropertyNames.ResultBufferSize), 4);
		excelBufferSize = new JetNumber(this, PropertyNames
				.getDefinitionName(PropertyNames.ExcelBufferSize), 1);
		rowsPerSheet = new JetNumber(this, PropertyNames
				.getDefinitionName(PropertyNames.RowsPerSheet), -1);
		key = new JetNumber(this, PropertyNames
				.getDefinitionName(PropertyNames.key));
		restrict = new JetNumber(this, PropertyNames
				.getDefinitionName(PropertyNames.restrict));
		maxRecords = new JetNumber(this, PropertyNames
				.getDefinitionName(PropertyNames.MaxRecords), -1);
		paraListAuto = new JetBoolean( this, PropertyNames.getDefinitionName( PropertyNames.ParaListAuto ), true );
		
		colWidthList = new JetString(this, PropertyNames
				.getDefinitionName(PropertyNames.ColumnWidthList));
		rootLabel = new JetString(this, PropertyNames.getDefinitionName(
				PropertyNames.RootLabel),
				PropertyNames.getDefinitionName(PropertyNames.Report));

		templateName.setEditorType(JetProperty.COMBO_EDITOR);
		dataDriver.setCanChangeByOthers(false);
		recordsPerPage.setCanChangeByOthers(false);
		maxPageNumber.setCanChangeByOthers(false);
		resultBufferSize.setCanChangeByOthers(false);
		maxRecords.setTransient(true);

		// These initial values match the primitive defaults set in the constructor.
		noRecordTip.set("There is no record fetched.");
		templateName.set("Normal");

		stlGroup.setCanChangeByOthers(false);
		fastPass.setCanChangeByOthers(false);
		columned.setCanChangeByOthers(false);
		noTempFile.setCanChangeByOthers(false);
		importJavaScript.setCanChangeByOthers(false);
		beforeRun.setCanChangeByOthers(false);
		afterRun.setCanChangeByOthers(false);
		afterInitParameter.setCanChangeByOthers(false);
	}
	/*** 属性分组表 ***/
	static private HashVector<String,List<String>> propGroupsDesc = null;

	public HashVector<String,List<String>> getPropGrpsDesc() {
		// Built once and cached in a static field, so every instance gets the same five groups:
		// DataBuffer, ResultBuffer, Others, TOC and Excel.
		if (propGroupsDesc != null) {
			return propGroupsDesc;
		}
		HashVector<String,List<String>> temp = new HashVector<String,List<String>>(5);
		String grpName = "DataBuffer";
		List<String> items = new ArrayList<String>(2);
		items.add(PropertyNames.getDefinitionName(PropertyNames.RecordsPerPage));
		items.add(PropertyNames.getDefinitionName(PropertyNames.MaxPageNumber));
		temp.put(grpName, items);

		grpName = "ResultBuffer";
		items = new ArrayList<String>(1);
		items.add(PropertyNames.getDefinitionName(PropertyNames.ResultBufferSize));
		temp.put(grpName, items);

		grpName = "Others";
		items = new ArrayList<String>(17);
		items.add(PropertyNames.getDefinitionName(PropertyNames.DataDriver));
		items.add(PropertyNames
				.getDefinitionName(PropertyNames.CompressIfNoRecord));
		items.add(PropertyNames.getDefinitionName(PropertyNames.NoRecordTip));
		items.add(PropertyNames.getDefinitionName(PropertyNames.MaxRecords));
		items.add(PropertyNames.getDefinitionName(PropertyNames.nationalLanguageSupport));
		items.add(PropertyNames.getDefinitionName(PropertyNames.PageBackground));
		items.add(PropertyNames.getDefinitionName(PropertyNames.BeforeRun));
		items.add(PropertyNames.getDefinitionName(PropertyNames.AfterRun));
		items.add(PropertyNames.getDefinitionName(PropertyNames.AfterInitParameter));
		items.add(PropertyNames.getDefinitionName(PropertyNames.ShowSubHeaderFooter));
		items.add(PropertyNames.getDefinitionName(PropertyNames.ImportParamValues));
		items.add(PropertyNames.getDefinitionName(PropertyNames.ParaListAuto));
		items.add(PropertyNames.getDefinitionName(PropertyNames.EmbeddedFonts));
		items.add(PropertyNames.getDefinitionName(PropertyNames.StyleGroup));
		items.add(PropertyNames.getDefinitionName(PropertyNames.NoTempFile));
		items.add(PropertyNames.getDefinitionName(PropertyNames.ImportJavaScript));
		temp.put(grpName, items);

		grpName = "TOC";
		items = new ArrayList<String>(3);
		items.add(PropertyNames.getDefinitionName(PropertyNames.GroupMask));
		items.add(PropertyNames.getDefinitionName(PropertyNames.Underline));
		items.add(PropertyNames.getDefinitionName(PropertyNames.RootLabel));
		temp.put(grpName, items);

		grpName = "Excel";
		items = new ArrayList<String>(5);
		items.add(PropertyNames.getDefinitionName(PropertyNames.ExcelBufferSize));
		items.add(PropertyNames.getDefinitionName(PropertyNames.RowsPerSheet));
		items.add(PropertyNames.getDefinitionName(PropertyNames.ColumnWidthList));
		items.add(PropertyNames.getDefinitionName(PropertyNames.FastPass));
		items.add(PropertyNames.getDefinitionName(PropertyNames.Columned));
		temp.put(grpName, items);
		
		propGroupsDesc = temp;
		return propGroupsDesc;
	}

	/**
	 * Always returns a new, empty table.
	 */
	protected final HashVector<String,List<String>> copyPropGrpsDescForSubClass() {
		return new HashVector<String,List<String>>();
	}

	private String fullFileName;
	private String defaultResourcesPath;

	public String getFullFileName() {
		return fullFileName;
	}

	public void setFullFileName(String fullFileName) {
		this.fullFileName = fullFileName;
	}

	/**
	 * An explicit path takes priority, and a trailing separator is appended to the stored field
	 * itself. Otherwise the parent folder of fullFileName is used; with / as separator, a/b/r.cls
	 * gives a/b/. A bare file name without a parent, or no file name at all, gives null.
	 */
	public String getDefaultReportLevelResourcesPath() {
		if (defaultResourcesPath != null) {
			if (!defaultResourcesPath.endsWith(File.separator))
				defaultResourcesPath += File.separator;
			return defaultResourcesPath;
		}

		if (fullFileName != null) {
			String path = new File(fullFileName).getParent();
			if(path == null){
				return null;
			}
			if (!path.endsWith(File.separator)) {
				path += File.separator;
			}
			return path;
		} else {
			return null;
		}
	}

	// 针对报表级别的资源文件
	public void setDefaultReportLevelResourcesPath(String ss) {
		defaultResourcesPath = ss;
	}

	/*
	 * 把 rp 的和资源文件有关的属性拷贝过来
	 */
	public void copyAttributes(JetObject srcObj) {
		// The source must be a JetRptReportPanel or the cast throws ClassCastException. Beyond
		// what the superclass copies, only the file name and the resources path are taken over.
		super.copyAttributes(srcObj);
		JetRptReportPanel srcRpt = (JetRptReportPanel) srcObj;
		this.fullFileName = srcRpt.fullFileName;
		this.defaultResourcesPath = srcRpt.defaultResourcesPath;
	}
	/**
	 * Set by add when a JetRptDataSource child arrives; null until then. saveParamDesc and
	 * setLevel read it.
	 */
	private JetRptDataSource dataSource = null;

	/**
	 * The caller argument here and in the methods below is never read.
	 */
	public JetRptDataSource getDataSource(Object isV7APICaller) {
		return dataSource;
	}

	public JetRptPagePanel getPage(Object isV7APICaller) {
		return page;
	}

	/**
	 * Starts from the page's children. Each time a group panel is found, the enumeration switches
	 * to that panel's children, so the result follows one nesting chain, taking the first group
	 * panel at each level. add must have set page first.
	 */
	public Vector<JetRptGroupPanel> getGroupPanels(Object isV7APICaller) {
		Vector<JetRptGroupPanel> groupPanels = new Vector<JetRptGroupPanel>();
		Enumeration children = page.getChildren().elements();
		while (children.hasMoreElements()) {
			Object obj = children.nextElement();
			if (obj instanceof JetRptGroupPanel) {
				groupPanels.addElement( (JetRptGroupPanel) obj);
				children = ((JetRptGroupPanel) obj).getChildren().elements();
			}
		}
		return groupPanels;
	}

	/**
	 * Looks only at direct children; geometry objects nested deeper are not included.
	 */
	public Vector<JetRptGeometryObject> getBodyObjects(Object isV7APICaller) {
		Vector<JetRptGeometryObject> v = new Vector<JetRptGeometryObject>();
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object child = children.elementAt(i);
			if (child instanceof JetRptGeometryObject) {
				v.addElement((JetRptGeometryObject) child);
			}
		}
		return v;
	}
	
	/**
	 * Asks the data source for its parameters; when there are none it returns false and creates no
	 * file. Otherwise it writes Name, PromptText, Type and Value lines for each parameter, with
	 * the value formatted for the default locale. Parameters come out in Hashtable enumeration
	 * order, which is unspecified. dataSource must be set.
	 */
	public boolean saveParamDesc(Object isV7APICaller, String path) throws IOException,UserException
	{
		Hashtable h = dataSource.prepareParameter(isV7APICaller, true);
		if (h == null || h.size() == 0)
		{
			return false;
		}
		FileOutputStream fo = null;
		PrintWriter pw = null;

		try
		{
			fo = new FileOutputStream(path);
			pw = new PrintWriter(fo);

			ParamDesc p;
			for (Enumeration e = h.elements(); e.hasMoreElements();)
			{
				p = (ParamDesc) e.nextElement();
				pw.println("Name:" + p.name);
				pw.println("PromptText:" + p.promptText);
				pw.println("Type:" + p.type);
				pw.println("Value:" + p.getDisplayValue(p.getValue(), Locale.getDefault()));
			}

			pw.flush();
		}
		finally
		{
			// Close failures are swallowed so that closing the writer and then the stream both
			// run; an exception from opening or writing still propagates.
			if (pw != null)
			{
				try
				{
					pw.close();
				}
				catch (Throwable e)
				{
				}
				finally
				{
					pw = null;
				}
			}

			if (fo != null)
			{
				try
				{
					fo.close();
				}
				catch (Throwable e)
				{
				}
				finally
				{
					fo = null;
				}
			}
		}

		return true;
	}

	/**
	 * Concatenates the query components of every section, in the order getSections returns them.
	 */
	public Vector<JetRptQueryComponent> getQueryCompnents(Object isV7APICaller) {
		Vector ret = new Vector(); //<JetRptQueryComponent>
		Vector sections = getSections(isV7APICaller);
		for (int i = 0; i < sections.size(); i++) {
			Vector<JetRptQueryComponent> qryComps = ((JetRptSection) sections.
					elementAt(i)).getQueryCompoents( isV7APICaller );
			for (int j = 0; j < qryComps.size(); j++) {
				ret.addElement(qryComps.elementAt(j));
			}
		}
		return ret;
	}

	public Vector getSections(Object isV7APICaller) {
		Vector retVec = new Vector();

		collectSections(this, retVec);
		return retVec;
	}

	// headers first, then nested containers and details, then footers
	private static void collectSections(JetRptBreakContainer cont,
			Vector v) {
		Vector children = cont.getChildren();
		Object child = null;
		int iSize = children.size();

		for (int i = 0; i < iSize; i++) {
			child = children.elementAt(i);
			if (child instanceof JetRptHeaderPanel) {
				v.addElement(child);
			}
		}
		// The middle pass recurses, so each nested container places its own headers, body and
		// footers between the outer headers and outer footers. For example: report header, group
		// header, detail, group footer, report footer.
		for (int i = 0; i < iSize; i++) {
			child = children.elementAt(i);
			if (child instanceof JetRptBreakContainer) {
				collectSections( (JetRptBreakContainer) child, v);
			} else if (child instanceof JetRptDetailPanel) {
				v.addElement(child);
			}
		}
		for (int i = 0; i < iSize; i++) {
			child = children.elementAt(i);
			if (child instanceof JetRptFooterPanel) {
				v.addElement(child);
			}
		}
	}

	/**
	 * Bit set of levels. It starts with the RELOAD_DATASOURCE bit, setLevel ORs new levels in, and
	 * nothing shown clears it.
	 */
	private int levelFlags = 2;

	/**
	 * PAINT is 0, so passing it to setLevel adds no bit.
	 */
	public static final int PAINT = 0;
	public static final int RECREATE_DATASTREAM = 1;
	public static final int RELOAD_DATASOURCE = 2;
	public static final int DATASOURCE_ERROR = 4;

	/** 用于web方式打印 **/
	public static final String PRINT = "print";
	/*** 预览的key **/
	public static final String PREVIEW = "preview";
	/*** 普通Viewer **/
	public static final String VIEWER = "viewer";
	/*** 带分页控制条的key **/
	public static final String PAGING = "paging";
	/*** databuffer的key **/
	public static final String DATABUFFER = "databuffer";
	/*** fetchengine的key **/
	public static final String FETCHENGINE = "fetchengine";

	/**
	 * Only RELOAD_DATASOURCE does extra work: the data source, if present, is prepared again, and
	 * every change listener is notified in registration order before the flag is recorded. Any
	 * level is ORed into levelFlags; DATASOURCE_ERROR after the initial 2 gives 6.
	 */
	public void setLevel(Object isV7APICaller, int level) throws UserException {
		if (level == RELOAD_DATASOURCE) {
			if (dataSource != null)
				dataSource.prepareDataSource(isV7APICaller);
			for (int i = 0; i < changeListeners.size(); i++) {
				JReportChangeListener listener = (JReportChangeListener) changeListeners
						.elementAt(i);
				listener.reportChanged(this);
			}
		}
		addLevelFlag(level);
	}

	private void addLevelFlag(int level) {
		levelFlags |= level;
	}
	
	/**
	 * Returns one entry per group panel, in depth-first pre-order under the page. Null and
	 * duplicate group-by values are passed through as stored.
	 */
	public Vector<String> getGroupbys(Object isV7APICaller) {
		Vector<String> ret = new Vector<String>();
		Vector<JetRptGroupPanel> groups = collectGroupPanels();
		for (int i = 0; i < groups.size(); i++) {
			JetRptGroupPanel grpObj = groups.elementAt(i);
			String grpby = grpObj.sNGroupBy;
			ret.add(grpby);
		}
		return ret;
	}
	
	/**
	 * Unlike getGroupPanels, this visits every group panel under the page, descending into each
	 * one through collectSubGroups.
	 */
	private Vector<JetRptGroupPanel> collectGroupPanels() {
		Vector<JetRptGroupPanel> groupPanels = new Vector<JetRptGroupPanel>();
		Vector children = page.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object obj = children.elementAt(i);
			if (obj instanceof JetRptGroupPanel) {
				groupPanels.addElement( (JetRptGroupPanel) obj);
				collectSubGroups( (JetRptGroupPanel) obj, groupPanels);
			}
		}
		return groupPanels;
	}

	private void collectSubGroups(JetRptGroupPanel grp,
			Vector<JetRptGroupPanel> groupPanels) {
		Vector children = grp.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object obj = children.elementAt(i);
			if (obj instanceof JetRptGroupPanel) {
				groupPanels.addElement( (JetRptGroupPanel) obj);
				collectSubGroups( (JetRptGroupPanel) obj, groupPanels);
			}
		}
	}
	
	/**
	 * Walks up the parent chain starting with child itself and returns the nearest report panel.
	 * It returns null when none is found or when child is null.
	 */
	public static JetRptReportPanel getReportPanel(Object isV7APICaller, JetObject child) {
		for (JetObject obj = child; obj != null; obj = (JetObject) obj
				.getParent()) {
			if (obj instanceof JetRptReportPanel) {
				child = obj;
				break;
			}
		}
		if (!(child instanceof JetRptReportPanel)) {
			return null;
		}
		return (JetRptReportPanel) child;
	}
	
	private JetRptPagePanel page = null;
	/**
	 * Listeners are notified by setLevel only when a data source reload is requested.
	 */
	Vector changeListeners = new Vector();
	
	public void addChangeListener(JReportChangeListener listener) {
		changeListeners.addElement(listener);
	}

	public void removeChangeListener(JReportChangeListener listener) {
		changeListeners.removeElement(listener);
	}
	
	/**
	 * Static list shared by all instances, so changeStyleEditor on any panel replaces it for every
	 * report.
	 */
	static Vector<String> styles = new Vector<String>(10);
	public void changeStyleEditor(Vector<String> styleNamesVec) {
		// Cleared and then refilled in the given order; an empty vector leaves the shared list
		// empty.
		styles.removeAllElements();
		int iSize = styleNamesVec.size();
		for (int i = 0; i < iSize; i++) {
			String styleName = styleNamesVec.elementAt(i);
			styles.addElement(styleName);
		}
	}
	
	private Vector<JetAttachable> attachables = new Vector<JetAttachable>(3);
	
	/**
	 * Returns the live attachables vector, so callers that change it change the panel's list.
	 */
	public Vector<JetAttachable> getJetGuidelines() {
		return attachables;
	}

	/**
	 * Returns the first TOC among the direct children, or null; afterInit relies on this to avoid
	 * adding a second TOC.
	 */
	public JetRptTOC getTOC() {
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object child = children.elementAt(i);
			if (child instanceof JetRptTOC) {
				return (JetRptTOC) child;
			}
		}
		return null;
	}
	static{
		//不变的属性
		propIdMap.put("CatalogName", 125);
		propIdMap.put("Template", 141);
		propIdMap.put("DataDriver", 126);
		propIdMap.put("NoRecordTip", 127);
		propIdMap.put("tplName", 128);
		propIdMap.put("groupID", 129);
		propIdMap.put("itemID", 130);
		// Both spellings map to 146, so either name loads the root label.
		propIdMap.put("rootLabel", 146);
		propIdMap.put("RootLabel", 146);
		propIdMap.put("CompressIfNoRecord", 131);
		propIdMap.put("Horizontal", 133);
		propIdMap.put("ShowSubHeaderFooter", 134);
		propIdMap.put("RecordsPerPage", 79);
		propIdMap.put("MaxPageNumber", 80);
		propIdMap.put("ResultBufferSize", 137);
		propIdMap.put("ExcelBufferSize", 147);
		propIdMap.put("RowsPerSheet", 150);
		propIdMap.put("ColumnWidthList", 153);
		propIdMap.put("key", 138);
		propIdMap.put("restrict", 139);
		propIdMap.put("MaxRecords", 140);
		propIdMap.put("ParaListAuto", 142);
		
	}
}
