// SKELETON
package barcode.linearBarcode;

public class BarcodeConstraints {
}
