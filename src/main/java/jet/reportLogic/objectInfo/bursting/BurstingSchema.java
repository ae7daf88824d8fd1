package jet.reportLogic.objectInfo.bursting;

/**
 * A bursting schema: the data sets a report is split by and who receives each part.
 */
public interface BurstingSchema {

	String getName();

	/**
	 * Tells whether this schema is chosen by default.
	 */
	boolean isSelectedDefaultly();

	String[] getBurstingDataSetNames();

	BurstingRecipientSchema getBurstingRecipientSchema();
}
