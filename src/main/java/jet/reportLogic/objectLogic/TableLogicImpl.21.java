package jet.reportLogic.objectLogic;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.naming.PropertyNames;
import jet.report.JetRptField;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.reportLogic.objectInfo.DefaultFieldInfo;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportset.DataSet;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.util.IntVector;

class TableLogicImpl extends TablePanelLogicImpl implements TableLogic {

    private final static int COLUMN_LAYOUT = 1;

    /**
     * Lays out header or footer fields as stacked rows. The x position starts at 0 in every row,
     * and each row's y is pushed down by the heights of the rows before it. In the table's own
     * header, fields listed in tableHeaderFlds are left where they are. Any other parent type is
     * ignored.
     */
    private void layoutSectionFields(TableInfo info, Object parent, Vector<FieldInfo> fields, Vector tableHeaderFlds, int gcNum) {

        //parent  - header or footer 
        HeaderInfo header = null;
        FooterInfo footer = null;
        boolean isTH = false;
        if (parent instanceof HeaderInfo) {
            header = (HeaderInfo) parent;
            if (header.getParent().equals(info)) {
                isTH = true;
            }
        } else if (parent instanceof FooterInfo) {
            footer = (FooterInfo) parent;
        } else {
            return;
        }
        Vector reLayoutFields = new Vector();
        if (isTH) {
            for (int i = 0; i < fields.size(); i++) {
                FieldInfo f = (FieldInfo) fields.elementAt(i);
                if (!tableHeaderFlds.contains(f)) {
                    reLayoutFields.add(f);
                }
            }
        } else {
            reLayoutFields.addAll(fields);
        }

        // Slots used here: [0] summary fields by function, [1] label by function, [2] special
        // summary fields, [3] user-defined summaries by function, [4] function keys in layout
        // order.
        Object[] groupedFields = groupFields(info, reLayoutFields);

        Hashtable summaryMap = (Hashtable) groupedFields[0];
        Hashtable labelMap = (Hashtable) groupedFields[1];
        Vector ephonField = (Vector) groupedFields[2];
        Hashtable userSummaryMap = (Hashtable) groupedFields[3];

        //merge calculated fields as one group
        summaryMap.putAll(userSummaryMap);

        Vector orderedFuncKeys = (Vector) groupedFields[4];

        Vector cacuFields = new Vector(0);
        summaryMap.keys();
        int starty = 0;
        int refClmIndex = gcNum;
        while (ephonField.size() > 0 || orderedFuncKeys.size() > 0) {
            cacuFields.clear();
            if (ephonField.size() > 0) {
                FieldInfo dInfo = (FieldInfo) ephonField.get(0);
                cacuFields.add(dInfo);
                ephonField.remove(0);
            } else {
                String funcstr = (String) orderedFuncKeys.get(0);
                Object o = labelMap.get(funcstr);
                if (o != null) {
                    cacuFields.add(o);
                }
                Vector v = (Vector) summaryMap.get(funcstr);
                cacuFields.addAll(v);
                orderedFuncKeys.remove(0);
            }

            for (int j = 0; j < cacuFields.size(); j++) {

                FieldInfo field = (FieldInfo) cacuFields.get(j);
                field.setY(field.getY() + starty);
            }

            int[] totalWidthHeight;
            if (footer != null) {
                totalWidthHeight = measureFields(footer, cacuFields, false);
            } else if (header != null) {
                totalWidthHeight = measureFields(header, cacuFields, false);
            } else {
                return;
            }
            
            int startx = 0;
            int fw = 0;

            for (int j = 0; j < cacuFields.size(); j++) {

                FieldInfo field = (FieldInfo) cacuFields.get(j);
                fw = field.getWidth();
                field.setX(startx);
                startx += fw;

                // Only fields without a column index get one. All of them in this row share
                // refClmIndex, and the next row uses one higher.
                if (getRefClmIndex(field) < 0) {
                    setRefClmIndex(field, refClmIndex);
                }

            }
            starty += totalWidthHeight[1];
            refClmIndex++;

        }
    }

