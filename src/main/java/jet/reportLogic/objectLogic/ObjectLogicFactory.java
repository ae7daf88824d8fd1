/*
 * Serves each logic interface from one implementation that is created lazily and kept in a private
 * static field. Every getter is static synchronized, so all of them share the lock on the class
 * object and callers of different getters wait for one another. Each field is read and written
 * only under that lock and is set at most once. Shown logics that need another logic call its
 * getter at each use, as the multi-value container logic does for the mode renderer logic and the
 * on-the-fly formula logic does for the basic component logic.
 */
package jet.reportLogic.objectLogic;

/**
 * Hands out the single instance of each logic, created on first use.
 */
public final class ObjectLogicFactory
{
	/**
	 * These fields stay null until their getter first runs and are never reset. They are touched
	 * only inside the synchronized getters, so a thread sees the instance another thread created
	 * without any volatile marker.
	 */
	private static BasicComponentLogic basicComponentLogic;
	private static SimpleComponentLogic simpleComponentLogic;
	private static DataContainerLogic dataContainerLogic;
	private static DataSetLogic dataSetLogic;
	private static ChartComponentLogic chartComponentLogic;
	private static CrosstabLogic crosstabLogic;
	private static TableLogic tableLogic;
	private static TabularLogic tabularLogic;
	private static SectionObjectLogic sectionObjectLogic;
	private static ParagraphLogic paragraphLogic;
	private static MapLogic mapLogic;
	private static GMapLogic gmapLogic;
	private static VCTObjectLogic vctObjectLogic;
	private static ConditionalFormattingLogic conditionalFormattingLogic;
	private static EventActionLogic eventActionLogic;
	private static FormLogic formLogic;
	private static ModeRendererLogic modeRendererLogic;
	private static MultiValueContainerLogic multiValueContainerLogic;
	private static NLSLogic nlsLogic;
	private static OLEObjectLogic oleObjectLogic;
	private static OnScreenFilterLogic onScreenFilterLogic;
	private static OnTheFlyFormulaMeasureLogic onTheFlyFormulaMeasureLogic;
	private static OnTheFlyParameterLogic onTheFlyParameterLogic;
	private static ControlObjectLogic controlObjectLogic;
	private static PageLogic pageLogic;
	private static ReportLogic reportLogic;
	private static ReportSetLogic reportSetLogic;
	private static ResourceLogic resourceLogic;
	private static SubReportLogic subReportLogic;
	private static ViewLogic viewLogic;

	/**
	 * With a private constructor the class has no instances and is used only through its static
	 * getters.
	 */
	private ObjectLogicFactory() {}

	/**
	 * The null check and the assignment run under the same lock, so two threads calling at once
	 * both get the one instance. The on-the-fly formula logic uses it to add and remove children
	 * of a formula and measure set.
	 */
	public static synchronized BasicComponentLogic getBasicComponentLogic() {
		if (basicComponentLogic == null) basicComponentLogic = new BasicComponentLogicImpl();
		return basicComponentLogic;
	}

	public static synchronized SimpleComponentLogic getSimpleComponentLogic() {
		if (simpleComponentLogic == null) simpleComponentLogic = new SimpleComponentLogicImpl();
		return simpleComponentLogic;
	}

	/**
	 * The table logic extends this interface, but getTableLogic keeps its own instance, so the two
	 * getters return different objects.
	 */
	public static synchronized DataContainerLogic getDataContainerLogic() {
		if (dataContainerLogic == null) dataContainerLogic = new DataContainerLogicImpl();
		return dataContainerLogic;
	}

	public static synchronized DataSetLogic getDataSetLogic() {
		if (dataSetLogic == null) dataSetLogic = new DataSetLogicImpl();
		return dataSetLogic;
	}

	public static synchronized ChartComponentLogic getChartComponentLogic() {
		if (chartComponentLogic == null) chartComponentLogic = new ChartComponentLogicImpl();
		return chartComponentLogic;
	}

	public static synchronized CrosstabLogic getCrosstabLogic() {
		if (crosstabLogic == null) crosstabLogic = new CrosstabLogicImpl();
		return crosstabLogic;
	}

	public static synchronized TableLogic getTableLogic() {
		if (tableLogic == null) tableLogic = new TableLogicImpl();
		return tableLogic;
	}

	public static synchronized TabularLogic getTabularLogic() {
		if (tabularLogic == null) tabularLogic = new TabularLogicImpl();
		return tabularLogic;
	}

	public static synchronized SectionObjectLogic getSectionObjectLogic() {
		if (sectionObjectLogic == null) sectionObjectLogic = new SectionObjectLogicImpl();
		return sectionObjectLogic;
	}

