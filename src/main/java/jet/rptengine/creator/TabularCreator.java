/*
 * Lays out a grid-shaped report component one slice at a time. init reads the template's sizes,
 * spacing, auto-size flags and group rules, and builds a RuntimeTabular. That object maps each
 * template cell onto the grid positions it covers and holds the page-break and no-cross-page
 * lists. Each doLayout call then walks the grid row by row (vertical report) or column by column
 * (horizontal report) from the stored resume point. It creates or resumes a child creator for
 * every cell and assembles the placed cells into a new DSTabular. Fields such as startRow,
 * startColumn, savedCells, cellCreators, repeatCells and the suspended and newPage flags carry
 * state from one call to the next. init must run before doLayout, and reInit refills the break
 * lists that layout consumes.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetUnitNumber;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSParagraph;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.tabular.JetRptColumnGroup;
import jet.report.tabular.JetRptRowGroup;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.rptengine.fakeObj.FakeRecord;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.layoutManager.ParagraphTextTools;
import jet.rptengine.layoutManager.RuntimeGridCell;
import jet.rptengine.layoutManager.RuntimeTabular;
import jet.rptengine.layoutManager.RuntimeTabularCell;
import jet.rptengine.layoutManager.TabularManager;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ReportTools;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;
import jet.util.JRInterruptedException;

/**
 * stateCode is set to BREAKED in init and only doLayout changes it, to FINISHED_BREAKED or
 * FINISHED, after the last row or column has been passed and releaseFinishedCreators reports that
 * every cell creator is done.
 */
public class TabularCreator extends ContainerCreator {

   /**
    * These hold timestamps only when trace logging is on, and are used solely to log how long init
    * and doLayout took.
    */
   long startTime = -1L;
   long endTime = -1L;

   /**
    * The slice returned to the caller. doLayout replaces it with a fresh instance on every call,
    * so each returned DSTabular holds only the cells placed during that call.
    */
   private DSTabular dsTabular = new DSTabular();

   /**
    * Built once by buildRuntimeTabular and shared with tabularManager. It holds the row heights,
    * column widths, the cell-to-grid mapping, the per-slice cell geometry and the break and
    * cross-page lists.
    */
   private RuntimeTabular runtimeTabular;

   // map (key = DSTabularCell template cell index, value = DSTabularCell (with children considered))
   private IntKeyHashtable savedCells = new IntKeyHashtable();

   // hold uniqueIndexes for DSTabularCells which not layout or resume in next page(may cross page).
   private IntVector pendingCellIndexes = new IntVector();
   // map (key = unique Index for cell, value = DSTabularCell (with children considered)) for cells whose
   // repeatContent property is true, to hold them when cross page
   private IntKeyHashtable repeatCells = new IntKeyHashtable();

   // hold indexes of cells which need repeat content on the next page in the cross page situation
   private IntVector repeatCellIndexes = new IntVector();

   /**
    * Both flags are forced to true on a logic page and otherwise read from the template. When both
    * are false, isSpanFinished, allCellsFinishedOnPage and isTabularFull all return false at once,
    * so a slice never ends because of space or a suspended row.
    */
   boolean hAutoSize = false;// auto size on horizontal
   boolean vAutoSize = false;// auto size on vertical

   // true - vertical report, false - horizontal report
   boolean vReport = true;

   // spacing between each cell
   private int vSpacing = 0;
   /**
    * Taken from getBorderSpacing()[1] in init, while vSpacing takes element 0. Both reach the
    * runtime tabular before its size lists are set.
    */
   private int hSpacing = 0;
   private int savedVSpacing = 0;
   private int savedHSpacing = 0;

   // start row index
   int startRow = 0;

   // end row index
   int endRow = 0;

   // start column index
   int startColumn = 0;

   // end column index
   int endColumn = 0;

   // saving cells tabular template
   JetRptTabularCell[] sonsTemplate = null;

   // cells tabular group template, it may be more than two group
   // Vector contains JetRptRowGroup or JetRptColumnGroup
   Vector groupTemplate = null;

   // manage tabular report
   TabularManager tabularManager;

   boolean contFlg = false;

   // index of the current DSTabular
   int curDsTabularIndex = 0;

   // tabular template
   JetRptTabular jetTabular;

   IntKeyHashtable curRuntimeTabular = new IntKeyHashtable();

   // max width and height of space
   int maxSpaceWidth = 0;

   /**
    * Together with maxSpaceWidth, this is refreshed from the layout manager's container size at
    * the start of every doLayout call and passed as the cap whenever a cell's maximum runtime
    * space is looked up.
    */
   int maxSpaceHeight = 0;

   // hold creators to keep state and layout contents
   //    key is a cell index
   //    value is a creator
   IntKeyHashtable cellCreators = new IntKeyHashtable();

   // current record
   public JRecord record;

   boolean firstpart = true;

   /**
    * Stays empty unless output is DHTML and the data is not inherited from a non-FakeRecord
    * record. It is then built from the group query id, an underscore and the record position, and
    * stamped on every DSTabular this creator returns.
    */
   String recordID = "";
   // Logic page
   private boolean logicPage = false;
   // set when a cell suspended the layout, so that the next call resumes it.
   private boolean suspended = false;
   // resume layout when row or column break criteria has been satisfied in condition of not enough space.
   // but tabular finished layout on this page and should go resume layout at next page.
   private boolean resumeNeeded = false;

   /**
    * Turned false when a row or column starts a no-cross-page scope and true again when the scope
    * ends or is dropped. While it is false, each placed cell is also copied into savedCells and
    * children lay out with doLayout(true) even when bPrep is false.
    */
   private boolean newPage = true;
   /**
    * Once set, the final step of doLayout no longer moves startRow or startColumn one step forward
    * when every cell finished on the page. It is cleared only at the start of a call that is not
    * resuming a suspension.
    */
   private boolean pageContinued = false;

   // save the manager's start X,Y ,for later dsTabular layout, when it was confirmed that this tabular can be laid out.
   private int savedX = -1;
   /**
    * A value of -1 means unset. When a call returns null, the manager's position is stored here so
    * the next DSTabular is placed where the table would have begun, and both values are reset to
    * -1 once they are used.
    */
   private int savedY = -1;

   // Parent object's record
   public JRecord parentRecord;

   private boolean initialized = true;

   // group tree
   Group currentGroup = null;
   /**
    * The group tree of the tabular's own data result. When it is non-null, enterGroupTree installs
    * it in env at the start of doLayout and exitGroupTree puts back currentGroup, the group saved
    * in initData, before every return.
    */
   Group groupTree = null;

   /**
    * Constructor of TabularCreator.
    *
    * @param tabular table template.
    * @param env     env parameter.
    */
   public TabularCreator(JetRptTabular tabular, ExecuteEnv env) {
      jetTabular = tabular;
      // The tabular gets its own ExecuteEnv derived from the parent's, then the engine and the
      // no-record flag are copied onto it, so child creators made later through this env see the
      // same values.
      this.env = new ExecuteEnv(env, tabular);
      this.env.setRptEngine(env.getEngine());
      this.env.setNoRecord(env.isNoRecord());
   }

   /**
    * Initialization method.
    */
   @Override
   public void init(LayoutManager parentManager) throws JRScheduleException, JRStopEngineException {

      if (JRLog.isTrace(5)) {
         startTime = System.currentTimeMillis();
      }
      // Starting in BREAKED marks the table as unfinished until doLayout shows otherwise. Clearing
      // cellCreators and the start indexes makes a repeated init restart layout from the top-left
      // grid cell.
      stateCode = BREAKED;
      cellCreators.clear();
      startRow = 0;
      startColumn = 0;

      // This must be set before buildRuntimeTabular, which creates one runtime cell per entry of
      // this array.
      sonsTemplate = jetTabular.getTabularCells();
      // On a logic page, auto size is forced in both directions. buildRuntimeTabular and doLayout
      // also skip every page-break and cross-page rule.
      logicPage = this.env.isLogicPage();
      if (logicPage) {
         hAutoSize = true;
         vAutoSize = true;
      } else {
         // These casts expect the properties to hold Boolean objects; the auto-unboxing into the
         // boolean fields needs a non-null value.
         hAutoSize = (Boolean) jetTabular.getPropertyByName("HorizontalAutoSize").getObject();
         vAutoSize = (Boolean) jetTabular.getPropertyByName("VerticalAutoSize").getObject();
      }

      vSpacing = jetTabular.getBorderSpacing()[0];
      hSpacing = jetTabular.getBorderSpacing()[1];

      // A true Horizontal property gives a horizontal report, so groupTemplate holds column
      // groups; otherwise it holds row groups. Every group scan in buildRuntimeTabular casts its
      // elements to match this choice.
      vReport = !((Boolean) jetTabular.getPropertyByName("Horizontal").getObject()).booleanValue();
      if (vReport) {
         groupTemplate = jetTabular.getRowGroups();
      } else {
         groupTemplate = jetTabular.getColumnGroups();
      }

      // This depends on the spacing, vReport, the auto-size flags and groupTemplate all being set
      // above.
      buildRuntimeTabular();

      tabularManager = new TabularManager();
      tabularManager.setEnv(this.env);
      tabularManager.setRuntimeTabular(runtimeTabular);

      // tabularManager and layoutManager refer to the same object. Child creators receive it
      // through init(layoutManager) and size themselves inside it.
      layoutManager = tabularManager;

      // The parent's current record is captured here. The TOC node info and the tabular-level
      // formula values set on each returned DSTabular use this record.
      parentRecord = parentManager.getCurrentRecord();

      // A table that came from HTML parsing skips data binding, so no group tree, record or
      // formula storage is set up for it. The TOC node below is still created.
      if (!jetTabular.isFromHTMLParse()) {
         initData(parentManager);
      }
      env.createTOCNode(parentManager, layoutManager, jetTabular);// for creating report bookmarks.

      // The elapsed time is logged only at trace level 6. startTime is recorded at level 5, so the
      // difference assumes both levels are enabled together.
      if (JRLog.isTrace(6)) {
         endTime = System.currentTimeMillis();
         JRLog.trace(6, 5300023, String.valueOf(endTime - startTime));
      }
   }

   /**
    * Binds the tabular to its data. It saves env's current group so exitGroupTree can restore it
    * and installs the tabular's own group tree when there is one. It then fetches the record, and
    * for data that is not inherited it registers the DHTML record id and computes page-level
    * formulas. Formula value storage is initialised on every path, including a null record.
    */
   public void initData(LayoutManager parentManager) throws JRScheduleException, JRStopEngineException {

      boolean isInheritData = ReportTools.getDataContainerLogic(jetTabular).isInheritDataSet(jetTabular);
      currentGroup = env.getCurrentGroup(); // hold the current group.
      groupTree = env.getDataResultInfo(jetTabular, false, null, parentManager).getGroupTree();
      if (groupTree != null) {
         env.setCurrentGroup(groupTree);
         layoutManager.setGroupTree(groupTree);
      }
      // The record can be null. In that case the DHTML registration and the formula calculation
      // are skipped, but initialFormulaValueStorage still runs.
      record = env.getRecord(parentManager, jetTabular);
      layoutManager.setCurrentRecord(record);

      if (!isInheritData) {
         if (record != null) {
            // FakeRecord instances get no record id and are not put into the record map.
            if (env.isDHTML() && !(record instanceof FakeRecord)) {
               try {
                  // If fetching the group query id fails, the error is logged and recordID keeps
                  // its previous value. The item is then still added to the record map under that
                  // id.
                  recordID = env.getGroupQueryId(jetTabular) + "_" + record.getPosition();
               } catch (JRScheduleException e) {
                  if (JRLog.isError(2)) {
                     JRLog.error(2, 2300002, e);
                  }
               }
               env.addRecordItemInRecMap(recordID, record);
            }
            // This method is for calculating formula, layoutManager.getCurrentRecord() needed.
            try {
               // calculates the page level formulas.
               env.calculatePLFormula(layoutManager, jetTabular, this);
               // Calculating formulas may change the layout manager's current record, so record is
               // read back afterwards. If the calculation throws, this line is skipped and record
               // keeps the value it had before.
               record = layoutManager.getCurrentRecord();
            } catch (JRInterruptedException e) {
               if (JRLog.isError(2)) {
                  JRLog.error(2, e);
               }
               // An interruption is logged and rethrown to the caller. Any other exception is only
               // logged and initialisation carries on.
               throw e;
            } catch (Exception e) {
               if (JRLog.isError(2)) {
                  JRLog.error(2, 2300003, e);
               }
            }
         }
      }
      env.initialFormulaValueStorage(this, parentManager);
   }