    /* Lays out the summary fields of a header or footer, one row (or column) per summary function.
     */
    private void layoutFooterSummaries(TableInfo info, Object parent, Vector fields
            , List<DisplayFieldInfo> detailInfoFlds, Vector tableHeaderFlds, int gcNum, boolean horizontal) {

        //parent  - header or footer 
        HeaderInfo header = null;
        FooterInfo footer = null;
        FieldInfo groupField = null;

        int labelClmLocation = gcNum;

        if (parent instanceof HeaderInfo) {

            header = (HeaderInfo) parent;
            Object p = header.getParent();
            if (p instanceof GroupInfo) {
                groupField = ((GroupInfo) p).getGroupFieldInfo();
            }
        } else if (parent instanceof FooterInfo) {
            footer = (FooterInfo) parent;

            if (footer.getParent() instanceof GroupInfo) {
                groupField = ((GroupInfo) footer.getParent()).getGroupFieldInfo();
            }

        } else {
            return;
        }

        /**
         * regroup fields
         * 
         summaryMap include both table summay fields and User(SEWB) defined summary fields
         */
        Object[] groupedFields = groupFields(info, fields);
        Hashtable labelMap = (Hashtable) groupedFields[1];

        // && binds tighter than ?:, so this reads (labels exist and table environment is 1) ? true
        // : isSimpleTableLayout(info). A table that has labels in environment 1 always keeps
        // summary labels in a detail column. Otherwise the layout type decides.
        boolean sumLabelInDC = labelMap.size() > 0 && info.getTableEnv() == 1 ? true : isSimpleTableLayout(info);
        if (!sumLabelInDC) {
            labelClmLocation = 0;
        }
        /**
         *	re-shift refClmIndex if groupFields contain Expand Summary field
         */
        int startLocatingDetailFieldIndex = 1;
        if (!sumLabelInDC) {
            if (gcNum > 0) {
                startLocatingDetailFieldIndex = 0;
            }
        }

        Hashtable summaryMap = (Hashtable) groupedFields[0];

        if (summaryMap.size() > 0) {
            adjustIndex(fields, summaryMap, detailInfoFlds, gcNum, startLocatingDetailFieldIndex);

        }
        Vector ephonField = (Vector) groupedFields[2];
        Hashtable<String, Vector> userSummaryMap = (Hashtable<String, Vector>) groupedFields[3];

        Vector cacuFields = new Vector(0);
        Vector userFields = new Vector(0);
        int startCacuClmIndex = gcNum;
        Vector orderedFuncKeys = (Vector) groupedFields[4];
        int footerHeight = 0;
        Vector labels = new Vector(0);
        Vector tableHeaderdispInfos = new Vector(0);
        Vector specialLayoutdispInfos = new Vector(0);//need relayout special fiel
        //if table header dispInfos contain TableInstruction or TableTitle
        //then put in first 
        for (int i = ephonField.size() - 1; i >= 0; i--) {
            FieldInfo tinfo = (FieldInfo) ephonField.get(i);
            if (tableHeaderFlds.contains(tinfo) || isTitle(tinfo)) {

                tableHeaderdispInfos.add(0, tinfo);

                ephonField.remove(i);
            } else if (isSpecialLayoutField(tinfo)) {
                specialLayoutdispInfos.add(0, tinfo);
                ephonField.remove(i);
            }
        }
        if (specialLayoutdispInfos.size() > 0) {
            reorderTitles(specialLayoutdispInfos);
        }
        // Each pass builds one row (or one column when horizontal), in this priority: all
        // table-header and title fields together, then each special summary on its own, then all
        // special-layout fields together, then one row per summary function in orderedFuncKeys
        // order.
        while (specialLayoutdispInfos.size() > 0 || tableHeaderdispInfos.size() > 0 || ephonField.size() > 0 || orderedFuncKeys.size() > 0) {
            FieldInfo label = null;
            cacuFields.clear();
            userFields.clear();
            startCacuClmIndex = gcNum;
            boolean isTableHeader = false;
            if (tableHeaderdispInfos.size() > 0) {
                cacuFields.addAll(tableHeaderdispInfos);
                tableHeaderdispInfos.clear();
                isTableHeader = true;
            } else if (ephonField.size() > 0) {//special summary
                FieldInfo dInfo = (FieldInfo) ephonField.get(0);
                cacuFields.add(dInfo);
                ephonField.remove(0);
                // A special summary row starts at the label column rather than after the group
                // columns.
                startCacuClmIndex = labelClmLocation;
            } else if (specialLayoutdispInfos.size() > 0) {
                cacuFields.addAll(specialLayoutdispInfos);
                specialLayoutdispInfos.clear();
            } else {
                String funcstr = (String) orderedFuncKeys.get(0);
                if (summaryMap.containsKey(funcstr)) {//summary
                    Object o = labelMap.get(funcstr);
                    if (o != null && !labels.contains(o)) {
                        // With group columns and labels kept out of the detail columns, the label
                        // is placed on its own at labelClmLocation (0). It is not counted when the
                        // row is measured.
                        if (gcNum > 0 && !sumLabelInDC) {
                            label = (FieldInfo) o;
                        } else {
                            cacuFields.add(o);
                        }
                        labels.add(o);
                    } else {
                        // The label is shared by several functions and was already placed by an
                        // earlier row. The value fields start one column later so they line up
                        // under the columns that follow the label's column.
                        if (labels.contains(o)) {
                            if (gcNum > 0 && !sumLabelInDC) {
                            } else {
                                startCacuClmIndex++;
                            }
                        }
                    }
                    Vector v = (Vector) summaryMap.get(funcstr);
                    cacuFields.addAll(v);
                    Vector userSum = (Vector) userSummaryMap.get(funcstr);
                    if (userSum != null) {
                        userFields.addAll(userSum);
                    }
                } else if (userSummaryMap.containsKey(funcstr)) {
                    Object o = labelMap.get(funcstr);
                    if (o != null && !labels.contains(o)) {
                        if (gcNum > 0 && !sumLabelInDC) {
                            label = (FieldInfo) o;
                        } else {
                            cacuFields.add(o);
                        }
                        labels.add(o);
                    } else {
                        if (labels.contains(o)) {
                            if (gcNum > 0 && !sumLabelInDC) {
                            } else {
                                startCacuClmIndex++;
                            }
                        }
                    }
                    Vector v = (Vector) userSummaryMap.get(funcstr);
                    userFields.addAll(v);
                }
                orderedFuncKeys.remove(0);
            }
            int j = 0;


            for (j = 0; j < cacuFields.size(); j++) {

                FieldInfo field = (FieldInfo) cacuFields.get(j);

                if (horizontal) {
                    //set field x location
                    field.setX(field.getX() + footerHeight);
                } else {
                    //set field y location
                    field.setY(field.getY() + footerHeight);
                }
            }

            if (label != null) {
                if (horizontal) {
                    //set field x location
                    label.setX(label.getX() + footerHeight);
                } else {
                    //set field y location
                    label.setY(label.getY() + footerHeight);
                }
            }

            for (j = 0; userFields != null && j < userFields.size(); j++) {
                FieldInfo field = (FieldInfo) userFields.get(j);
                if (horizontal) {
                    //set field x location
                    field.setX(field.getX() + footerHeight);
                } else {
                    //set field y location
                    field.setY(field.getY() + footerHeight);
                }
            }
            Vector vFields = new Vector(cacuFields);
            vFields.addAll(userFields);
            int[] totalWidthHeight;
            if (footer != null) {
                totalWidthHeight = measureFields(footer, vFields, horizontal);

            } else if (header != null) {

                totalWidthHeight = measureFields(header, vFields, horizontal);

            } else {
                return;
            }

            // footerHeight is the running offset of the next row. It grows along x for horizontal
            // tables and along y otherwise, by the measured extent of this row's fields. The
            // separately placed label is not part of that extent.
            if (horizontal) {
                footerHeight += totalWidthHeight[0];
            } else {
                footerHeight += totalWidthHeight[1];
            }
            int clmIndex = startCacuClmIndex;

            if (label != null) {
                setRefClmIndex(label, labelClmLocation);
            }
            // Fields without a column index are numbered one after another from startCacuClmIndex.
            // A preset index is kept, and numbering resumes right after it. Example: start 2 with
            // indexes [-1, 5, -1] gives 2, 5, 6.
            for (j = 0; j < cacuFields.size(); j++) {

                FieldInfo field = (FieldInfo) cacuFields.get(j);

                field.getWidth();
                if (getRefClmIndex(field) < 0) {
                    setRefClmIndex(field, clmIndex++);
                } else {
                    clmIndex = getRefClmIndex(field) + 1;
                }
            }

            for (j = 0; userFields != null && j < userFields.size(); j++) {
                FieldInfo field = (FieldInfo) userFields.get(j);
                // A missing or non-positive detail column index counts as 0. A user summary then
                // lands at gcNum plus its detail column, e.g. gcNum 2 and detail column 3 give
                // column 5.
                if (getDetailColumnIndex(field) <= 0) {
                    setDetailColumnIndex(field, 0);
                }
                setRefClmIndex(field, gcNum + getDetailColumnIndex(field));
            }
        }

    }

