package jet.util;

/**
 * Tells the format of picture data from its first bytes: 0 JPEG, 1 BMP, 3 PNG, 4 GIF, -1 other.
 */
public class PictureFileFormatDetector {
    public static final int JPEG = 0;
    public static final int BMP = 1;
    public static final int PNG = 3;
    public static final int GIF = 4;

    public static int getPictureFileType(byte[] b) {
        // Every test below reads at most four bytes, so shorter data is never matched, even when
        // it starts like a JPEG or BMP.
        if (b == null || b.length < 4) {
            return -1;
        }
        // Java bytes are signed, so 0xFF is masked before comparing; the byte itself reads as -1.
        if ((b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xD8) {
            return JPEG;
        }
        if (b[0] == 'B' && b[1] == 'M') {
            return BMP;
        }
        if ((b[0] & 0xFF) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return PNG;
        }
        if (b[0] == 'G' && b[1] == 'I' && b[2] == 'F' && b[3] == '8') {
            return GIF;
        }
        return -1;
    }
}
