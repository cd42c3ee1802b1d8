/*
 * Reads and writes framed records over a StreamBackend, a FileStream for file names or File
 * objects and a MemoryStream otherwise. writeRecordFlags frames each record as a type byte, an
 * optional body and the 44254 footer. readValue and readCellsAt switch on that byte, pass the body
 * to lazily created readers or to the reused CellRange, then call skipToEnd to pass the footer.
 * Because the one range object is reused, fields a flag-driven record leaves out keep the previous
 * record's values. Action events from the backend drive the host's progress bar through
 * actionPerformed, measured against totalBlocks.
 */
package app.stream;

import app.model.sheet.CellEntry;
import app.core.sheet.Sheet;
import app.util.Convert;
import emo.doors.Document;
import emo.system.ErrorLog;
import emo.system.MainControl;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Binary stream that reads and writes records through a file or memory
 * backend ({@link StreamBackend}) and reports read progress to the host.
 */
public class ObjectStream implements ActionListener {

    protected boolean ready;

    /**
     * Reused by every cell read; fields a record does not carry keep the values of the record
     * before it.
     */
    private CellRange range;

    private ArrayReader arrayReader;

    private FormatReader formatReader;

    private ListReader listReader;

    private SheetReader sheetReader;

    private StyleReader styleReader;

    /**
     * Progress events seen so far, plus whole 8192-byte blocks read through readBytes.
     */
    private int processed;

    /**
     * Storage size in 8192-byte blocks, rounded down; 0 turns progress reporting off.
     */
    private int totalBlocks;

    /**
     * Set once progress reaches or passes 100, after which events are ignored.
     */
    private boolean finished;

    private Document document;

    private MainControl host;

    long rawFlags;

    long flags;

    long first;

    long last;

    boolean standard = true;

    boolean reserved;

    private long limit;
    static boolean debug;

    StreamBackend backend;

    public ObjectStream(String fileName, String mode) throws FileNotFoundException {
        this(new File(fileName), mode);
    }

    public ObjectStream(File file, String mode) throws FileNotFoundException {
        if (mode.equalsIgnoreCase("r")) {
            // Only read mode gets a block count; for writing totalBlocks stays 0 and
            // actionPerformed does nothing. Example: a 20000-byte file gives 2 blocks.
            totalBlocks = (int) (file.length() / 8192);
        }
        backend = new FileStream(file, mode);
        backend.setActionListener(this);
    }

    public ObjectStream() {
        backend = new MemoryStream();
        backend.setActionListener(this);
    }

    public ObjectStream(byte[] data) {
        backend = new MemoryStream(data);
        backend.setActionListener(this);
        totalBlocks = (data == null?0:data.length) / 8192;
    }

    public void setHost(MainControl host) {
        this.host = host;
    }

    public void setDocument(Document dm) {
        // The shared range is created on first use so it has the document before any cell read.
        if(this.range == null) {
            this.range = new CellRange();
        }
        this.range.setDocument(dm);
        this.document = dm;
        if(dm != null) {
            this.host = dm.getHost();
        }
    }

    public Document getDocument() {
        return this.document;
    }

    void setHeader(long flags, long rawFlags, long length) {
        this.rawFlags = rawFlags;
        // flags keeps the low 32 bits of the rawFlags argument; last and first come from the flags
        // and length arguments, masked the same way. Example: rawFlags 0x100002006 keeps 0x2006,
        // which is 8198, so standard becomes true.
        this.flags = rawFlags & 0xffffffffL;
        this.last = flags & 0xffffffffL;
        this.first = length & 0xffffffffL;

        standard = this.flags == 8198;
    }

    public long getRawFlags() {
        return this.rawFlags;
    }

    public long getFlags() {
        return this.flags;
    }

    public int peekCount(int pos) {
        return 0;
    }

    protected void writeRecord(StreamRecord record, byte type) throws IOException {
        writeRecordFlags(record, type, (byte) 0);
    }