	public static synchronized ParagraphLogic getParagraphLogic() {
		if (paragraphLogic == null) paragraphLogic = new ParagraphLogicImpl();
		return paragraphLogic;
	}

	public static synchronized MapLogic getMapLogic() {
		if (mapLogic == null) mapLogic = new MapLogicImpl();
		return mapLogic;
	}

	public static synchronized GMapLogic getGMapLogic() {
		if (gmapLogic == null) gmapLogic = new GMapLogicImpl();
		return gmapLogic;
	}

	public static synchronized VCTObjectLogic getVCTObjectLogic() {
		if (vctObjectLogic == null) vctObjectLogic = new VCTObjectLogicImpl();
		return vctObjectLogic;
	}

	public static synchronized ConditionalFormattingLogic getConditionalFormattingLogic() {
		if (conditionalFormattingLogic == null) conditionalFormattingLogic = new ConditionalFormattingLogicImpl();
		return conditionalFormattingLogic;
	}

	public static synchronized EventActionLogic getEventActionLogic() {
		if (eventActionLogic == null) eventActionLogic = new EventActionLogicImpl();
		return eventActionLogic;
	}

	public static synchronized FormLogic getFormLogic() {
		if (formLogic == null) formLogic = new FormLogicImpl();
		return formLogic;
	}

	/**
	 * The multi-value container logic calls this on every container it creates, to build the
	 * container's mode for the chosen render type.
	 */
	public static synchronized ModeRendererLogic getModeRendererLogic() {
		if (modeRendererLogic == null) modeRendererLogic = new ModeRendererLogicImpl();
		return modeRendererLogic;
	}

	public static synchronized MultiValueContainerLogic getMultiValueContainerLogic() {
		if (multiValueContainerLogic == null) multiValueContainerLogic = new MultiValueContainerLogicImpl();
		return multiValueContainerLogic;
	}

	public static synchronized NLSLogic getNLSLogic() {
		if (nlsLogic == null) nlsLogic = new NLSLogicImpl();
		return nlsLogic;
	}

	/**
	 * Like the sub-report, on-the-fly formula and multi-value container logics shown here, this
	 * implementation has no fields, so the one shared instance behaves the same for every caller.
	 */
	public static synchronized OLEObjectLogic getOleObjectLogic() {
		if (oleObjectLogic == null) oleObjectLogic = new OLEObjectLogicImpl();
		return oleObjectLogic;
	}

	public static synchronized OnScreenFilterLogic getOnScreenFilterLogic() {
		if (onScreenFilterLogic == null) onScreenFilterLogic = new OnScreenFilterLogicImpl();
		return onScreenFilterLogic;
	}

	public static synchronized OnTheFlyFormulaMeasureLogic getOnTheFlyFormulaMeasureLogic() {
		if (onTheFlyFormulaMeasureLogic == null) onTheFlyFormulaMeasureLogic = new OnTheFlyFormulaMeasureLogicImpl();
		return onTheFlyFormulaMeasureLogic;
	}

	public static synchronized OnTheFlyParameterLogic getOnTheFlyParameterLogic() {
		if (onTheFlyParameterLogic == null) onTheFlyParameterLogic = new OnTheFlyParameterLogicImpl();
		return onTheFlyParameterLogic;
	}

	public static synchronized ControlObjectLogic getControlObjectLogic() {
		if (controlObjectLogic == null) controlObjectLogic = new ControlObjectLogicImpl();
		return controlObjectLogic;
	}

	public static synchronized PageLogic getPageLogic() {
		if (pageLogic == null) pageLogic = new PageLogicImpl();
		return pageLogic;
	}

	public static synchronized ReportLogic getReportLogic() {
		if (reportLogic == null) reportLogic = new ReportLogicImpl();
		return reportLogic;
	}

	public static synchronized ReportSetLogic getReportSetLogic() {
		if (reportSetLogic == null) reportSetLogic = new ReportSetLogicImpl();
		return reportSetLogic;
	}

	public static synchronized ResourceLogic getResourceLogic() {
		if (resourceLogic == null) resourceLogic = new ResourceLogicImpl();
		return resourceLogic;
	}

	public static synchronized SubReportLogic getSubReportLogic() {
		if (subReportLogic == null) subReportLogic = new SubReportLogicImpl();
		return subReportLogic;
	}

	/**
	 * As with every getter here, a constructor that throws leaves the field null, so the next call
	 * tries again to create the instance.
	 */
	public static synchronized ViewLogic getViewLogic() {
		if (viewLogic == null) viewLogic = new ViewLogicImpl();
		return viewLogic;
	}
}
