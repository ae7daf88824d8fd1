/*
 * Writes a map file with one area into a temporary directory, loads it through XMLToFormatInfo and
 * checks that the area's Name, which contains an apostrophe, comes back unchanged.
 */
package jet.export.xml;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jet.reportLogic.objectInfo.MapInfo;

/** A map's areas read from XML. */
class FormatInfoXMLTest {
    /**
     * JUnit creates a fresh directory for each test and deletes it afterwards.
     */
    @TempDir
    File dir;

    @Test
    void areaNameKeepsItsApostrophe() throws Exception {
        File f = new File(dir, "map.xml");
        Files.write(f.toPath(), "<Map type=\"1\"><Area type=\"1\"><Name>Cote d'Ivoire</Name></Area></Map>"
                .getBytes(StandardCharsets.UTF_8));
        MapInfo map = (MapInfo) new XMLToFormatInfo().loadFrom(f.getPath());
        assertEquals("Cote d'Ivoire", map.getAreaInfos().get(0).getPropertyValue("Name").toUnitString());
    }
}
