/*
 * Walks report filter expression trees, whose node kind is a bit-packed integer from getType(), to
 * gather the names they use, list their variable leaves, compare two trees structurally, flatten
 * nested logic nodes, and render a tree as compact text. Each walk first tests category bits
 * (calculate, set, tuple, variable, multi), then the exact code for single, binary or triple
 * arity, casts to the matching node class and recurses into the operands. The name walks fill an
 * array of five lists indexed by the RES_ constants. Simplification uses isEquals to skip
 * duplicate operands and adds deep copies of operands rather than the input's own nodes.
 */
package jet.reportLogic.objectLogic;

import java.util.List;
import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.OperatorTypes;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.JetRptTypedFilterExpression;
import jet.report.filter.caculate.JetBinaryCaculateExpression;
import jet.report.filter.caculate.JetCaculateExpression;
import jet.report.filter.caculate.JetSingleCaculateExpression;
import jet.report.filter.caculate.JetTripleCaculateExpression;
import jet.report.filter.convert.CvJetExpression;
import jet.report.filter.set.JetSetExpression;
import jet.report.filter.set.JetSortExpression;
import jet.report.filter.set.JetSortInfo;
import jet.report.filter.set.JetTopNSortExpression;
import jet.report.filter.tuple.JetBinaryConditionExpression;
import jet.report.filter.tuple.JetBinaryLogicExpression;
import jet.report.filter.tuple.JetBooleanExpression;
import jet.report.filter.tuple.JetLogicExpression;
import jet.report.filter.tuple.JetMultiLogicExpression;
import jet.report.filter.tuple.JetSingleConditionExpression;
import jet.report.filter.tuple.JetSingleLogicExpression;
import jet.report.filter.tuple.JetTripleConditionExpression;
import jet.report.filter.tuple.JetTupleExpression;
import jet.report.filter.variable.JetConstantExpression;
import jet.report.filter.variable.JetFormulaExpression;
import jet.report.filter.variable.JetParameterExpression;
import jet.report.filter.variable.JetReferenceExpression;
import jet.report.filter.variable.JetVariableExpression;
import jet.report.filter.variable.JetVariableListExpression;

/**
 * Every predicate below masks getType() with fixed bits: 0x8000 for variables, 0x4000
 * calculations, 0x2000 sets, 0x1000 tuples, 0x101000 boolean tuples, and 0x20000, 0x40000, 0x80000
 * and 0x200000 for single, binary, triple and multi arity. The exact codes in the switches combine
 * these bits; for example 278528 is 0x44000, the calculate bit plus the binary bit.
 */
public class JetFilterExpressionToolKit
{
    /**
     * Each RES_ initializer below bumps this counter. Static fields initialize in textual order,
     * so it must stay declared first. It ends at 5, which is the length of the array built by
     * getFilterGroupedResourceListDetail, so adding a constant here grows that array too.
     */
    private static int resourceTypeCount = 0;

    /**
     * Assigned 0. The next four constants get 1, 2, 3 and 4 in declaration order, and each names
     * one slot of the grouped result array; this slot holds unqualified formula names.
     */
    public static final int RES_FORMULA = resourceTypeCount++;

    public static final int RES_DBFIELD = resourceTypeCount++;

    public static final int RES_PARAMETER = resourceTypeCount++;
    
    /**
     * Slot 3 holds attribute names of references whose isQualifyName() is true; unqualified
     * reference names go to slot 1 (RES_DBFIELD).
     */
    public static final int RES_DBFIELD_QUALIFIED = resourceTypeCount++;
    
    /**
     * Slot 4 holds formula names whose isQualifyName() is true; the other formula names go to slot
     * 0.
     */
    public static final int RES_FORMULA_QUALIFIED = resourceTypeCount++;
    

    /**
     * Alias of RES_DBFIELD_QUALIFIED (value 3). It does not increment the counter, so the array
     * length stays 5.
     */
    public static final int REF_DBFIELD_QUALIFED = RES_DBFIELD_QUALIFIED;

    /**
     * Returns one list per RES_ slot, each starting empty, so callers get a fully populated,
     * non-null array even when the filter is null. Names appear in the order the depth-first walk
     * meets them, and no name repeats within a slot.
     */
    public static List<String>[] getFilterGroupedResourceListDetail(
            JetFilterExpression filter)
    {
        // Java cannot create a generic array directly, so a raw Vector array is allocated and each
        // slot is filled below. This unchecked assignment is what lets the method return
        // List<String>[].
        List<String>[] retList = new Vector[resourceTypeCount];
        for(int i=0;i<resourceTypeCount;i++)
        {
            retList[i] = new Vector<String>();
        }
        if (filter != null)
        {
            collectResourceNames(retList, filter);
        }
        return retList;
    }

