/*
 * Checks a page filter wrapped in another page filter. The getPage call must reach the
 * communicator with the same page both before and after the total page count is asked for.
 */
package jet.security;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import jet.datastream.Communicator;

/** A page filter wrapping another one. */
class PageFilterTest {

    @Test
    void getPageMapsThroughTheInnerFilterAfterTheTotalIsAsked() throws Exception {
        // The proxy records each page that getPage is asked for. It returns 10 from methods that
        // return int and null from all others, so the total page count is 10.
        Vector<Object> asked = new Vector<Object>();
        Communicator comm = (Communicator) Proxy.newProxyInstance(Communicator.class.getClassLoader(),
                new Class[] {Communicator.class}, (p, m, args) -> {
                    if (m.getName().equals("getPage")) {
                        asked.add(args[0]);
                    }
                    return m.getReturnType() == int.class ? Integer.valueOf(10) : null;
                });
        PageFilter filter = new PageFilter(new PageFilter(comm, new int[] {5, 7, 9}), new int[] {1, 2});
        filter.getPage(1);
        filter.getPhysicalTotalPageNum();
        filter.getPage(1);
        // Both calls must pass page 5. Asking for the physical total in between must not change
        // how the outer filter maps pages through the inner one.
        assertEquals(List.of(5, 5), asked);
    }
}
