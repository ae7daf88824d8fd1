/*
 * Checks filters that the object logics carry between report objects and their info objects. A geo
 * map's filter is written by formatGMap and read back by getGMapInfo. A qualified formula goes
 * into the qualified slot of a resource list.
 */
package jet.reportLogic.objectLogic;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.OperatorTypes;
import jet.report.filter.variable.JetFormulaExpression;
import jet.report.geomap.JetRptGeoMap;
import jet.reportLogic.objectInfo.geomap.GeoMapInfo;

/** Filters written to and read from report objects by the object logics. */
class FilterLogicTest {

    @Test
    void formatGeoMapWritesTheInfosFilter() throws Exception {
        // A map created from an empty info has no filter. The filter is then built unchecked,
        // written with formatGMap and compared by its expression text, because the info that is
        // read back holds a different object.
        GMapLogic logic = ObjectLogicFactory.getGMapLogic();
        JetRptGeoMap map = logic.createGMap(new GeoMapInfo(null));
        GeoMapInfo info = logic.getGMapInfo(map);
        assertNull(info.getNormalFilter());

        IExpressionFactory f = ExpressionFactoryCreator.getIExpressionFactory();
        IExpression filter = f.createUnCheckedBinaryExpression(OperatorTypes.EQUAL,
                f.createUnCheckedVariableExpression("@Region"), f.createUnCheckedVariableExpression("'East'"));
        info.setNormalFilter(filter);
        logic.formatGMap(null, map, info);
        assertEquals(filter.toExpString(), logic.getGMapInfo(map).getNormalFilter().toExpString());
    }

    @Test
    void addResourceListPutsQualifiedFormulasInTheQualifiedSlot() {
        // With qualifyName set, the formula name must land only in the RES_FORMULA_QUALIFIED list.
        // Every slot is filled in advance because addResourceList adds to lists that already
        // exist.
        JetFormulaExpression formula = new JetFormulaExpression();
        formula.setFormulaName("Total");
        formula.qualifyName.set(true);
        List<String>[] result = new Vector[5];
        for (int i = 0; i < result.length; i++) {
            result[i] = new Vector<String>();
        }
        JetFilterExpressionToolKit.addResourceList(result, formula);
        assertEquals(List.of("Total"), result[JetFilterExpressionToolKit.RES_FORMULA_QUALIFIED]);
        assertTrue(result[JetFilterExpressionToolKit.RES_FORMULA].isEmpty());
    }
}