    /**
     * Public form of the name walk. It lets callers collect names from several filters into one
     * array, such as one from getFilterGroupedResourceListDetail. The array needs at least five
     * slots, or the leaf cases throw ArrayIndexOutOfBoundsException. Being static synchronized,
     * the method locks the class. The recursive calls re-enter that lock, and concurrent walks
     * over different arrays still run one at a time.
     */
    public static synchronized void addResourceList(List<String>[] result,
            JetFilterExpression filter)
    {
        // A null operand ends that branch without error, so absent sub-expressions are tolerated
        // anywhere in the tree.
        if (filter != null)
        {
            // Category tests run in the order calculate, set, tuple, variable, multi. The order
            // matters because exact codes carry several category bits. For example, multi logic
            // 3149825 is 0x301001, which includes the tuple bit 0x1000, so it is handled inside
            // the tuple branch below.
            if (isCaculateFilter(filter))
            {
                int type = filter.getType();
                if (type == 278528) // binary calculate
                {
                    addResourceList(result,
                            (((JetBinaryCaculateExpression) filter)
                                    .getExpression1()));
                    addResourceList(result,
                            (((JetBinaryCaculateExpression) filter)
                                    .getExpression2()));
                } else if (type == 147456) // single calculate
                {
                    addResourceList(result,
                            (((JetSingleCaculateExpression) filter)
                                    .getExpression()));
                } else if (type == 540672) // triple calculate
                {
                    // Triple calculate (540672, 0x84000) visits all three operands in order; names
                    // from earlier operands land first in each slot.
                    addResourceList(result,
                            (((JetTripleCaculateExpression) filter)
                                    .getExpression1()));
                    addResourceList(result,
                            (((JetTripleCaculateExpression) filter)
                                    .getExpression2()));
                    addResourceList(result,
                            (((JetTripleCaculateExpression) filter)
                                    .getExpression3()));
                }
            } else if (isSetFilter(filter))
            {
                int type = filter.getType();
                // Sort (139265, 0x22001) visits the sorted expression and then the reference of
                // every sort key, so names used only for ordering are collected too.
                if (type == 139265) // sort
                {
                    addResourceList(result,
                            (((JetSortExpression) filter).getExpression()));

                    Vector sortInfos = ((JetSortExpression) filter)
                            .getSortInfoList();
                    int size = sortInfos.size();
                    for (int i = 0; i < size; i++)
                    {
                        addResourceList(result,
                                ((JetSortInfo) sortInfos.get(i)).getReference());
                    }
                } else if (type == 139266) // top N
                {
                    // Top N (139266) visits only its inner expression; its ranking settings
                    // contribute no names.
                    addResourceList(result,
                            (((JetTopNSortExpression) filter).getExpression()));
                }
            } else if (isTupleFilter(filter))
            {
                // Tuple nodes lacking either bit of 0x101000 fall through, and nothing is
                // collected from them.
                if (isTupleBoolanFilter(filter))
                {
                    if (isTupleConditionFilter(filter))
                    {
                        int type = filter.getType();
                        // Condition codes carry the boolean tuple bits plus bit 0x2. For example,
                        // 1314818 is 0x141002, with 0x40000 marking the binary arity.
                        if (type == 1314818) // binary condition
                        {
                            addResourceList(result,
                                    (((JetBinaryConditionExpression) filter)
                                            .getExpression1()));
                            addResourceList(result,
                                    (((JetBinaryConditionExpression) filter)
                                            .getExpression2()));
                        } else if (type == 1183746) // single condition
                        {
                            addResourceList(result,
                                    (((JetSingleConditionExpression) filter)
                                            .getExpression()));
                        } else if (type == 1576962) // triple condition
                        {
                            addResourceList(result,
                                    (((JetTripleConditionExpression) filter)
                                            .getExpression1()));
                            addResourceList(result,
                                    (((JetTripleConditionExpression) filter)
                                            .getExpression2()));
                            addResourceList(result,
                                    (((JetTripleConditionExpression) filter)
                                            .getExpression3()));
                        }
                    } else if (isLogicFilter(filter))
                    {
                        int type = filter.getType();
                        // Logic codes carry bit 0x1 instead of 0x2; 1314817 is 0x141001, the
                        // binary counterpart of the condition code above.
                        if (type == 1314817) // binary logic
                        {
                            addResourceList(result,
                                    (((JetBinaryLogicExpression) filter)
                                            .getExpression1()));
                            addResourceList(result,
                                    (((JetBinaryLogicExpression) filter)
                                            .getExpression2()));
                        } else if (type == 1183745) // single logic
                        {
                            addResourceList(result,
                                    (((JetSingleLogicExpression) filter)
                                            .getExpression()));
                        } else if (type == 3149825) // multi logic
                        {
                            // The operand array is visited in order; an empty array adds nothing.
                            JetMultiLogicExpression mExp = (JetMultiLogicExpression) filter;
                            JetFilterExpression[] subs = mExp.getExpressions();
                            for (int i = 0; i < subs.length; i++)
                            {
                                addResourceList(result, subs[i]);
                            }
                        }
                    }
                }
            } else if (isVariableFilter(filter))
            {
                // Exact variable codes are 0x8000 plus one kind bit; for example, 32769 is 0x8001
                // (reference) and 32832 is 0x8040 (data container reference). Codes with no case
                // here, such as 32800 (query info reference) and 32896 (query info formula), add
                // no names.
                int type = filter.getType();
                switch (type)
                {
                    // Constants carry no resource name, so nothing is recorded for them.
                    case 32770: // constant
                        break;
                    case 32769: // reference
                    case 32832: // data container reference
                        JetReferenceExpression refExp = (JetReferenceExpression) filter;
                        // Only references whose built-in name flag is 0 are recorded; any other
                        // flag value adds nothing. The name stored is getAtrributeName(), not
                        // getName(), and the qualify flag picks slot 3 or slot 1.
                        if (refExp.getBuildInNameFlag() == 0)
                        {
                            String refMappingName = refExp.getAtrributeName(); 
                            if (refExp.isQualifyName())
                            {
                                addUniqueName(
                                        result[RES_DBFIELD_QUALIFIED],
                                        refMappingName);
                            } else {
                                addUniqueName(
                                        result[RES_DBFIELD],
                                        refMappingName);
                            }                          
                        }
                        break;
                    case 32776: // parameter
                        // Every element of the parameter's value vector is added to slot 2. Each
                        // element is cast to String, so a non-String element would throw
                        // ClassCastException.
                        Vector names = ((JetParameterExpression) filter)
                                .getParaValue();
                        for (int i = 0; i < names.size(); i++)
                        {
                            addUniqueName(result[RES_PARAMETER],
                                    (String) names.get(i));
                        }
                        break;
                    case 32772: // formula
                    case 33024: // data container formula
                        // Both formula codes store getFormulaName(). isQualifyName() chooses slot
                        // 4 when true and slot 0 otherwise.
                        JetFormulaExpression fExp = (JetFormulaExpression) filter;
                        if (fExp.isQualifyName())
                        {
                            addUniqueName(result[RES_FORMULA_QUALIFIED], fExp
                                    .getFormulaName());
                        } else {
                            addUniqueName(result[RES_FORMULA], fExp
                                    .getFormulaName());
                        }
                        break;
                    case 32784: // variable list
                        // The list itself records no name; each item is walked recursively, so
                        // nested lists are flattened into the same slots. This is the last case,
                        // so the absent break changes nothing.
                        int size = ((JetVariableListExpression) filter)
                                .variableListSize();
                        for (int i = 0; i < size; i++)
                        {
                            addResourceList(result,
                                    ((JetVariableListExpression) filter)
                                            .getVariableListItem(i));
                        }
                }
            } else if (isMultiFilter(filter))
            {
                int type = filter.getType();
                if (type == 3149825) // multi logic
                {
                    JetMultiLogicExpression mExp = (JetMultiLogicExpression) filter;
                    JetFilterExpression[] subs = mExp.getExpressions();
                    for (int i = 0; i < subs.length; i++)
                    {
                        addResourceList(result, subs[i]);
                    }
                }
            }
        }
    }

    /**
     * Appends to one slot unless the name is null or already present. contains() uses
     * String.equals, so the check is case-sensitive and linear in the slot size. Example: adding
     * A, B, A leaves [A, B].
     */
    private static synchronized void addUniqueName(List<String> result,
            String name)
    {
        if (name != null)
        {
            if (!result.contains(name))
            {
                result.add(name);
            }
        }
    }

    /**
     * True when the calculate bit 0x4000 is set, so 147456 (0x24000), 278528 and 540672 all pass.
     * This is the same test as isCalculateFilter.
     */
    public static boolean isCaculateFilter(JetFilterExpression filter)
    {
        return (filter.getType() & 0x4000) == 0x4000;
    }

    /**
     * Delegates to isVariableFilter; addUniqueExpression relies on this name.
     */
    public static boolean isVariable(JetFilterExpression filter)
    {
        return isVariableFilter(filter);
    }

    /**
     * Both 0x100000 and 0x1000 must be set; for example, 1183745 & 0x101000 equals 0x101000, so
     * single logic passes. This is the same test as isBooleanFilter.
     */
    public static boolean isTupleBoolanFilter(JetFilterExpression filter)
    {
        return (filter.getType() & 0x101000) == 0x101000;
    }

    /**
     * Requires 0x101000 plus bit 0x2, which separates conditions (codes ending 1002) from logic
     * nodes (ending 1001). This is the same test as isConditionFilter.
     */
    public static boolean isTupleConditionFilter(JetFilterExpression filter)
    {
        return (filter.getType() & 0x101002) == 0x101002;
    }

    /**
     * Any code with 0x8000 set counts as a variable; each variable code handled in this file is
     * 0x8000 plus one kind bit.
     */
    public static boolean isVariableFilter(JetFilterExpression filter)
    {
        return (filter.getType() & 0x8000) == 0x8000;
    }

    /**
     * Only bit 0x1000 is tested, so conditions, logic nodes and multi logic (0x301001) all pass.
     */
    public static boolean isTupleFilter(JetFilterExpression filter)
    {
        return (filter.getType() & 0x1000) == 0x1000;
    }
    
    public static boolean isCalculateFilter(JetFilterExpression filter)
    {
        return (filter.getType() & 0x4000) == 0x4000;
    }
    
    /**
     * Set bit 0x2000; both sort 139265 and top N 139266 carry it.
     */
    public static boolean isSetFilter(JetFilterExpression filter)
    {
        return (filter.getType() & 0x2000) == 0x2000;
    }
    
    /**
     * Arity tests check one bit each: 0x20000 single, 0x40000 binary, 0x80000 triple. The combined
     * predicates below AND one of these with a category test.
     */
    public static boolean isSingleFilter(JetFilterExpression filter)
    {
        return (filter.getType() & 0x20000) == 0x20000;
    }
    
    public static boolean isBinaryFilter(JetFilterExpression filter)
    {
        return (filter.getType() & 0x40000) == 0x40000;
    }
    
    public static boolean isTripleFilter(JetFilterExpression filter)
    {
        return (filter.getType() & 0x80000) == 0x80000;
    }
    
    public static boolean isBooleanFilter(JetFilterExpression filter)
    {
        return (filter.getType() & 0x101000) == 0x101000;
    }
    
    /**
     * Requires 0x101000 plus bit 0x1. Binary logic 1314817 (0x141001) passes, while binary
     * condition 1314818 (0x141002) fails because bit 0x1 is clear.
     */
    public static boolean isLogicFilter(JetFilterExpression filter)
    {
        return (filter.getType() & 0x101001) == 0x101001;
    }
    
    public static boolean isConditionFilter(JetFilterExpression filter)
    {
        return (filter.getType() & 0x101002) == 0x101002;
    }
    
    /**
     * Example: 1183746 (0x121002) passes because it has both 0x20000 and all bits of 0x101002.
     */
    public static boolean isSingleConditionFitler(JetFilterExpression filter)
    {
        return isSingleFilter(filter) && isConditionFilter(filter);
    }
    
    public static boolean isBinaryConditionFitler(JetFilterExpression filter)
    {
        return isBinaryFilter(filter) && isConditionFilter(filter);
    }
    
