/*
 * Refers to a report or report-set file by path and file name, and loads it on demand into a
 * cached root object. loadReport resolves the name against the universe's file path and loads
 * through loadObject, which chooses a loader from the file type; each failure is wrapped in a
 * RefResourceException. getUsedAllDataSets collects the data sets of the loaded root, and save
 * writes a root object back according to its class. A ResourceStore, when given, is used to load
 * and save report sets; when it is null, LoaderNoCache does that work.
 */
package jet.universe;

import com.mirevo.resstore.ResourceLoadException;
import com.mirevo.resstore.ResourceNotFoundException;
import com.mirevo.resstore.ResourceStore;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.Env;
import jet.controls.JetObject;
import jet.jetc.LoaderNoCache;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.lc.LCObject;
import jet.lc.io.LCObjectIO;
import jet.report.JetRptObject;
import jet.report.JetRptReportPanel;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReportSet;
import jet.upgrade.JUpgradeException;
import jet.upgrade.UpgradeUtil;

/**
 *  表示引用的报告对象的文件名
 */
 public class RefReport extends JetObject {

    private String fileName;
    private String path;
    /**
     * May be null; loadObject and save then fall back to LoaderNoCache for report files.
     */
    private ResourceStore resourceStore;

    public RefReport(ResourceStore resourceStore, String strPath,String strFileName) {
        this.resourceStore = 	resourceStore;
        path = strPath;
        fileName = strFileName;
    }

    public RefReport(String strPath,String strFileName) {
    	this(null,strPath,strFileName);
    }

    public String getFileName() {
        return fileName;
    }
    
    public String getFullName() {
        // Plain string concatenation, so path is expected to end with a separator: path "dir/" and
        // fileName "r1" give "dir/r1".
        return path+fileName;
    }
    
    public String getPath() {
        return path;
    }
    public String toString() {
        return fileName;
    }

	/**
	 * Stays null until loadReport or setObject fills it.
	 */
	private JetObject rootObj = null;	//加载的报告集或者报告对象

	protected static JetObject loadObject(String fillFileName, JetUUniverse uni,ResourceStore resourceStore) 
		throws
			ReadFailureException,
			ResourceNotFoundException,
			ResourceLoadException,
			JUpgradeException,
			ClassCastException,
			UnsupportedOperationException {
			// File types 6, 9 and 10 go to the report loader and type 8 goes to LCObjectIO; any
			// other type raises UnsupportedOperationException.
			int type = Env.getFileType(fillFileName);
			if(type == 6 || type == 9 || type == 10)
			{
				JetObject object = null;
				if(resourceStore == null)
				{
					object = new LoaderNoCache(fillFileName).load();
				}
				else
				{
					object = resourceStore.getMemoryStore().loadReport(new File(fillFileName),null,null);
				}
				
				// A loaded object that is neither a report set nor a report panel is rejected with
				// a ClassCastException naming its class; an accepted object is passed through
				// UpgradeUtil.upgradeRpt before it is returned.
				if (object instanceof JetRptReportSet || object instanceof JetRptReportPanel) {
					object = UpgradeUtil.upgradeRpt((JetRptObject)object, uni, type);
					return object;
				}
				else
					throw new ClassCastException(object.getClass().getName());
			}
			else if(type == 8)
				return (JetObject)LCObjectIO.loadLCObject(new File(fillFileName), uni,resourceStore);
			else
				throw new UnsupportedOperationException(fillFileName+"is not supportted");
		}
		/**
		*加载报表
		*/
		public JetObject loadReport(JetUUniverse uni) throws RefResourceException{
			// Loads only once: after a success the cached object is returned without reading the
			// file again, while a failure leaves rootObj null so the next call tries again.
			if(rootObj==null){
				// The file name is resolved against the universe's file path, not against this
				// object's path field.
				String name = uni.getFilePath() + fileName;
				try {
					rootObj = loadObject(name, uni,resourceStore);
				} catch (ReadFailureException e) {
					throw new RefResourceException("Load failed: "+name,e);
				} catch (ResourceNotFoundException e) {
					throw new RefResourceException("Load failed: "+name,e);
				} catch (ResourceLoadException e) {
					throw new RefResourceException("Load failed: "+name,e);
				} catch (JUpgradeException e) {
					throw new RefResourceException("Load failed: "+name
							+" can't be upgrade!",e);
				} catch (ClassCastException e) {
					throw new RefResourceException("Load failed: "+name
							+" is error formated",e);
				} catch (UnsupportedOperationException e) {
					// The unsupported-type message is reused as it is, with no cause attached.
					throw new RefResourceException("Load failed: "+e.getMessage());			
				} 
			}			
			return rootObj;		
		}
		
		public void setObject(JetObject object){
			// Only an LCObject or a report set is stored; anything else, including null, leaves
			// the cached object unchanged.
			if(object instanceof LCObject 
					|| object instanceof JetRptReportSet){
				rootObj = object;
			}
		}
		
		/**
		 * 获得文件指向的对象，必须loadReport()后才有返回
		 * @return 报表，或者文件
		 */
		public JetObject getObject(){
			return rootObj;
		}
		
		/**
		 * 返回文件使用的所有数据集
		 */
		public List<DataSet> getUsedAllDataSets()
		{
			// For a report set, the used data sets of each report are appended in the order of the
			// report names, with duplicates kept. For an LCObject, the DataSet children of its
			// content's data source are taken. Otherwise, including before anything is loaded, the
			// list comes back empty.
			List<DataSet> retList = new Vector<DataSet>();
			if(rootObj instanceof JetRptReportSet)
			{
				JetRptReportSet reportSet = (JetRptReportSet)rootObj;
				ObjectLogicFactory.getDataSetLogic();
				String[] rptNames = reportSet.getAllReportsName();
				for(int i=0;i<rptNames.length;i++)
				{
					List<DataSet> datasets = reportSet.getReport(rptNames[i]).getUsedDataSet();
					for (Iterator it = datasets.iterator(); it.hasNext();) {
						DataSet ds = (DataSet) it.next();
						retList.add(ds);
					}
				}
			}else if(rootObj instanceof LCObject){
				List<?> children = ((LCObject)rootObj).getContent().getDataSource().getChildren();
				ObjectLogicFactory.getDataSetLogic();
				int size = children.size();
                for (int i = 0; i < size; i++) {
                    Object o = children.get(i);
                    if (o instanceof DataSet){
                    	retList.add((DataSet)o);
                    }
                }
			}
			return retList;
		}
		
		protected static void save(JetObject rootObj, String fileName, JetUUniverse uni, String rootName, ResourceStore resourceStore)
                                                                                    throws
                                                                                        UnsupportedOperationException,
                                                                                        WriteFailureException
		{
			// A null root is rejected. Report sets run beforeSave and are then written by
			// LoaderNoCache, using the disk store when a resource store is given. LCObjects go to
			// LCObjectIO, and any other class is rejected with UnsupportedOperationException.
			if(rootObj == null)
				throw new UnsupportedOperationException("object is null, can not save: "+fileName);
			if(rootObj instanceof JetRptReportSet)
            {
				((JetRptReportSet)rootObj).beforeSave(uni, resourceStore);
				if(resourceStore == null)
					   LoaderNoCache.save(null, (JetRptReportSet)rootObj, rootName, fileName);//直接存入磁盘
				   else
				       LoaderNoCache.save(resourceStore.getDiskStore(), (JetRptReportSet)rootObj, rootName, fileName);
            }
			else if(rootObj instanceof LCObject)
				LCObjectIO.saveLCObject((LCObject)rootObj, uni, new File(fileName), resourceStore);
			else
				throw new UnsupportedOperationException("This Object is not supported: "+rootObj.getClass());		
		}
	}
