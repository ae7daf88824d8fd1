package jet.universe.exception;

/**
 * A file is not a catalog this version can open: 1 not a catalog, 2 unknown format, 3 made by a
 * newer version (file and current version numbers given).
 */
public class UniverseFileException extends Exception {

	public UniverseFileException(String fileName, int type) {
		super(fileName + " (" + type + ")");
	}

	public UniverseFileException(String fileName, int type, int fileVersion, int curVersion) {
		// For example, a.cat with type 3, file version 12 and current version 10 gives "a.cat (3,
		// 12 > 10)".
		super(fileName + " (" + type + ", " + fileVersion + " > " + curVersion + ")");
	}
}