    public static boolean isTripleConditonFilter(JetFilterExpression filter)
    {
        return isTripleFilter(filter) && isConditionFilter(filter);
    }
    
    public static boolean isSingleLogicFilter(JetFilterExpression filter)
    {
        return isSingleFilter(filter) && isLogicFilter(filter);
    }
    
    public static boolean isBinaryLogicFilter(JetFilterExpression filter)
    {
        return isBinaryFilter(filter) && isLogicFilter(filter);
    }
    
    public static boolean isSingleTupleFilter(JetFilterExpression filter)
    {
        return isSingleFilter(filter) && isTupleFilter(filter);
    }
    
    public static boolean isSingleBooleanFilter(JetFilterExpression filter)
    {
        return isSingleFilter(filter) && isBooleanFilter(filter);
    }
    
    public static boolean isBinaryTupleFilter(JetFilterExpression filter)
    {
        return isBinaryFilter(filter) && isTupleFilter(filter);
    }
    
    public static boolean isBinaryBooleanFilter(JetFilterExpression filter)
    {
        return isBinaryFilter(filter) && isBooleanFilter(filter);
    }
    
    public static boolean isTripleTupleFilter(JetFilterExpression filter)
    {
        return isTripleFilter(filter) && isTupleFilter(filter);
    }
    
    public static boolean isTripleBooleanFilter(JetFilterExpression filter)
    {
        return isTripleFilter(filter) && isBooleanFilter(filter);
    }
    
    /**
     * All three bits of 0x22001 must be set. Sort 139265 passes; top N gives 139266 & 0x22001 =
     * 0x22000, which fails.
     */
    public static boolean isSortFilter(JetFilterExpression filter)
    {
        return (filter.getType() & 0x22001) == 139265;
    }
    
    /**
     * Mirror of isSortFilter using bit 0x2: top N passes, while sort gives 139265 & 0x22002 =
     * 0x22000 and fails.
     */
    public static boolean isTopNFilter(JetFilterExpression filter)
    {
        return (filter.getType() & 0x22002) == 139266;
    }
    
    public static boolean isSingleCalculateFilter(JetFilterExpression filter)
    {
        return isSingleFilter(filter) && isCalculateFilter(filter);
    }
    
    public static boolean isBinaryCalculateFilter(JetFilterExpression filter)
    {
        return isBinaryFilter(filter) && isCalculateFilter(filter);
    }
    
    public static boolean isTripleCalculateFilter(JetFilterExpression filter)
    {
        return isTripleFilter(filter) && isCalculateFilter(filter);
    }
    
    /**
     * Masks with 0x8001 and requires both bits, so only a variable with kind bit 0x1 passes; multi
     * logic 0x301001 masks to 0x1 and fails. The kind tests below follow the same pattern, each
     * with its own kind bit.
     */
    public static boolean isReferenceFilter(JetFilterExpression filter)
    {
        return (filter.getType() & 0x8001) == 32769;
    }
    
    public static boolean isDataContainerReferenceFilter(JetFilterExpression filter)
    {
        return (filter.getType() & 0x8040) == 32832;
    }
    public static boolean isQueryInfoReferenceFilter(JetFilterExpression filter)
    {
        return (filter.getType() & 0x8020) == 32800;
    }
    
    public static boolean isConstant(JetFilterExpression filter)
    {
        return (filter.getType() & 0x8002) == 32770;
    }
    
    public static boolean isFormula(JetFilterExpression filter)
    {
        return (filter.getType() & 0x8004) == 32772;
    }
    
    public static boolean isDatacontainerFormula(JetFilterExpression filter)
    {
        return (filter.getType() & 0x8100) == 33024;
    }
    
    public static boolean isQueryInfoFormula(JetFilterExpression filter)
    {
        return (filter.getType() & 0x8080) == 32896;
    }
    
    public static boolean isParameter(JetFilterExpression filter)
    {
        return (filter.getType() & 0x8008) == 32776;
    }
    
    public static boolean isVariableList(JetFilterExpression filter)
    {
        return (filter.getType() & 0x8010) == 32784;
    }
    
    /**
     * Both typed checks delegate to flags on the typed expression itself; nothing here is derived
     * from the type code.
     */
    public static boolean isBorwserTypedFilterExpression(JetRptTypedFilterExpression typedExp)
    {
        return typedExp.isBrowserUsedType();
    }
    
    public static boolean isDrillTypedFilterExpression(JetRptTypedFilterExpression typedExp)
    {
        return typedExp.isDrillUsedType();
    }
    
    /**
     * Bit 0x200000. Multi logic 3149825 (0x301001) has it, and isMultiLogicFilter also requires
     * the logic bits.
     */
    public static boolean isMultiFilter(JetFilterExpression filter)
    {
        return (filter.getType() & 0x200000) == 0x200000;
    }
    
    public static boolean isMultiLogicFilter(JetFilterExpression filter)
    {
        return isMultiFilter(filter) && isLogicFilter(filter);
    }

    /**
     * Created on the first non-null convertToIExpression call and reused for every later
     * conversion. Being volatile, the stored reference becomes visible to other threads once
     * written.
     */
    private static volatile CvJetExpression expressionConverter = null;
    /**
     * Returns null for null input without creating the converter. Otherwise the result, and any
     * ConditionException, comes from the shared converter's cvExpression.
     */
    public static IExpression convertToIExpression(JetFilterExpression jFilterExp) throws ConditionException
    {
        if(jFilterExp == null) return null;
        
        if(expressionConverter == null)
        {
            expressionConverter = new CvJetExpression();
        }
        
        return expressionConverter.cvExpression(jFilterExp);
    }
      
    /**
     * Rewrites a logic node into a flatter form. Double NOTs are removed. Binary and multi nodes
     * become a JetMultiLogicExpression in which nested operands with the same operator are spliced
     * in and duplicates by isEquals are dropped. A result with one operand collapses to that
     * operand. A single node with any operator other than NOT, or a logic node of no known arity,
     * throws UnsupportedOperationException. Example: (a AND b) AND c yields one AND node with
     * operands a, b, c.
     */
    public static JetFilterExpression simplifyLogicExpression(JetLogicExpression logicExp)
    {
        int type = logicExp.getType();
        int operator = logicExp.getOperator();
        JetFilterExpression retFilter = null;
        JetMultiLogicExpression retMulti = null;
        JetFilterExpression[] subs = null;
        // Single arity (bit 0x20000) is only rewritten for NOT over a logic operand. A single node
        // over a condition or variable is returned as given.
        if((type & 0x20000) == 0x20000)
        {
            JetSingleLogicExpression sinLogicExp = (JetSingleLogicExpression)logicExp;
            JetFilterExpression exp = sinLogicExp.getExpression();
            if(isLogicFilter(exp))
            {
                if(operator == 290455553) // NOT
                {
                    int op = ((JetLogicExpression)exp).getOperator();
                    // NOT over NOT: both are stripped, and the inner operand is simplified if it
                    // is logic. A deep copy is returned so the result shares no nodes with the
                    // input. Example: NOT(NOT(x < 5)) returns a copy of x < 5.
                    if(op == operator)
                    {
                        sinLogicExp = (JetSingleLogicExpression)exp;
                        exp = sinLogicExp.getExpression();
                        if(isLogicFilter(exp))
                        {
                            retFilter = simplifyLogicExpression((JetLogicExpression)exp);
                        }else{
                            retFilter = exp;
                        }
                        return (JetFilterExpression)retFilter.deepDup();
                    }else{
                        // NOT over a different logic operator: the operand is simplified first. A
                        // binary operand always comes back as a new multi node, which forces a
                        // rebuild. When the very same instance comes back, the original NOT is
                        // returned unchanged.
                        retFilter = simplifyLogicExpression((JetLogicExpression)exp);
                        if(retFilter != exp)
                        {
                            // dup() supplies a new node, the instance name is copied over
                            // explicitly, and then the simplified operand is attached. The input
                            // node itself is not modified.
                            JetSingleLogicExpression newSinExp = (JetSingleLogicExpression)sinLogicExp.dup();
                            newSinExp.setInstNameDirectly(sinLogicExp.getInstNameDirectly());
                            newSinExp.setExpression((JetBooleanExpression)retFilter);
                            return newSinExp;
                        }else{
                            return sinLogicExp;
                        }
                    }
                }else{
                    //Not support 
                    throw new UnsupportedOperationException("NOT SUPPORT NOW optype="+operator);
                }
                
            }else{
                return sinLogicExp;
            }
        }else{
            // Binary arity: a fresh multi node with the same operator receives both operands
            // through flattenOperands, which is what turns chains of binary nodes into one flat
            // list.
            if((type & 0x40000) == 0x40000)
            {
                JetBinaryLogicExpression binLogicExp = (JetBinaryLogicExpression)logicExp;
                retMulti = new JetMultiLogicExpression();
                retMulti.setOperator(operator);
                subs = new JetFilterExpression[]{binLogicExp.getExpression1(),binLogicExp.getExpression2()};   
            }else{
                if((type & 0x200000) == 0x200000)
                {
                    // Multi arity: the node is duplicated and given the original's instance name,
                    // then its operands are re-added through flattenOperands.
                    JetMultiLogicExpression multiLogicExp = (JetMultiLogicExpression)logicExp;
                    retMulti = (JetMultiLogicExpression)multiLogicExp.dup();
                    retMulti.setInstNameDirectly(multiLogicExp.getInstNameDirectly());
                    subs = multiLogicExp.getExpressions();
                }
            }
        }
        // retMulti stays null for codes that are neither single, binary nor multi, and those throw
        // below. After flattening, a single surviving operand is returned alone; for example, a
        // AND a becomes a copy of a because the second a equals the first. An empty operand list
        // still returns the empty multi node.
        if(retMulti != null)
        {
            flattenOperands(subs,retMulti);
            subs = retMulti.getExpressions();
            if(subs.length == 1)
            {
               return subs[0]; 
            }else{
               return retMulti; 
            }
        }else{
            //Not support 
            throw new UnsupportedOperationException("NOT SUPPORT NOW type="+type);
        }
    }
    
