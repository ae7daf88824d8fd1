/*
 * Reads schema texts through XSSerializer.setExistXSInputStream. A self-closed schema without a
 * version and a schema cut off after its opening tag both give null. A complete schema with a
 * version and an element gives a serializer.
 */
package jet.export.xml;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** An existing schema read from a stream. */
class SchemaLoadTest {
    private static XSSerializer read(String xsd) throws Exception {
        return XSSerializer.setExistXSInputStream(new ByteArrayInputStream(xsd.getBytes(StandardCharsets.UTF_8)), false);
    }

    @Test
    void schemaWithoutVersionOrCutShortGivesNoSerializer() throws Exception {
        String schema = "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"";
        assertNull(read(schema + "/>"));
        assertNull(read(schema + ">"));
        assertNotNull(read(schema + " version=\"1.2\"><xs:element name=\"Catalog\" type=\"xs:string\"/></xs:schema>"));
    }
}
