package jet.datastream;

/**
 * The body of a subreport in a result: its records come from the subreport's data stream.
 */
public class DSSubBody extends DSBody {
	public Object copyObject() {
		// The copy is made as a DSSubBody, so it stays a subreport body.
		return dup(new DSSubBody());
	}
}
