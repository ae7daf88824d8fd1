/*
 * Renders a dropdown list by loading the jdddlist.html template from resources and building its
 * view logic. It writes the template through a UTF-8 writer into a byte buffer, then appends the
 * decoded text to the render buffer.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;

/*
*   DropdownList ListBox
*/
public class DropdownList extends DList {

	public DropdownList(JRObjectResult obj,RuntimeInfo runtimeInfo){
		super(obj,runtimeInfo);
	}

	@Override
	public void render(RenderBuffer buf) throws WRException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		OutputStreamWriter osw = null;
		try {
			// The same UTF-8 charset is used for writing here and decoding below, so characters
			// survive the round trip.
			osw = new OutputStreamWriter(out,Charset.forName("UTF-8"));
			Templates temp = TemplateAssembler.load(Tools.getResource("jdddlist.html"));
			ViewLogic view = TemplateAssembler.createViewLogic(temp);
			DSField ddlist = (DSField)dsObj;

	   	    TemplateAssembler.write(osw,temp,view);

		} catch(Exception e){
			// Failures from loading or writing escape as WRException, so decoding and appending
			// run only after a successful write.
			throw new WRException(589825,e,new String[]{this.getClass().getSimpleName() + "@" + ((JRObjectResult)dsObj).getTemplate().getInstName()});
		}
		try{
			buf.append(out.toString("UTF-8"));
		} catch(UnsupportedEncodingException e){
		}

	}

}