   /**
    * Builds runtime tabular object.
    */
   private void buildRuntimeTabular() {

      // Builds the grid in stages. It first copies row heights and column widths from the
      // template, then makes one RuntimeTabularCell per template cell covering its span. Except on
      // a logic page, it then builds the begin-break, end-break and no-cross-page lists from the
      // groups, each cloned into a cur* list that layout consumes.
      JetRptRowGroup jetRowGroup = null; // template object.
      JetRptColumnGroup jetColumnGroup = null; // template object.
      RuntimeTabularCell runtimeTabularCell = null; // runtime object.
      RuntimeGridCell runtimeGridCell = null; // runtime object.
      JetRptTabularCell jetCell = null; // template object.

      // runtime tabular
      int column = ((JetNumber) jetTabular.getPropertyByName("columnNumber")).get();
      // endColumn and endRow are inclusive last indexes. For example, a columnNumber of 4 gives
      // columns 0 to 3 and endColumn 3.
      endColumn = column - 1;
      int row = ((JetNumber) jetTabular.getPropertyByName("rowNumber")).get();
      endRow = row - 1;
      curDsTabularIndex = 0;
      runtimeTabular = new RuntimeTabular(row, column);

      // The working lists and the init lists receive the same template values, but as separate
      // IntVectors, so changes to the working sizes leave the template sizes available.
      IntVector heightV = new IntVector(row); // for runtime
      IntVector widthV = new IntVector(column); // for runtime
      IntVector initHeightV = new IntVector(row); // store the original values
      IntVector initWidthV = new IntVector(column);
      int cellwh = 0;
      for (int t = 0; t < row; t++) {
         cellwh = jetTabular.getGridCellHeightAt(t);
         heightV.addElement(cellwh);
         initHeightV.addElement(cellwh);
      }
      for (int t = 0; t < column; t++) {
         cellwh = jetTabular.getGridCellWidthAt(t);
         widthV.addElement(cellwh);
         initWidthV.addElement(cellwh);
      }
      runtimeTabular.setVSpacing(vSpacing);
      runtimeTabular.setHSpacing(hSpacing);
      runtimeTabular.setHeightList(heightV);
      runtimeTabular.setWidthList(widthV);
      runtimeTabular.setInitHeightList(initHeightV);
      runtimeTabular.setInitWidthList(initWidthV);
      runtimeTabular.setVReport(vReport);
      runtimeTabular.setVAutoSize(vAutoSize);
      runtimeTabular.setHAutoSize(hAutoSize);

      // scan template for cells
      boolean repeat = false;
      // Runtime indexes come from generateCellIndex in template order. The index of every cell
      // whose repeatContent is true goes into repeatCellIndexes, which collectRepeatCells later
      // checks.
      for (int i = 0; i < sonsTemplate.length; i++) {
         jetCell = sonsTemplate[i];
         int tabularCellIndex = runtimeTabular.generateCellIndex();// for making unique cell index.
         runtimeTabularCell = new RuntimeTabularCell(tabularCellIndex);

         repeat = ((Boolean) jetCell.getPropertyByName("repeatContent").getObject()).booleanValue();
         if (repeat) {
            repeatCellIndexes.addElement(tabularCellIndex);
         }
         // A cell starting at grid (gx, gy) that spans gw columns and gh rows gets one
         // RuntimeGridCell per covered position. For example, a cell at (1,2) with width 2 and
         // height 1 covers (1,2) and (2,2), so findTabularCellByGridCell returns the same index
         // for both.
         int gx = jetCell.startX.get();
         int gy = jetCell.startY.get();
         int gw = jetCell.gridWidth.get();
         int gh = jetCell.gridHeight.get();
         for (int x = 0; x < gw; x++) {
            for (int y = 0; y < gh; y++) {
               // add to runtime grid cell list
               runtimeGridCell = new RuntimeGridCell(gx + x, gy + y);
               runtimeTabularCell.addCell(runtimeGridCell);
            }
         }

         // add to cell list
         runtimeTabular.jetCells.put(tabularCellIndex, jetCell);
         runtimeTabular.addTabularCell(runtimeTabularCell);
      } // end of for.

      // scan template for groups
      int[] cells = null;

      int maxGridCell = 0;
      int minGridCell = 0;
      // On a logic page these three group passes do not run, so no break or no-cross-page entries
      // are added here.
      if (!logicPage) {
         // pagebreakAtBegin on grid
         boolean pagebreakAtBegin = false;
         for (int i = 0; i < groupTemplate.size(); i++) {
            if (vReport) {
               jetRowGroup = (JetRptRowGroup) groupTemplate.get(i);
               // A group with onNewPage adds the smallest grid row (or column) among its cells as
               // a begin break. When layout reaches that row with cells already placed, doLayout
               // closes the current slice before it.
               pagebreakAtBegin = jetRowGroup.onNewPage.booleanValue();// pagebreakAtBegin on this group.
               if (pagebreakAtBegin) {
                  // look for grid min row
                  cells = jetRowGroup.getContainTabularCellIds();// get the indexes for the cells on this row group.
                  // The minimum starts at Integer.MAX_VALUE. If a group lists no cells, that value
                  // is what gets added, and no grid row will match it.
                  minGridCell = Integer.MAX_VALUE;
                  for (int j = 0; j < cells.length; j++) {
                     jetCell = jetTabular.getTabularCell(cells[j]);
                     int tabularCellIndex = runtimeTabular.getCellIndex(jetCell); // get runtime cell index.
                     int y = runtimeTabular.getMinY(tabularCellIndex);
                     if (y < minGridCell) {
                        minGridCell = y;
                     }
                  }
                  runtimeTabular.pagebreakAtBegin.addElement(minGridCell);
               }
            } else {
               jetColumnGroup = (JetRptColumnGroup) groupTemplate.get(i);
               pagebreakAtBegin = jetColumnGroup.onNewPage.booleanValue();// pagebreakAtBegin on this group.
               if (pagebreakAtBegin) {
                  // look for grid min column
                  cells = jetColumnGroup.getContainTabularCellIds();// get the indexes for the cells in this column group.
                  minGridCell = Integer.MAX_VALUE;
                  for (int j = 0; j < cells.length; j++) {
                     jetCell = jetTabular.getTabularCell(cells[j]);
                     int tabularCellIndex = runtimeTabular.getCellIndex(jetCell); // get runtime cell index.
                     int x = runtimeTabular.getMinX(tabularCellIndex);
                     if (x < minGridCell) {
                        minGridCell = x;
                     }
                  }
                  runtimeTabular.pagebreakAtBegin.addElement(minGridCell);
               }
            }
         }

         // break at end
         boolean pagebreakAtEnd = false;
         // The second pass looks at fillWholePage groups. Each one adds the largest row (or
         // column) its cells reach as an end break, so the slice closes after that row.
         for (int i = 0; i < groupTemplate.size(); i++) {
            if (vReport) {
               jetRowGroup = (JetRptRowGroup) groupTemplate.get(i);
               pagebreakAtEnd = jetRowGroup.fillWholePage.booleanValue();
               if (pagebreakAtEnd) {
                  // look for grid max row
                  cells = jetRowGroup.getContainTabularCellIds();
                  maxGridCell = Integer.MIN_VALUE;
                  for (int j = 0; j < cells.length; j++) {
                     jetCell = jetTabular.getTabularCell(cells[j]);
                     int tabularCellIndex = runtimeTabular.getCellIndex(jetCell); // get runtime cell index.
                     int y = runtimeTabular.getMaxY(tabularCellIndex);
                     if (y > maxGridCell) {
                        maxGridCell = y;
                     }
                  }
                  runtimeTabular.pagebreakAtEnd.addElement(maxGridCell);
                  // When a begin break sits just after an end break, the begin break is removed.
                  // For example, an end break at row 4 and a begin break at row 5 leave only the
                  // end break, since splitting after row 4 already starts row 5 on a new slice.
                  if (runtimeTabular.pagebreakAtBegin.contains(maxGridCell + 1)) {
                     runtimeTabular.pagebreakAtBegin.removeElement(maxGridCell + 1);
                  }
               }
            } else {
               jetColumnGroup = (JetRptColumnGroup) groupTemplate.get(i);
               pagebreakAtEnd = jetColumnGroup.fillWholePage.booleanValue();
               if (pagebreakAtEnd) {
                  // look for grid max column
                  cells = jetColumnGroup.getContainTabularCellIds();// Get the indexes for the cells in this column group.
                  maxGridCell = Integer.MIN_VALUE;
                  for (int j = 0; j < cells.length; j++) {
                     jetCell = jetTabular.getTabularCell(cells[j]);
                     int tabularCellIndex = runtimeTabular.getCellIndex(jetCell); // get runtime cell index.
                     int x = runtimeTabular.getMaxX(tabularCellIndex);
                     if (x > maxGridCell) {
                        maxGridCell = x;
                     }
                  }
                  // deal with conflicts
                  runtimeTabular.pagebreakAtEnd.addElement(maxGridCell);
                  if (runtimeTabular.pagebreakAtBegin.contains(maxGridCell + 1)) {
                     runtimeTabular.pagebreakAtBegin.removeElement(maxGridCell + 1);
                  }
               }
            }
         }

         // The cur copies are what layout consumes. The consume methods remove entries as rows or
         // columns pass, and reInit clones the originals again.
         runtimeTabular.curPagebreakAtBegin = (IntVector) runtimeTabular.pagebreakAtBegin.clone();
         // build curPagebreakAtEnd
         runtimeTabular.curPagebreakAtEnd = (IntVector) runtimeTabular.pagebreakAtEnd.clone();

         // The third pass handles groups with canCrossPage off. Each one adds a [first, last]
         // scope of rows (or columns) covering all its cells. Only element 0 of the cur list is
         // ever checked and popCrossPageScope removes that element, so scopes are taken in group
         // order.
         boolean cancrosspage = false;
         int[] scope = null;
         for (int i = 0; i < groupTemplate.size(); i++) {
            if (vReport) {
               jetRowGroup = (JetRptRowGroup) groupTemplate.get(i);
               cancrosspage = jetRowGroup.canCrossPage.booleanValue();
               if (!cancrosspage) {
                  // cells involved in this row group is not allowed to across page
                  cells = jetRowGroup.getContainTabularCellIds();
                  maxGridCell = Integer.MIN_VALUE;
                  minGridCell = Integer.MAX_VALUE;
                  for (int j = 0; j < cells.length; j++) {
                     jetCell = jetTabular.getTabularCell(cells[j]);
                     int tabularCellIndex = runtimeTabular.getCellIndex(jetCell); // get runtime cell index.
                     int y = runtimeTabular.getMaxY(tabularCellIndex);
                     if (y > maxGridCell) {
                        maxGridCell = y;
                     }
                     y = runtimeTabular.getMinY(tabularCellIndex);
                     if (y < minGridCell) {
                        minGridCell = y;
                     }
                  }
                  // Both ends of the scope are inclusive grid indexes. For example, a group whose
                  // cells cover rows 2 to 4 stores {2, 4}.
                  scope = new int[2];
                  scope[0] = minGridCell;
                  scope[1] = maxGridCell;
                  runtimeTabular.canCrossPage.add(scope);
               }
            } else {
               jetColumnGroup = (JetRptColumnGroup) groupTemplate.get(i);
               cancrosspage = jetColumnGroup.canCrossPage.booleanValue();
               if (!cancrosspage) {
                  // cells involved in this column group is not allowed to across page
                  cells = jetColumnGroup.getContainTabularCellIds();
                  maxGridCell = Integer.MIN_VALUE;
                  minGridCell = Integer.MAX_VALUE;
                  for (int j = 0; j < cells.length; j++) {
                     jetCell = jetTabular.getTabularCell(cells[j]);
                     int tabularCellIndex = runtimeTabular.getCellIndex(jetCell); // get runtime cell index.
                     int x = runtimeTabular.getMaxX(tabularCellIndex);
                     if (x > maxGridCell) {
                        maxGridCell = x;
                     }
                     x = runtimeTabular.getMinX(tabularCellIndex);
                     if (x < minGridCell) {
                        minGridCell = x;
                     }
                  }
                  scope = new int[2];
                  scope[0] = minGridCell;
                  scope[1] = maxGridCell;
                  runtimeTabular.canCrossPage.add(scope);
               }
            }
         }
         runtimeTabular.curCanCrossPage = (Vector) runtimeTabular.canCrossPage.clone();
      }
   }