    /**
     * Adds each operand to retMulti in order. A logic operand is simplified first. If the result
     * is a logic node with retMulti's operator, its own operands are spliced in; otherwise it
     * stays one operand. Example with AND: operands [a AND b, NOT x, e] give a, b, NOT x, e.
     */
    private static void flattenOperands(JetFilterExpression[] subs, JetMultiLogicExpression retMulti)
    {
        JetFilterExpression newSub = null;
        int operator = retMulti.getOperator();
        int op = -1;
        for(int i=0;i<subs.length;i++)
        {
            if(isLogicFilter(subs[i]))
            {
                // The recursion happens here, so inner levels are flattened before the outer
                // splice, and a same-operator result is already flat when its operands are copied
                // across.
                newSub = simplifyLogicExpression((JetLogicExpression)subs[i]);  
                if(isLogicFilter(newSub))
                {
                	op = ((JetLogicExpression)newSub).getOperator();
                    if(op == operator)
                    {
                        addLogicOperands((JetLogicExpression)newSub, retMulti);
                    }else{
                        addUniqueExpression(newSub,retMulti);
                    }
                }else{
                    addUniqueExpression(newSub,retMulti);
                }
            }else{
                addUniqueExpression(subs[i],retMulti);
            }
        }
    }
    
    /**
     * Picks the direct operands of logicExp by arity: two for binary, all for multi, and one for
     * anything else, which is treated as single. Each operand goes through the duplicate check, so
     * repeats across nesting levels collapse into one.
     */
    private static void addLogicOperands(JetLogicExpression logicExp, JetMultiLogicExpression multiLogic)
    {
        JetFilterExpression[] subs = null;
        if(isBinaryFilter(logicExp))
        {
            subs = new JetFilterExpression[]{((JetBinaryLogicExpression)logicExp).getExpression1(),
                    ((JetBinaryLogicExpression)logicExp).getExpression2()};
        }else{
            if(isMultiFilter(logicExp))
            {
                subs = ((JetMultiLogicExpression)logicExp).getExpressions();
            }else{
                // single
                subs = new JetFilterExpression[]{((JetSingleLogicExpression)logicExp).getExpression()};
            }
        }
        for(int i=0;i<subs.length;i++)
        {
            addUniqueExpression(subs[i],multiLogic);
        }
        
    }
    
    /**
     * Adds a deep copy of filterExp unless an operand already in multiLogic is isEquals to it.
     * Only variable and boolean tuple expressions are added; a calculate or set expression fails
     * both tests and is left out. The scan is linear in the current operand count, so building n
     * operands takes about n squared comparisons.
     */
    private static void addUniqueExpression(JetFilterExpression filterExp, JetMultiLogicExpression multiLogic)
    {
        JetFilterExpression[] exists = multiLogic.getExpressions();
        boolean canAdd = true;
        for(JetFilterExpression exist : exists)
        {
            // Once canAdd is false, && short-circuits and isEquals is no longer called, although
            // the loop still runs to the end.
            canAdd = canAdd && !isEquals(filterExp,exist);
        }
        if(canAdd)
        {
            if(isVariable(filterExp))
            {
                multiLogic.addExpression((JetVariableExpression)filterExp.deepDup());
            }else{
                if(isBooleanFilter(filterExp))
                {
                    multiLogic.addExpression((JetBooleanExpression)filterExp.deepDup());
                }
            }
        }
    }
    
    /**
     * Structural equality. Null equals only null, and differing type codes are unequal. Equal
     * codes dispatch on category bits in the order calculate, set, tuple, with every other code
     * treated as a variable. Operand order matters throughout, so a AND b and b AND a compare
     * unequal.
     */
    public static boolean isEquals(JetFilterExpression exp1, JetFilterExpression exp2)
    {
        if(exp1 == null)
        {
            return exp2 == null;
        }else{
            if(exp2 == null)
            {
                return false;
            }
        }
        int type1 = exp1.getType();
        int type2 = exp2.getType();
        if(type1 == type2)
        {
            if((type1&0x4000) == 0x4000)
            {
                return calculateExpressionsEqual((JetCaculateExpression)exp1,(JetCaculateExpression)exp2);
            }else{
                if((type1&0x2000)==0x2000)
                {
                    return setExpressionsEqual((JetSetExpression)exp1, (JetSetExpression)exp2);
                }else{
                    if((type1&0x1000)==0x1000)
                    {
                        return tupleExpressionsEqual((JetTupleExpression)exp1,(JetTupleExpression)exp2);
                    }else{
                        return variableExpressionsEqual((JetVariableExpression)exp1, (JetVariableExpression)exp2);
                    }
                }
            }
        }else{
            return false;
        }
    }
    
    /**
     * Operators and inner expressions must match. For the sort code, the key lists are then
     * compared position by position. Any other set code is compared through its top-N info and
     * value using ==.
     */
    private static boolean setExpressionsEqual(JetSetExpression exp1, JetSetExpression exp2)
    {
        boolean ret = (exp1.getOperator() == exp2.getOperator());
        ret = ret && isEquals(exp1.getExpression(), exp2.getExpression());
        if(exp1.getType() == 139265) // sort
        {
            if(ret)
            {
                // Lists of different length are unequal. For each position, only getSortType() and
                // isIgnoreCase() are compared.
                List<JetSortInfo> infos1 = ((JetSortExpression)exp1).getSortInfoList();
                List<JetSortInfo> infos2 = ((JetSortExpression)exp2).getSortInfoList();
                int sz1 = infos1.size();
                int sz2 = infos2.size();
                if(sz1 != sz2)
                {
                    ret = false;
                }else{
                    JetSortInfo info1;
                    JetSortInfo info2;
                    for(int i=0;i<sz1;i++)
                    {
                        info1 = infos1.get(i);
                        info2 = infos2.get(i);
                        ret = ret && info1.getSortType() == info2.getSortType();
                        ret = ret && info1.isIgnoreCase() == info2.isIgnoreCase();
                    }
                }               
            }
        }else{
            // Every set code other than sort reaches here and is cast to top N. == compares
            // primitive results by value and object results by identity.
            JetTopNSortExpression chk1 = ((JetTopNSortExpression)exp1);
            JetTopNSortExpression chk2 = ((JetTopNSortExpression)exp2);
            ret = ret && chk1.getTopNInfo() == chk2.getTopNInfo();
            ret = ret && chk1.getValue() == chk2.getValue();
        }
        return ret;
    }
    
