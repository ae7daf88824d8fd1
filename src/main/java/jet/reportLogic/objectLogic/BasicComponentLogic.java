package jet.reportLogic.objectLogic;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.icontrols.PropValueInfo;
import jet.ireport.IReport;
import jet.universe.JetUUniverse;

/**
 * the basic function of Component such as get component's children. 
 */
public interface BasicComponentLogic
{
	/**
	 * Sentinel position meaning "append after the last child"; any negative position passed to add
	 * is treated the same way.
	 */
	static final int LAST_POSTION=-1;
	
	/**
	 * Add component to container.
	 * @param container
	 * @param component
	 */
	public JetObject add( JetContainable container, JetObject component);
	
	/**
	 * 
	 * Add component to container with uuniverse for formulas validation.
	 * @param uuniverse
	 * @param container
	 * @param component
	 * @return
	 */
	public JetObject add( JetUUniverse uuniverse, JetContainable container, JetObject component);
	
	/**
	 * Add component into specified position of container, the position start from 0
	 * @param position
	 * @param container
	 * @param component
	 * 
	 * if position is less than zero ,the component will be added on the last of the container.
	 */
	public JetObject add( JetContainable container, JetObject component, int position);
	
	/**
	 * Add component into specified position of container with uuniverse for formulas validation.
	 * @param uuniverse
	 * @param container
	 * @param component
	 * @param position
	 * @return
	 */
	public JetObject add( JetUUniverse uuniverse, JetContainable container, JetObject component, int position);
	
	/**
	 * Remove component and its children(include formulas) from parent container.
	 * @param component
	 * @return
	 */
	public JetObject remove( JetObject component);
	
	/**
	 * 
	 * Remove component and its children(exclude Formula which used by other component) from parent container.
	 * @param component
	 * @param events
	 * @return
	 */
	public JetObject remove( JetObject component, String events);
	
	/**
	 * determine whether two Components are siblings
	 * 
	 */
	public boolean isSibling(JetObject component1, JetObject component2);
	
	/**
	 * Gets this component and its children all component of type tClass
	 * @param comp
	 * @param tClass
	 * @param list
	 */
	public <E,T extends E > void getAllPosterityComponentByClass( JetObject comp, Class<T> tClass, List<E> list);
	
	/**
	 * Gets this component and its children all component of type className
	 * @param comp
	 * @param className
	 * @param list
	 */
	public void getAllPosterityComponentByClass( JetObject comp, String className, List<JetObject> list);
	
	/**
	 * Gets this component and its children all component of classes types.
	 * @param comp
	 * @param classes
	 * @param map
	 */
	public <E, T extends Class<?>> void getAllPosterityComponentByClass( JetObject comp, List<T> classes, Map<T, List<E>> map);
	
	/**
	 * Gets the nearest parent Component of tClass type. include itself.
	 * @param comp
	 * @param tClass
	 * @return
	 */
	public JetObject getAncestorComponentByClass( JetObject comp, Class<?> tClass);
	
	/**
	 * Gets the nearest parent Component of className type. include itself.
	 * @param comp
	 * @param className
	 * @return
	 */
	public JetObject getAncestorComponentByClass( JetObject comp, String className);
	/**
	 * Gets the nearest parent Component of classes types. include itself.
	 * @param comp
	 * @param classes
	 * @return
	 */
	public JetObject getAncestorComponentByClass( JetObject comp, Class<?>[] classes);
	
	/**
	 * Gets the nearest parent Component of classNames types. include itself.
	 * @param comp
	 * @param classNames
	 * @return
	 */
	public JetObject getAncestorComponentByClass( JetObject comp, String[] classNames);

	/**
	 * Gets the nearest parent Component of the given components.
	 * @param comps
	 * @return
	 */
	public JetObject getNearParent( Vector<?> comps);
	
	/**
	 * get component tag str
	 * @param component
	 * @return
	 */
	public String getTagOfJetObject( JetObject component);
	
	/**
	 * 
	 * get all the special obejcts(set by clazz) recurisive from the tree(set by parent)
	 * @param parent
	 * @param clazz
	 * @param result
	 * @return specialObjects
	 */
	public Vector<JetObject> getObjectsOnDeepTravelTree(JetObject parent, Class<?> clazz, Vector<?> result);
	
	/**
	 * get component's corresponding linked component if the component is associated with other component, 
	 * otherwise the method just return itself.
	 * @param component
	 * @return
	 */
	public JetObject getRelatedComponentOf( JetObject component);
	
	/**
	 * get component's corresponding linked component if the component is associated with other component, 
	 * otherwise the method just return itself.
	 * @param container
	 * @param component
	 * @return
	 */
	public JetObject getRelatedComponentOf( JetContainable container, JetObject component);
	
	/**
	 * get component's corresponding linked component if the component is associated with other component, 
	 * otherwise the method just return itself.
	 * @param container
	 * @param component
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @return
	 */
	public JetObject getRelatedComponentOf( JetContainable container, JetObject component, int x, int y, int width, int height);

	/**
	 * get component's corresponding linked component if the component is associated with other component, 
	 * otherwise the method just return itself.
	 * @param container
	 * @param component
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @return
	 */
	public <T> JetObject getRelatedComponentOf( JetContainable container, JetObject component, int x, int y, int width, int height, Class<T> cls);
	
	/**
	 *  Get all the common parents of the components.
	 * @param components the components used to get the parent
	 * @return the component is Container
	 */
	public JetContainable getCommonParentOf( Set<JetObject> components);
	
	/**
	 * Find ancestor via 'report' property. Return null if no such ancestor found
	 * @return ancestor of <tt>thisObject</tt> with <tt>report</tt> property, or null if no such ancestor found
	 */
	public IReport getIReportOf(JetObject thisObject);	
	
	/**
	* return index of component among parent's children
	* @param component
	* @return -1 if there is no index (parent is null)
	*/
	public int getIndexInSibling(JetObject component ); 
	
	/**
	 * Set Property's Value.
	 * @param component
	 * @param propName
	 * @param value
	 */
	public boolean setJetPropertyValue( JetObject component, String propName, PropValueInfo value);
	
	/**
	 * Set Property's Value.
	 * @param property
	 * @param value
	 */
	public boolean setJetPropertyValue( JetProperty property, PropValueInfo value);
	
	/**
	 * make T 's super class if it is JetObject
	 * @param t subClass instance
	 * @param objProperties propName and its value
	 * @return super class's instance
	 */
	public <T extends JetObject> T makeAJetObjectInfo( T t, List<JetProperty> objProperties);

	/**
	 * get property's competitive fields with input universe, if universe is null , 
	 * SQL_ALL_FIELDS will be returned.
	 * @param property
	 * @param uu
	 * @return
	 */
	public int[] getJetPropertyMatchingSqlType( JetProperty property, JetUUniverse uu);
}
