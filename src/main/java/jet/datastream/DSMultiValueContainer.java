/*
 * Holds a form control's option values, their display texts and a selection, and persists the
 * values and texts as counted UTF string lists after the inherited properties. It also turns them
 * into a list or drop-down Render. getRender gets runtime selections from the communicator, keyed
 * by the body's data stream sub-index and this template's instance name. buildRender chooses the
 * render kind from the renderType property and maps each selected value to a text by its position
 * in the two parallel vectors. setInfo then sizes the render, gives it a font built from this
 * container's properties, and keeps it in currentRender.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Font;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.render.Render;
import jet.datastream.render.RenderDropDownList;
import jet.datastream.render.RenderList;
import jet.util.FontSets;
import jet.util.IntVector;

public class DSMultiValueContainer extends DSContainer {
    private Render currentRender = null;

    /**
     * values and texts are parallel: the text at index j describes the value at index j. add keeps
     * them aligned, but addValue and addText each grow only one vector, so the lookups below check
     * the size of texts before indexing it.
     */
    private Vector values = new Vector();
    private Vector texts = new Vector();
    /**
     * buildRender replaces this or changes it in place for list renders, and sets it to null when
     * none of its values matches an entry in values.
     */
    private Vector selectedValues = new Vector();
    /**
     * Written and read as the last int of this class's properties; it is -1 until setFormIndex or
     * readProperties sets it.
     */
    private int formIndex = -1;
    /**
     * Created on the first addNothingIndex call and null until then.
     */
    private IntVector nothingIndex = null;

    /**
     * The same string serves as both the value and its display text.
     */
    public void add(String value) {
        values.add(value);
        texts.add(value);
    }

    public void addValue(String value) {
        values.add(value);
    }

    public void addText(String text) {
        texts.add(text);
    }

    public Vector getTexts() {
        return texts;
    }

    public Vector getValues() {
        return values;
    }

    /**
     * The given Vector itself is kept, not copied. When runtime values exist and it is neither
     * null nor the saved property object, buildRender clears and refills it in place, so the
     * caller's Vector changes too.
     */
    public void setSelectedValues(Vector selectedValues) {
        this.selectedValues = selectedValues;
    }

    /**
     * Reads in the order writeProperties writes: inherited properties, a count followed by that
     * many UTF strings for values, the same for texts, then formIndex. A negative count fails with
     * IOException. Both vectors are replaced, so a count of zero leaves them empty.
     */
    protected void readProperties(DataInput in, DSDataStreamable ds)
            throws IOException, JRStopEngineException {
        super.readProperties(in, ds);

        int size = in.readInt();
        if (size < 0)
            throw new IOException("Invalid value count: " + size);
        values = new Vector();
        if (size == 0) ;
        else {
            for (int i = 0; i < size; i++)
                values.add(in.readUTF());
        }

        size = in.readInt();
        if (size < 0)
            throw new IOException("Invalid text count: " + size);
        texts = new Vector();
        if (size == 0) ;
        else {
            for (int i = 0; i < size; i++)
                texts.add(in.readUTF());
        }

        formIndex = in.readInt();
    }

    /**
     * Must match readProperties field for field, and propLength must count every byte written
     * here.
     */
    protected void writeProperties(DataOutput out) throws IOException {
        super.writeProperties(out);

        int size = values.size();
        out.writeInt(size);
        for (int i = 0; i < size; i++)
            out.writeUTF((String) values.get(i));

        size = texts.size();
        out.writeInt(size);
        for (int i = 0; i < size; i++)
            out.writeUTF((String) texts.get(i));

        out.writeInt(formIndex);
    }

    /**
     * Counts the bytes writeProperties produces: 4 for each count int, the UTF length plus the
     * 2-byte writeUTF prefix for each string, and 4 for formIndex. Example: values {"a","bc"} with
     * no texts add 4 + (1+2) + (2+2) + 4 + 4 = 19 bytes to the inherited length, if UTFLength
     * gives 1 and 2 for those strings.
     */
    protected int propLength() {
        int length = super.propLength();

        length += 4;
        int size = values.size();
        for (int i = 0; i < size; i++)
            length += UTFLength((String) values.get(i)) + 2;

        length += 4;
        size = texts.size();
        for (int i = 0; i < size; i++)
            length += UTFLength((String) texts.get(i)) + 2;

        length += 4;

        return length;
    }

    /**
     * Passes no runtime info, so the selection comes only from the saved SelectedValues or
     * SelectedValue property.
     */
    public Render getConfigRender() {
        return buildRender(false, new Vector());
    }

    public Render getRender() {
        DSBody body = (DSBody) findBody(this);
        boolean hasRuntimeValue = false; // true when the selection comes from runtime info
        Vector runtimeValue = new Vector(); // selected values taken from runtime info

        int engineIdx = body.getDataStream().getSubIndex();
        String instanceName = this.getTemplate().getInstName();
        Communicator communicator = getCommunicator();
        List l = communicator.getListRunTimeInfo(engineIdx, instanceName);
        if (l != null && !l.isEmpty()) {
            runtimeValue.addAll(l);

            // marker value standing for "All"
            String allString = "all_value_nvieoe23i13fc132huiwoqhcbzl00999874eifgjue999000";
            // The contains check only skips the loop when no marker is present; the loop renames
            // every occurrence, not just the first.
            if (runtimeValue.contains(allString)) {
                int tempS = runtimeValue.size();
                for (int i = 0; i < tempS; i++) {
                    if (runtimeValue.get(i).equals(allString)) {
                        runtimeValue.setElementAt("All", i);
                    }
                }
            }
        }
        // runtimeValue is never null here, so only its size decides. A null or empty list from the
        // communicator leads to the saved-property path.
        if (runtimeValue != null && runtimeValue.size() != 0) {
            hasRuntimeValue = true;
        } else {
            hasRuntimeValue = false;
        }

        return buildRender(hasRuntimeValue, runtimeValue);
    }

    /**
     * The integer renderType property decides the render. For any value other than 8 or 9, an
     * error is logged and whatever currentRender already holds is returned, which may be null.
     */
    private Render buildRender(boolean hasRuntimeValue, Vector runtimeValue) {
        switch (((Integer) getPropertyByName("renderType").getObject()).intValue()) {
            case 8: { // list
                RenderList lRender = new RenderList(this);
                lRender.setValues(values);//List里儿的值
                lRender.setTexts(texts);//List里儿的描述

                if (hasRuntimeValue)
                {
                    // Each branch leaves selectedValues equal to the runtime values. A null or
                    // saved-default Vector is replaced; one passed in through setSelectedValues is
                    // changed in place.
                    if (selectedValues == null
                            || selectedValues == getPropertyByName("SelectedValues").getObject()) {
                        selectedValues = new Vector(runtimeValue);
                    } else if (selectedValues.size() == 0) {
                        selectedValues.addAll(runtimeValue);
                    } else {
                        selectedValues.clear(); // 要把已经选过的清掉
                        selectedValues.addAll(runtimeValue);
                    }
                }
                else {
                    selectedValues = (Vector) getPropertyByName("SelectedValues").getObject();//默认选择的值
                }

                // For each selected value, the first equal entry in values gives an index, and the
                // text at that index is collected. A value not in values, or one whose index is
                // past the end of texts, adds nothing. Example: values {a,b,c}, texts {A,B} and
                // selected {c,b} give {B}.
                Vector newSelectedTexts = null;
                if (selectedValues != null && selectedValues.size() > 0) {
                    newSelectedTexts = new Vector();
                    int vSize = values.size();
                    int tSize = texts.size();
                    int size = selectedValues.size();
                    for (int i = 0; i < size; i++) {
                        String newSelected = (String) selectedValues.get(i);
                        for (int j = 0; j < vSize; j++) {
                            if (((String) values.get(j)).equals(newSelected)) {
                                if (tSize > j) {
                                    newSelectedTexts.add(texts.get(j));//default Selected 的描述
                                }
                                break;
                            }
                        }
                    }
                    // When no selected value yields a text, both are set to null, so the render
                    // gets no selection. If selectedValues is null or empty, neither setter is
                    // called.
                    if (newSelectedTexts.size() == 0) {
                        newSelectedTexts = null;
                        selectedValues = null;
                    }

                    lRender.setSelectedText(newSelectedTexts);
                    lRender.setSelectedValues(selectedValues);

                }

                currentRender = setInfo(lRender);
                break;
            }

            case 9: { // drop-down list
                RenderDropDownList dRender = new RenderDropDownList(this);
                dRender.setValues(values);
                dRender.setTexts(texts);

                // With runtime info only the first runtime value counts; without it, the saved
                // SelectedValue property supplies the value.
                String selectedValue = null;
                if (hasRuntimeValue) {
                    selectedValue = (String) runtimeValue.get(0); // 单选只取第一个
                } else {
                    selectedValue = (String) getPropertyByName("SelectedValue").getObject();
                }

                // A non-empty value is matched to its position in values. If nothing matches,
                // position stays 0, so values {x,y}, texts {X,Y} and selected "z" show text X with
                // value "z". An empty value selects the first value and text, provided texts is
                // not empty.
                if (!selectedValue.equals("")) {
                    int position = 0;
                    int size = values.size();
                    for (int i = 0; i < size; i++) {
                        if (((String) values.get(i)).equals(selectedValue)) {
                            position = i;
                            break;
                        }
                    }
                    if (position < texts.size())
                        dRender.setSelectedTexts((String) texts.get(position));
                    dRender.setSelectedValues(selectedValue);
                } else {
                    if (texts.size() > 0) {
                        dRender.setSelectedTexts((String) texts.get(0));
                        // This reads values at index 0 whenever texts has an entry, so it relies
                        // on values being at least as long as texts.
                        dRender.setSelectedValues((String) values.get(0));
                    }
                }

                currentRender = setInfo(dRender);
                break;
            }

            default: {
                if (com.mirevo.util.JRLog.isError(3))
                    com.mirevo.util.JRLog.error(3,
                            3300026, new Exception());
                break;
            }
        }

        return currentRender;
    }

    /**
     * Overwrites currentRender with the given render and copies this field's height and width into
     * it. The style starts at 0, and Bold and Italic OR in their flags. FontSize is converted from
     * units to pixels at this field's resolution.
     */
    public Render setInfo(Render render) {
        currentRender = render;

        currentRender.setHeight(getHeight());
        currentRender.setWidth(getWidth());

        int res = getResolution();
        String fontName = (String) getPropertyByName("FontFace").getObject();
        int fontStyle = 0;
        if (((Boolean) getPropertyByName("Bold").getObject()).booleanValue())
            fontStyle |= Font.BOLD;
        if (((Boolean) getPropertyByName("Italic").getObject()).booleanValue())
            fontStyle |= Font.ITALIC;
        int fontSize = Unit.convertUnitToPixel(
                ((Integer) getPropertyByName("FontSize").getObject()).intValue(), res);
        currentRender.setFont(FontSets.getFont(fontName, fontStyle, fontSize));

        return currentRender;
    }

    public void setFormIndex(int formIndex) {
        this.formIndex = formIndex;
    }

    public int getFormIndex() {
        return formIndex;
    }

    public Object copyObject() {
        return dup(new DSMultiValueContainer());
    }

    /**
     * Copies by reference: the duplicate shares this object's values, texts and selectedValues
     * vectors and its current render, so a change made through either object is seen by both.
     * nothingIndex is not copied.
     */
    public DSMultiValueContainer dup(DSMultiValueContainer obj) {
        super.dup(obj);

        obj.currentRender = currentRender;
        obj.values = values;
        obj.texts = texts;
        obj.selectedValues = selectedValues;
        obj.formIndex = formIndex;

        return obj;
    }

    /**
     * Returns a new array with the recorded indexes in insertion order, or null when there are
     * none.
     */
    public int[] getNothingIndex() {
        if (nothingIndex == null)
            return null;
        int size = nothingIndex.size();
        if (size == 0)
            return null;
        int[] lastValues = new int[size];
        for (int i = 0; i < size; i++)
            lastValues[i] = nothingIndex.elementAt(i);
        return lastValues;
    }

    public void addNothingIndex(int i) {
        if (nothingIndex == null)
            nothingIndex = new IntVector();
        nothingIndex.addElement(i);
    }
}