    /**
     * Writes a record as a type header, an optional body and the 44254 footer.
     * Types 7 and 8 carry no body, 125 delegates to writeFlagged, and unknown
     * types are written as -111.
     */
    protected void writeRecordFlags(StreamRecord record, byte type,byte flags) throws IOException {
        // A null record writes nothing, not even the type byte.
        if (record == null) return;
        switch (type) {
            case 9:
            case 10: {
                writeHeader(type);
                record.writeCellRun(this);
                writeFooter(44254);
                break;
            }
            case 11: {
                writeHeader(type);
                record.writeCellBlock(this);
                writeFooter(44254);
                break;
            }
            case 7:
            case 8: {
                writeHeader(type);
                writeFooter(44254);
                break;
            }
            case 13: {
                writeHeader(type);
                // Cases 13, 14 and 16 carry only coordinates, so record must be a CellRange. When
                // read back, the cell is copied from the sheet at (row, lastColumn), (lastRow,
                // column) or (lastRow, lastColumn).
                writeInt(record.getRow());
                writeInt(record.getColumn());
                writeInt(((CellRange)record).lastColumn);
                writeFooter(44254);
                break;
            }
            case 16: {

                writeHeader(type);
                writeInt(record.getRow());
                writeInt(record.getColumn());
                writeInt(((CellRange) record).lastRow);
                writeInt(((CellRange) record).lastColumn);
                writeFooter(44254);
                break;
            }
            case 14: {
                writeHeader(type);
                writeInt(record.getRow());
                writeInt(record.getColumn());
                writeInt(((CellRange) record).lastRow);
                writeFooter(44254);
                break;
            }
            case 125: {
                writeHeader(type);
                writeFlagged(record,flags);
                writeFooter(44254);
                break;
            }
            default: {
                // Types 1 to 6 keep their tag for readValue's readers; any other unhandled value,
                // such as 12 or 15, becomes -111, which both read switches return as null.
                if (type <= 0 || type > 6) {
                    type = (byte) -111;
                }

                writeHeader(type);

                record.write(this);
                writeFooter(44254);
                break;
            }
        }
    }

    /**
     * Writes the parts of a cell range selected by the flag bits, followed by
     * the cell itself when the flags call for it.
     */
    public void writeFlagged(StreamRecord record, byte flags) throws IOException {
        // The flag byte goes first so readCells knows which fields follow. Example: 0x3 writes
        // row, column and the cell, while 0x18 writes lastRow and lastColumn and no cell.
        writeHeader((int) flags);
        if ((flags & 1) != 0) {
            writeInt(record.getRow());
        }
        if ((flags & 0x2) != 0) {
            writeInt(record.getColumn());
        }
        // Bit 4 writes the whole range with sheet id and cell and ignores the other bits.
        if((flags & 0x4) != 0) {
            writeInt(record.getSheetId());
            writeInt(record.getRow());
            writeInt(record.getColumn());
            writeInt(((CellRange) record).lastRow);
            writeInt(((CellRange) record).lastColumn);
            RecordRegistry.records.write(((CellRange) record).cell, this,
                    record);
            return;
        }

        if ((flags & 0x8) != 0) {
            writeInt(((CellRange) record).lastRow);
        }
        if ((flags & 0x10) != 0) {
            writeInt(((CellRange) record).lastColumn);
        }

        // With bit 4 handled above, flags <= 4 means bits 8 and 16 are clear or the byte is
        // negative. Records with those bits leave the cell out, and readCells copies it from the
        // sheet.
        if (flags <= 4) {
            RecordRegistry.records.write(((CellRange) record).cell, this,
                    record);
        }
    }