   /**
    * Refills the consumed break lists and cross-page scopes from the originals so another pass
    * over the grid applies every rule again, and records the current spacing. doLayout calls it
    * after passing the last row or column while some cell creator is still BREAKED.
    */
   public void reInit() {
      runtimeTabular.curPagebreakAtBegin = (IntVector) runtimeTabular.pagebreakAtBegin.clone();
      runtimeTabular.curPagebreakAtEnd = (IntVector) runtimeTabular.pagebreakAtEnd.clone();
      runtimeTabular.curCanCrossPage = (Vector) runtimeTabular.canCrossPage.clone();

      savedHSpacing = hSpacing;
      savedVSpacing = vSpacing;

   }

   /**
    * Moves copies of the saved cells into the given map and clears them from the saved cells.
    */
   private void restoreSavedCells(IntKeyHashtable curCells) {
      DSTabularCell dsTabularCell = null;
      DSTabularCell dsLastTabularCell = null;
      JRObjectResult sonChild = null;
      JetRptTabularCell jetCell = null;
      // Each saved entry becomes a new DSTabularCell with the same template, and its children are
      // added through copyObject(). The cell is put in curCells under the same key and removed
      // from savedCells. The saved keys also become pendingCellIndexes, so shouldLayoutCell
      // processes those cells again on this call.
      if (savedCells.size() > 0) {
         // map (key = DSTabularCell uniqueIndex, value = DSTabularCell(with children considered))
         int key = 0;// uniqueIndex
         pendingCellIndexes = savedCells.keys();
         for (int i = 0; i < pendingCellIndexes.size(); i++) {
            key = pendingCellIndexes.elementAt(i);

            dsLastTabularCell = (DSTabularCell) savedCells.get(key);
            jetCell = (JetRptTabularCell) dsLastTabularCell.getTemplate();

            dsTabularCell = new DSTabularCell();
            dsTabularCell.setTemplate(jetCell);
            // Placeholder entries stored as new DSTabularCell() carry no template, so for them the
            // template index is left unset.
            if (jetCell != null) {
               dsTabularCell.setTemplateIndex((short) jetCell.getTemplateIndex());
            }
            Vector sons = dsLastTabularCell.getChildren();
            if (sons != null) {
               for (int t = 0; t < sons.size(); t++) {
                  sonChild = (JRObjectResult) sons.get(t);
                  dsTabularCell.add((JRObjectResult) sonChild.copyObject());
               }
            }
            curCells.put(key, dsTabularCell);
            // remove from savedCells
            savedCells.remove(key);
         }
      }
   }

   /**
    * Removes from curCells every key that savedCells still holds, and leaves savedCells unchanged.
    * doLayout calls it when closing a slice so cells kept for the next call are not also emitted
    * in this one.
    */
   private void removeSavedCells(IntKeyHashtable curCells) {
      if (savedCells.size() > 0) {
         int key = 0;// uniqueIndex
         IntVector keys = savedCells.keys();
         for (int i = 0; i < keys.size(); i++) {
            key = keys.elementAt(i);
            curCells.remove(key);
         }

      }
   }

   /**
    * Adds the cells in the order keys() returns them. layoutDsCells and the caller's output then
    * see exactly this set as the children of dsTabular.
    */
   private void addCellsToTabular(IntKeyHashtable curCells) {
      // add cells to dsTabular
      if (curCells.size() > 0) {
         int key = 0;//uniqueIndex
         DSTabularCell cell = null;
         IntVector keys = curCells.keys();
         for (int i = 0; i < keys.size(); i++) {
            key = keys.elementAt(i);
            cell = (DSTabularCell) curCells.get(key);
            dsTabular.add(cell);
         }
      }
   }

   /**
    * A grid position is processed when its cell index is pending from restoreSavedCells or is not
    * yet among this call's cells. A pending index is removed on its first match. So a cell
    * spanning several grid positions is handled at the first one met and skipped at the rest.
    */
   private boolean shouldLayoutCell(int cellIndex,
         IntKeyHashtable curDsTabularCells) {
      if (pendingCellIndexes.contains(cellIndex)) {
         pendingCellIndexes.removeElement(cellIndex);
         return true;
      }

      if (!curDsTabularCells.containsKey(cellIndex)) {
         return true;
      }

      return false;
   }

   /**
    * Stores [x, y, w, h] for every current cell under curDsTabularIndex in
    * runtimeTabular.dsTabular, so runtime lookups for this slice can read them. The processed
    * maximum index is set to this slice even when the map is empty.
    */
   private void recordCellGeometry(IntKeyHashtable curDsTabularCells) {
      // record necessary info for curDsTabular
      if (curDsTabularCells.size() > 0) {
         int cellIndex = 0;
         JRVisiableResult cell = null;
         IntVector keys = curDsTabularCells.keys();
         IntKeyHashtable curTabularCellsInfo = new IntKeyHashtable();
         int[] cellInfo = null;
         for (int i = 0; i < keys.size(); i++) {
            cellIndex = keys.elementAt(i);
            cell = (JRVisiableResult) curDsTabularCells.get(cellIndex);
            cellInfo = new int[4];// for [x,y,w,h]
            cellInfo[0] = cell.getX();
            cellInfo[1] = cell.getY();
            cellInfo[2] = cell.getWidth();
            cellInfo[3] = cell.getHeight();
            curTabularCellsInfo.put(cellIndex, cellInfo);
         }
         runtimeTabular.dsTabular.put(curDsTabularIndex, curTabularCellsInfo);
      }
      runtimeTabular.setProcessedMaxTabularIndex(curDsTabularIndex);
   }