    /**
     * Sum of the column widths of all the given groups, in the order given.
     */
    private int sumGroupWidths(Vector gpInfos) {
        int x = 0;

        for (int i = 0; i < gpInfos.size(); i++) {
            GroupInfo o = (GroupInfo) gpInfos.elementAt(i);
            x += getGroupColumnWidth(o);

        }
        return x;
    }

    private int getGroupColumnWidth(GroupInfo gpinfo) {
        if (gpinfo.doseCreateWithGroupName()) {
            return gpinfo.getGroupFieldInfo().getWidth();
        } else {
            // Fixed column width used when the group is not created with its name field.
            return 6000;
        }
    }

    /**
     *  get the display fields of the detail section;
     */
    private List<DisplayFieldInfo> collectDisplayFields(DetailInfo detail) {

        // Keeps only DisplayFieldInfo entries in their original order. A null detail gives an
        // empty list.
        Vector<DisplayFieldInfo> v = new Vector(0);
        if (detail != null) {
            Vector<FieldInfo> flds = detail.getDisplayInfos();

            for (int i = 0; i < flds.size(); i++) {
                FieldInfo field = (FieldInfo) flds.get(i);
                if (field instanceof DisplayFieldInfo) {
                    v.add((DisplayFieldInfo) field);
                }
            }

        }
        return v;
    }
    /* Measure Field array according to fields width and height
     * @param fields
     */