    /**
     * Mirrors writeFlagged: each set bit reads its field into the shared range, and clear bits
     * keep the earlier values.
     */
    public Object readCells(Sheet sh) throws IOException {
        byte flag = readByte();
        if(this.range == null) {
            this.range = new CellRange();
        }
        if((flag & 1) != 0) {
            this.range.row = readInt();
        }

        if ((flag & 2) != 0) {
            this.range.column = readInt();
        }

        if((flag & 4) != 0) {
            this.range.sheetId = readInt();
            this.range.row = readInt();
            this.range.column = readInt();
            this.range.lastRow = readInt();
            this.range.lastColumn = readInt();
            // The sheet is looked up by id when the given one is missing or differs. Without a
            // document the cell bytes stay unread, and the skipToEnd after the call in readCellsAt
            // passes them.
            if(sh == null || sh.getId() != this.range.sheetId) {
                if(this.document != null) {
                    sh = this.document.getSheet(this.range.sheetId);
                } else {
                    return null;
                }
            }
            this.range.cell = (CellEntry) RecordRegistry.records.read(this, this.range);
            // Type-2 cells are cloned for each position so every grid cell owns its copy; other
            // types share one instance. Example: rows 2 to 3 and columns 1 to 2 fill indices
            // (1,0), (1,1), (2,0) and (2,1).
            if(this.range.cell.getType() == 2) {
                for (int i = this.range.row ;i <= this.range.lastRow; i++) {
                    for (int j = this.range.column;j <= this.range.lastColumn; j++) {
                        sh.setCell(i - 1, j - 1, this.copyCell(this.range.cell));
                    }
                }
            } else {
                for (int i = this.range.row ;i <= this.range.lastRow; i++) {
                    for (int j = this.range.column;j <= this.range.lastColumn; j++) {
                        sh.setCell(i - 1, j - 1, this.range.cell);
                    }
                }
            }

            return this.range;
        }

        if((flag & 8) != 0) {
            this.range.lastRow = readInt();
        }
        if((flag & 16) != 0) {
            this.range.lastColumn = readInt();
        }
        // Without a written cell, the sheet's cell at (lastRow, lastColumn) is copied, with those
        // fields taken from this record or left from the one before.
        if(flag <= 4) {
            this.range.cell = (CellEntry) RecordRegistry.records.read(this, this.range);
        } else {
            this.range.cell = this.copyCell(sh.getCell(this.range.lastRow - 1, this.range.lastColumn - 1));
        }
        if(this.range.cell != null) {
            return this.range;
        }
        return null;
    }

    /**
     * Reads the next record and moves the stream past its end marker.
     *
     * @return the record read, or null at the end of the stream
     */
    public Object readValue() throws IOException {
        return readValue(null, 0);
    }

    /**
     * synchronized serializes callers, who share range and the readers.
     */
    public synchronized Object readValue(final Document d, final int ver) throws IOException {
        if (d != null) {
            this.document = d;
            this.host = d.getHost();
        }

        Object value = null;
        // -99 is what FileStream.readByte returns when no data is left, and -111 is the tag
        // writeRecordFlags uses for unknown types; both return null without looking for a footer.
        byte pos = readByte();
        switch (pos) {
            case -99:
            case -111:
                value = null;
                break;
            case 1: {
                if(this.range == null) {
                    this.range = new CellRange();
                }
                value = this.range.read(this);
                skipToEnd(1);
                break;
            }
            case 2:
                if(sheetReader == null) {
                    sheetReader = new SheetReader();
                }
                value = sheetReader.read(this);
                skipToEnd(1);
                break;
            case 3: {
                if(this.arrayReader == null) {
                    this.arrayReader = new ArrayReader();
                }
                value = arrayReader.read(this);
                skipToEnd(1);
                break;
            }
            case 4: {
                if(this.listReader == null) {
                    this.listReader = new ListReader(this.host);
                }
                value = listReader.read(this);
                skipToEnd(1);
                break;
            }
            case 5: {
                if(this.formatReader == null) {
                    this.formatReader = new FormatReader();
                }
                value = formatReader.read(this);
                skipToEnd(1);
                break;
            }
            case 6: {
                if(styleReader == null) {
                    styleReader = new StyleReader();
                }
                value = styleReader.read(this);
                skipToEnd(1);
                break;
            }
            default: {
                // Unknown tags return skipToEnd's result instead of null.
                value = skipToEnd(1);
                break;
            }
        }
        return value;

    }

    /**
     * Reads the next record, resolving cell records against the given sheet,
     * and moves the stream past its end marker.
     */
    public Object readCellsAt(Sheet sh, int sheetId, int i, int picPos) throws IOException {
        return readCellsAt(null, sh, sheetId, i, picPos);
    }