    /**
     * Operators must match, then operands are compared pairwise by position for the single, binary
     * and triple codes. Any other calculate code compares as unequal.
     */
    private static boolean calculateExpressionsEqual(JetCaculateExpression exp1, JetCaculateExpression exp2)
    {
        JetSingleCaculateExpression chk1;
        JetSingleCaculateExpression chk2;
        JetBinaryCaculateExpression chk3;
        JetBinaryCaculateExpression chk4;
        JetTripleCaculateExpression chk5;
        JetTripleCaculateExpression chk6;
        boolean ret = exp1.getOperator() == exp2.getOperator();
        switch(exp1.getType())
        {
            case 147456: // single calculate
                 chk1 = (JetSingleCaculateExpression)exp1;
                 chk2 = (JetSingleCaculateExpression)exp2;
                 ret = ret && isEquals(chk1.getExpression(),chk2.getExpression());
                 break;
            case 278528: // binary calculate
                 chk3 = (JetBinaryCaculateExpression)exp1;
                 chk4 = (JetBinaryCaculateExpression)exp2;
                 ret = ret && isEquals(chk3.getExpression1(),chk4.getExpression1());
                 ret = ret && isEquals(chk3.getExpression2(),chk4.getExpression2());
                 break;
            case 540672: // triple calculate
                 chk5 = (JetTripleCaculateExpression)exp1;
                 chk6 = (JetTripleCaculateExpression)exp2;
                 ret = ret && isEquals(chk5.getExpression1(),chk6.getExpression1());
                 ret = ret && isEquals(chk5.getExpression2(),chk6.getExpression2());
                 ret = ret && isEquals(chk5.getExpression3(),chk6.getExpression3());
                 break;
            default:
                ret = false;
                break;
        }
        return ret;
    }
    
    /**
     * A differing operator fails at once. Conditions (bits 0x101002) and logic nodes are then
     * handled separately, and operands are compared pairwise. For multi logic, both operand arrays
     * must have the same length and match element by element, so AND(a, b) and AND(b, a) differ.
     */
    private static boolean tupleExpressionsEqual(JetTupleExpression exp1, JetTupleExpression exp2)
    {
        if(exp1.getOperator() == exp2.getOperator())
        {
            JetSingleConditionExpression chk1;
            JetSingleConditionExpression chk2;
            JetBinaryConditionExpression chk3;
            JetBinaryConditionExpression chk4;
            JetTripleConditionExpression chk5;
            JetTripleConditionExpression chk6;
            
            JetSingleLogicExpression chk7;
            JetSingleLogicExpression chk8;
            JetBinaryLogicExpression chk9;
            JetBinaryLogicExpression chk10;
            JetMultiLogicExpression chk11;
            JetMultiLogicExpression chk12;
            boolean ret = true;
            JetFilterExpression[] subs1;
            JetFilterExpression[] subs2;
            int type = exp1.getType();
            if((type&0x101002) == 0x101002)
            {
                switch(type)
                {
                    case 1183746: // single condition
                         chk1 = (JetSingleConditionExpression)exp1;
                         chk2 = (JetSingleConditionExpression)exp2;
                         ret = ret && isEquals(chk1.getExpression(), chk2.getExpression());
                         break;
                    case 1314818: // binary condition
                         chk3 = (JetBinaryConditionExpression)exp1;
                         chk4 = (JetBinaryConditionExpression)exp2;
                         ret = ret && isEquals(chk3.getExpression1(), chk4.getExpression1());
                         ret = ret && isEquals(chk3.getExpression2(), chk4.getExpression2());
                         break;
                    case 1576962: // triple condition
                         chk5 = (JetTripleConditionExpression)exp1;
                         chk6 = (JetTripleConditionExpression)exp2;
                         ret = ret && isEquals(chk5.getExpression1(), chk6.getExpression1());
                         ret = ret && isEquals(chk5.getExpression2(), chk6.getExpression2());
                         ret = ret && isEquals(chk5.getExpression3(), chk6.getExpression3());
                         break;
                    default:
                        ret = false;
                        break;
                }
            }else{
                switch(type)
                {
                    case 1183745: // single logic
                         chk7 = (JetSingleLogicExpression)exp1;
                         chk8 = (JetSingleLogicExpression)exp2;
                         ret = ret && isEquals(chk7.getExpression(),chk8.getExpression());
                         break;
                    case 1314817: // binary logic
                         chk9 = (JetBinaryLogicExpression)exp1;
                         chk10 = (JetBinaryLogicExpression)exp2;
                         ret = ret && isEquals(chk9.getExpression1(), chk10.getExpression1());
                         ret = ret && isEquals(chk9.getExpression2(), chk10.getExpression2());
                         break;
                    case 3149825: // multi logic
                         chk11 = (JetMultiLogicExpression)exp1;
                         chk12 = (JetMultiLogicExpression)exp2;
                         subs1 = chk11.getExpressions();
                         subs2 = chk12.getExpressions();
                         if(subs1.length == subs2.length)
                         {
                             for(int i=0;i<subs1.length;i++)
                             ret = ret && isEquals(subs1[i],subs2[i]);
                         }else{
                             ret = false;
                         }
                         break;
                    default:
                        ret = false;
                        break;
                }
            }
            return ret;
        }else{
            return false;
        }
    }
    
    /**
     * The data type must match first, then the fields of the kind selected by exp1's code. Names
     * are compared with String.equals. Data container kinds (32832, 33024) skip the qualify-name
     * flag, and query info kinds (32800, 32896) also compare their query info property. Any other
     * variable code is unequal.
     */
    private static boolean variableExpressionsEqual(JetVariableExpression exp1, JetVariableExpression exp2)
    {
        JetConstantExpression chk1;
        JetConstantExpression chk2;
        JetReferenceExpression chk3;
        JetReferenceExpression chk4;
        JetFormulaExpression chk5;
        JetFormulaExpression chk6;
        JetParameterExpression chk7;
        JetParameterExpression chk8;
        JetVariableListExpression chk9;
        JetVariableListExpression chk10;
        
        // Both arguments are cast to the class of exp1's kind, so callers compare type codes
        // before calling, as isEquals and removeSameVarsInMultiAndExpression do.
        boolean ret = (exp1.getDataType() == exp2.getDataType());
        int type = exp1.getType();
        switch(type)
        {
            case 32770: // constant
                 chk1 = (JetConstantExpression)exp1;
                 chk2 = (JetConstantExpression)exp2;
                 ret = ret && chk1.isSpecialField() == chk2.isSpecialField();
                 ret = ret && chk1.getName().equals(chk2.getName());
                 ret = ret && chk1.getValueString().equals(chk2.getValueString());
                 break;
            case 32769: // reference
            case 32800: // query info reference
            case 32832: // data container reference
                 chk3 = (JetReferenceExpression)exp1;
                 chk4 = (JetReferenceExpression)exp2;
                 // Reference kinds also compare length, case sensitivity, precision, scale,
                 // currency, nullability and built-in flag, so two references to the same
                 // attribute with different metadata are unequal.
                 ret = ret && chk3.getName().equals(chk4.getName());
                 if(type != 32832)
                 {
                     ret = ret && (chk3.isQualifyName() == chk4.isQualifyName());
                 }
                 ret = ret && chk3.getAtrributeName().equals(chk4.getAtrributeName());
                 ret = ret && chk3.getLength() == chk4.getLength();
                 ret = ret && chk3.isCaseSensitive() == chk4.isCaseSensitive();
                 ret = ret && chk3.getPrecision() == chk4.getPrecision();
                 ret = ret && chk3.getScale() == chk4.getScale();
                 ret = ret && chk3.isCurrency() == chk4.isCurrency();
                 ret = ret && chk3.isNullable() == chk4.isNullable();
                 ret = ret && chk3.getBuildInNameFlag() == chk4.getBuildInNameFlag();
                 if(type == 32800)
                 {
                     ret = ret && chk3.getQueryInfoProperty().equals(chk4.getQueryInfoProperty());
                 }
                 break;
            case 32772: // formula
            case 33024: // data container formula
            case 32896: // query info formula
                 chk5 = (JetFormulaExpression)exp1;
                 chk6 = (JetFormulaExpression)exp2;
                 ret = ret && chk5.getName().equals(chk6.getName());
                 ret = ret && chk5.getFormulaName().equals(chk6.getFormulaName());
                 if(type != 33024)
                 {
                     ret = ret && chk5.isQualifyName() == chk6.isQualifyName();
                 }
                 if(type == 32896)
                 {
                     ret = ret && chk5.getQueryInfoProperty().equals(chk6.getQueryInfoProperty());
                 }
                 break;
            case 32776: // parameter
                 chk7 = (JetParameterExpression)exp1;
                 chk8 = (JetParameterExpression)exp2;
                 ret = ret && chk7.getName().equals(chk8.getName());
                 ret = ret && chk7.isDirectRef()==chk8.isDirectRef();
                 // getParaValue() yields a Vector, so equals compares the values element by
                 // element in order.
                 ret = ret && chk7.getParaValue().equals(chk8.getParaValue());
                 break;
            case 32784: // variable list
                  chk9 = (JetVariableListExpression)exp1;
                  chk10= (JetVariableListExpression)exp2;
                  ret = ret && chk9.getName().equals(chk10.getName());
                  // Items are compared only after the sizes match, recursing through isEquals so
                  // nested lists are compared in depth.
                  ret = ret && chk9.variableListSize() == chk10.variableListSize();
                  if(ret)
                  {
                      int sz = chk9.variableListSize();
                      for(int i=0;i<sz;i++)
                      {
                         ret =ret && isEquals(chk9.getVariableListItem(i),chk10.getVariableListItem(i));
                      }
                  }
                  break;
            default:
                ret = false;
                break;
        } 
        return ret;
    }
    
