/*
 * Builds a query with an IN condition on REGION over three quoted values, turns it into its
 * catalog object with createJetObject, and loads that into an empty query with getFromJetObject.
 * The round trip passes only when both conditions print the same expression string.
 */
package jet.universe.psql;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.expression.MultiExpr;
import jet.dataengine.expression.VariableExpr;

/** A query's condition saved to catalog objects and read back. */
class QueryConditionTest {
    @Test
    void listConditionReadsBackAsSaved() {
        RptPsqlQuery q = new RptPsqlQuery("Sales");
        q.setSearchConditionGroups(new MultiExpr(OperatorTypes.IN, new IExpression[] {new VariableExpr("REGION"),
                new VariableExpr("'East'"), new VariableExpr("'West'"), new VariableExpr("'North'")}));
        RptPsqlQuery r = new RptPsqlQuery();
        r.getFromJetObject((JetRptPsqlQuery) q.createJetObject());
        assertEquals(q.getSearchConditionGroups().toExpString(), r.getSearchConditionGroups().toExpString());
    }
}