   /**
    * Produces one slice per call. It restores held-over cells, then walks rows (vertical report)
    * or columns (horizontal report) from the resume point and lays out each cell through its own
    * creator. It stops at a page break, a full or suspended row, the end of a no-cross-page scope,
    * or a child that suspends. It returns null when nothing can be placed or a child suspends
    * under bPrep, and otherwise the assembled DSTabular.
    */
   @Override
   public JRVisiableResult doLayout(boolean bPrep) throws UserException, JRScheduleException, DSException, JRStopEngineException {
      if (JRLog.isTrace(6)) {
         startTime = System.currentTimeMillis();
         JRLog.trace(6, 5300024, new Integer(hashCode()));
      }

      // Every return below calls exitGroupTree first, so env's current group is back to the saved
      // one whenever this method returns normally.
      enterGroupTree();

      // Set when the loop reaches the last row or column. A begin break that closes the slice
      // clears it again, which keeps the finish checks after the loop from firing.
      boolean lastRC = false; // the last row or column complete flag
      long bt = System.currentTimeMillis();
      dsTabular = new DSTabular();
      dsTabular.setTemplate((JRObjectTemplate) jetTabular);
      dsTabular.setTemplateIndex((short) jetTabular.getTemplateIndex());
      // store record ID for DHTML, web character
      dsTabular.setRecID(recordID);
      // The per-call flags are reset only when the previous call did not suspend. A resumed call
      // keeps the newPage and pageContinued values left by the call that suspended.
      if (!suspended) {
         resumeNeeded = false;
         newPage = true;
         pageContinued = false;
      }
      DSTabularCell dsTabularCell = null;
      DSTabularCell repeatDsTabularCell = null;

      int cellIndex = 0;
      JetRptTabularCell jetCell = null;

      // get max space available to the tabular
      maxSpaceWidth = layoutManager.spaceManager.getContainerWidth();
      maxSpaceHeight = layoutManager.spaceManager.getContainerHeight();

      IntKeyHashtable curDsTabularCells = new IntKeyHashtable();
      // Cells held over from the previous call are put in first. Their indexes are pending, so the
      // walk below processes them again rather than skipping them.
      restoreSavedCells(curDsTabularCells);// add unfinished cells or cells unrepeated

      AbstractCreator sonCreator = null;
      JRVisiableResult son = null;
      JRObjectResult sonChild = null;
      int maxTabularWidth = 0;
      // Note: all up coodinates is relative coordinate.
      if (vReport) {
         // for vReport, cells report from left to right by step of 1 row
         for (int y = startRow; y <= endRow; y++) {
            // In a vertical report, y is the outer loop and x the inner one. Only the first row
            // starts at startColumn, and later rows are reset to column 0.
            if (y == endRow) {
               lastRC = true;
            }
            if (!logicPage) {
               // check row break

               if (!suspended) {
                  // A begin break at row y ends the slice before y only when cells have already
                  // been placed. With none placed yet, layout simply continues into row y on this
                  // call, and the break has been consumed either way.
                  if (consumeBeginBreakAtRow(y)) {// break required
                     // A no-cross-page scope that starts on a begin-break row is dropped, so
                     // newPage stays true and that row is laid out normally.
                     if (atCrossPageStart(y)) {
                        popCrossPageScope();// loose the prohibition scope;
                     }
                     onRowBreak();
                     if (curDsTabularCells.size() > 0) {
                        // The slice closes here. startRow = y makes the next call begin at the
                        // break row, and resumeNeeded skips the finish checks after the loop.
                        recordCellGeometry(curDsTabularCells);
                        pageContinued = true;
                        startRow = y;// remember row position
                        resumeNeeded = true;
                        lastRC = false;
                        break;
                     }
                  }
                  // Entering a scope that may not cross a page: from here on, placed cells are
                  // also kept in savedCells. If the block breaks, it can then be laid out again on
                  // the next call instead of being split.
                  if (atCrossPageStart(y)) {
                     newPage = false;
                  }
               } else {
                  // This is a call resuming a suspension. The begin-break check is skipped for
                  // this row, the current scope is dropped, page mode is restored, and suspended
                  // is cleared so the following rows are checked as usual.
                  popCrossPageScope();// release the prohibition scope;
                  newPage = true;
                  suspended = false;// reset the value to false for further scope control
               }
            }

            // Adds up the widths of cells placed in this row. The widest row becomes
            // maxTabularWidth, which is the lower bound for the width of a finished table.
            int tempTabularWidth = 0;
            for (int x = startColumn; x <= endColumn; x++) {
               cellIndex = runtimeTabular.findTabularCellByGridCell(x, y);
               if (shouldLayoutCell(cellIndex, curDsTabularCells)) {
                  jetCell = (JetRptTabularCell) runtimeTabular.jetCells.get(cellIndex);
                  dsTabularCell = null;

                  // A creator already exists for this cell. A repeat cell is rebuilt from its copy
                  // in repeatCells with freshly computed formula values. A finished creator whose
                  // result is already among this call's cells is skipped. Any other case goes on
                  // to continue layout with the stored creator.
                  if (cellCreators.containsKey(cellIndex)) {// contain(means unfinished) in a previous page? (repeated except)
                     sonCreator = (AbstractCreator) cellCreators.get(cellIndex);// return object in a tabular, e.g. section
                     if (repeatCells.containsKey(cellIndex)) {
                        // Page-level formulas are recalculated in the child's own layout manager
                        // before formula values are prepared for the repeated copy.
                        env.calculatePLFormulaM(sonCreator.layoutManager, jetCell, this);

                        dsTabularCell = new DSTabularCell();
                        dsTabularCell.setTemplate((JRObjectTemplate) jetCell);
                        dsTabularCell.setTemplateIndex((short) jetCell.getTemplateIndex());

                        repeatDsTabularCell = (DSTabularCell) repeatCells
                           .get(cellIndex);

                        env.prepareFormulaValue(sonCreator, dsTabularCell, sonCreator.layoutManager.getCurrentRecord());
                        // Each component-level DbValue is replaced by value.clone() in a new
                        // Hashtable that is set back on this cell.
                        Hashtable componentLevelValues = dsTabularCell.getAllCompLevelValues();

                        if (componentLevelValues != null) {
                           Hashtable dd = new Hashtable();
                           Enumeration en = componentLevelValues.keys();
                           while (en.hasMoreElements()) {
                              String key = (String) en.nextElement();
                              DbValue value = (DbValue) componentLevelValues.get(key);
                              dd.put(key, value.clone());
                           }
                           dsTabularCell.setAllCompLevelValues(dd);
                        }

                        Vector sons = repeatDsTabularCell.getChildren();
                        // When the stored repeat cell has no children, the whole call ends here
                        // and returns null.
                        if (sons == null) {
                           exitGroupTree();
                           return null;
                        } else {
                           for (int t = 0; t < sons.size(); t++) {
                              sonChild = (JRObjectResult) sons.get(t);
                              dsTabularCell.add((JRObjectResult) sonChild.copyObject());
                           }
                        }
                     } else if (sonCreator.getStateCode() == FINISHED) {
                        // finished component
                        son = (JRVisiableResult) curDsTabularCells.get(cellIndex);
                        if (son != null) {
                           if (!logicPage && !newPage && !vAutoSize) {
                              savedCells.put(cellIndex, son);
                           }
                           continue;// here has been finished, add last time for later context
                        }
                     }
                  } else {
                     // A null jetCell means no template cell covers this grid position. Then no
                     // creator is made and the layout below is skipped. The casts expect the
                     // factory to return a TabularCellCreator for a tabular cell.
                     if (jetCell != null) {
                        sonCreator = CreatorFactory.getCreator(jetCell, env);
                        sonCreator.init(layoutManager);
                        // must do this to realize vReport
                        ((TabularCellCreator) sonCreator).setHAutoSize(hAutoSize);
                        ((TabularCellCreator) sonCreator).setVAutoSize(vAutoSize);
                        sonCreator.setPossibleMaxHeight(getPossibleMaxHeight());
                        sonCreator.setPossibleMaxWidth(getPossibleMaxWidth());
                     }
                  }

                  if (jetCell != null) {
                     if (dsTabularCell != null) {
                        son = dsTabularCell;
                     } else {
                        // The child gets the cell's maximum runtime space minus borders and
                        // padding on both sides. For example, a rect width of 200 with 1-unit
                        // borders and 4-unit padding on each side leaves 200 - (1 + 1 + 4 + 4) =
                        // 190.
                        int[] rect = tabularManager.getMaxRuntimeCellSpace(curDsTabularIndex, cellIndex, maxSpaceWidth,
                              maxSpaceHeight);
                        int cellBorderLeftWidth = ((JetUnitNumber) jetCell.getPropertyByName("border-left-width")).getUnit();
                        int cellBorderRightWidth = ((JetUnitNumber) jetCell.getPropertyByName("border-right-width")).getUnit();
                        int cellBorderTopWidth = ((JetUnitNumber) jetCell.getPropertyByName("border-top-width")).getUnit();
                        int cellBorderBottomWidth = ((JetUnitNumber) jetCell.getPropertyByName("border-bottom-width")).getUnit();
                        int cellPaddingLeft = ((JetUnitNumber) jetCell.getPropertyByName("padding-left")).getUnit();
                        int cellPaddingRight = ((JetUnitNumber) jetCell.getPropertyByName("padding-right")).getUnit();
                        int cellPaddingTop = ((JetUnitNumber) jetCell.getPropertyByName("padding-top")).getUnit();
                        int cellPaddingBottom = ((JetUnitNumber) jetCell.getPropertyByName("padding-bottom")).getUnit();
                        int lrGap = cellBorderLeftWidth + cellBorderRightWidth + cellPaddingLeft + cellPaddingRight;
                        int tbGap = cellBorderTopWidth + cellBorderBottomWidth + cellPaddingTop + cellPaddingBottom;

                        sonCreator.layoutManager.setAvailableSpace(0, 0, rect[0] - lrGap, rect[1] - tbGap);
                        sonCreator.setIterateLastTime(isIterateLastTime());
                        // Inside a no-cross-page scope, a call made with bPrep false still lays
                        // the child out with true. Everywhere else bPrep is passed through
                        // unchanged.
                        if (!newPage && !bPrep) {
                           son = sonCreator.doLayout(true);
                        } else {
                           son = sonCreator.doLayout(bPrep);
                        }

                        // suspend when current page is full
                        if (bPrep && sonCreator.getStateCode() == BREAKED) {
                           // save for later use
                           cellCreators.put(cellIndex, sonCreator);
                           // A child still BREAKED during a bPrep call suspends the whole table.
                           // Its creator is kept, an empty placeholder marks this cell for
                           // relayout, and every cell placed so far is saved. The resume point
                           // becomes this grid position, and the manager's position is remembered
                           // for placing the next slice.
                           suspended = true;
                           savedCells.put(cellIndex, new DSTabularCell());

                           // save the unfinished cells at this page
                           IntVector resumeIndexes = curDsTabularCells.keys();
                           if (resumeIndexes != null) {
                              for (int t = 0; t < resumeIndexes.size(); t++) {
                                 cellIndex = resumeIndexes.elementAt(t);
                                 son = (JRVisiableResult) curDsTabularCells
                                       .get(cellIndex);
                                 savedCells.put(cellIndex, son);
                              }
                           }
                           // remember our intentions
                           startRow = y;
                           startColumn = x;

                           // save the tabular manager's place holder,so later dsTabular can be placed at that place.
                           savedX = layoutManager.spaceManager.getX();
                           savedY = layoutManager.spaceManager.getY();
                           exitGroupTree();
                           return null;
                        }

                     }

                     // Every creator used is kept so later calls can resume or reuse it.
                     // releaseFinishedCreators clears the map only when every creator in it has
                     // finished.
                     cellCreators.put(cellIndex, sonCreator);

                     if (son != null) {
                        // A result placed inside a no-cross-page scope is also saved.
                        // growCellToFit may then widen or heighten the grid to fit the child's
                        // size.
                        if (!logicPage && !newPage) {
                           savedCells.put(cellIndex, son);// for next time layout use.
                        }
                        // add the cell to the list
                        curDsTabularCells.put(cellIndex, son);
                        growCellToFit(son, curDsTabularCells.keys());
                     } else if (!newPage
                           && sonCreator.getStateCode() == BREAKED) {
                        // record everything for later resume
                        suspended = true;
                        // Inside a scope, a child that returns nothing and stays BREAKED ends this
                        // call. The scope's saved cells are taken out of the output, so the
                        // returned slice holds only cells placed before the scope. The scope
                        // cells, plus a placeholder for this cell, wait for the next call.
                        savedCells.put(cellIndex, new DSTabularCell());
                        removeSavedCells(curDsTabularCells);// remove the unused
                        // remember our intentions
                        startRow = y;
                        startColumn = x;

                        if (curDsTabularCells.size() > 0) {
                           // layout the dsTabular until now
                           recordCellGeometry(curDsTabularCells);
                           addCellsToTabular(curDsTabularCells);
                           applyCellGeometry(curDsTabularCells);
                           computeTabularSize(curDsTabularCells);
                           // This runs the same assembly sequence as the end of the method: record
                           // geometry, add the cells, position and size them, align their
                           // children, assign spans, and collect repeat cells.
                           layoutDsCells();
                           assignSpans(curDsTabularCells);
                           collectRepeatCells(curDsTabularCells);
                           allCellsFinishedOnPage(curDsTabularCells);
                           // The next call works on the slice index after the highest one
                           // processed so far.
                           curDsTabularIndex = runtimeTabular.getProcessedMaxTabularIndex() + 1;// proceed
                           if (savedX != -1 && savedY != -1) {
                              dsTabular.setX(savedX);
                              dsTabular.setY(savedY);
                              savedX = -1;// reset the values
                              savedY = -1;
                           } else {
                              dsTabular.setX(layoutManager.spaceManager.getX());
                              dsTabular.setY(layoutManager.spaceManager.getY());
                           }

                           // The TOC info and tabular-level formula values are set before the
                           // slice is returned, as on every non-null return.
                           env.setTOCNodeInfo(layoutManager, dsTabular, parentRecord);
                           env.prepareFormulaValue(this, dsTabular, parentRecord);
                           exitGroupTree();
                           return dsTabular;
                        } else {
                           // no content
                           savedX = layoutManager.spaceManager.getX();
                           savedY = layoutManager.spaceManager.getY();
                           exitGroupTree();
                           return null;
                        }

                     }

                     if (son != null) {
                        tempTabularWidth += son.getWidth();
                     }
                  }
               }
            } // for x
            // get the max width this tabular can reach this time.
            maxTabularWidth = Math.max(tempTabularWidth, maxTabularWidth);

            // After each row, the slice ends if every started creator in the row is still BREAKED
            // or if the placed cells overflow the manager's space. Both checks return false
            // without auto size.
            if (!logicPage && (isSpanFinished(y, endColumn) || isTabularFull(curDsTabularCells))) {
               // Inside a scope, the scope is dropped and its saved cells are withheld from this
               // output. pageContinued then keeps the resume point on this row.
               if (!newPage) {
                  popCrossPageScope();// release the scope when happend to be the start row
                  removeSavedCells(curDsTabularCells);// remmove the unused
                  pageContinued = true;
               }
               startRow = y;
               startColumn = 0;

               // Under bPrep, every placed cell is saved and null is returned, so this call emits
               // nothing and the next call restores them. Otherwise geometry is recorded and the
               // loop ends so the slice is assembled below.
               if (bPrep) {
                  suspended = true;
                  IntVector resumeIndexes = curDsTabularCells.keys();
                  // save the unfinished cells at this page
                  if (resumeIndexes != null) {
                     for (int t = 0; t < resumeIndexes.size(); t++) {
                        cellIndex = resumeIndexes.elementAt(t);
                        son = (JRVisiableResult) curDsTabularCells
                           .get(cellIndex);
                        savedCells.put(cellIndex, son);
                     }
                  }
                  // the place of manager should be kept when exiting to the parent
                  // manager for remembering the place of our table.
                  savedX = layoutManager.spaceManager.getX();
                  savedY = layoutManager.spaceManager.getY();
                  exitGroupTree();
                  return null;
               } else {
                  recordCellGeometry(curDsTabularCells);
               }
               resumeNeeded = true;
               break;
            }
            // On a logic page no break rules apply. Each following row simply starts again at
            // column 0.
            if (logicPage) {
               // Logic page has no contrains by pagebreak.
               startColumn = 0;
               continue;
            }

            // The last row of the current scope has been placed. Page mode returns, the scope is
            // dropped, and savedCells is cleared because the whole block fitted.
            if (atCrossPageEnd(y)) {// prohibit the later rows if any or come into the part previous started.
               newPage = true;
               popCrossPageScope();
               savedCells.clear();
            }
            // With no end break at this row, layout moves to the next row from column 0.
            if (!consumeEndBreakAtRow(y)) {
               startColumn = 0;
               continue;
            }
            // A scope that begins right after an end break is dropped, the same as for a scope
            // that begins on a begin-break row.
            if (atCrossPageStart(y + 1)) {
               popCrossPageScope();// loose the prohibition scope;
            }

            onRowAdvance();
            recordCellGeometry(curDsTabularCells);
            // An end break on the last row marks the table FINISHED_BREAKED and lets the loop end.
            // An end break on any other row closes the slice, and the next call resumes at row y +
            // 1.
            if (y == endRow) {
               stateCode = FINISHED_BREAKED;
               // reset column start
               startColumn = 0;
               continue;// here has been finished
            }
            // remember our intentions
            startRow = y + 1;
            pageContinued = true;// for page continued by max width or height of the tabular
            resumeNeeded = true;
            break;
         } // for y
         // The loop ran to the end without stopping early. If every creator is done, the table is
         // finished and FINISHED_BREAKED is kept if it was set. Otherwise some child still has
         // content: the walk restarts at row 0 with the slice count reset and every break list
         // refilled by reInit.
         if (!resumeNeeded) {
            if (releaseFinishedCreators()) {
               if (stateCode != FINISHED_BREAKED) {
                  stateCode = FINISHED;
               }
            } else {
               // reinit
               startRow = 0;
               runtimeTabular.setProcessedMaxTabularIndex(-1);
               reInit();// reset the runtimeTabular's toCrossPage scope
               pageContinued = true;// prohibit this tabular cross page horizontally step by step.
            }
         } else {
            // The loop stopped early on the last row in page mode. The table counts as finished
            // only when every auto-sized cell fills its runtime cell and every creator has
            // finished.
            if (lastRC && newPage && isContentFilled(curDsTabularCells) && releaseFinishedCreators()) {
               stateCode = FINISHED;
            }
         }
      } else {
         // for hReport, cells report from top to bottom by step of 1 column
         for (int x = startColumn; x <= endColumn; x++) {
            if (x == endColumn) {
               lastRC = true;
            }
            if (!logicPage) {
               // check column break
               if (!suspended) {
                  if (consumeBeginBreakAtColumn(x)) {// column break
                     if (atCrossPageStart(x)) {
                        popCrossPageScope();// loose the prohibition scope;
                     }
                     onColumnBreak();
                     if (curDsTabularCells.size() > 0) {
                        recordCellGeometry(curDsTabularCells);
                        // remember our intentions
                        startColumn = x;
                        pageContinued = true;// need to proceed later
                        resumeNeeded = true;
                        lastRC = false;
                        break;
                     }
                  }

                  if (atCrossPageStart(x)) {
                     newPage = false;
                  }
               } else {
                  popCrossPageScope();// release the prohibition scope;
                  newPage = true;
                  suspended = false;// reset the value before next step
               }
            }

            for (int y = startRow; y <= endRow; y++) {
               cellIndex = runtimeTabular.findTabularCellByGridCell(x, y);
               if (shouldLayoutCell(cellIndex, curDsTabularCells)) {
                  jetCell = (JetRptTabularCell) runtimeTabular.jetCells.get(cellIndex);
                  dsTabularCell = null;

                  // Here a grid position with no template cell is skipped at once, before any
                  // creator lookup.
                  if (jetCell == null) {
                     continue;
                  }
                  // check the previous layout for unfinished creator, or repeated cell
                  if (cellCreators.containsKey(cellIndex)) {// contain(means unfinished) in a previous page? (repeated except)
                     sonCreator = (AbstractCreator) cellCreators.get(cellIndex);// return object in a tabular, e.g. section
                     if (repeatCells.containsKey(cellIndex)) {
                        // for repeat cell
                        // This method is for calculating formula, layoutManager.getCurrentRecord() needed.
                        env.calculatePLFormulaM(sonCreator.layoutManager, jetCell, this);

                        dsTabularCell = new DSTabularCell();
                        dsTabularCell.setTemplate((JRObjectTemplate) jetCell);
                        dsTabularCell.setTemplateIndex((short) jetCell.getTemplateIndex());
                        repeatDsTabularCell = (DSTabularCell) repeatCells
                           .get(cellIndex);

                        env.prepareFormulaValue(sonCreator, dsTabularCell, sonCreator.layoutManager.getCurrentRecord());
                        // clone the component level values in this cell for continued page
                        Hashtable componentLevelValues = dsTabularCell.getAllCompLevelValues();
                        if (componentLevelValues != null) {
                           Hashtable dd = new Hashtable();
                           Enumeration en = componentLevelValues.keys();
                           while (en.hasMoreElements()) {
                              String key = (String) en.nextElement();
                              DbValue value = (DbValue) componentLevelValues.get(key);
                              dd.put(key, value.clone());
                           }
                           dsTabularCell.setAllCompLevelValues(dd);
                        }

                        Vector sons = repeatDsTabularCell.getChildren();
                        if (sons == null) {
                           exitGroupTree();
                           return null;
                        } else {
                           for (int t = 0; t < sons.size(); t++) {
                              sonChild = (JRObjectResult) sons.get(t);

                              dsTabularCell.add((JRObjectResult) sonChild.copyObject());
                           }
                        }
                     } else if (sonCreator.getStateCode() == FINISHED) {
                        son = (JRVisiableResult) curDsTabularCells.get(cellIndex);
                        if (son != null) {
                           // The horizontal branch re-saves a finished cell inside a scope only
                           // when horizontal auto size is off.
                           if (!logicPage && !newPage && !hAutoSize) {
                              savedCells.put(cellIndex, son);
                           }
                           continue;// here has been finished, add last time
                        }
                     }
                  } else {
                     // create a new Cell Creator
                     sonCreator = CreatorFactory.getCreator(jetCell, env);
                     sonCreator.init(layoutManager);
                     // must do this to realize vReport
                     ((TabularCellCreator) sonCreator).setHAutoSize(hAutoSize);
                     ((TabularCellCreator) sonCreator).setVAutoSize(vAutoSize);
                     sonCreator.setPossibleMaxHeight(getPossibleMaxHeight());
                     sonCreator.setPossibleMaxWidth(getPossibleMaxWidth());
                  }

                  if (dsTabularCell != null) {
                     son = dsTabularCell;
                  } else {
                     int[] rect = tabularManager.getMaxRuntimeCellSpace(curDsTabularIndex, cellIndex, maxSpaceWidth,
                           maxSpaceHeight);
                     int cellBorderLeftWidth = ((JetUnitNumber) jetCell.getPropertyByName("border-left-width")).getUnit();
                     int cellBorderRightWidth = ((JetUnitNumber) jetCell.getPropertyByName("border-right-width")).getUnit();
                     int cellBorderTopWidth = ((JetUnitNumber) jetCell.getPropertyByName("border-top-width")).getUnit();
                     int cellBorderBottomWidth = ((JetUnitNumber) jetCell.getPropertyByName("border-bottom-width")).getUnit();
                     int cellPaddingLeft = ((JetUnitNumber) jetCell.getPropertyByName("padding-left")).getUnit();
                     int cellPaddingRight = ((JetUnitNumber) jetCell.getPropertyByName("padding-right")).getUnit();
                     int cellPaddingTop = ((JetUnitNumber) jetCell.getPropertyByName("padding-top")).getUnit();
                     int cellPaddingBottom = ((JetUnitNumber) jetCell.getPropertyByName("padding-bottom")).getUnit();
                     int lrGap = cellBorderLeftWidth + cellBorderRightWidth + cellPaddingLeft + cellPaddingRight;
                     int tbGap = cellBorderTopWidth + cellBorderBottomWidth + cellPaddingTop + cellPaddingBottom;

                     sonCreator.layoutManager.setAvailableSpace(0, 0, rect[0] - lrGap, rect[1] - tbGap);
                     sonCreator.setIterateLastTime(isIterateLastTime());

                     // This follows the vertical branch: inside a scope the child is laid out with
                     // true, otherwise with bPrep.
                     if (!newPage && !bPrep) {
                        son = sonCreator.doLayout(true);
                     } else {
                        son = sonCreator.doLayout(bPrep);
                     }

                     // A child still BREAKED under bPrep suspends the table exactly as in the
                     // vertical branch, with the resume point at column x and row y.
                     if (bPrep && sonCreator.getStateCode() == BREAKED) {
                        // save for later use
                        cellCreators.put(cellIndex, sonCreator);
                        suspended = true;
                        // placeholder so that this cell is laid out again on resume
                        savedCells.put(cellIndex, new DSTabularCell());

                        IntVector resumeIndexes = curDsTabularCells.keys();
                        // save the unfinished cells at this page
                        if (resumeIndexes != null) {
                           for (int t = 0; t < resumeIndexes.size(); t++) {
                              cellIndex = resumeIndexes.elementAt(t);
                              son = (JRVisiableResult) curDsTabularCells
                                 .get(cellIndex);
                              savedCells.put(cellIndex, son);
                           }
                        }
                        // remember our intentions
                        startRow = y;
                        startColumn = x;

                        // save the manager
                        savedX = layoutManager.spaceManager.getX();
                        savedY = layoutManager.spaceManager.getY();

                        exitGroupTree();
                        return null;
                     }

                  }

                  cellCreators.put(cellIndex, sonCreator);

                  if (son != null) {
                     if (!logicPage && !newPage) {
                        savedCells.put(cellIndex, son);// for later use.
                     }
                     // add the cell to the list
                     curDsTabularCells.put(cellIndex, son);
                     growCellToFit(son, curDsTabularCells.keys());
                  } else if (!newPage && sonCreator.getStateCode() == BREAKED) {
                     // store the previously processed part
                     suspended = true;
                     // Inside a scope, a child that returns nothing and stays BREAKED ends this
                     // call. Only cells placed before the scope are emitted, and the scope cells
                     // wait for the next call.
                     savedCells.put(cellIndex, new DSTabularCell());
                     removeSavedCells(curDsTabularCells);// remove the unused

                     // remember our intentions
                     startRow = y;
                     startColumn = x;
                     if (curDsTabularCells.size() > 0) {
                        // add cells to dsTabular
                        recordCellGeometry(curDsTabularCells);
                        addCellsToTabular(curDsTabularCells);
                        applyCellGeometry(curDsTabularCells);
                        computeTabularSize(curDsTabularCells);
                        layoutDsCells();
                        assignSpans(curDsTabularCells);
                        collectRepeatCells(curDsTabularCells);
                        // When every cell finished on this page and the page is not continued, the
                        // resume column moves forward by one before the slice is returned.
                        if (allCellsFinishedOnPage(curDsTabularCells) && !pageContinued) {
                           if (vReport) {
                              startRow++;
                           } else {
                              startColumn++;
                           }
                        }

                        curDsTabularIndex = runtimeTabular.getProcessedMaxTabularIndex() + 1;// proceed
                        // set tabular max position
                        if (savedX != -1 && savedY != -1) {
                           dsTabular.setX(savedX);
                           dsTabular.setY(savedY);
                           savedX = -1;// reset the values
                           savedY = -1;
                        } else {
                           dsTabular.setX(layoutManager.spaceManager.getX());
                           dsTabular.setY(layoutManager.spaceManager.getY());
                        }

                        env.setTOCNodeInfo(layoutManager, dsTabular, parentRecord);
                        env.prepareFormulaValue(this, dsTabular, parentRecord);
                        exitGroupTree();
                        return dsTabular;
                     } else {
                        // save the manager
                        savedX = layoutManager.spaceManager.getX();
                        savedY = layoutManager.spaceManager.getY();
                        exitGroupTree();
                        return null;
                     }

                  }
               }
            } // for y
            // move to next group if any or come into the part previous started.
            if (logicPage) {
               // Logic page has no contrains by pagebreak.
               startRow = 0;
               continue;
            }
            // After each column, the slice ends if every started creator in the column is still
            // BREAKED or if the placed cells overflow the space. The next call restarts at this
            // column from row 0.
            if (!logicPage && (isSpanFinished(x, endRow) || isTabularFull(curDsTabularCells))) {
               if (!newPage) {
                  popCrossPageScope();// release the scope when happend to be the start row
                  removeSavedCells(curDsTabularCells);// remmove the unused
                  pageContinued = true;
               }
               startRow = 0;
               startColumn = x;
               if (bPrep) {
                  suspended = true;
                  IntVector resumeIndexes = curDsTabularCells.keys();
                  // save the unfinished cells at this page
                  if (resumeIndexes != null) {
                     for (int t = 0; t < resumeIndexes.size(); t++) {
                        cellIndex = resumeIndexes.elementAt(t);
                        son = (JRVisiableResult) curDsTabularCells.get(cellIndex);
                        savedCells.put(cellIndex, son);
                     }
                  }

                  // save the manager
                  savedX = layoutManager.spaceManager.getX();
                  savedY = layoutManager.spaceManager.getY();
                  exitGroupTree();
                  return null;
               } else {
                  recordCellGeometry(curDsTabularCells);
               }
               resumeNeeded = true;
               break;
            }

            // The last column of the current scope has been placed. Page mode returns, the scope
            // is dropped, and the saved scope cells are discarded.
            if (atCrossPageEnd(x)) {
               newPage = true;
               popCrossPageScope();
               savedCells.clear();
            }
            if (!consumeEndBreakAtColumn(x)) {
               startRow = 0;
               continue;
            }
            if (atCrossPageStart(x + 1)) {
               popCrossPageScope();// loose the prohibition scope;
            }
            onColumnAdvance();
            recordCellGeometry(curDsTabularCells);

            // An end break on the last column marks the table FINISHED_BREAKED. An end break on
            // any other column closes the slice, and the next call resumes at column x + 1.
            if (x == endColumn) {
               stateCode = FINISHED_BREAKED;
               startRow = 0;
               continue; // go on to finish
            }
            startColumn = x + 1;
            pageContinued = true;
            resumeNeeded = true;
            break;
         } // for x
         // This mirrors the vertical finish logic, except that the restart resets startColumn
         // instead of startRow.
         if (!resumeNeeded) {
            if (releaseFinishedCreators()) {
               if (stateCode != FINISHED_BREAKED) {
                  stateCode = FINISHED;
               }
            } else {
               // reinit
               startColumn = 0;
               runtimeTabular.setProcessedMaxTabularIndex(-1);
               reInit();// reset the runtimeTabular's toCrossPage scope
               pageContinued = true;// prohibit this tabular cross page horizontally step by step.
            }
         } else {
            if (lastRC && newPage && isContentFilled(curDsTabularCells) && releaseFinishedCreators()) {
               stateCode = FINISHED;
            }
         }
      }

      // When no cells were placed on this call, the processed index is set back to the previous
      // slice, the position is remembered, and null is returned.
      if (curDsTabularCells.size() == 0) {
         runtimeTabular.setProcessedMaxTabularIndex(curDsTabularIndex - 1);
         // save the manager
         savedX = layoutManager.spaceManager.getX();
         savedY = layoutManager.spaceManager.getY();
         exitGroupTree();
         return null;
      }

      // add cells to dsTabular
      addCellsToTabular(curDsTabularCells);
      // The order matters here. applyCellGeometry positions and sizes cells from runtime data, and
      // computeTabularSize sums them into this slice's size. layoutDsCells then re-reads the slice
      // geometry and aligns the children, and assignSpans turns positions into row and column
      // indexes.
      applyCellGeometry(curDsTabularCells);// apply geometry
      computeTabularSize(curDsTabularCells);
      layoutDsCells();
      assignSpans(curDsTabularCells);
      // check the previous layout for unfinished creator
      boolean break_finish = false;

      // The last row or column was passed, but the state is still BREAKED. If the next slice would
      // start exactly at the table's full height (or width), nothing remains. For example, a table
      // 300 high whose next slice starts at 300 finishes once every creator is released.
      if (lastRC && stateCode == BREAKED) {
         if (vReport) {
            if (runtimeTabular.getDsTabularY(curDsTabularIndex + 1) == runtimeTabular.getTabularHeight()) {
               break_finish = true;
            }
         } else {
            if (runtimeTabular.getDsTabularX(curDsTabularIndex + 1) == runtimeTabular.getTabularWidth()) {
               break_finish = true;
            }
         }

         if (break_finish) {
            if (releaseFinishedCreators()) {
               stateCode = FINISHED;
            }
         }
      }

      // time to exit?
      if (getStateCode() == FINISHED) {
         // set tabular max position
         if (savedX != -1 && savedY != -1) {
            dsTabular.setX(savedX);
            dsTabular.setY(savedY);
            savedX = -1;// reset the values
            savedY = -1;
         } else {
            dsTabular.setX(layoutManager.spaceManager.getX());
            dsTabular.setY(layoutManager.spaceManager.getY());
         }
         env.setTOCNodeInfo(layoutManager, dsTabular, parentRecord);
         env.prepareFormulaValue(this, dsTabular, parentRecord);
         if (JRLog.isTrace(6)) {
            JRLog.trace(6, 6300030, new Object[] { new Integer(dsTabular.getWidth()), new Integer(dsTabular.getHeight()) });
            JRLog.trace(6, 6300031, new Integer(hashCode()));
            endTime = System.currentTimeMillis();
            JRLog.trace(6, 6300032, String.valueOf(endTime - startTime));
         }
         exitGroupTree();
         // The returned width is never less than the widest row's summed cell widths measured
         // during this call.
         if (dsTabular.getWidth() < maxTabularWidth) {
            dsTabular.setWidth(maxTabularWidth);
         }
         return dsTabular;
      }

      // Resume layout
      // store the previously processed part
      collectRepeatCells(curDsTabularCells);
      // When all cells finished on this page and the page is not continued, the resume point moves
      // past the current row (or column).
      if (allCellsFinishedOnPage(curDsTabularCells) && !pageContinued) {
         if (vReport) {
            startRow++;
         } else {
            startColumn++;
         }
      }

      curDsTabularIndex = runtimeTabular.getProcessedMaxTabularIndex() + 1;// proceed
      // set tabular max position
      if (savedX != -1 && savedY != -1) {
         dsTabular.setX(savedX);
         dsTabular.setY(savedY);
         savedX = -1;// reset the values
         savedY = -1;
      } else {
         dsTabular.setX(layoutManager.spaceManager.getX());
         dsTabular.setY(layoutManager.spaceManager.getY());
      }
      env.setTOCNodeInfo(layoutManager, dsTabular, parentRecord);
      env.prepareFormulaValue(this, dsTabular, parentRecord);
      if (JRLog.isTrace(6)) {
         JRLog.trace(6, 6300033, new Object[] { new Integer(dsTabular.getWidth()), new Integer(dsTabular.getHeight()) });
         JRLog.trace(6, 6300034, new Integer(hashCode()));
         endTime = System.currentTimeMillis();
         JRLog.trace(6, 6300035, String.valueOf(endTime - startTime));
      }
      long et = System.currentTimeMillis();
      if (JRLog.isTrace(6)) {
         JRLog.trace(6, 6300036, new Object[] { jetTabular, new Long((et - bt)) });
      }
      exitGroupTree();
      return dsTabular;
   }