    /**
     * Builds the result by duplicating the node and then adding each operand that does not match
     * delVar under the variable equality rules. The operator must be AND and every operand must be
     * a variable; otherwise IllegalArgumentException is thrown. Example: for operands x, y, x with
     * delVar equal to x, only y is added.
     */
    public static JetMultiLogicExpression removeSameVarsInMultiAndExpression(JetMultiLogicExpression multiExp, JetVariableExpression delVar)
    {
        int operator = multiExp.getOperator();
        if(operator != -2125463550) // AND
        {
            throw new IllegalArgumentException("The input doesnot AND Logic");
        }
        JetMultiLogicExpression retMulti = (JetMultiLogicExpression)multiExp.dup();
        JetFilterExpression[] exps = multiExp.getExpressions();
        for(JetFilterExpression exp : exps)
        {
            // The operator check runs before this loop, so a non-AND node throws even when its
            // operands are valid. A non-variable operand throws after the earlier operands have
            // already been examined.
            if(!isVariableFilter(exp) )
            {
                throw new IllegalArgumentException("The input contains NOT variable expression");
            }else{
                // The type codes are compared first, so operands of another variable kind are
                // kept. The match then follows the cases of exp's own type.
                if(!(exp.getType() == delVar.getType() && variableExpressionsEqual((JetVariableExpression)exp, delVar)))
                {
                    // The operand is added as is, not deep-copied, so the result shares these
                    // nodes with the input.
                    retMulti.addExpression((JetVariableExpression)exp);
                }
            }
        }
        return retMulti;
    }
    /**
     * Collects all variable expressions from the input filter expression.
     * Returns null when the filter is null.
     */
    public static List<JetVariableExpression> getAllVariableExpressions(JetFilterExpression filter)
    {
        if(filter != null)
        {
            // The walk is depth-first with left operands first, and nothing is deduplicated, so a
            // field used twice appears twice.
            List<JetVariableExpression> result = new Vector<JetVariableExpression>();           
            
            collectVariableExpressions(result, filter);
            
            return result;
        }else{
            return null;
        }
    }
    
    /**
     * Same dispatch as the name walk, but a variable node is added whole and not opened: a
     * variable list is added as one element rather than its items, and constants are included.
     * Unlike addResourceList there is no null check, so every operand reached must be non-null.
     */
    private static void collectVariableExpressions(List<JetVariableExpression> result, JetFilterExpression filter)
    {
        if (isCaculateFilter(filter))
        {
            int type = filter.getType();
            if (type == 278528) // binary calculate
            {
                collectVariableExpressions(result,
                        (((JetBinaryCaculateExpression) filter)
                                .getExpression1()));
                collectVariableExpressions(result,
                        (((JetBinaryCaculateExpression) filter)
                                .getExpression2()));
            } else if (type == 147456) // single calculate
            {
                collectVariableExpressions(result,
                        (((JetSingleCaculateExpression) filter)
                                .getExpression()));
            } else if (type == 540672) // triple calculate
            {
                collectVariableExpressions(result,
                        (((JetTripleCaculateExpression) filter)
                                .getExpression1()));
                collectVariableExpressions(result,
                        (((JetTripleCaculateExpression) filter)
                                .getExpression2()));
                collectVariableExpressions(result,
                        (((JetTripleCaculateExpression) filter)
                                .getExpression3()));
            }
        } else if (isSetFilter(filter))
        {
            int type = filter.getType();
            if (type == 139265) // sort
            {
                collectVariableExpressions(result,
                        (((JetSortExpression) filter).getExpression()));

                // Sort key references are collected after the sorted expression, the same order
                // the name walk uses.
                Vector sortInfos = ((JetSortExpression) filter)
                        .getSortInfoList();
                int size = sortInfos.size();
                for (int i = 0; i < size; i++)
                {
                    collectVariableExpressions(result,
                            ((JetSortInfo) sortInfos.get(i)).getReference());
                }
            } else if (type == 139266) // top N
            {
                collectVariableExpressions(result,
                        (((JetTopNSortExpression) filter).getExpression()));
            }
        } else if (isTupleFilter(filter))
        {
            // Tuple nodes without both bits of 0x101000 contribute nothing.
            if (isTupleBoolanFilter(filter))
            {
                if (isTupleConditionFilter(filter))
                {
                    int type = filter.getType();
                    if (type == 1314818) // binary condition
                    {
                        collectVariableExpressions(result,
                                (((JetBinaryConditionExpression) filter)
                                        .getExpression1()));
                        collectVariableExpressions(result,
                                (((JetBinaryConditionExpression) filter)
                                        .getExpression2()));
                    } else if (type == 1183746) // single condition
                    {
                        collectVariableExpressions(result,
                                (((JetSingleConditionExpression) filter)
                                        .getExpression()));
                    } else if (type == 1576962) // triple condition
                    {
                        collectVariableExpressions(result,
                                (((JetTripleConditionExpression) filter)
                                        .getExpression1()));
                        collectVariableExpressions(result,
                                (((JetTripleConditionExpression) filter)
                                        .getExpression2()));
                        collectVariableExpressions(result,
                                (((JetTripleConditionExpression) filter)
                                        .getExpression3()));
                    }
                } else if (isLogicFilter(filter))
                {
                    int type = filter.getType();
                    if (type == 1314817) // binary logic
                    {
                        collectVariableExpressions(result,
                                (((JetBinaryLogicExpression) filter)
                                        .getExpression1()));
                        collectVariableExpressions(result,
                                (((JetBinaryLogicExpression) filter)
                                        .getExpression2()));
                    } else if (type == 1183745) // single logic
                    {
                        collectVariableExpressions(result,
                                (((JetSingleLogicExpression) filter)
                                        .getExpression()));
                    } else if (type == 3149825) // multi logic
                    {
                        JetMultiLogicExpression mExp = (JetMultiLogicExpression) filter;
                        JetFilterExpression[] subs = mExp.getExpressions();
                        for (int i = 0; i < subs.length; i++)
                        {
                            collectVariableExpressions(result, subs[i]);
                        }
                    }
                }
            }
        } else if (isVariableFilter(filter))
        {
            result.add((JetVariableExpression)filter);           
        } else if (isMultiFilter(filter))
        {
            int type = filter.getType();
            if (type == 3149825) // multi logic
            {
                JetMultiLogicExpression mExp = (JetMultiLogicExpression) filter;
                JetFilterExpression[] subs = mExp.getExpressions();
                for (int i = 0; i < subs.length; i++)
                {
                    collectVariableExpressions(result, subs[i]);
                }
            }
        }
    }
    