    public synchronized Object readCellsAt(final Document d, Sheet sh, int sheetId, int i,
                                           int picPos) throws IOException {
        // Unlike readValue, the host is not taken from d here.
        if(d != null) {
            this.document = d;
        }
        Object value = null;
        byte pos = readByte();
        switch (pos) {
            case -99:
            case -111:
                value = null;
                break;
            case 1: {
                if(this.range == null) {
                    this.range = new CellRange();
                }
                value = this.range.read(this);
                skipToEnd(1);
                break;
            }
            case 2:
                if(sheetReader == null) {
                    sheetReader = new SheetReader();
                }
                value = sheetReader.read(this);
                skipToEnd(1);
                break;
            case 3: {
                if(this.arrayReader == null) {
                    this.arrayReader = new ArrayReader();
                }
                value = arrayReader.read(this);
                skipToEnd(1);
                break;
            }
            case 4: {
                if(this.listReader == null) {
                    this.listReader = new ListReader(this.host);
                }
                value = listReader.read(this);
                skipToEnd(1);
                break;
            }
            case 5: {
                if(this.formatReader == null) {
                    this.formatReader = new FormatReader();
                }
                value = formatReader.read(this);
                skipToEnd(1);
                break;
            }
            case 6: {
                if(styleReader == null) {
                    styleReader = new StyleReader();
                }
                value = styleReader.read(this);
                skipToEnd(1);
                break;
            }
            // Types 7 and 8 have no body, and the cell is taken from the sheet, not copied. Going
            // by the minus-one indexing of cases 13 to 16, type 7 takes (row, column + 1) and type
            // 8 takes (row + 1, column). Example: i 3 and picPos 5 set column 4 and call
            // getCell(2, 4) or getCell(3, 3).
            case 7: {
                if(this.range == null) {
                    this.range = new CellRange();
                }
                this.range.sheetId = sheetId;
                this.range.row = i;
                this.range.column = picPos - 1;
                this.range.cell = sh.getCell(i - 1, picPos - 1);
                value = this.range;
                skipToEnd(1);
                break;
            }
            case 8: {
                if(this.range == null) {
                    this.range = new CellRange();
                }
                this.range.sheetId = sheetId;
                this.range.row = i;
                this.range.column = picPos - 1;
                this.range.cell = sh.getCell(i, picPos - 2);
                value = this.range;
                skipToEnd(1);
                break;
            }
            case 9:{
                if(this.range == null) {
                    this.range = new CellRange();
                }
                this.range.readCellRun(this, sh, sheetId, i);
                value = this.range;
                skipToEnd(1);
                break;
            }
            case 10: {
                if(this.range == null) {
                    this.range = new CellRange();
                }
                // Type 10 passes i + 1 where type 9 passes i; writeRecordFlags writes both through
                // writeCellRun.
                this.range.readCellRun(this, sh, sheetId, i + 1);
                value = this.range;
                skipToEnd(1);
                break;
            }
            case 11: {
                if(this.range == null) {
                    this.range = new CellRange();
                }
                this.range.readCellBlock(this, sh, sheetId, i);
                value = this.range;
                skipToEnd(1);
                break;
            }
            case 12: {
                if(this.range == null) {
                    this.range = new CellRange();
                }
                value = this.range.readCellArea(this, sh, sheetId);
                skipToEnd(1);
                break;
            }
            case 13: {
                if(this.range == null) {
                    this.range = new CellRange();
                }
                this.range.sheetId = sheetId;
                this.range.row = readInt();
                this.range.column = readInt();
                // The third int is the writer's lastColumn, used only as the source column and not
                // stored in the range.
                this.range.cell = this.copyCell(sh.getCell(this.range.row - 1, readInt() - 1));
                value = this.range;
                skipToEnd(1);
                break;
            }
            case 14: {
                this.range.sheetId = sheetId;
                this.range.row = readInt();
                this.range.column = readInt();
                // The third int is the writer's lastRow, used only as the source row.
                this.range.cell = this.copyCell(sh.getCell(readInt() - 1, this.range.column - 1));
                value = this.range;
                skipToEnd(1);
                break;
            }
            case 16: {
                this.range.sheetId = sheetId;
                this.range.row = readInt();
                this.range.column = readInt();
                this.range.cell = this.copyCell(sh.getCell(readInt() - 1, readInt() - 1));
                value = this.range;
                skipToEnd(1);
                break;
            }
            case 125: {
                // Also reached when readCells returns early and leaves the cell bytes unread; the
                // following skipToEnd passes them.
                value = this.readCells(sh);
                skipToEnd(1);
                break;
            }
            default: {
                value = skipToEnd(1);
                break;
            }
        }
        return value;

    }

