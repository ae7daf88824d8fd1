/*
 * Stores appended tuple values as rows in fixed-size pages and returns them by 1-based row number.
 * appendRecord fills pages in order; when a disk store is set and too many pages are in memory,
 * swapOut serializes the oldest page still held, appends it to a swap file, nulls its slot and
 * records its file offset. getRow reads swapped pages back through swapIn, keeping one swapped
 * page cached. writeValue and readValue must agree on each type's encoding. close drops all rows
 * and deletes the swap file.
 */
package com.mirevo.dataservice.relational.swap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.util.Vector;

import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ARelation;
import com.mirevo.dataservice.relational.GeneralRelation;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.datatypes.MirevoBlobBaseBytes;
import com.mirevo.datatypes.MirevoClobBaseString;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;
import com.mirevo.resstore.DiskStore;

import jet.dataengine.api.DSException;
import jet.dataengine8.util.JBoolean;
import jet.dataengine8.util.dataswap.ArrayTool;

/**
 * The rows of a relation, copied from the tuples appended, in pages of PAGE rows. With a disk
 * store in its options, the pool keeps at most MEMORY_PAGES pages in memory and swaps the older
 * ones to a temporary file of the store.
 */
public class RelationPool implements IRelationData {
    /**
     * Row r lives in page (r-1)/PAGE at slot (r-1)%PAGE, so row 1025 is slot 0 of page 1.
     */
    private static final int PAGE = 1024;
    private static final int MEMORY_PAGES = 16;

    protected String name;
    protected JRelationMetaData metaData;
    private DiskStore store;
    /**
     * One entry per page in append order; an entry becomes null once its page has been written to
     * the swap file.
     */
    private Vector<Object[][]> pages = new Vector<Object[][]>();
    /**
     * Parallel to pages: -1 while the page is in memory, then the swap file position of the page's
     * length prefix.
     */
    private Vector<Long> offsets = new Vector<Long>();
    private long count;
    private boolean finished;
    private File swapFile;
    private RandomAccessFile swap;
    /**
     * Number of non-null entries in pages, compared against MEMORY_PAGES to decide when to swap.
     */
    private int inMemory;
    /**
     * Page number of cached, the one swapped page last read back; -1 means none is held.
     */
    private int cachedNo = -1;
    private Object[][] cached;

    public RelationPool(String name, JRelationMetaData metaData) {
        this(name, metaData, null);
    }

    public RelationPool(String name, JRelationMetaData metaData, RelationOption option) {
        this.name = name;
        this.metaData = metaData;
        // Without an option or a disk store no page is ever swapped, so every page stays in
        // memory.
        this.store = option == null ? null : option.getDiskStore();
    }

    public String getName() {
        return name;
    }

    public JRelationMetaData getMetaData() {
        return metaData;
    }

    public long getRecordCount() {
        return count;
    }

    public boolean isFinished() {
        return finished;
    }

    /** Copies the tuple's values as the next row. */
    public boolean appendRecord(ITuple tuple) throws DSException {
        // Once finished, further rows are refused by returning false rather than by throwing.
        if (finished) {
            return false;
        }
        int n = metaData.getColumnCount();
        Object[] row = new Object[n];
        for (int i = 1; i <= n; i++) {
            if (!tuple.isNull(i)) {
                // Tuple columns are 1-based and row slots 0-based; a null column leaves its slot
                // null, and type code 2003 is read with getArray.
                row[i - 1] = metaData.getColumnType(i) == 2003 ? tuple.getArray(i) : tuple.getObject(i);
            }
        }
        // Rows arrive in order, so p reaches pages.size() exactly when the last page is full; at
        // count 1024, p is 1 and a new page is added.
        int p = (int) (count / PAGE);
        if (p == pages.size()) {
            pages.addElement(new Object[PAGE][]);
            offsets.addElement(Long.valueOf(-1));
            inMemory++;
            // When page 16 makes inMemory 17, page 0 is swapped. Pages leave in order, so p -
            // MEMORY_PAGES is the oldest still held, and it is always full.
            if (store != null && inMemory > MEMORY_PAGES) {
                swapOut(p - MEMORY_PAGES);
            }
        }
        pages.elementAt(p)[(int) (count % PAGE)] = row;
        count++;
        return true;
    }

    /** No rows are appended after this. */
    public void appendFinished() throws DSException {
        finished = true;
    }

    public Object[] getRow(long row) throws DSException {
        // Valid rows run from 1 to count; row 0 or any row after close throws.
        if (row < 1 || row > count) {
            throw new DSException(5859, new String[]{String.valueOf(row)});
        }
        int p = (int) ((row - 1) / PAGE);
        Object[][] page = pages.elementAt(p);
        // A null page has been swapped out and must be read back from the file.
        if (page == null) {
            // Reads within one swapped page reuse the cache; alternating between two swapped pages
            // reads the file on every call.
            if (cachedNo != p) {
                cached = swapIn(p);
                cachedNo = p;
            }
            page = cached;
        }
        return page[(int) ((row - 1) % PAGE)];
    }

    public ARelation createRelation() throws DSException {
        return new GeneralRelation(name, this);
    }

