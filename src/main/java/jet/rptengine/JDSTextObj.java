/*
 * Subclasses DSTextObj with no added members; DSObjectRecycler creates it for text objects.
 */
package jet.rptengine;

public class JDSTextObj extends jet.datastream.DSTextObj {
}