   /**
    * Applies only when auto size is on in the layout direction. In that case it returns false if
    * any cell's height plus getProHeight is below its runtime cell height. For example, height 20
    * plus 30 against a 60-high cell gives false. In every other case, including an empty map, it
    * returns true.
    */
   private boolean isContentFilled(IntKeyHashtable curDsTabularCells) {
      IntVector cellIndexes = curDsTabularCells.keys();
      DSTabularCell son = null;
      int proHeight = 0;
      int proWidth = 0;
      if (cellIndexes != null) {
         for (int t = 0; t < cellIndexes.size(); t++) {
            int cellIndex = cellIndexes.elementAt(t);
            son = (DSTabularCell) curDsTabularCells.get(cellIndex);
            // get cell index
            int curCellIndex = runtimeTabular.getCellIndex(son.getTemplate());
            if (vReport) {
               if (vAutoSize) {
                  proHeight = runtimeTabular.getProHeight(curDsTabularIndex, curCellIndex);
                  if ((son.getHeight() + proHeight) < runtimeTabular.getCellHeight(curCellIndex)) {
                     return false;
                  }
               }
            } else {
               if (hAutoSize) {
                  proWidth = runtimeTabular.getProWidth(curDsTabularIndex, curCellIndex);
                  if ((son.getWidth() + proWidth) < runtimeTabular
                     .getCellWidth(curCellIndex)) {
                     return false;
                  }
               }
            }

         }
      }
      return true;
   }

