/*
 * Keeps form bookkeeping for rendering: it maps report objects to their form template and form
 * templates to DSForm instances. Each new DSForm gets the next index, and lookups return that
 * index or -1. Layout methods do nothing here.
 */
package jet.rptengine.creator;

import java.util.Hashtable;

import jet.datastream.DSForm;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptForm;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptservice.api.exception.JRScheduleException;

public class FormCreator extends AbstractCreator
{
	/**
	 * Starts at -1 so the first DSForm created gets index 0.
	 */
	private int formIndex = -1;

	private DSForm currentDSForm = null;
	private Hashtable formToDS = new Hashtable();
	private Hashtable rptToForm = new Hashtable();

	public Hashtable getRptToForm()
	{
		return rptToForm;
	}

	public Hashtable getFormToDS()
	{
		return formToDS;
	}

	public boolean isContainRpt(JRObjectTemplate rpt)
	{
		return rptToForm.containsKey(rpt);
	}

	public boolean isContainForm(JetRptForm rptForm)
	{
		return formToDS.containsKey(rptForm);
	}

	public void addForm(JetRptForm rptForm, DSForm dsForm)
	{
		formToDS.put(rptForm, dsForm);
	}

	public void addRpt(JRObjectTemplate rpt, JetRptForm rptForm)
	{
		rptToForm.put(rpt, rptForm);
	}

	/**
	 * @param rpt
	 *            the object need to render
	 */
	public int getDSFormIndex(JRObjectTemplate rpt)
	{
		// Two-step lookup through form to DSForm; an object with no form, or a form with no
		// DSForm, gives -1. Each call also replaces currentDSForm.
		JetRptForm rptForm = (JetRptForm) rptToForm.get(rpt);
		currentDSForm = (DSForm) formToDS.get(rptForm);
		if (currentDSForm != null)
		{
			return currentDSForm.getIndex();
		}
		return -1;
	}

	/**
	 * @param rptForm
	 *            the rpt form containing the object need render
	 */
	public int getDSFormIndex(JetRptForm rptForm)
	{
		currentDSForm = (DSForm) formToDS.get(rptForm);
		if (currentDSForm != null)
		{
			return currentDSForm.getIndex();
		}
		return -1;
	}

	public DSForm getNewDSForm(JetRptForm form)
	{
		return createDSForm(form);
	}

	/**
	 * 
	 * @param form
	 *            jet form template
	 * @return next ds form by jet form
	 */
	private DSForm createDSForm(JetRptForm form)
	{
		// The index is pre-incremented: after init, the first three forms get 0, 1 and 2. A form
		// created again replaces its earlier DSForm in the map.
		DSForm dsForm = new DSForm(++formIndex);
		formToDS.put(form, dsForm);
		return dsForm;
	}

	public void init()
	{
		// Only the numbering restarts; both maps keep their entries.
		formIndex = -1;
	}

	@Override
	public JRVisiableResult doLayout(boolean bPrepare) throws UserException, JRScheduleException
	{
		return null;
	}

	@Override
	public void init(LayoutManager manager) throws JRScheduleException {
		
	}

	@Override
	public JRObjectTemplate getTemplate() {
		return null;
	}

}