    /**
     * Same walk as addResourceList. This is the variant used by getFilterGroupedResourceListDetail.
     */
    private static synchronized void collectResourceNames(List<String>[] result,
            JetFilterExpression filter)
    {
        // A second copy of the name rules, so any change to slot choice or name filtering must be
        // made here and in addResourceList alike. Both methods take the class lock, so this walk
        // waits for a running addResourceList.
        if (filter != null)
        {
            if (isCaculateFilter(filter))
            {
                int type = filter.getType();
                if (type == 278528) // binary calculate
                {
                    collectResourceNames(result,
                            (((JetBinaryCaculateExpression) filter)
                                    .getExpression1()));
                    collectResourceNames(result,
                            (((JetBinaryCaculateExpression) filter)
                                    .getExpression2()));
                } else if (type == 147456) // single calculate
                {
                    collectResourceNames(result,
                            (((JetSingleCaculateExpression) filter)
                                    .getExpression()));
                } else if (type == 540672) // triple calculate
                {
                    collectResourceNames(result,
                            (((JetTripleCaculateExpression) filter)
                                    .getExpression1()));
                    collectResourceNames(result,
                            (((JetTripleCaculateExpression) filter)
                                    .getExpression2()));
                    collectResourceNames(result,
                            (((JetTripleCaculateExpression) filter)
                                    .getExpression3()));
                }
            } else if (isSetFilter(filter))
            {
                int type = filter.getType();
                if (type == 139265) // sort
                {
                    collectResourceNames(result,
                            (((JetSortExpression) filter).getExpression()));

                    // Each sort key's reference is walked after the sorted expression, so
                    // ordering-only names are included.
                    Vector sortInfos = ((JetSortExpression) filter)
                            .getSortInfoList();
                    int size = sortInfos.size();
                    for (int i = 0; i < size; i++)
                    {
                        collectResourceNames(result,
                                ((JetSortInfo) sortInfos.get(i)).getReference());
                    }
                } else if (type == 139266) // top N
                {
                    collectResourceNames(result,
                            (((JetTopNSortExpression) filter).getExpression()));
                }
            } else if (isTupleFilter(filter))
            {
                if (isTupleBoolanFilter(filter))
                {
                    if (isTupleConditionFilter(filter))
                    {
                        int type = filter.getType();
                        if (type == 1314818) // binary condition
                        {
                            collectResourceNames(result,
                                    (((JetBinaryConditionExpression) filter)
                                            .getExpression1()));
                            collectResourceNames(result,
                                    (((JetBinaryConditionExpression) filter)
                                            .getExpression2()));
                        } else if (type == 1183746) // single condition
                        {
                            collectResourceNames(result,
                                    (((JetSingleConditionExpression) filter)
                                            .getExpression()));
                        } else if (type == 1576962) // triple condition
                        {
                            collectResourceNames(result,
                                    (((JetTripleConditionExpression) filter)
                                            .getExpression1()));
                            collectResourceNames(result,
                                    (((JetTripleConditionExpression) filter)
                                            .getExpression2()));
                            collectResourceNames(result,
                                    (((JetTripleConditionExpression) filter)
                                            .getExpression3()));
                        }
                    } else if (isLogicFilter(filter))
                    {
                        // Logic nodes recurse into every operand; multi logic is expanded here
                        // because its code carries the tuple bit.
                        int type = filter.getType();
                        if (type == 1314817) // binary logic
                        {
                            collectResourceNames(result,
                                    (((JetBinaryLogicExpression) filter)
                                            .getExpression1()));
                            collectResourceNames(result,
                                    (((JetBinaryLogicExpression) filter)
                                            .getExpression2()));
                        } else if (type == 1183745) // single logic
                        {
                            collectResourceNames(result,
                                    (((JetSingleLogicExpression) filter)
                                            .getExpression()));
                        } else if (type == 3149825) // multi logic
                        {
                            JetMultiLogicExpression mExp = (JetMultiLogicExpression) filter;
                            JetFilterExpression[] subs = mExp.getExpressions();
                            for (int i = 0; i < subs.length; i++)
                            {
                                collectResourceNames(result, subs[i]);
                            }
                        }
                    }
                }
            } else if (isVariableFilter(filter))
            {
                int type = filter.getType();
                switch (type)
                {
                    case 32770: // constant
                        break;
                    case 32769: // reference
                    case 32832: // data container reference
                        JetReferenceExpression refExp = (JetReferenceExpression) filter;
                        // References with a built-in name flag other than 0 add nothing; others
                        // store their attribute name in slot 3 or slot 1 by the qualify flag.
                        if (refExp.getBuildInNameFlag() == 0)
                        {
                            String refMappingName = refExp.getAtrributeName(); 
                            if (refExp.isQualifyName())
                            {
                                addUniqueName(
                                        result[RES_DBFIELD_QUALIFIED],
                                        refMappingName);
                            } else {
                                addUniqueName(
                                        result[RES_DBFIELD],
                                        refMappingName);
                            }                          
                        }
                        break;
                    case 32776: // parameter
                        // Each parameter value is cast to String and added to slot 2 once.
                        Vector names = ((JetParameterExpression) filter)
                                .getParaValue();
                        for (int i = 0; i < names.size(); i++)
                        {
                            addUniqueName(result[RES_PARAMETER],
                                    (String) names.get(i));
                        }
                        break;
                    case 32772: // formula
                    case 33024: // data container formula
                        // Formula names go to slot 4 when qualified and slot 0 otherwise; query
                        // info formulas (32896) have no case and add nothing.
                        if(((JetFormulaExpression) filter).isQualifyName())
                        {
                            addUniqueName(result[RES_FORMULA_QUALIFIED], ((JetFormulaExpression) filter)
                                    .getFormulaName());
                        }else{
                            addUniqueName(result[RES_FORMULA], ((JetFormulaExpression) filter)
                                    .getFormulaName());
                        }
                        break;
                    case 32784: // variable list
                        // Items are walked recursively, so references inside nested lists are
                        // still recorded.
                        int size = ((JetVariableListExpression) filter)
                                .variableListSize();
                        for (int i = 0; i < size; i++)
                        {
                            collectResourceNames(result,
                                    ((JetVariableListExpression) filter)
                                            .getVariableListItem(i));
                        }
                }
            } else if (isMultiFilter(filter))
            {
                int type = filter.getType();
                if (type == 3149825) // multi logic
                {
                    JetMultiLogicExpression mExp = (JetMultiLogicExpression) filter;
                    JetFilterExpression[] subs = mExp.getExpressions();
                    for (int i = 0; i < subs.length; i++)
                    {
                        collectResourceNames(result, subs[i]);
                    }
                }
            }
        }
    }
    