   /**
    * This does nothing when the tabular has no group tree of its own, so env keeps whatever group
    * the caller had set.
    */
   private void enterGroupTree() {
      if (groupTree != null) {
         env.setCurrentGroup(groupTree);
      }
   }

   private void exitGroupTree() {
      if (groupTree != null) {
         // This restores the group that was current in env when initData ran.
         env.setCurrentGroup(currentGroup);
      }
   }

   /**
    * Allocates corresponding rows and columns for each cell in a specified tabular.
    *
    * @param curDsTabularCells tabular to be allocated span.
    */
   private void assignSpans(IntKeyHashtable curDsTabularCells) {
      DSTabularCell cell = null;
      int h = 0;
      int w = 0;
      int x = 0;
      int y = 0;
      int rowIndex = 0;
      int colIndex = 0;
      int rowSpan = 0;
      int colSpan = 0;
      int ty = 0;
      int tx = 0;
      int trowIndex = 0;
      int tcolIndex = 0;
      // In a vertical report, y is made absolute by adding the slice's start. The row index is
      // then taken relative to the slice's first row, with the flag true for the top edge and
      // false for the bottom. For example, a slice starting at row 3 with a cell covering rows 4
      // to 5 gives rowIndex 1 and rowSpan 2. Column indexes are not offset.
      IntVector keys = curDsTabularCells.keys();
      int cellIndex = -1;
      if (vReport) {
         ty = runtimeTabular.getDsTabularY(curDsTabularIndex);
         // row index where this DSTabular starts
         trowIndex = runtimeTabular.getRowIndex(ty, true);
         tcolIndex = 0;
         for (int i = 0; i < keys.size(); i++) {
            cellIndex = keys.elementAt(i);
            cell = (DSTabularCell) curDsTabularCells.get(cellIndex);
            y = cell.getY() + ty;
            rowIndex = runtimeTabular.getRowIndex(y, true);
            h = cell.getHeight() + y;
            rowSpan = runtimeTabular.getRowIndex(h, false) - rowIndex + 1;
            rowIndex -= trowIndex; // count offset

            x = cell.getX();
            colIndex = runtimeTabular.getColumnIndex(x, true);
            w = cell.getWidth() + x;
            colSpan = runtimeTabular.getColumnIndex(w, false) - colIndex + 1;

            cell.setRowIndex(rowIndex);
            cell.setColumnIndex(colIndex);
            cell.setRowSpan(rowSpan);
            cell.setColumnSpan(colSpan);
            if (JRLog.isTrace(6)) {
               JRLog.trace(6, 6300037, new Object[] { cell.getTemplate(), new Integer(cell.getRowIndex()), new Integer(cell.getColumnIndex()), new Integer(cell.getRowSpan()), new Integer(cell.getColumnSpan()) });
            }
         }
      } else {
         // In a horizontal report it is the reverse: x is made absolute and the column index is
         // relative to the slice's first column, while rows use the cell's own y.
         tx = runtimeTabular.getDsTabularX(curDsTabularIndex);
         trowIndex = 0;
         tcolIndex = runtimeTabular.getColumnIndex(tx, true);

         for (int i = 0; i < keys.size(); i++) {
            cellIndex = keys.elementAt(i);
            cell = (DSTabularCell) curDsTabularCells.get(cellIndex);
            x = cell.getX() + tx;
            colIndex = runtimeTabular.getColumnIndex(x, true);
            w = cell.getWidth() + x;
            colSpan = runtimeTabular.getColumnIndex(w, false) - colIndex + 1;
            colIndex -= tcolIndex;

            y = cell.getY(); // keep the relative values without considering the page's position.
            rowIndex = runtimeTabular.getRowIndex(y, true);
            h = cell.getHeight() + y;
            rowSpan = runtimeTabular.getRowIndex(h, false) - rowIndex + 1;

            cell.setRowIndex(rowIndex);
            cell.setColumnIndex(colIndex);
            cell.setRowSpan(rowSpan);
            cell.setColumnSpan(colSpan);
            if (JRLog.isTrace(6)) {
               JRLog.trace(6, 6300038, new Object[] { cell.getTemplate(), new Integer(cell.getRowIndex()), new Integer(cell.getColumnIndex()), new Integer(cell.getRowSpan()), new Integer(cell.getColumnSpan()) });
            }
         }
      }
   }

