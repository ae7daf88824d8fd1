/*
 * Reads the record declaration header written by RecordDeclWriter into the inherited RecordDecl
 * fields, in this order: column count, record size, one descriptor per column, then records per
 * block, block size and record count. The width of some fields depends on the stream version.
 */
package jet.ie;

import java.io.IOException;

import jet.connect.DbColDesc;
import jet.ie.io.PJFDataInput;
import jet.util.VersionControlable;

/**
 *
 * This class is used to read record declarations and schema
 *
 */
public class RecordDeclReader extends RecordDecl {

    public void read(PJFDataInput in) throws IOException{
        int col=in.readShort();
        if(in instanceof VersionControlable){
            int requestVer=((VersionControlable)in).getVersion();
            // Version 11 and later, and version 0, store the record size as an int; older streams
            // store it as a short.
            if (requestVer>=11  || requestVer==0)
                recSize=in.readInt();
            else
                recSize=in.readShort();
        }

        colDescs=new DbColDesc[col];
        for(int i=0;i<col;i++){
            int type=in.readShort();
            String name=in.readUTF();

            int precision;
            int requestVer=((VersionControlable)in).getVersion();
            // Precision is an int from version 131097 on, and in version 0; older streams store it
            // as a short.
            if(requestVer>=131097 || requestVer==0)
                precision=in.readInt();
            else
                precision=in.readShort();

            int scale=in.readShort();
            int null_=in.readShort();
            //column index, not used
            in.readShort();
            int flag=in.readInt();
            String enc=in.readUTF();
            //array flag, not used
            in.readBoolean();

            // The index read above is not kept, so each descriptor gets only its name, type,
            // precision, scale, nullability, flag and encoding.
            colDescs[i]=new DbColDesc(name,type,precision,scale,null_);
            colDescs[i].setFlag(flag);
            colDescs[i].setEncodingName(enc);

        }

        // The trailer is read after the last descriptor, so the column loop must consume exactly
        // the bytes the writer produced for each column.
        recordsPerBlock=in.readShort();
        blockSize=in.readInt();
        recCount=in.readInt();
    }

}