    private CellEntry copyCell(CellEntry is) {
        try {
            // Only type 2 is cloned; other cells come back as the same instance.
            if(is.getType() == 2) {
                return (CellEntry) is.clone();
            } else {
                return is;
            }
        } catch (Throwable thrown) {
            // a failed clone propagates unchanged
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, so a checked throwable can leave without
     * being declared. The cast is erased, and the original throwable is thrown unchanged. The
     * return type only lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Moves the stream past the end marker of the current record. With mask 1
     * only -21282 ends the record, otherwise 26214 ends it as well.
     *
     * @return the last two bytes read as a value, or -100 at the end of the stream
     */
    public Object skipToEnd(int mask) {
        int flag = -100;

        try {
            // The first byte only starts the two-byte window.
            byte part = readByte();
            boolean err = this.backend.isEndOfStream();
            if (err) {
                return Convert.toInteger(flag);
            }

            while (true) {
                byte ex = readByte();
                err = this.backend.isEndOfStream();
                // When the data runs out inside the loop, the last pair's value is returned, so
                // -100 comes back only when no full pair was read.
                if (err) {
                    break;
                }
                // part is a signed byte and ex is masked, so the pair reads as a signed 16-bit
                // value. Example: bytes 0xAC then 0xDE give -84 * 256 + 222 = -21282, which is
                // 44254 - 65536.
                flag = (part << 8) + (ex & 255);
                if (mask == 1) {
                    if (flag == -21282) {
                        break;
                    }
                } else if (flag == -21282 || flag == 26214) {
                    break;
                }

                part = ex;
            }
        } catch (IOException e) {
            // Errors are logged and not rethrown; the value reached so far is returned.
            ErrorLog.log(e);
        } catch (Exception e) {
            ErrorLog.log(e);
        }

        return Convert.toInteger(flag);
    }


    public void writeColor(Color color) throws IOException {
        if (color != null) {
            writeHeader(1);
            // getRGB includes the alpha byte.
            writeInt(color.getRGB());
        } else {
            writeHeader(16);
        }

    }

    public Color readColor() throws IOException {
        byte typeTag = readByte();
        // Any tag but 1 reads as null, including 16, which writeColor uses for a null color.
        if (typeTag == 1) {
            int rgb = readInt();
            return Convert.toColor(rgb);
        } else {
            return null;
        }
    }

    /**
     * Writes point details to the stream
     */
    public void writePoint(Point p) throws IOException {
        if (p == null) {
            writeBoolean(false);
        } else {
            writeBoolean(true);
            writeInt(p.x);
            writeInt(p.y);
        }

    }

    /**
     * Reads details of a point from the stream
     *
     * @return the point object decoded from the stream, or null if none was stored
     */
    public Point readPoint() throws IOException {
        if (readBoolean()) {
            int x = readInt();
            int y = readInt();
            return new Point(x, y);
        } else {
            return null;
        }
    }

    /**
     * Reads details of a <i>rectangle</i> from the stream
     *
     * @return the rectangle object restored from stored data, or null if none was stored
     */
    public Rectangle readRectangle() throws IOException {
        if (readBoolean()) {
            // Java evaluates arguments left to right, so the ints become x, y, width and height in
            // stored order.
            return new Rectangle(readInt(), readInt(), readInt(), readInt());
        } else {
            return null;
        }
    }

    public void writeObject(final Object fo, final int ver) throws IOException {
        RecordRegistry.records.write(fo, this, null);
    }

    public Object readObjectValue() throws IOException {
        return RecordRegistry.records.read(this, null);
    }

    /**
     * Sets a new read position. All subsequent reads occur starting at this
     * new position.
     *
     * @param pos
     *            the new read position
     */
    public void seek(long pos) throws IOException {
        // Moves the read position; FileStream keeps its buffer when the target is inside it and
        // throws EOFException past the file's length.
        this.backend.seekTo(pos);
    }

    public void skipTo(long pos) throws IOException {
        // Moves the write position, not the read position.
        this.backend.moveTo(pos);
    }

    public void actionPerformed(ActionEvent e) {
        if (this.document == null || this.host == null
                || this.host.progress == null || totalBlocks <= 0
                || finished) {
            return;
        }
        processed++;
        // The percentage is an integer. Example: totalBlocks 2 gives 50, then 100, and a third
        // event would give 150, which also ends reporting.
        int per = processed * 100 / totalBlocks;
        if (per<=100) {
            this.host.progress.setValue(per);
            if (per == 100) {
                finished = true;
                this.host.showProgress(false);
            }
        } else {
            finished = true;
            this.host.showProgress(false);
        }

    }

    public long position() throws IOException {
        return this.backend.getPosition();
    }

    public long length() throws IOException {
        return this.backend.getLength();
    }

    /**
     * Skips up to n bytes, stopping at the end of the storage.
     *
     * @return the number of bytes skipped
     */
    public int skip(int n) throws IOException {
        if (n <= 0)
            return 0;
        long oldPos = position();
        long curLen = storageLength();
        long newPos = oldPos + ((long) n);
        // Clamped because FileStream.seekTo rejects positions past the file. Example: position
        // 100, length 150 and n 80 stop at 150 and return 50.
        if (newPos > curLen) {
            newPos = curLen;
        }
        seek(newPos);
        return ((int) (newPos - oldPos));
    }

    public int readBytes(byte[] data, int offset, int len)
            throws IOException {
        int num = 0;
        if (data == null) {
            return 0;
        }
        if (offset < 0 || len < 0)
            throw new IndexOutOfBoundsException("at the parameter");
        if (len == 0) return 0;
        num = this.backend.readBytes(data, offset, len);
        // Large reads count whole 8192-byte blocks toward progress without updating the bar; a
        // result of -1 adds 0.
        if (this.document != null && this.host != null
                && this.host.progress != null)
            processed += num / 8192;

        return num;

    }

    /**
     * Writes details of a <i>byte</i> array to the stream
     */
    public void writeBytes(byte[] stor, int offset, int num) throws IOException {
        // Bad arguments write nothing and raise no error.
        if (stor == null || offset < 0 || num <= 0 || offset + num > stor.length
                || offset > stor.length)
            return;

        this.backend.writeBuffered(stor, offset, num);
    }

    public boolean readBoolean() throws IOException {
        return this.backend.readBoolean();
    }

    public int readInt() throws IOException {
        return this.backend.readInt();
    }

    public byte readByte() throws IOException {
        return this.backend.readByte();
    }

    public short readShort() throws IOException {
        return this.backend.readShort();
    }

    public int readNativeInt() throws IOException {
        return this.backend.readNativeInt();
    }

    public char readChar() throws IOException {
        return this.backend.readChar();
    }

    public long readLong() throws IOException {
        // The high int comes first and each half is masked, so a negative low half cannot fill the
        // high bits. Example: 1 and -1 give 8589934591.
        return (((long) readInt()) & 4294967295L) << 32
                | (((long) readInt()) & 4294967295L);
    }

    public float readFloat() throws IOException {
        return Float.intBitsToFloat(readInt());
    }

    public double readDouble() throws IOException {
        return Double.longBitsToDouble(readLong());
    }

    public String readString() throws IOException {
        return this.backend.readString();
    }

    public void flush() throws IOException {
        this.backend.flushBuffer();
    }

    /**
     * Writes details of a <i>boolean</i> to the stream
     */
    public final void writeBoolean(boolean paintMode) throws IOException {
        this.backend.writeBoolean(paintMode);
    }

    public final void writeHeader(int data) throws IOException {
        this.backend.writeHeader(data);
    }

    public final void writeFooter(int data) throws IOException {
        this.backend.writeFooter(data);
    }

    public final void writeTag(int value) throws IOException {
        this.backend.writeTag(value);
    }

    /**
     * Writes details of a <i>int</i> to the stream
     *
     * @param sync
     *            the value to be written
     */
    public void writeInt(int sync) throws IOException {
        this.backend.writeInt(sync);
    }

    protected void writeIntLong(int v, long pos) throws IOException {
        this.backend.writeIntAndLong(v, pos);
    }

    protected void writeLongs(long v, long pos) throws IOException {
        this.backend.writeLongPair(v, pos);
    }

    protected void writeLongArray(long[] value, long expand) throws IOException {
        RecordRegistry.records.write(value, this, null);
    }

    /**
     * Writes details of a <i>long</i> to the stream
     *
     * @param num
     *            the value to be written
     */
    public final void writeLong(long num) throws IOException {
        this.backend.writeLong(num);
    }

    public final void writeFloat(float sync) throws IOException {
        writeInt(Float.floatToIntBits(sync));
    }

    public final void writeDouble(double v) throws IOException {
        writeLong(Double.doubleToLongBits(v));
    }

    public void writeString(String txt) throws IOException {
        this.backend.writeString(txt);
    }

    public long storageLength() throws IOException {
        return this.backend.length();
    }

    public void setLength(long len) throws IOException {
        this.backend.setLength(len);
    }

    /**
     * Moves only the raw file pointer and leaves the buffer bookkeeping as it was, unlike seek.
     */
    public void jump(long pos) throws IOException {
        this.backend.seekRaw(pos);
    }

    /**
     * These direct reads skip the backend's buffer and its counters.
     */
    public int readIntoBytes(byte[] b) throws IOException {
        return backend.readInto(b);
    }

    public int readIntoRange(byte[] b, int off, int len) throws IOException {
        return backend.readRaw(b, off, len);
    }

    public long readLongValue() throws IOException {
        return this.backend.readLongValue();
    }

    public byte readByteValue() throws IOException {
        return this.backend.readByteValue();
    }

    public int readIntValue() throws IOException {
        return this.backend.readIntValue();
    }

    public void writeRaw(byte[] b, int off, int len) throws IOException {
        this.backend.writeRaw(b, off, len);
    }

    public void writeAll(byte[] b) throws IOException {
        this.backend.writeAll(b);
    }

    public void writeLongValue(long v) throws IOException {
        this.backend.writeLongValue(v);
    }

    public void writeIntValue(int v) throws IOException {
        this.backend.writeIntValue(v);
    }

    public void writeByteValue(byte v) throws IOException {
        this.backend.writeByteValue(v);
    }

    public byte[] getBuffer() {
        return this.backend.getBuffer();
    }

    protected long getOffset() {
        return this.backend.getOffset();
    }

    public void readFully(byte b[], int off, int len) {
        this.backend.readFully(b, off, len);

    }

    public void sync() {
        this.backend.sync();

    }

    protected void reset() {
        this.backend.reset();
    }

    protected RandomAccessFile getFile() {
        return this.backend.getFile();
    }

    public void close() throws IOException {
        this.backend.close();
        document = null;
        // records is reached through the class, not this instance, so clearing it is not limited
        // to this stream.
        RecordRegistry.records.clear();
    }

    public long getFilePointer() throws IOException {
        return this.backend.getFilePointer();
    }

    public void setLimit(long limit) {
        this.limit = limit;
    }

    public long getLimit() {
        return limit;
    }

    static public boolean isDebug() {
        return debug;
    }

    protected void setTotalBlocks(int totalBlocks) {
        this.totalBlocks = totalBlocks;
    }

    public void clearBuffer() {
        this.backend.clearBuffer();

    }
}