   /**
    * Drops the current scope of rows or columns that are not allowed to cross page.
    */
   private void popCrossPageScope() {
      // Removes the first remaining scope and does nothing when none are left.
      if (runtimeTabular.curCanCrossPage.size() > 0) {
         runtimeTabular.curCanCrossPage.remove(0);
      }
   }

   /**
    * Checks whether the current row/column is at the crossPage start or not.
    *
    * @param i row/column, if <i>i</i> is not at any cross page start, returns false, else returns true.
    * @return true/false operations result.
    */
   private boolean atCrossPageStart(int i) {
      // Only the first remaining scope is compared, so a row that starts a later scope does not
      // match until the earlier scopes have been popped.
      if (runtimeTabular.curCanCrossPage.size() > 0) {
         int min = ((int[]) runtimeTabular.curCanCrossPage.get(0))[0];
         if (min == i) {
            return true;
         }
      }
      return false;
   }

   /**
    * Checks whether the current row/column is at the crossPage end or not.
    *
    * @param i row/column, if <i>i</i> is not at any cross page end, returns false, else returns true.
    * @return true/false operation result.
    */
   private boolean atCrossPageEnd(int i) {
      if (runtimeTabular.curCanCrossPage.size() > 0) {
         int max = ((int[]) runtimeTabular.curCanCrossPage.get(0))[1];
         if (max == i) {
            return true;
         }
      }
      return false;
   }

   /**
    * column advances event.
    */
   private void onColumnAdvance() {
   }

   private boolean consumeEndBreakAtColumn(int x) {
      // Each end break fires once per pass because it is removed on first use. reInit puts it back
      // for the next pass.
      if (runtimeTabular.curPagebreakAtEnd.contains(x)) {
         runtimeTabular.curPagebreakAtEnd.removeElement(x);
         return true;
      }
      return false;
   }

   private void onColumnBreak() {
   }

   private boolean consumeBeginBreakAtColumn(int x) {
      // Like the end breaks, a begin break is removed when it fires and restored only by reInit.
      if (runtimeTabular.curPagebreakAtBegin.contains(x)) {
         runtimeTabular.curPagebreakAtBegin.removeElement(x);
         return true;
      }
      return false;
   }

   private void onRowAdvance() {
   }

   private boolean consumeEndBreakAtRow(int y) {
      // This is the row counterpart of consumeEndBreakAtColumn and uses the same list, since only
      // one orientation fills it.
      if (runtimeTabular.curPagebreakAtEnd.contains(y)) {
         runtimeTabular
            .curPagebreakAtEnd.removeElement(y);
         return true;
      }
      return false;
   }

   private void onRowBreak() {

   }

   private boolean consumeBeginBreakAtRow(int y) {
      // This is the row counterpart of consumeBeginBreakAtColumn. A true result means the break
      // was present and has now been removed.
      if (runtimeTabular.curPagebreakAtBegin.contains(y)) {
         runtimeTabular.curPagebreakAtBegin.removeElement(y);
         return true;
      }
      return false;
   }

   /**
    * Adjusts children in specified target cell according to the cell internal geometry and calculated at runtime.
    *
    * @param cell      target cell.
    * @param alignment align method.
    * @param vReport   true-1 render 1 row a time, false-render 1 column a time.
    */
   private void alignChildren(DSTabularCell cell, int alignment, boolean vReport) {
      // Paragraphs are reflowed to the cell's inner width, meaning its width minus borders and
      // padding, and placed at the inner left. Other children with position 0 or 1 are moved
      // according to the alignment, and position 1 adds the child's own X (or Y) property as an
      // offset. Children with any other position value keep their coordinates.
      Vector sons = cell.getChildren();
      if (sons != null) {
         int cellWidth = cell.getWidth();
         int cellHeight = cell.getHeight();
         int cellBorderLeftWidth = ((JetUnitNumber) cell
            .getPropertyByName("border-left-width")).getUnit();
         int cellBorderRightWidth = ((JetUnitNumber) cell
            .getPropertyByName("border-right-width")).getUnit();
         int cellBorderTopWidth = ((JetUnitNumber) cell
            .getPropertyByName("border-top-width")).getUnit();
         int cellBorderBottomWidth = ((JetUnitNumber) cell
            .getPropertyByName("border-bottom-width")).getUnit();
         int cellPaddingLeft = ((JetUnitNumber) cell
            .getPropertyByName("padding-left")).getUnit();
         int cellPaddingRight = ((JetUnitNumber) cell
            .getPropertyByName("padding-right")).getUnit();
         int cellPaddingTop = ((JetUnitNumber) cell
            .getPropertyByName("padding-top")).getUnit();
         int cellPaddingBottom = ((JetUnitNumber) cell
            .getPropertyByName("padding-bottom")).getUnit();

         int relativeX = 0;
         int relativeY = 0;
         if (JRLog.isTrace(6)) {
            JRLog.trace(6, 6300039, new Object[] { cell.getTemplate(), new Integer(cell.getX()), new Integer(cell.getY()), new Integer(cell.getWidth()), new Integer(cell.getHeight()) });
         }
         for (int i = 0; i < sons.size(); i++) {
            JRVisiableResult son = (JRVisiableResult) sons.get(i);
            if (son.getObjectType() == DSTemplatible.PARAGRAPH) {
               // adjust the paragraph.

               DSParagraph paragraph = (DSParagraph) son;
               DSTemplatible template = son.getTemplate();
               // A paragraph from HTML parsing is reflowed with the cell's alignment. Any other
               // paragraph uses its own HorizontalAlignment property.
               if (template.isFromHTMLParse()) {
                  ParagraphTextTools.layoutMultiLineElements(paragraph.getChildren(), 0, cellWidth
                     - cellBorderLeftWidth - cellPaddingLeft
                     - cellPaddingRight - cellBorderRightWidth, alignment);
               } else {
                  ParagraphTextTools.layoutMultiLineElements(paragraph.getChildren(), 0, cellWidth
                     - cellBorderLeftWidth - cellPaddingLeft
                     - cellPaddingRight - cellBorderRightWidth,
                     ((JetEnumeration) son.getPropertyByName("HorizontalAlignment")).intValue());
               }

               son.setX(cellBorderLeftWidth + cellPaddingLeft);
               // The paragraph's existing y is kept as an offset below the top border and padding.
               son.setY(cellBorderTopWidth + cellPaddingTop + son.getY());

               // The width is widened to the full inner width only when the paragraph has at least
               // one line element.
               if (paragraph.getChildren().size() > 0) {
                  son.setWidth(cellWidth - cellBorderLeftWidth - cellPaddingLeft - cellPaddingRight - cellBorderRightWidth);
               }

            } else {
               // adjust the others.
               int flow_position = ((JetEnumeration) son.getPropertyByName("position")).intValue();
               if (flow_position == 0 || flow_position == 1) {
                  if (vReport) {
                     if (flow_position == 1) {
                        relativeX = ((Integer) son.getPropertyByName("X").getObject()).intValue();// consider its X property.
                     } else {
                        relativeX = 0;
                     }

                     // Alignment 0 puts the child at the inner left, 1 against the inner right,
                     // and 2 centred in the inner width. A result left of the inner edge is
                     // clamped back to it. For example, a 100-wide cell with 1-unit borders,
                     // 4-unit padding and a 30-wide child under alignment 2 gets (100 - 10 - 30) /
                     // 2 + 5 = 35.
                     switch (alignment) {
                     case 0:
                        son.setX(cellBorderLeftWidth + cellPaddingLeft + relativeX);
                        break;
                     case 1:
                        son.setX(cellWidth - son.getWidth()
                           - cellBorderRightWidth - cellPaddingRight + relativeX);
                        if (son.getX() < cellBorderLeftWidth + cellPaddingLeft) {
                           son.setX(cellBorderLeftWidth + cellPaddingLeft);
                        }
                        break;
                     case 2:
                        son.setX((cellWidth - cellBorderLeftWidth
                           - cellPaddingLeft - cellPaddingRight
                           - cellBorderRightWidth - son.getWidth()) / 2
                           + cellBorderLeftWidth + cellPaddingLeft + relativeX);
                        if (son.getX() < cellBorderLeftWidth + cellPaddingLeft) {
                           son.setX(cellBorderLeftWidth + cellPaddingLeft);
                        }
                        break;
                     default:
                        break;
                     }
                     son.setY(cellBorderTopWidth + cellPaddingTop + son.getY());
                  } else {
                     if (flow_position == 1) {
                        relativeY = ((Integer) son.getPropertyByName("Y").getObject()).intValue();// consider its Y property.
                     } else {
                        relativeY = 0;
                     }
                     // A horizontal report uses VerticalAlignment. Here 0 centres the child in the
                     // inner height, 1 puts it at the top and 2 at the bottom, with the same clamp
                     // to the inner top edge.
                     switch (alignment) {
                     case 0:
                        son.setY((cellHeight - cellBorderTopWidth
                           - cellPaddingTop - cellPaddingBottom
                           - cellBorderBottomWidth - son.getHeight()) / 2
                           + cellBorderTopWidth + cellPaddingTop + relativeY);
                        if (son.getY() < cellBorderTopWidth + cellPaddingTop) {
                           son.setY(cellBorderTopWidth + cellPaddingTop);
                        }
                        break;
                     case 1:
                        son.setY(cellBorderTopWidth + cellPaddingTop + relativeY);
                        break;
                     case 2:
                        son.setY(cellHeight - son.getHeight()
                           - cellBorderBottomWidth - cellPaddingBottom + relativeY);
                        if (son.getY() < cellBorderTopWidth + cellPaddingTop) {
                           son.setY(cellBorderTopWidth + cellPaddingTop);
                        }
                        break;
                     default:
                        break;
                     }
                     // The existing x is kept as an offset from the left border and padding.
                     son.setX(cellBorderLeftWidth + cellPaddingLeft
                        + son.getX());
                  }
               }
            }
            if (JRLog.isTrace(6)) {
               JRLog.trace(6, 6300040, new Object[] { son.getTemplate(), new Integer(son.getX()), new Integer(son.getY()), new Integer(son.getWidth()), new Integer(son.getHeight()) });
            }
         }
      }
   }

   /**
    * Applies the runtime position and size to each of the given cells.
    *
    * @param curDsTabularCells cells of the current DSTabular.
    */
   private void applyCellGeometry(IntKeyHashtable curDsTabularCells) {
      IntVector cellKeys = curDsTabularCells.keys();
      int cellIndex = -1;
      int[] rect = null;
      if (cellKeys != null) {
         for (int i = 0; i < cellKeys.size(); i++) {
            cellIndex = cellKeys.elementAt(i);
            DSTabularCell cell = (DSTabularCell) curDsTabularCells.get(cellIndex);
            // The position comes from the slice's runtime cell data. The size comes from
            // getCurDsCellWidth and getCurDsCellHeight, which are given this cell's maximum
            // runtime space as a limit.
            cell.setX(runtimeTabular.getDsCellX(curDsTabularIndex, cellIndex));
            cell.setY(runtimeTabular.getDsCellY(curDsTabularIndex, cellIndex));
            // get max space available to the tabular

            rect = runtimeTabular.getMaxRuntimeCellSpace(curDsTabularIndex,
                  cellIndex, maxSpaceWidth, maxSpaceHeight);

            // reset cell's geometry
            cell.setWidth(runtimeTabular.getCurDsCellWidth(curDsTabularIndex, cell.getTemplate(), rect[0]));
            cell.setHeight(runtimeTabular.getCurDsCellHeight(curDsTabularIndex, cell.getTemplate(), rect[1]));
         }
      }

   }

