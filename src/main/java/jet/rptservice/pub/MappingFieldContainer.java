package jet.rptservice.pub;

import java.util.Hashtable;
import java.util.Vector;

import jet.formula.FormulaQueue;

/**
 * The mapping fields a data container fetches: its database fields (upper case), its formula
 * queue and its parameters.
 */
public class MappingFieldContainer {
    private final Vector<String> dbFields = new Vector<String>();
    private FormulaQueue formulaQueue;
    private Hashtable paramBuff;

    public void addDbField(String name) {
        // contains() compares case-sensitively, so "A" and "a" are both kept; callers must
        // upper-case names for duplicates to be dropped.
        if (!dbFields.contains(name)) {
            dbFields.addElement(name);
        }
    }

    /**
     * The live vector: elements added through it skip the duplicate check.
     */
    public Vector<String> getDbFields() {
        return dbFields;
    }

    public FormulaQueue getFormulaQueue() {
        return formulaQueue;
    }

    public void setFormulaQueue(FormulaQueue fq) {
        formulaQueue = fq;
    }

    public Hashtable getParamBuff() {
        return paramBuff;
    }

    public void setParamBuff(Hashtable params) {
        paramBuff = params;
    }
}
