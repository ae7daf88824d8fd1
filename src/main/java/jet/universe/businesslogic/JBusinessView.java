package jet.universe.businesslogic;

/**
 * A business view: a business logic that is shown to report users as is.
 */
public interface JBusinessView extends JBusinessLogic {

	boolean isPrefetch();

	/**
	 * Also requires the same prefetch setting as this view.
	 */
	boolean isSimilar(JBusinessView bv);
}
