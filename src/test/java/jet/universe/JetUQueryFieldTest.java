package jet.universe;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class JetUQueryFieldTest {
    /** A field made without a select column, as a catalog file loads it, counts as resolved. */
    @Test
    void fieldWithoutSelectColumnIsResolved() {
        assertFalse(new JetUFldQueryField().isNotResolved());
    }
}
