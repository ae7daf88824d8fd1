/*
 * Base Quartz trigger that carries scheduling metadata (enabled flag, task ID, owner UID, type,
 * misfire and last-success flags, task properties). Java serialization goes through the props map:
 * writeObject copies the transient fields into props before writing, and readObject reads props
 * back into the fields. Subclasses add their own state by overriding toProp and restoreFromProp
 * and calling the super versions. When a deserialized trigger has no Quartz key, readObject
 * rebuilds its group, job and name from taskID.
 */
package jet.server.jrc.quartz;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Properties;

import org.quartz.impl.triggers.AbstractTrigger;

public abstract class JRTrigger extends AbstractTrigger {

	private static final long serialVersionUID = 78956432L;

	private static final String IS_ENABLE = "isEnable";
	private static final String TASK_ID = "taskID";
	private static final String UID = "uid";
	private static final String TYPE = "type";
	private static final String MISFIRED = "misfired";
	private static final String IS_SUCCESSFUL = "isSuccessful";
	private static final String TASK = "task";

	/**
	 * All fields are transient, so they survive serialization only through the entries that toProp
	 * puts into props.
	 */
	private transient boolean isEnable = true;
	private transient String taskID = null;
	private transient String uid = null;
	private transient int type;
	private transient boolean misfired = false;

	//indicate whether the last execution is succeed.
	private transient boolean isSuccessful = true;
	private transient Properties task = null;

	/**
	 * The only field of this class that default serialization writes. Null fields are skipped in
	 * toProp, so an entry left from an earlier write stays in the map.
	 */
	protected Properties props= new Properties();

	/**
	 * Basic types of triggers.
	 *
	 */
	public static final int BASIC_TRIGGER = 0;
	public static final int TIME_TRIGGER = 1;


	public JRTrigger(String name, String group) {
		super(name, group);
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isEnable() {
		return isEnable;
	}

	public void setEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}

	public String getTaskID() {
		return taskID;
	}

	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public Properties getTask() {
		return task;
	}

	public void setTask(Properties task) {
		this.task = task;
	}

	public void setMisfired(boolean flag) {
		misfired = flag;
	}

	public boolean getMisfired() {
		return misfired;
	}

	public void setLastSuccessful(boolean isSuccessful)
	{
		this.isSuccessful = isSuccessful;
	}

	public boolean getLastSuccessful()
	{
		return this.isSuccessful;
	}

    private void writeObject(java.io.ObjectOutputStream out) throws IOException {
    	// Must run before defaultWriteObject; otherwise props would be written without the current
    	// field values.
    	toProp();
        out.defaultWriteObject();
    }

    private void readObject(java.io.ObjectInputStream in)
                                     throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // props must hold every boxed entry toProp writes; casting and unboxing a missing
        // IS_ENABLE, TYPE, MISFIRED or IS_SUCCESSFUL entry throws NullPointerException.
        restoreFromProp();
        if(super.getKey() == null){
        	super.setGroup( QuartzEnv.DETAULT_TRIGGER_GROUP );
        	super.setJobGroup(QuartzEnv.DETAULT_TRIGGER_GROUP);
        	// Names come from taskID. For taskID "42" the job is JR_JOB_42, and the trigger is
        	// JR_BASIC_TRG_42, JR_TRG_CRD_42 or JR_TRG_42, depending on the subclass.
        	super.setJobName(QuartzEnv.JOB_PREFIX+taskID);
        	if (this instanceof JRBasicTrigger)
        		super.setName(QuartzEnv.BASIC_TRIGGER_PREFIX+taskID);
        	else if(this instanceof JRCRDExpireQuartzTrigger)
        		super.setName(QuartzEnv.TRIGGER_PREFIX+"CRD_"+taskID);
        	else
        		super.setName(QuartzEnv.TRIGGER_PREFIX+taskID);

        }
    }

    protected void toProp()
    {
		props.put(IS_ENABLE, isEnable);
		if(null != taskID)
			props.put(TASK_ID,  taskID);
		if(null != uid)
			props.put(UID, uid);
		props.put(TYPE, type);
		props.put(MISFIRED, misfired);
		props.put(IS_SUCCESSFUL, isSuccessful);
		if(null != task)
			props.put(TASK, task);
    }

    /**
     * Reads back the entries toProp stored. taskID, uid and task become null when their keys are
     * absent.
     */
    protected void restoreFromProp()
    {
    	isEnable = (Boolean)props.get(IS_ENABLE);
    	taskID = (String)props.get(TASK_ID);
    	uid = (String)props.get(UID);
    	type = (Integer)props.get(TYPE);
    	misfired = (Boolean)props.get(MISFIRED);
    	isSuccessful = (Boolean)props.get(IS_SUCCESSFUL);
    	task = (Properties)props.get(TASK);

    }

}