    private int[] measureFields(Object parent, Vector fields, boolean isHorizontal) {
        int totalWidth = 0;
        int totalHeight = 0;
        FieldInfo field;
        int length = fields.size();

        for (int i = 0; i < length; i++) {
            field = (FieldInfo) fields.get(i);

            if (isHorizontal) {

                totalWidth = field.getWidth() > totalWidth ? field.getWidth() : totalWidth;
                totalHeight += field.getHeight();
                if (getTitleAttachingPlace(field) == parent) {
                    totalHeight += field.getHeight();
                }

            } else {

                totalWidth += field.getWidth();
                totalHeight = field.getHeight() > totalHeight ? field.getHeight() : totalHeight;
                if (getTitleAttachingPlace(field) == parent) {
                    totalWidth += field.getWidth();
                }
            }
        }

        return new int[]{totalWidth, totalHeight};
    }

    /**
     * Adds data titles for summary fields whose title is missing.
     */
    private Vector addMissingTitles(TableInfo info, Vector<FieldInfo> fields) {

        DataSet dataset = info.getDataSet();
        if (dataset != null) {
            if (info.getTableEnv() == 2) {

                Vector titles = new Vector();
                FieldInfo field;
                FieldInfo title = null;
                int i = 0;

                for (; i < fields.size(); i++) {
                    field = fields.get(i);
                    // Only non-text summaries shown as a column get a title check. A title already
                    // claimed by an earlier field is not reused; that field gets its own copy
                    // named after the title.
                    if (!isTextFieldInfo(field) && isSummary(field) && getShowSummaryColumn(field) == 1) {
                        title = getTitle(field);
                        if (title == null) {

                            if (isSpecialLayoutMeasureLabel(info)) {
                                title = createTitleInfo(field, 0, 0, 0, 0, getDisplayName(field), 1);
                                if (title != null) {
                                    addFieldInfoToParentInfo(title, field);
                                    i++;
                                }
                            }

                        } else if (titles.contains(title)) {
                            if (isSpecialLayoutMeasureLabel(info)) {
                                FieldInfo ntitle = createTitleInfo(field, 0, 0, 0, 0, getDisplayName(title), 1);
                                addFieldInfoToParentInfo(ntitle, field);
                                i++;
                            }
                        } else {

                            if (isSpecialLayoutMeasureLabel(info)) {

                                if (field.getParent().equals(getTitleAttachingPlace(field))) {
                                    Vector curfields = getPanelInfoFieldInfos(field.getParent());
                                    if (!curfields.contains(title)) {
                                        // The title is inserted at the field's position in the
                                        // parent's field list. The i++ steps past one extra entry
                                        // after an insertion, in the other branches as well.
                                        addFieldInfoToParentInfo(field.getParent(), title, curfields.indexOf(field));
                                        i++;
                                    }
                                }
                            }
                            titles.add(title);
                        }
                    }
                }
                return fields;
            }
        }
        return fields;
    }

