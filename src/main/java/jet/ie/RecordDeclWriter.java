/*
 * Writes the record declaration header for a DbBuffer. It first copies the buffer's descriptors,
 * records per page, record size and record count into the inherited fields, then writes them in
 * the order RecordDeclReader reads them. The record size and precision are always written as ints,
 * and each column's array flag is always false.
 */
package jet.ie;

import java.io.DataOutput;
import java.io.IOException;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;

/**
 * This class is used to write record declarations and schema
 *
 */
public class RecordDeclWriter extends RecordDecl {
    public RecordDeclWriter() {
    }

    public void write(DbBuffer buffer,DataOutput out) throws IOException{
        colDescs=buffer.getRecordModel().getColDescs();
        recordsPerBlock=buffer.getRecordPerPage();
        recSize=buffer.getRecordSize();
        // The buffer's record count is narrowed to int, so it has to fit in an int to be written
        // correctly.
        recCount=(int)buffer.countRecords();

        int col=colDescs.length;
        out.writeShort(col);
        out.writeInt(recSize);

        for(int i=0;i<col;i++){
            DbColDesc colDesc=colDescs[i];
            out.writeShort(colDesc.getSqlType());
            String temp;
            // A null column name is written as an empty string, because DataOutput.writeUTF throws
            // NullPointerException on null.
            out.writeUTF((temp=colDesc.getColName())==null ? "" : temp);
            out.writeInt(colDesc.getPrecision());
            out.writeShort(colDesc.getScale());
            out.writeShort(colDesc.getNullable());
            out.writeShort(colDesc.getColIndex());
            out.writeInt(colDesc.getFlag());
            out.writeUTF(colDesc.getEncodingName());
            out.writeBoolean(false);
        }

        // The block size is derived rather than taken from the buffer; for example, a record size
        // of 40 with 25 records per block gives 1000.
        blockSize=recSize*recordsPerBlock;
        out.writeShort(recordsPerBlock);
        out.writeInt(blockSize);
        out.writeInt(recCount);
    }
}
