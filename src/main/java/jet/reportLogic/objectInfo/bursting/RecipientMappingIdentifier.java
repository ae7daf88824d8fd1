package jet.reportLogic.objectInfo.bursting;

/**
 * Pairs a bursting key column with the column of the recipient that receives its part.
 */
public class RecipientMappingIdentifier {

	private final String burstingKeyColumn;
	private final String recipientColumn;

	/**
	 * Both columns are fixed at construction. Each identifier links one key column to one
	 * recipient column.
	 */
	public RecipientMappingIdentifier(String burstingKeyColumn, String recipientColumn) {
		this.burstingKeyColumn = burstingKeyColumn;
		this.recipientColumn = recipientColumn;
	}

	public String getBurstingKeyColumn() {
		return burstingKeyColumn;
	}

	public String getRecipientColumn() {
		return recipientColumn;
	}
}