    private Object[] groupFields(TableInfo info, Vector fields) {

        return reGroupFields(info.getUniverse(), info.getDataSet(), fields, isSpecialLayoutMeasureLabel(info));
    }

    private boolean isSpecialLayoutMeasureLabel(TableInfo info) {
        return info.isSpecialLayoutMeasureLabel();
    }

    private boolean isSimpleTableLayout(TableInfo info) {
        // True unless the table was created by way 1 outside environment 0.
        return info.getCreateTableWay() != 1 || info.getTableEnv() == 0;
    }

    /**
     * Get All Fields of parent;
     */
    private Vector<FieldInfo> getPanelFields(Object o) {
        return getPanelInfoFieldInfos(o);
    }

    private void removeFieldFromParent(Object parent, DefaultFieldInfo info) {
        if (parent == null) {
            return;
        }
        // Parents other than header, footer or detail sections are ignored.
        if (parent instanceof HeaderInfo) {
            ((HeaderInfo) parent).removeDisplayInfo(info);
        } else if (parent instanceof FooterInfo) {
            ((FooterInfo) parent).removeDisplayInfo(info);
        } else if (parent instanceof DetailInfo) {
            ((DetailInfo) parent).removeDisplayInfo(info);
        }
    }

    /**
     * Puts each title just before its field.
     */
    private void reorderTitles(Vector fields) {
        Vector orderedTitle = new Vector(0);
        for (int i = 0; i < fields.size(); i++) {
            FieldInfo field = (FieldInfo) fields.get(i);

            if (!isHiddenSummary(field)) {
                DefaultFieldInfo title = getTitle(field);
                if (title != null) {
                    if (!orderedTitle.contains(title)) {
                        if (fields.contains(title) || getTitleAttachingPlace(field) == null || getTitleAttachingPlace(field) == field.getParent()) {
                            fields.remove(title);
                            // The title is removed first, so indexOf is taken after the removal
                            // and the title ends up directly before the field. If the title was
                            // not in the list, the insert pushes the field to i+1 and the loop
                            // meets it again. orderedTitle keeps that second visit from moving the
                            // title once more.
                            fields.add(fields.indexOf(field), title);
                            if (title.getParent() == null) {
                                title.setParent(field.getParent());
                            }
                        }

                        // A title shared by several fields is recorded here, so it stays before
                        // the first of them only.
                        orderedTitle.add(title);
                    }
                }
            }
        }

    }

