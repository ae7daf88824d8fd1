/*
 * Copies a range of pages from an existing PDF into a new PDF file. Call openSourcePDFFile first:
 * it opens the source, decrypting with the configured password when encryption is on, and records
 * the page count. importPDFFile then creates the destination file through the disk store, applies
 * encryption settings, copies each page and closes the document. createPDFFile depends on
 * sourceReader and is only called from importPDFFile.
 */
package jet.export.pdf;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import jet.bean.PDFParameter;
import jet.export.ExpException;
import jet.export.ExportAuxInfo;
import jet.export.pdf.core.common.CopyDocWriter;
import jet.export.pdf.core.common.DocReader;
import jet.export.pdf.core.common.Document;
import jet.export.pdf.core.common.ImportedPage;
import jet.export.pdf.core.exception.DocumentException;

/**
 *  Copies pages of an existing PDF file into a new PDF file.
 *
 *
 *
 */

public class PDFImporter {

    	private DocReader sourceReader;
    	private int totalPages;

	private PDFParameter pdfParameter;

	private ExportAuxInfo exportAuxInfo;

	CopyDocWriter _destWriter;
	PdfExt _destDocument;


    	public PDFImporter(PDFParameter parameter,ExportAuxInfo auxInfo) {
		pdfParameter=parameter;
		exportAuxInfo=auxInfo;
	}

    // open the pdf file
	public boolean openSourcePDFFile(String fileName) throws ExpException {       
	    boolean ret = false;
	 try{       		
	 	// The owner password is used when it is non-empty, and the user password otherwise. It is
	 	// turned into bytes with the platform default charset.
	 	if(pdfParameter.hasEncryption()){
	 		String password=pdfParameter.getOwnerPassword();
      			if(password == null || password.length() == 0)
      				password = pdfParameter.getUserPassword();
      				sourceReader = new DocReader(fileName, password.getBytes());
		}
		else        sourceReader = new DocReader(fileName);
		totalPages = sourceReader.getPagesCount();
		ret = true;
	}
	catch(FileNotFoundException e){
		if (JRLog.isError(2)){
			JRLog.error(2, 2401013, e);
		}
		throw new ExpException(401021,e);
	}
        catch(IOException e)
        {
        	if (JRLog.isError(2)){
        		JRLog.error(2, 2401014, e);
        	}
        	throw new ExpException(401021,e);
        }
  	 return ret;
	}

	public void closeSourcePDFFile()
	{
		// This only drops the reader reference. totalPages keeps its last value.
		sourceReader=null;
  	}

	public int getTotalPagesNumberOfSourcePDF()
	{
		return totalPages;
  	}

	void createPDFFile(String PDFFileName)
		throws ExpException {
	 	// The new document takes its page area, including rotation, from page 1 of the source, so
	 	// a source must already be open.
	 	_destDocument = new PdfExt(sourceReader.getPageAreaWithRotation(1));
		try {
			File f=exportAuxInfo.getDiskStore().createFile(PDFFileName);
			Document pdfDoc;
			pdfDoc = new Document();
			_destDocument.setPdfDoc(pdfDoc);
			_destWriter = new CopyDocWriter(pdfDoc, new FileOutputStream(f));
			// Encryption settings are applied to the writer before any page is added.
			PDFWriter.encrypt(_destWriter, pdfParameter);
			return;
         	}
	    	catch(FileNotFoundException e)
        	{     		
            if (JRLog.isError(2))
            {
             	JRLog.error(2, 2401015, e);
            }    
            throw new ExpException(401021, e);
         	}
        	catch(DocumentException e)
        	{
				if (JRLog.isError(2))
			{
              	JRLog.error(2, 2401016, e);
			}            
            throw new ExpException(401021, e);
         	}catch(OutOfSpaceException e){		
    		if (JRLog.isError(2)){
    			JRLog.error(2,e);
    		}
    		throw new ExpException(e);		
        	}
        	catch(IOException e){
        		if (JRLog.isError(2)){
        			JRLog.error(2,e);
        		}
        		throw new ExpException(e);		
        	}
	}

    public void importPDFFile(String pdfFileName, int startPageNumber, int endPageNumber)
        throws ExpException, IOException {

		// If the range ends past the source's last page, the method returns without creating a
		// file and without reporting an error.
		if(totalPages<endPageNumber) return;

		createPDFFile(pdfFileName);
		_destDocument.open();
		ImportedPage importPage=null;
		try {
			// Both ends of the range are inclusive.
			for(int i=startPageNumber;i<=endPageNumber;i++){
				importPage = _destWriter.getImportedPage(sourceReader, i);
				_destWriter.addImportedPage(importPage);
			}
			// The disk store is told about the finished file.
			exportAuxInfo.getDiskStore().fileUpdated(new File(pdfFileName));
		}
		catch (Exception e) {
            	if (JRLog.isError(2))
            	{
             		JRLog.error(2, 2401017, e);
	    		}
	    		throw new ExpException(401001, e);		
		}
		finally{
			importPage=null;
			_destDocument.close();
			_destDocument=null;
			_destWriter=null;
		}
    } 
}
