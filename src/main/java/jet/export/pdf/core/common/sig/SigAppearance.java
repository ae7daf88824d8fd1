/*
 * Passes signing settings on to a wrapped signature appearance: the private key, certificate
 * chain, revocation lists and handler filter, plus the reason, location and contact text stored
 * with the signature.
 */
package jet.export.pdf.core.common.sig;

import com.lowagie.text.pdf.PdfSignatureAppearance;

import java.security.PrivateKey;
import java.security.cert.CRL;
import java.security.cert.Certificate;

import jet.export.pdf.core.common.baseobject.NameObject;

/**
 * The signature of a document being signed: key, certificates, handler and the signing details.
 */
public class SigAppearance {
    /**
     * Filter names of signature handlers for setCertificateInfo; the chosen one is passed through
     * unchanged as the filter.
     */
    public static final NameObject SIG_TYPE_SELF_SIGNED = new NameObject("Adobe.PPKLite");
    public static final NameObject SIG_TYPE_VERISIGN_SIGNED = new NameObject("VeriSign.PPKVS");
    public static final NameObject SIG_TYPE_WINCER_SIGNED = new NameObject("Adobe.PPKMS");

    private final PdfSignatureAppearance sap;

    public SigAppearance(PdfSignatureAppearance sap) {
        this.sap = sap;
    }

    public void setCertificateInfo(PrivateKey key, Certificate[] chain, CRL[] crls, NameObject filter) {
        sap.setCrypto(key, chain, crls, filter);
    }

    public void setSigningReason(String reason) {
        sap.setReason(reason);
    }

    public void setSigningLocation(String location) {
        sap.setLocation(location);
    }

    public void setContactInfo(String contact) {
        sap.setContact(contact);
    }
}