    /**
     * Copies only the font face, font size and alignment properties that are set, as unit strings.
     * Properties that are absent are left out rather than stored as null.
     */
    private Hashtable<String, String> getTitleProperties(JetRptField field) {

        Hashtable titleProps = new Hashtable();
        if ((field).getProperty(PropertyNames.getDefinitionName(PropertyNames.FontFace)) != null) {
            titleProps.put(PropertyNames.getDefinitionName(PropertyNames.FontFace), field.getProperty(PropertyNames.getDefinitionName(PropertyNames.FontFace)).toUnitString());
        }
        if ((field).getProperty(PropertyNames.getDefinitionName(PropertyNames.FontSize)) != null) {
            titleProps.put(PropertyNames.getDefinitionName(PropertyNames.FontSize), field.getProperty(PropertyNames.getDefinitionName(PropertyNames.FontSize)).toUnitString());
        }
        if ((field).getProperty(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment)) != null) {
            titleProps.put(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment), field.getProperty(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment)).toUnitString());
        }
        if ((field).getProperty(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment)) != null) {
            titleProps.put(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment), field.getProperty(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment)).toUnitString());
        }
        return titleProps;
    }

    /**
     * Depth-first walk. A group's headers and footers come before the sections of its nested
     * groups. Any child that is not a DetailInfo is cast to GroupInfo.
     */
    private void collectSections(Vector sections, Vector children) {
        for (int i = 0; i < children.size(); i++) {
            Object child = children.get(i);
            if (child instanceof DetailInfo) {
                sections.add(child);
            } else {
                appendNonEmpty(sections, ((GroupInfo) child).getHeaderInfos());
                appendNonEmpty(sections, ((GroupInfo) child).getFooterInfos());
                collectSections(sections, ((GroupInfo) child).getChildren());
            }
        }
    }

    /**
     * Appends in order. A null or empty source adds nothing.
     */
    private void appendNonEmpty(Vector dest, Vector src) {
        if (src == null || src.size() == 0) {
            return;
        }
        for (int i = 0; i < src.size(); i++) {
            dest.add(src.get(i));
        }
    }

    /**
     * Layout groups and their nested groups
     */
    private void layoutGroups(TableInfo info, Vector children, int tableWidth, int startX, int startY) {
        info.getDataSet();
        int width = 0;
        int height = 0;
        for (int i = 0; i < children.size(); i++) {
            Object child = (Object) children.get(i);
            if (child instanceof GroupInfo) {
                checkGroupNameProperties(info.getUniverse(), null, info.getDataSet(), (GroupInfo) child);
                DisplayFieldInfo groupField = ((GroupInfo) child).getGroupFieldInfo();
                width = groupField.getWidth();
                height = groupField.getHeight();


                if (info.isHorizontal()) {
                    // Clamps the start so the group field ends inside tableWidth, but never below
                    // 0. Example: tableWidth 1000, start 900, size 200 gives 800. Horizontal
                    // tables use y and height, others x and width.
                    if (startY + height > tableWidth) {
                        startY = tableWidth - height;
                        if (startY < 0) {
                            startY = 0;
                        }
                    }
                } else {
                    if (startX + width > tableWidth) {
                        startX = tableWidth - width;
                        if (startX < 0) {
                            startX = 0;
                        }
                    }
                }

                // The group field itself sits at the section origin. The clamped offset is kept
                // only in the IndentX property.
                setFieldRectangle(groupField, 0, 0, width, height);



                if (info.isHorizontal()) {
                    ((GroupInfo) child).setProperty("IndentX", String.valueOf(startY));
                } else {
                    ((GroupInfo) child).setProperty("IndentX", String.valueOf(startX));
                }

                if (info.isHorizontal()) {
                    layoutGroup(info, (GroupInfo) child, startX, startY + height);
                } else {
                    layoutGroup(info, (GroupInfo) child, startX + width, startY);
                }
                // The group's own name section was shifted by the field's size. Nested groups are
                // offset by the indent size instead when the group name is indented.
                if (info.isHorizontal()) {
                    if (((GroupInfo) child).isIndentGroupName()) {
                        height = ((GroupInfo) child).getIndentSize();
                    }

                } else {
                    if (((GroupInfo) child).isIndentGroupName()) {
                        width = ((GroupInfo) child).getIndentSize();
                    }
                }

                if (info.isHorizontal()) {
                    layoutGroups(info, ((GroupInfo) child).getChildren(), tableWidth, startX, startY + height);
                } else {
                    layoutGroups(info, ((GroupInfo) child).getChildren(), tableWidth, startX + width, startY);
                }


            }
        }
    }

    private void layoutGroup(TableInfo tInfo, GroupInfo info, int startX, int startY) {


        /**
         * layout group name
         *
         */
        layoutGroupName(info, startX, startY, info.doseCreateWithGroupName(), !info.isCreateGroupColumn(), tInfo.isHorizontal());

    }

    private void layoutGroupName(GroupInfo info, int startX, int startY, boolean createGroupName, boolean mergeGHGF, boolean horizontal) {
        if (createGroupName) {
            Vector sections = new Vector();
            sections.addAll(info.getHeaderInfos());
            sections.addAll(info.getFooterInfos());
            Object child;
            for (int i = 0; i < sections.size(); i++) {
                child = sections.get(i);
                // Only the section holding the group name is shifted. The other headers and
                // footers of the group are left as they are.
                if (info.getGroupNameContainer() != null && info.getGroupNameContainer() == child) {

                    Vector<FieldInfo> fields = getPanelInfoFieldInfos(child);

                    shiftFieldsBelowGroup(info, startX, startY, fields, horizontal);
                }
            }
        }
    }

    /**
     * Shift every field of the group name section, except the group name itself, below the group name.
     */
    private void shiftFieldsBelowGroup(GroupInfo info, int startX, int startY, Vector<FieldInfo> fields, boolean horizontal) {
        FieldInfo field;
        int j;
        if (fields == null) {
            return;
        }
        if (horizontal) {
            // Horizontal tables move every field down by startY. Vertical ones move them down by
            // the group field's height. The group field and hidden summaries are left in place.
            int y = startY;
            for (j = 0; j < fields.size(); j++) {

                field = fields.get(j);

                if (!field.equals(info.getGroupFieldInfo()) && !isHiddenSummary(field)) {
                    y = field.getY() + startY;
                    //adjust all field's location below groupname
                    field.setY(y);
                }

            }
        } else {
            for (j = 0; j < fields.size(); j++) {
                FieldInfo field1 = fields.get(j);

                if (!field1.equals(info.getGroupFieldInfo()) && !isHiddenSummary(field1)) {
                    //adjust all field's location below groupname
                    field1.setY(field1.getY() + info.getGroupFieldInfo().getHeight());
                }
            }
        }


    }

    /**
     * get empty Column Index 
     */
    @Override
    public IntVector getBlankClmIndex(JetRptNewTable table) {
        IntVector index = new IntVector();
        for (int i = 0; i < table.getColumNum(); i++) {

            Vector cells = getCellsInColumn(table.getTableColumn(i));
            int j = 0;
            for (j = 0; j < cells.size(); j++) {
                if (((JetRptTableCell) cells.get(j)).getChildren().size() > 0) {
                    break;
                }
            }
            // The inner loop ran to the end without finding a cell with children, so the column is
            // blank. A column with no cells counts as blank too.
            if (j == cells.size()) {
                index.addElement(i);
            }
        }
        return index;
    }

    @Override
    public IntVector getBlankRowIndex(JetRptNewTable table) {
        IntVector index = new IntVector();
        for (int i = 0; i < table.getRowNum(); i++) {
            int j = 0;
            Vector cells = getRowCells(getTableRow(table, i));
            for (j = 0; j < cells.size(); j++) {
                if (((JetRptTableCell) cells.get(j)).getChildren().size() > 0) {
                    break;
                }
            }
            // Same rule as for columns: a row is blank when none of its cells has children,
            // including a row with no cells.
            if (j == cells.size()) {
                index.addElement(i);
            }
        }
        return index;
    }

    /**
     * Look up the referred mapping name of the data element with the given qualifying name
     */
    private String lookupRefMappingName(JetUUniverse unv, DataSet dataset, String qualifyname) {
        BLNode node = ObjectLogicFactory.getDataSetLogic().getRefDataElement(unv, null, dataset, qualifyname);
        // A node that is not a DataElementInfo, null included, yields null.
        if (node instanceof DataElementInfo) {
            return ((DataElementInfo) node).getRefMappingName();
        } else {
            return null;
        }
    }

}
