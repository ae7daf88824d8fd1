/*
 * Holds one mapping from a message to an action: a numeric message ID, a message name, a set of
 * extra integer conditions and a qualified reference to a shared RptAction. The conditions are
 * kept as strings in a JetVector. setMessageExCondition writes them as decimal text with
 * duplicates dropped, and getMessageExCondition parses them back into an int array. equals
 * compares the ID, the condition set regardless of order and the name, then compares the
 * referenced actions. getIndecialMap extends the parent's property index map with this class's
 * four properties; the map is built once and shared by every instance.
 */
package jet.report;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetQualifyReference;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.naming.PropertyNames;
import jet.report.mode.common.RptAction;

/**
 * 消息转换功能，代表消息转动作的一个项目
 * 
 */
public class JetRptMsgToActionItem extends JetRptObject {
    /**
     * 消息ID
     */
    private JetNumber  messageId      = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.MessageID));
    /**
     * 消息名称
     */
    private JetString  messageName    = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.MessageName));

    /**
     * 消息的附加信息
     */
    private JetVector  messageExCondition = new JetVector(this, PropertyNames.getDefinitionName(PropertyNames.MessageExCondition));

    /**
     * 动作，引用全局化动作定义的动作项目
     */
    private JetQualifyReference refAction     = new JetQualifyReference(this, PropertyNames.getDefinitionName(PropertyNames.RefAction));
    
    public JetRptMsgToActionItem() {
    }
    
    /**
     * Fills the message part through resetMessage. A null action leaves the reference unset rather
     * than storing anything.
     */
    public JetRptMsgToActionItem(int messageId, String messageName, int[] exCondition, RptAction refAction) {
        this();
        resetMessage(messageId, messageName, exCondition);
        if(refAction != null)
            this.refAction.setObject(refAction);
    }

    /**
     * A null action clears the reference by setting its stored string to null. Any other action is
     * stored as the referenced object.
     */
    public void resetRefAction(RptAction action) {
        if(action == null)
            refAction.set((String)null);
        else refAction.setObject(action);
    }
    
    public void resetMessage(int messageId, String messageName, int[] exCondition) {
        this.messageId.set(messageId);
        // A null name is stored as an empty string, so the name comparison in equals always has a
        // string to compare.
        this.messageName.set(messageName == null ? "" : messageName);
        setMessageExCondition(exCondition);
    }
    
    /**
     * @return Returns the messageId.
     */
    public int getMessageId() {
        return messageId.intValue();
    }

    /**
     * @return Returns the messageName.
     */
    public String getMessageName() {
        return messageName.get();
    }

    /**
     * @return Returns the message ex conditions.
     */
    public int[] getMessageExCondition() {
        // A missing or empty vector yields a zero-length array rather than null, which
        // isSameExCondition relies on when it reads lengths.
        Vector<String> vec = messageExCondition.get();
        if(vec == null || vec.isEmpty()) 
            return new int[0];
        
        int[] ret = new int[vec.size()];
        for(int i = 0; i < vec.size(); i ++) 
            ret[i] = Integer.parseInt(vec.get(i));
        return ret;
    }

    /**
     * @param exCondition The message ex conditions to set; duplicates are skipped.
     */
    public void setMessageExCondition(int[] exCondition) {
        // The old conditions are cleared first, so a null or empty array leaves the item with no
        // conditions.
        messageExCondition.clear();
        int len = (exCondition == null ? 0 : exCondition.length);
        Vector<Integer> check = new Vector<Integer>();
        try {
            for(int i = 0; i < len; i ++) {
                // The side list check remembers the values already written. For input {5, 7, 5},
                // only "5" and "7" are stored, in first-seen order.
                if(!check.contains(exCondition[i])) {
                    messageExCondition.add(String.valueOf(exCondition[i]));
                    check.add(exCondition[i]);
                }
            }
        } finally {
            check.clear();
            check = null;
        }        
    }

    /**
     * @return Returns the refAction.
     */
    public RptAction getRefAction() {
        return (RptAction)refAction.getObject();
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        if(this == obj) return true;
        else if(!(obj instanceof JetRptMsgToActionItem)) return false;
        
        JetRptMsgToActionItem maItem = (JetRptMsgToActionItem)obj;
        // Identity has already returned true above. Otherwise the ID, the condition set and the
        // name must all match before the actions are examined.
        boolean isEquals = messageId.intValue() == maItem.messageId.intValue();
        isEquals = isEquals && isSameExCondition(getMessageExCondition(), maItem.getMessageExCondition());
        isEquals = isEquals && messageName.get().equals(maItem.messageName.get());
        
        if(isEquals) {              
            RptAction thisAction = getRefAction();
            RptAction otherAction = maItem.getRefAction();
            // Two null references, or the same action object, count as equal. One null against a
            // non-null does not. In every other case RptAction.isEqual decides.
            if(thisAction == otherAction) return true;
            if(thisAction == null || otherAction == null) return false;
            return thisAction.isEqual(otherAction);
        } else return false;
    }

    /**
     * 比较两组附加条件是否包含相同的值（不考虑顺序）
     */
    private boolean isSameExCondition(int[] current, int[] other) {
        // Counts how many entries of current occur somewhere in other; with equal lengths and
        // unique values, a full count means both hold the same set. Example: {1, 4} against {4, 1}
        // finds both 1 and 4, so fitCount 2 equals length 2 and the result is true. {1, 4} against
        // {1, 9} gives fitCount 1, so the result is false.
        int curLen = current.length;
        int descLen = other.length;
        if(curLen != descLen) return false;
        int fitCount = 0;
        for(int i = 0; i < curLen; i ++) {
            int curCon = current[i];
            for(int j = 0; j < descLen; j ++) {
                int descCon = other[j];
                if(descCon == curCon) {
                    fitCount ++;
                    break;
                }
            }
        }
        
        return fitCount == curLen;
    }

    public boolean canBeBrowse() {
        return false;
    }
    
	public String getInstancePrefix() {
		return "JRMessageToAction";
	} 
	
	private static HashMap<String,Integer> indexMap = null;
	public HashMap<String,Integer> getIndecialMap() {
		// Lazy build of a static map shared by all instances. The map is filled in a local
		// variable and assigned to the field only after all puts are done.
		if(indexMap == null) {
			synchronized (this.getClass()) {
				if(indexMap == null) {
					HashMap<String,Integer> tempIdx = new HashMap<String,Integer>();
					HashMap<String,Integer> supers = super.getIndecialMap();
					tempIdx.putAll(supers);
					// Indexes continue after the superclass entries. If the parent map holds n
					// names, MessageID gets n, MessageName n+1, MessageExCondition n+2 and
					// RefAction n+3.
					int index = supers.size();
					// 先添加在自己的定义
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.MessageID), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.MessageName), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.MessageExCondition), index++);					
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.RefAction), index++);
					indexMap = tempIdx;
				}
			}
		}
		return indexMap;
	}
	
}