    /**
     * Renders a tree as compact text, recursing into operands. Variables get a prefix per kind
     * followed by name and details. Operator nodes take their operator text from
     * OperatorTypes.getOpTypeName. If that throws ConditionException, the exception message is
     * appended in place of the rest of that node's text. A null expression throws
     * NullPointerException at getType().
     */
    public static String stringValueOf(JetFilterExpression expression)
    {
        int type = expression.getType();
        if((type&0x8000) == 0x8000)
        {
          if(type == 32770) // constant
          {
              JetConstantExpression exp = (JetConstantExpression)expression;
              // Example: a constant named qty with value 5 that is not a special field gives
              // @C-qty:5(false).
              return "@C-"+exp.getName()+":"+exp.getValueString()+"("+exp.isSpecialField()+")";
          }else{
              if(type == 32772) // formula
              {
                  JetFormulaExpression exp = (JetFormulaExpression)expression;
                  return "@F-"+exp.getName()+":"+exp.getFormulaName();
              }else{
                  if(type == 33024) // data container formula
                  {
                      JetFormulaExpression exp = (JetFormulaExpression)expression;
                      return "@Fd-"+exp.getName()+":"+exp.getFormulaName();
                  }else{
                      if(type == 32896) // query info formula
                      {
                          JetFormulaExpression exp = (JetFormulaExpression)expression;
                          // Query info formulas add the query info property in braces after the
                          // formula name.
                          return "@Fq-"+exp.getName()+":"+exp.getFormulaName()+",q={"+exp.getQueryInfoProperty()+"}";
                      }else{
                          if(type == 32776) // parameter
                          {
                              JetParameterExpression exp = (JetParameterExpression)expression;
                              // The parameter values print through the vector's own toString,
                              // followed by the direct-reference flag in parentheses.
                              return "@P-"+exp.getName()+":"+exp.getParaValue()+"("+exp.isDirectRef()+")";
                          }else{
                              if(type == 32769) // reference
                              {
                                  JetReferenceExpression exp = (JetReferenceExpression)expression;
                                  // The built-in name flag appears in brackets before the name;
                                  // for example, flag 0, name f and unqualified attribute col give
                                  // @R-[0]f:col(false).
                                  return "@R-["+exp.getBuildInNameFlag()+"]"+exp.getName()+":"+exp.getAtrributeName()+"("+exp.isQualifyName()+")";
                              }else{
                            	  if(type == 32832) // data container reference
                                  {
                                      JetReferenceExpression exp = (JetReferenceExpression)expression;
                                      return "@Rd-["+exp.getBuildInNameFlag()+"]"+exp.getName()+":"+exp.getAtrributeName()+"("+exp.isQualifyName()+")";
                                  }else{
                                      if(type == 32800) // query info reference
                                      {
                                          JetReferenceExpression exp = (JetReferenceExpression)expression;
                                          return "@Rq-["+exp.getBuildInNameFlag()+"]"+exp.getName()+":"+exp.getAtrributeName()+"("+exp.isQualifyName()+"),q={"+exp.getQueryInfoProperty()+"}";
                                      }else{
                                          if(type == 32784) // variable list
                                          {
                                              JetVariableListExpression exp = (JetVariableListExpression)expression;
                                              int sz = exp.variableListSize();
                                              StringBuffer bufs = new StringBuffer();
                                              bufs.append("@VL-").append(exp.getName()).append(":[");
                                              // Items are rendered recursively and joined with
                                              // commas without spaces; an empty list gives the
                                              // name followed by :[].
                                              for(int i=0;i<sz;i++)
                                              {
                                                  bufs.append(stringValueOf(exp.getVariableListItem(i)));
                                                  if(i<sz-1){bufs.append(",");}
                                              }
                                              bufs.append("]");
                                              return bufs.toString();
                                          }else{
                                              // Any other variable code returns this marker
                                              // instead of throwing.
                                              return "<UNKOWN>";
                                          }
                                      }
                                  }
                              }
                          }
                      }
                  }
              }
          }
        }else{
            // Logic is tested before conditions. Within it, any code that is neither binary nor
            // single is treated as multi.
            if((type&0x101001)==0x101001)
            {
               StringBuffer buffer = new StringBuffer();
               if(type == 1314817) // binary logic
               {
                   JetBinaryLogicExpression exp = (JetBinaryLogicExpression)expression;
                   // If the operator lookup throws, the text already appended (the opening
                   // parenthesis and left operand) stays, and the exception message follows it.
                   try {
                       buffer.append("(");
                       buffer.append(stringValueOf(exp.getExpression1())).append(" ");
                       buffer.append(OperatorTypes.getOpTypeName(exp.getOperator()));
                       buffer.append(" ").append(stringValueOf(exp.getExpression2()));  
                       buffer.append(")");
                    } catch (ConditionException e) {
                    	buffer.append(e.getMessage());
                    }                  
               }else{
                   if(type == 1183745) // single logic
                   {
                       JetSingleLogicExpression exp = (JetSingleLogicExpression)expression;
                       try {
                           buffer.append("(");
                           // Single logic places the operator inside the parentheses, giving (OP
                           // x).
                           buffer.append(OperatorTypes.getOpTypeName(exp.getOperator()));
                           buffer.append(" ").append(stringValueOf(exp.getExpression()));  
                           buffer.append(")");
                        } catch (ConditionException e) {
                        	buffer.append(e.getMessage());
                        }   
                   }else{
                       // Rendered as OP(a,b,c), with the operator in front and operands joined by
                       // commas.
                       JetMultiLogicExpression exp = (JetMultiLogicExpression)expression;
                       try {
                           buffer.append(OperatorTypes.getOpTypeName(exp.getOperator()));
                           buffer.append("(");
                           JetFilterExpression[] subs = exp.getExpressions();
                           for(int i=0;i<subs.length;i++)
                           {
                               buffer.append(stringValueOf(subs[i]));
                               if(i<subs.length-1){buffer.append(",");}
                           }
                           buffer.append(")");
                        } catch (ConditionException e) {
                        	buffer.append(e.getMessage());
                        }      
                   }
               }
               return buffer.toString();
            }else{
              if((type&0x101002)==0x101002)
              {
                  StringBuffer buffer = new StringBuffer();
                  if(type == 1314818) // binary condition
                  {
                      JetBinaryConditionExpression exp = (JetBinaryConditionExpression)expression;
                      try {
                          buffer.append("(");
                          buffer.append(stringValueOf(exp.getExpression1())).append(" ");
                          buffer.append(OperatorTypes.getOpTypeName(exp.getOperator()));
                          buffer.append(" ").append(stringValueOf(exp.getExpression2()));  
                          buffer.append(")");
                       } catch (ConditionException e) {
                       	buffer.append(e.getMessage());
                       }                  
                  }else{
                      if(type == 1183746) // single condition
                      {
                          JetSingleConditionExpression exp = (JetSingleConditionExpression)expression;
                          try {
                              // Single condition places the operator before the parentheses,
                              // giving OP(x), unlike single logic.
                              buffer.append(OperatorTypes.getOpTypeName(exp.getOperator()));
                              buffer.append("(").append(stringValueOf(exp.getExpression()));  
                              buffer.append(")");
                           } catch (ConditionException e) {
                           	buffer.append(e.getMessage());
                           }   
                      }else{
                          // Every other condition code is cast to triple and rendered without
                          // spaces as AOP(B,C), where A, B and C are the rendered operands.
                          JetTripleConditionExpression exp = (JetTripleConditionExpression)expression;
                          try {
                              buffer.append(stringValueOf(exp.getExpression1()));
                              buffer.append(OperatorTypes.getOpTypeName(exp.getOperator()));
                              buffer.append("(").append(stringValueOf(exp.getExpression2()));
                              buffer.append(",").append(stringValueOf(exp.getExpression3()));  
                              buffer.append(")");
                           } catch (ConditionException e) {
                           	buffer.append(e.getMessage());
                           }   
                      }
                  }
                  return buffer.toString();
              }else{
                  // Sort lists each sort key after the expression using the key's own toString.
                  // Any other set code is cast to top N and shows its top-N info.
                  if((type & 0x2000)==0x2000)
                  {
                      StringBuffer buffer = new StringBuffer() ;
                      if(type == 139265) // sort
                      {
                          JetSortExpression exp = (JetSortExpression)expression;
                          try {
                              buffer.append(OperatorTypes.getOpTypeName(exp.getOperator()));
                              buffer.append("( ").append(stringValueOf(exp.getExpression()));
                              List infos = exp.getSortInfoList();
                              JetSortInfo sinfo;
                              for(int i=0;i<infos.size();i++)
                              {
                                  sinfo = (JetSortInfo)infos.get(i);
                                  buffer.append(",").append(sinfo);
                              }
                              buffer.append(")");
                           } catch (ConditionException e) {
                           	buffer.append(e.getMessage());
                           }
                      }else{
                          JetTopNSortExpression exp = (JetTopNSortExpression)expression;
                          try {
                              buffer.append(OperatorTypes.getOpTypeName(exp.getOperator()));
                              buffer.append("( ").append(stringValueOf(exp.getExpression()));
                              buffer.append(", ").append(exp.getTopNInfo()); 
                              buffer.append(")");
                           } catch (ConditionException e) {
                           	buffer.append(e.getMessage());
                           }
                      }
                      return buffer.toString();
                  }else{
                      // Whatever remains, with no variable, logic, condition or set bits, is cast
                      // to a calculate node. The operator name comes first, and a code that is
                      // neither binary nor single is treated as triple.
                      JetCaculateExpression calc = (JetCaculateExpression)expression;
                      StringBuffer buffer = new StringBuffer();
                      try {
                          buffer.append(OperatorTypes.getOpTypeName(calc.getOperator()));
                          if(type == 278528) // binary calculate
                          {
                              JetBinaryCaculateExpression exp = (JetBinaryCaculateExpression)calc;
                              buffer.append("(").append(stringValueOf(exp.getExpression1()));
                              // Binary calculate separates its two operands with a space, whereas
                              // triple calculate uses commas.
                              buffer.append(" ").append(stringValueOf(exp.getExpression2()));
                              buffer.append(")");
                           } else {
                               if(type == 147456) // single calculate
                               {
                                   JetSingleCaculateExpression exp = (JetSingleCaculateExpression)calc;
                                   buffer.append("(").append(stringValueOf(exp.getExpression()));
                                   buffer.append(")");
                               }else{
                                   JetTripleCaculateExpression exp = (JetTripleCaculateExpression)calc;
                                   buffer.append("(").append(stringValueOf(exp.getExpression1()));
                                   buffer.append(",").append(stringValueOf(exp.getExpression2()));
                                   buffer.append(",").append(stringValueOf(exp.getExpression3()));
                                   buffer.append(")");
                               }
                           }
                       } catch (ConditionException e) {
                      	buffer.append(e.getMessage());
                       }
                       // Returns whatever was built, including partial text followed by an
                       // exception message if the operator lookup failed.
                       return buffer.toString();
                  }
              }
            }
        }
    }
}