   /**
    * Adjusts each cell's children's geometry.
    */
   private void layoutDsCells() {
      // This iterates dsTabular's children, so it only sees cells already added by
      // addCellsToTabular and must run after it. Vertical reports align children horizontally and
      // horizontal reports align them vertically.
      Vector cells = dsTabular.getChildren();
      if (cells != null) {
         for (int i = 0; i < cells.size(); i++) {
            DSTabularCell cell = (DSTabularCell) cells.get(i);
            int cellIndex = runtimeTabular.getCellIndex(cell.getTemplate());
            cell.setX(runtimeTabular.getDsCellX(curDsTabularIndex, cellIndex));
            cell.setY(runtimeTabular.getDsCellY(curDsTabularIndex, cellIndex));
            cell.setWidth(runtimeTabular.getDsCellWidth(curDsTabularIndex, cellIndex));
            cell.setHeight(runtimeTabular.getDsCellHeight(curDsTabularIndex, cellIndex));
            int alignment = 0;
            if (vReport) {
               alignment = ((JetEnumeration) cell.getPropertyByName("HorizontalAlignment")).intValue();
            } else {
               alignment = ((JetEnumeration) cell.getPropertyByName("VerticalAlignment")).intValue();
            }

            // layout children considering the alignment attributes
            alignChildren(cell, alignment, vReport);
         }
      }
   }

   /**
    * Calculates tabular width and height according to the cell's input.
    *
    * @param curDsTabularCells input cell objects.
    */
   private void computeTabularSize(IntKeyHashtable curDsTabularCells) {
      // The width is the sum of the widths of cells at the smallest y, and the height is the sum
      // of the heights of cells at the smallest x. Only one of these minimums is computed and the
      // other stays 0. For example, a vertical slice with top cells 40 and 60 wide is 100 wide.
      // Spacing is not added.
      int w = 0;
      int h = 0;
      int minY = 0;
      int minX = 0;
      IntVector keys = curDsTabularCells.keys();
      DSTabularCell cell = null;
      int cellIndex = -1;
      if (vReport) {
         minY = Integer.MAX_VALUE;
         for (int i = 0; i < keys.size(); i++) {
            cellIndex = keys.elementAt(i);
            cell = (DSTabularCell) curDsTabularCells.get(cellIndex);
            if (cell.getY() < minY) {
               minY = cell.getY();
            }
         }
      } else {
         minX = Integer.MAX_VALUE;
         for (int i = 0; i < keys.size(); i++) {
            cellIndex = keys.elementAt(i);
            cell = (DSTabularCell) curDsTabularCells.get(cellIndex);
            if (cell.getX() < minX) {
               minX = cell.getX();
            }
         }
      }

      for (int i = 0; i < keys.size(); i++) {
         cellIndex = keys.elementAt(i);
         cell = (DSTabularCell) curDsTabularCells.get(cellIndex);
         if (cell.getY() == minY) {
            w += cell.getWidth();
         }

         if (cell.getX() == minX) {
            h += cell.getHeight();
         }
      }
      runtimeTabular.setDsTabularWidthHeight(curDsTabularIndex, w, h);
      dsTabular.setWidth(w);
      dsTabular.setHeight(h);
   }

   /**
    * Checks if all of the cells on the current page is finished or not.
    *
    * @param curDsTabularCells total cells prepared this time.
    * @return true/false operation result.
    */
   private boolean allCellsFinishedOnPage(IntKeyHashtable curDsTabularCells) {
      IntVector removeList = null;
      AbstractCreator cr = null;
      boolean allFinished = true;
      // Returns false when neither auto size is on, or when any current cell's creator is still
      // BREAKED. Otherwise it returns false if any cell's template extent (y + height, or x +
      // width) passes the size processed for this slice, and true if not, including for an empty
      // map.
      if (!hAutoSize && !vAutoSize) {
         return false;
      }
      removeList = curDsTabularCells.keys();

      int cellIndex = -1;
      if (removeList != null) {
         for (int i = 0; i < removeList.size(); i++) {
            cr = (AbstractCreator) cellCreators.get(removeList.elementAt(i));
            if (cr != null && cr.getStateCode() == BREAKED) {
               allFinished = false;
               removeList = null;// garbage collection
               return false;
            }
         }
         if (allFinished) {
            // when finished on a page, check whether the cells exceed the processed tabular size
            int maxhw = -1;
            if (vReport) {
               maxhw = runtimeTabular.getProcessedTabularHeight(curDsTabularIndex);
               for (int i = 0; i < removeList.size(); i++) {
                  cellIndex = removeList.elementAt(i);
                  if (runtimeTabular.getCellY(cellIndex) + runtimeTabular.getCellHeight(cellIndex) > maxhw) {
                     allFinished = false;
                  }

               }
            } else {
               maxhw = runtimeTabular.getProcessedTabularWidth(curDsTabularIndex);
               for (int i = 0; i < removeList.size(); i++) {
                  cellIndex = removeList.elementAt(i);
                  if (runtimeTabular.getCellX(cellIndex) + runtimeTabular.getCellWidth(cellIndex) > maxhw) {
                     allFinished = false;
                  }

               }
            }
         }
      }
      removeList = null;// garbage collection
      return allFinished;
   }

   /**
    * Checks if all of the cell creators are finished. If it is, removes all of them from the cells creators list.
    *
    * @return true/false operation result.
    */
   private boolean releaseFinishedCreators() {
      // Works all-or-nothing: creators are removed only when none of them is BREAKED. An empty map
      // gives true.
      IntVector removeList = null;
      AbstractCreator cr = null;
      boolean allFinished = true;
      removeList = cellCreators.keys();
      if (removeList != null) {
         for (int i = 0; i < removeList.size(); i++) {
            cr = (AbstractCreator) cellCreators.get(removeList.elementAt(i));
            if (cr.getStateCode() == BREAKED) {
               allFinished = false;
               break;
            }
         }

         if (allFinished) {
            for (int i = 0; i < removeList.size(); i++) {
               cellCreators.remove(removeList.elementAt(i));
            }
         }
      }
      removeList = null;// garbage collection
      return allFinished;
   }

   /**
    * Checks if every cell creator already started in the given row (or column) is in state 3.
    *
    * @param rc row index (vertical report) or column index (horizontal report) in tabular.
    * @param cr last column index (vertical report) or last row index (horizontal report) to check.
    * @return true/false operation result.
    */
   private boolean isSpanFinished(int rc, int cr) {
      // Returns true only when every creator already present for cells in row (or column) rc, from
      // index 0 through cr, is in BREAKED state. Grid positions without a creator are ignored, and
      // the result is false at once without auto size.
      boolean isBreak = true;
      if (!hAutoSize && !vAutoSize) {
         return false;
      }
      int cellIndex = -1;
      AbstractCreator sonCreator = null;
      if (vReport) {
         for (int x = 0; x <= cr; x++) {
            // get the interim cell
            cellIndex = runtimeTabular.findTabularCellByGridCell(x, rc);
            if (cellCreators.containsKey(cellIndex)) {
               sonCreator = (AbstractCreator) cellCreators.get(cellIndex);
               if (sonCreator.getStateCode() != BREAKED) {
                  isBreak = false;
                  return isBreak;
               }
            }
         }
      } else {
         for (int y = 0; y <= cr; y++) {
            // get the interim cell
            cellIndex = runtimeTabular.findTabularCellByGridCell(rc, y);
            if (cellCreators.containsKey(cellIndex)) {
               sonCreator = (AbstractCreator) cellCreators.get(cellIndex);
               if (sonCreator.getStateCode() != BREAKED) {
                  isBreak = false;
                  return isBreak;
               }
            }
         }
      }
      return isBreak;
   }

   /***
    * Tabular grow to fix contents if automatically auto size.
    *
    * @param son      target grown child.
    * @param cellKeys curCells keys.
    */
   private void growCellToFit(JRVisiableResult son, IntVector cellKeys) {
      // get cell index
      int curCellIndex = runtimeTabular.getCellIndex( son.getTemplate());
      // In a vertical report, the child's width is compared directly, while its height is compared
      // after adding getProHeight; a horizontal report swaps these. A -1 passed to
      // changeTabularCellWidthHeight marks the dimension that is left unchanged.
      int proHeight = 0;
      int proWidth = 0;
      if (vReport) {
         if (hAutoSize) {
            if (son.getWidth() > runtimeTabular.getCellWidth(curCellIndex)) {
               runtimeTabular.changeTabularCellWidthHeight(curCellIndex, son
                     .getWidth(), -1, cellKeys);
            }
         }
         if (vAutoSize) {
            proHeight = runtimeTabular.getProHeight(curDsTabularIndex, curCellIndex);
            if (son.getHeight() + proHeight > runtimeTabular
                  .getCellHeight(curCellIndex)) {
               // change height of the cells at the same row
               runtimeTabular.changeTabularCellWidthHeight(curCellIndex, -1,
                     son.getHeight() + proHeight, cellKeys);
            }
         }
      } else {
         if (hAutoSize) {
            proWidth = runtimeTabular.getProWidth(curDsTabularIndex, curCellIndex);
            if (son.getWidth() + proWidth > runtimeTabular
                  .getCellWidth(curCellIndex)) {
               runtimeTabular.changeTabularCellWidthHeight(curCellIndex, son.getWidth() + proWidth, -1, cellKeys);
            }
         }
         if (vAutoSize) {
            // child's hight exceed current hight
            if (son.getHeight() > runtimeTabular
                  .getCellHeight(curCellIndex)) {
               // change height of the cells at the same row
               runtimeTabular.changeTabularCellWidthHeight(curCellIndex, -1,
                     son.getHeight(), cellKeys);
            }
         }
      }

   }

   /**
    * Checks if current tabular overflows the max space.
    *
    * @param curDsTabularCells processed page cells.
    * @return true/false : the processed tabular is full or not.
    */
   private boolean isTabularFull(IntKeyHashtable curDsTabularCells) {
      // This applies runtime geometry to the cells as a side effect before asking the manager, so
      // the cells' x and y are updated even when the answer is false.
      if (hAutoSize || vAutoSize) {
         // apply some geometry, such as x,y
         applyCellGeometry(curDsTabularCells);
         return tabularManager.isFull(curDsTabularCells);
      }
      return false;
   }

   /**
    * Collects all of the cells which needs to be repeated.
    *
    * @param curDsTabularCells total processed tabular.
    */
   private void collectRepeatCells(IntKeyHashtable curDsTabularCells) {
      // The map is rebuilt on each slice. It keeps only repeatContent cells from this slice whose
      // creator has FINISHED, and the next call copies their children into fresh cells.
      repeatCells.clear();
      IntVector keys = curDsTabularCells.keys();
      AbstractCreator ac = null;
      int cellIndex = 0;
      if (keys != null) {
         for (int i = 0; i < keys.size(); i++) {
            cellIndex = keys.elementAt(i);
            if (repeatCellIndexes.contains(cellIndex)) {
               ac = (AbstractCreator) cellCreators.get(cellIndex);
               if (ac != null && ac.getStateCode() == FINISHED) {
                  repeatCells.put(cellIndex, curDsTabularCells.get(cellIndex));
               }
            }
         }
      }
   }

   @Override
   public JRObjectTemplate getTemplate() {
      // Returns the tabular template passed to the constructor.
      return jetTabular;
   }

}
