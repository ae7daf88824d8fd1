/*
 * Receives a page number through refresh, or a Throwable through fault.
 */
package jet.rptengine;

public interface EngineRefreshListener {
	public void refresh(int pageNumber);

	public void fault(Throwable reason);
}
