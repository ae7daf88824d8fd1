/*
 * Lays out one non-container report object: doLayout builds a single visible result from the
 * template, using the layout manager's current record and current result. It stamps the result
 * with the template and its index, computes its formula values, and for picture objects triggers
 * link-report handling. init must run before doLayout, because it stores the layout manager that
 * doLayout dereferences and sets up formula storage. A private helper finds the form that owns the
 * template and attaches that form's index to the result, remembering a failed lookup in a flag.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSTemplatible;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptForm;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptengine.JRObjectResultCreater;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Creator for a simple component.
 */

public class SimpleComponentCreator extends AbstractCreator
{

  private JRObjectTemplate template;
  private JRVisiableResult result = null;

  private LayoutManager layoutManager;
  
  /**
   * Cleared the first time the template turns out to belong to no form, so later calls skip the
   * form lookup entirely.
   */
  private boolean formLookupEnabled = true;

  public SimpleComponentCreator(JRObjectTemplate temp,ExecuteEnv tmpenv)
  {
	  this.template = temp;
	  this.env = tmpenv;
  }

  @Override
  public JRVisiableResult doLayout(boolean bPrep)
      throws UserException,JRScheduleException,DSException,JRStopEngineException
  {
    JRLog.indent("simpleComponentCreator");
    if (JRLog.isTrace(6))
      JRLog.trace(6, 6300048, template);

    result = (JRVisiableResult) JRObjectResultCreater.createJRObjectResult
        (env, template, layoutManager.getCurrentRecord(),
         layoutManager.currentResult, layoutManager);
    // A null result means nothing is emitted for this template, and the caller receives null.
    if (result == null)
    {
      return null;
    }

    // Template and index are attached before formulas are prepared, because formula preparation
    // works on this result together with the current record.
    result.setTemplate(template);
    result.setTemplateIndex( (short) template.getTemplateIndex());

    env.prepareFormulaValue(this,result,layoutManager.getCurrentRecord());
    
    JRLog.deIndent("simpleComponentCreator");
    
    // object type 128: link report
    if(template.getObjectType()==DSTemplatible.PICTURE){
        env.triggerLinkReport(result, layoutManager.getCurrentRecord(), null);
    }
    
    return result;
  }


  /**
   * attach form index to DSMultiValueContainer
   * @param dsObj JRVisiableResult
   * @return JRVisiableResult
   */
  private JRVisiableResult attachFormIndex(JRVisiableResult dsObj)
  {
    int dsFormIndex = -1;
    if (this.formLookupEnabled)
    {
      FormCreator formCreator = env.getFormCreator();
      // A template already registered with the form creator reuses the stored index; otherwise the
      // owning form is looked up and registered, so the next call takes the first branch.
      if (formCreator.isContainRpt(template))
      {
        dsFormIndex = formCreator.getDSFormIndex(template);
      }
      else
      {
        JetRptForm jrForm = ObjectLogicFactory.getFormLogic().
            getObjectBelongFrom(template);
        if (jrForm == null)
        {
          formLookupEnabled = false;
        }
        else
        {
          formCreator.addRpt(template, jrForm);
          dsFormIndex = formCreator.getDSFormIndex(jrForm);
        }
      }
      // -1 means no form was found, and the result is left unchanged.
      if (dsFormIndex != -1)
      {
        ( (DSMultiValueContainer) dsObj).setFormIndex(dsFormIndex);
      }
    }
    return dsObj;
  }


  @Override
  public void init(LayoutManager lm)
      throws JRScheduleException,JRStopEngineException
  {
    this.layoutManager = lm;
    env.initialFormulaValueStorage(this, lm);
  }

  @Override
  public jet.report.JRObjectTemplate getTemplate()
  {
    return this.template;
  }

}