    public void close() throws DSException {
        pages.clear();
        offsets.clear();
        cached = null;
        // With count reset, every later getRow call fails the range check.
        count = 0;
        if (swap != null) {
            try {
                swap.close();
            } catch (IOException e) {
                throw new DSException(5859, e);
            } finally {
                // Runs even when closing the file fails, so the swap file is still deleted.
                store.delete(swapFile);
                swap = null;
            }
        }
    }

    private void swapOut(int p) throws DSException {
        try {
            if (swap == null) {
                // The swap file is created only when the first page is swapped out.
                swapFile = store.createTempFile("relation", ".swap");
                swap = new RandomAccessFile(swapFile, "rw");
            }
            // The page is serialized into memory first so its byte length is known and can be
            // written ahead of it.
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bo);
            Object[][] page = pages.elementAt(p);
            for (int r = 0; r < PAGE; r++) {
                for (int c = 0; c < page[r].length; c++) {
                    writeValue(out, metaData.getColumnType(c + 1), page[r][c]);
                }
            }
            out.flush();
            // Each page is appended at the end of the file as a 4-byte length followed by that
            // many bytes.
            long at = swap.length();
            swap.seek(at);
            swap.writeInt(bo.size());
            swap.write(bo.toByteArray());
            offsets.setElementAt(Long.valueOf(at), p);
            // Nulling the slot frees the rows and tells getRow to read this page from the file.
            pages.setElementAt(null, p);
            inMemory--;
            store.fileUpdated(swapFile);
        } catch (Exception e) {
            throw new DSException(5859, e);
        }
    }

    private Object[][] swapIn(int p) throws DSException {
        try {
            swap.seek(offsets.elementAt(p).longValue());
            // Reads the length prefix written by swapOut, then exactly that many bytes.
            byte[] b = new byte[swap.readInt()];
            swap.readFully(b);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
            int n = metaData.getColumnCount();
            // All PAGE rows are rebuilt, which holds because only full pages are swapped.
            Object[][] page = new Object[PAGE][n];
            for (int r = 0; r < PAGE; r++) {
                for (int c = 0; c < n; c++) {
                    page[r][c] = readValue(in, metaData.getColumnType(c + 1));
                }
            }
            return page;
        } catch (IOException e) {
            throw new DSException(5859, e);
        }
    }

    private static void writeValue(DataOutputStream out, int type, Object v) throws IOException, DSException {
        // Every value starts with a null flag; a null value is written as that flag alone.
        out.writeBoolean(v == null);
        if (v == null) {
            return;
        }
        switch (type) {
            case -6: out.writeByte(((Number) v).byteValue()); break;
            case -7: out.writeBoolean(((JBoolean) v).booleanValue()); break;
            case 5: out.writeShort(((Number) v).shortValue()); break;
            case 4: out.writeInt(((Number) v).intValue()); break;
            case -5: out.writeLong(((Number) v).longValue()); break;
            case 6: out.writeFloat(((Number) v).floatValue()); break;
            case 8: out.writeDouble(((Number) v).doubleValue()); break;
            // All three codes store the time as a long from getTime; readValue picks the date,
            // time or timestamp class by code.
            case 91: case 92: case 93: out.writeLong(((java.util.Date) v).getTime()); break;
            // Stored as text and read back as a BigDecimal.
            case 3: out.writeUTF(v.toString()); break;
            // The whole content is read from position 1, with its length cast to int.
            case 2004: writeBytes(out, ((Blob) v).getBytes(1, (int) ((Blob) v).length())); break;
            case 2005: writeBytes(out, ((Clob) v).getSubString(1, (int) ((Clob) v).length()).getBytes("UTF-8")); break;
            case 2003: writeBytes(out, ArrayTool.array2Bytes((com.mirevo.api.datatypes.Array) v)); break;
            case -2: writeBytes(out, (byte[]) v); break;
            // Any other code is stored as the UTF-8 bytes of toString and read back as a String.
            default: writeBytes(out, v.toString().getBytes("UTF-8"));
        }
    }

    private static void writeBytes(DataOutputStream out, byte[] b) throws IOException {
        // Length prefix then bytes; readBytes reads the same layout.
        out.writeInt(b.length);
        out.write(b);
    }

    private static byte[] readBytes(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readInt()];
        in.readFully(b);
        return b;
    }

    private static Object readValue(DataInputStream in, int type) throws IOException {
        // Must read fields in the same order and with the same type codes as writeValue, or every
        // later value on the page is misread.
        if (in.readBoolean()) {
            return null;
        }
        switch (type) {
            case -6: return Byte.valueOf(in.readByte());
            case -7: return new JBoolean(in.readBoolean());
            case 5: return Short.valueOf(in.readShort());
            case 4: return Integer.valueOf(in.readInt());
            case -5: return Long.valueOf(in.readLong());
            case 6: return Float.valueOf(in.readFloat());
            case 8: return Double.valueOf(in.readDouble());
            case 91: return new MirevoDate(in.readLong());
            case 92: return new MirevoTime(in.readLong());
            case 93: return new MirevoTimeStamp(in.readLong());
            case 3: return new BigDecimal(in.readUTF());
            case 2004: return new MirevoBlobBaseBytes(readBytes(in));
            case 2005: return new MirevoClobBaseString(new String(readBytes(in), "UTF-8"));
            case 2003: return ArrayTool.bytes2Array(readBytes(in));
            case -2: return readBytes(in);
            default: return new String(readBytes(in), "UTF-8");
        }
    }
}
