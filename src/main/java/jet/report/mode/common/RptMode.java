package jet.report.mode.common;

/**
 * A mode: the renderers a component can be shown with, one of them current.
 */
public interface RptMode {
	RptRenderer getCurrentRender();

	int getCurrentRenderIndex();

	/**
	 * Makes the renderer at this index the current one.
	 */
	void setCurrentRendererAt(int index);

	int getRenderCount();

	RptRenderer getRenderByType(int renderType);

	int getRenderPositionByType(int renderType);
}
