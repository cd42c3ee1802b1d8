/*
 * Exposes a workbook through the WorkbookApi interface, mostly by delegating to the workbook, its
 * document and the application behind it. Sheets are handed out as Worksheet wrappers held in a
 * per-instance cache, so asking twice for one sheet returns the same wrapper. Moving and copying
 * sheets between books go through insertSheets and SheetTransfer, behind SheetGuard checks.
 * Protection, revision handling and the filter dialog's state are read and written as workbook
 * properties and data-table cells at fixed keys.
 */
package app.sheet;

import app.model.sheet.CommentRecord;
import app.core.sheet.Sheet;
import app.model.sheet.Workbook2;
import app.event.listener.DataListener;
import app.event.listener.LayoutListener;
import app.event.listener.PaintListener;
import app.event.listener.SelectionListener;
import app.frame.doc.naming.DocumentNames;
import app.sheet.cells.RevisionHelper;
import app.sheet.cells.display.DisplayOptions;
import app.sheet.data.context.DefaultSheetContext;
import app.sheet.data.protection.ProtectionFlags;
import app.sheet.data.range.ValidationChecker;
import app.sheet.data.range.ValidationEditor;
import app.sheet.view.SheetView;
import app.command.CommandRunner;
import app.util.DocumentRenamer;
import app.util.IntegerCache;
import app.util.RangeParser;

import emo.doors.CellRange;
import emo.doors.DataTable;
import emo.interfaces.ss.ma.MWorksheet;
import emo.interfaces.ss.ma.OutlineAccess;
import emo.interfaces.ss.ma.RangeRequest;
import emo.interfaces.ss.ma.RuleAccess;
import emo.interfaces.ss.ma.SheetContext;
import emo.interfaces.ss.ma.WorkbookApi;
import emo.ss1.SheetTransfer;
import emo.ss1.guard.SheetGuard;

import java.util.HashMap;
import java.util.Vector;

public class SheetApi implements WorkbookApi {
    private Workbook2 workbook;
    /**
     * Keyed by the underlying Sheet. It is filled lazily by wrapSheet and getAllSheets and eagerly
     * by createSheet and insertSheet, and only deleteSheets removes entries.
     */
    private HashMap worksheetCache = new HashMap();

    public Workbook2 getWorkbook() {
        return this.workbook;
    }

    public SheetApi(Workbook2 workbook){
        this.workbook=workbook;
    }

    @Override
    public void setAutoRecalc(boolean flag) {
        this.workbook.setAutoRecalc(flag);
    }

    @Override
    public boolean needsRecalc() {
        return this.workbook.needsRecalc();
    }

    /**
     * Read-only and locked report the same thing: whether SheetGuard sees the workbook as
     * protected.
     */
    @Override
    public boolean isReadOnly() {
        return SheetGuard.isProtected(this.workbook);
    }

    @Override
    public boolean isLocked() {
        return SheetGuard.isProtected(this.workbook);
    }

    @Override
    public boolean isModified() {
        return this.workbook.isModified();
    }

    @Override
    public int getSheetIndex() {
        return this.workbook.getCurrentSheetIndex();
    }

    @Override
    public int getNameCount() {
        // The count is the size of the workbook's string pool.
        return this.workbook.getStringPool().getSize();
    }

    @Override
    public MWorksheet getSheetAt(int index) {
        return this.wrapSheet(this.workbook.getSheetAt(index));
    }

    @Override
    public MWorksheet getSheetByPosition(int id) {
        return this.wrapSheet(this.workbook.getSheetById(id));
    }

    @Override
    public MWorksheet getSheetByName(String name) {
        return this.wrapSheet(this.workbook.findSheet(name));
    }

    @Override
    public int findSheetIndex(String name) {
        return this.workbook.indexOfSheet(name);
    }

    public String[] getSelectedSheetNames() {
        // Any selected index with no sheet makes the whole result null rather than a shorter
        // array.
        int[] indexes = this.workbook.getSelectedSheetIndexes();
        int n = indexes.length;
        String[] names = new String[n];
        for (int i = 0; i < n; ++i) {
            Sheet sheet = this.workbook.getSheetAt(indexes[i]);
            if (sheet == null) {
                return null;
            }
            names[i] = sheet.getName();
        }
        return names;
    }

    @Override
    public void printSheet() {
        this.workbook.getDocument().getApplication().getPrinter().print(this.workbook.getDocument(), 0, null, false);
    }

    @Override
    public MWorksheet getActiveSheet() {
        return this.wrapSheet(this.workbook.getActiveSheet());
    }

    @Override
    public MWorksheet[] getAllSheets() {
        // The array follows the order of the workbook's sheet vector. Sheets already wrapped reuse
        // their cached wrapper; others get a new wrapper that is cached for later calls.
        Vector vector = this.workbook.getSheets();
        int n = vector.size();
        Worksheet[] worksheets = new Worksheet[n];
        for (int i = 0; i < n; ++i) {
            Sheet sheet = (Sheet)vector.get(i);
            if (this.worksheetCache.get(sheet) == null) {
                worksheets[i] = new Worksheet(sheet);
                this.worksheetCache.put(sheet, worksheets[i]);
                continue;
            }
            worksheets[i] = (Worksheet)this.worksheetCache.get(sheet);
        }
        return worksheets;
    }

    @Override
    public MWorksheet createSheet() {
        Sheet sheet = this.workbook.addSheet(-1, null);
        Worksheet worksheet = new Worksheet(sheet);
        this.worksheetCache.put(sheet, worksheet);
        return worksheet;
    }

    @Override
    public MWorksheet insertSheet(int index) {
        // Inserting before the sheet at index pushes that sheet one place right, so reading index
        // again yields the new sheet. For index 2, the old sheet moves to 3 and the new one is
        // wrapped.
        this.workbook.insertSheetBefore(this.workbook.getSheetAt(index));
        Sheet sheet = this.workbook.getSheetAt(index);
        Worksheet worksheet = new Worksheet(sheet);
        this.worksheetCache.put(sheet, worksheet);
        return worksheet;
    }

    @Override
    public void removeActiveSheet() {
        this.workbook.getDocument().getApplication().getViewManager().activate(this.workbook.getDocument(), null);
    }

    @Override
    public void removeSheetAt(int id) {
        this.workbook.getDocument().getApplication().getViewManager().activate(this.workbook.getDocument(), this.workbook.getSheetById(id));
    }

    @Override
    public void removeSheetByName(String name) {
        // An unknown name is ignored; a known sheet is passed, with the document, to the view
        // manager's activate.
        Sheet sheet = this.workbook.findSheet(name);
        if (sheet != null) {
            this.workbook.getDocument().getApplication().getViewManager().activate(this.workbook.getDocument(), sheet);
        }
    }

    public void deleteSheets(String[] names) {
        int n = names.length;
        int[] ids = new int[n];
        // Every name is resolved to an id before anything changes, so one unknown name leaves both
        // the cache and the workbook untouched.
        for (int i = 0; i < n; ++i) {
            Sheet sheet = this.workbook.findSheet(names[i]);
            if (sheet == null) {
                return;
            }
            ids[i] = sheet.getId();
        }
        for (int i = 0; i < n; ++i) {
            // Cache entries are dropped while the ids are still looked up in the workbook, before
            // the sheets are deleted.
            this.worksheetCache.remove(this.workbook.getSheetById(ids[i]));
        }
        this.workbook.deleteSheets(ids);
    }

    @Override
    public void copySheetsToNewBook(String[] names) {
        if (!SheetGuard.canCreateBook(this.workbook)) {
            return;
        }
        // The new book takes the next untitled name. Sheets are copied in before its creation is
        // finished and its string pool is attached to the new document. Then it is activated and
        // the application is flagged as changed.
        Workbook2 target = this.workbook.getDocument().getApplication().getDocumentManager().createDocument(DocumentNames.nextUntitledName(this.workbook.getDocument().getApplication()), 0).getWorkbook();
        // A copy: copyMode true is sent to the transfer as mode 1. newBook is true.
        this.insertSheets(names, target, null, true, true);
        target.getDocument().finishCreation();
        target.getStringPool().attach(target.getDocument());
        this.workbook.getDocument().getApplication().getViewManager().activate(target.getDocument(), null);
        this.workbook.getDocument().getApplication().setChanged(true);
    }

    @Override
    public void moveSheets(String[] names, String bookName, String beforeSheet) {
        Workbook2 target = this.workbook;
        // With no book name, the sheets move within this workbook; otherwise the target is found
        // among the documents by name.
        if (bookName != null) {
            target = this.workbook.getDocument().getApplication().getDocumentManager().findDocument(bookName).getWorkbook();
        }
        int n = names != null ? names.length : 0;
        Sheet[] sheets = new Sheet[n];
        int index = n - 1;
        // Names are resolved from last to first into the same slots, and any unknown name ends the
        // call before the guard is asked.
        while (index >= 0) {
            Sheet sheet = this.workbook.findSheet(names[index]);
            if (sheet == null) {
                return;
            }
            sheets[index] = sheet;
            --index;
        }
        if (!SheetGuard.canMoveSheets(this.workbook, sheets, target)) {
            return;
        }
        if (target == this.workbook) {
            int[] indexes = new int[n];
            for (int i = 0; i < n; ++i) {
                int sheetIndex = this.workbook.indexOfSheet(names[i]);
                if (sheetIndex == -1) {
                    return;
                }
                indexes[i] = sheetIndex;
            }
            // If beforeSheet is not found, the sheets go to the current sheet's index instead.
            int position = this.workbook.indexOfSheet(beforeSheet);
            if (position == -1) {
                position = this.workbook.getCurrentSheetIndex();
            }
            this.workbook.moveSheets(position, indexes);
            return;
        }
        // Across books, the sheets pass through the transfer in move mode, and then the first
        // named sheet is activated in the target book.
        this.insertSheets(names, target, beforeSheet, false, false);
        Sheet moved = target.findSheet(names[0]);
        moved.getOwnerDocument().getApplication().getViewManager().activate(moved.getOwnerDocument(), moved);
    }

    @Override
    public void moveSheetsToNewBook(String[] names) {
        if (!SheetGuard.canCreateBook(this.workbook)) {
            return;
        }
        Workbook2 target = this.workbook.getDocument().getApplication().getDocumentManager().createDocument(DocumentNames.nextUntitledName(this.workbook.getDocument().getApplication()), 0).getWorkbook();
        // A move: copyMode false becomes transfer mode 2.
        this.insertSheets(names, target, null, false, true);
        target.getDocument().finishCreation();
        target.getStringPool().attach(target.getDocument());
        this.workbook.getDocument().getApplication().getViewManager().activate(target.getDocument(), null);
        this.workbook.getDocument().getApplication().setChanged(true);
    }

    @Override
    public void referenceSheets(String[] names, String bookName, String beforeSheet) {
        Workbook2 target = this.workbook;
        if (bookName != null) {
            // Unlike moveSheets, the target is found with lookupDocument, passing true as its
            // second argument.
            Workbook2 found = this.workbook.getDocument().getApplication().getDocumentManager().lookupDocument(bookName, true).getWorkbook();
            target = found;
        }
        if (!SheetGuard.canCopySheets(this.workbook, target)) {
            return;
        }
        // Copy mode becomes transfer mode 1; afterwards the first named sheet is found in the
        // target and activated.
        this.insertSheets(names, target, beforeSheet, true, false);
        Sheet sheet = target.findSheet(names[0]);
        sheet.getOwnerDocument().getApplication().getViewManager().activate(sheet.getOwnerDocument(), sheet);
    }

    @Override
    public boolean setSheetSelected(String name, boolean selected) {
        Sheet sheet = this.workbook.findSheet(name);
        if (sheet == null) {
            return false;
        }
        // Returns whatever the workbook's selectSheet reports, passing in the workbook's current
        // selection.
        return this.workbook.selectSheet(sheet, this.workbook.getSelection(), selected);
    }

    @Override
    public boolean renameSheet(String name, String newName) {
        Sheet sheet = this.workbook.findSheet(name);
        // Needs both an existing sheet and a name that DocumentRenamer accepts; otherwise it
        // returns false without touching the workbook.
        if (sheet != null && DocumentRenamer.isValidName(newName)) {
            return this.workbook.renameSheet(sheet, newName);
        }
        return false;
    }

    public void hideRows(String[] names) {
        int n = names.length;
        int[] indexes = new int[n];
        for (int i = 0; i < n; ++i) {
            int index = this.workbook.indexOfSheet(names[i]);
            // An unknown or locked sheet anywhere in the list aborts before the active sheet or
            // any sheet is changed.
            if (index < 0 || this.workbook.getSheetAt(index).isLocked()) {
                return;
            }
            indexes[i] = index;
        }
        // The first named sheet becomes active, then all listed sheets are updated with the flag
        // value 1048576L.
        this.workbook.setActiveSheet(indexes[0]);
        this.workbook.updateSheets(indexes, 1048576L);
    }

    public void hideSelectedRows() {
        Vector vector = this.workbook.getSheets();
        int n = 0;
        int[] indexes = new int[vector.size()];
        // Collects every unlocked sheet in the workbook, whatever its selection. With four sheets
        // where 1 and 3 are locked, indexes is trimmed to [0, 2] and sheet 0 becomes active.
        for (int i = 0; i < vector.size(); ++i) {
            Sheet sheet = (Sheet)vector.get(i);
            if (sheet.isLocked()) continue;
            indexes[n++] = this.workbook.getSheetIndex(sheet);
        }
        if (n == 0) {
            return;
        }
        indexes = java.util.Arrays.copyOf(indexes, n);
        this.workbook.setActiveSheet(indexes[0]);
        this.workbook.updateSheets(indexes, 1048576L);
    }

    @Override
    public boolean protectSheet(boolean contents, boolean objects, String password) {
        // Property (0, 1, 11) holds the protection settings; if it is already set, nothing changes
        // and false is returned.
        if (this.workbook.getProperty(0, 1, 11) != null) {
            return false;
        }
        // settings[0] carries the flag bits and settings[1] the interned password key, which stays
        // 0 when no password is given. Since settings[0] starts at 0, the clearing branches leave
        // it unchanged, so contents true and objects false give just CONTENTS.
        int[] settings = new int[2];
        if (contents) {
            int[] flags = settings;
            flags[0] = flags[0] | ProtectionFlags.CONTENTS;
        } else {
            int[] flags = settings;
            flags[0] = flags[0] & (ProtectionFlags.CONTENTS ^ -1);
        }
        if (objects) {
            int[] flags = settings;
            flags[0] = flags[0] | ProtectionFlags.OBJECTS;
        } else {
            int[] flags = settings;
            flags[0] = flags[0] & (ProtectionFlags.OBJECTS ^ -1);
        }
        if (password != null && !password.equals("")) {
            settings[1] = this.workbook.getStringPool().intern(password);
        }
        this.workbook.setProperty(0, 1, 11, settings);
        return true;
    }

    @Override
    public boolean unprotectSheet(String password) {
        int[] settings = (int[])this.workbook.getProperty(0, 1, 11);
        if (settings == null) {
            return false;
        }
        // When no password is stored, only a null or empty password unprotects, as protectSheet
        // treats the two alike.
        if (settings[1] == 0) {
            if (password == null || password.equals("")) {
                this.workbook.setProperty(0, 1, 11, null);
                return true;
            }
            return false;
        }
        // With a stored key, a null password fails. Any other password is checked against the key
        // through the string pool, and a match removes the settings.
        if (password == null) {
            return false;
        }
        if (this.workbook.getStringPool().matches(password, settings[1])) {
            this.workbook.setProperty(0, 1, 11, null);
            return true;
        }
        return false;
    }

    @Override
    public Vector findMatches(String text, boolean flag) {
        return this.workbook.findMatches(text, flag);
    }

    @Override
    public byte[] getThumbnail(int n) {
        // No thumbnail is produced for any n.
        return null;
    }

    @Override
    public boolean checkRangeData(RangeRequest request) {
        // The request must be a RangeData, or the cast throws ClassCastException.
        RangeData rangeData = (RangeData)request;
        return new ValidationChecker(this.workbook).check(rangeData.getType(), rangeData.getArea(), rangeData.getOperator());
    }

    @Override
    public void applyRangeData(RangeRequest request) {
        RangeData rangeData = (RangeData)request;
        // An existing validation is modified and a new one is added. Both calls get the same type,
        // area, operator and two formulas, with the last two arguments null.
        if (rangeData.isExisting()) {
            new ValidationEditor(this.workbook).modify(rangeData.getType(), rangeData.getArea(), rangeData.getOperator(), rangeData.getFormula1(), rangeData.getFormula2(), null, null);
        } else {
            new ValidationEditor(this.workbook).add(rangeData.getType(), rangeData.getArea(), rangeData.getOperator(), rangeData.getFormula1(), rangeData.getFormula2(), null, null);
        }
    }

    @Override
    public void clearCache() {
    }

    @Override
    public void invalidateCache() {
        this.workbook.invalidateCache();
    }

    @Override
    public void refreshChart() {
        // Only the active view is refreshed, and nothing happens when there is none.
        SheetView view = this.workbook.getDocument().getApplication().getActiveView();
        if (view != null) {
            view.refresh();
        }
    }

    // true accepts every revision record, false rejects the ones not yet rejected
    public void processItems(boolean accept) {
        Sheet sheet;
        Object item;
        int n = 1;
        // Revision records are read from table 0, column 20, starting at row 1 and stopping at the
        // first null row.
        DataTable table = this.workbook.getTable(0);
        item = table.get(20, n);
        if (accept) {
            while (item != null) {
                CommentRecord commentRecord = (CommentRecord)item;
                commentRecord.setProcessed(true);
                commentRecord.setAccepted(true);
                item = table.get(20, ++n);
            }
            // After every record is accepted, the display is refreshed and flag 16777216L is added
            // to the active sheet; the refresh after the branch then runs again.
            RevisionHelper.refresh(this.workbook);
            sheet = this.workbook.getActiveSheet();
            sheet.addFlags(16777216L);
        } else {
            while (item != null) {
                boolean rejected;
                CommentRecord commentRecord = (CommentRecord)item;
                String type = commentRecord.getType();
                // Records already rejected are skipped.
                if (!commentRecord.isRejected()) {
                    rejected = false;
                    CommandRunner.running = true;
                    // The record's type string picks one of three RevisionHelper reject calls, and
                    // any other type leaves rejected false. CommandRunner.running is raised only
                    // around that call.
                    if (type.equals("\u4fee\u8ba2\u5355\u5143\u683c")) {
                        rejected = RevisionHelper.rejectCellChange(this.workbook, commentRecord);
                    } else if (type.equals("\u79fb\u52a8\u8303\u56f4")) {
                        rejected = RevisionHelper.rejectRangeMove(this.workbook, commentRecord);
                    } else if (type.equals("\u79fb\u52a8\u7535\u5b50\u8868\u683c\u6587\u6863")) {
                        rejected = RevisionHelper.rejectSheetMove(this.workbook, commentRecord);
                    }
                    CommandRunner.running = false;
                    // A record is marked rejected, processed and not accepted only when the helper
                    // reports success.
                    if (rejected) {
                        commentRecord.setRejected(true);
                        commentRecord.setProcessed(true);
                        commentRecord.setAccepted(false);
                    }
                }
                item = table.get(20, ++n);
            }
        }
        RevisionHelper.refresh(this.workbook);
    }

    public SheetContext createContext() {
        // A new context is built on each call; getLayoutInfo and getOutline likewise return a
        // fresh object every time.
        return new DefaultSheetContext(null, this.workbook, true);
    }

    public boolean canRedo() {
        return this.workbook.canRedo();
    }

    public RuleAccess getLayoutInfo() {
        return new RuleEditor(this.workbook);
    }

    public OutlineAccess getOutline() {
        return new Outline(this.workbook, this.workbook.getOutlineData());
    }

    public void setDisplayIndex(int n) {
        DisplayOptions.apply(this.workbook, n);
    }

    @Override
    public void setFilterState(boolean enabled, int n, int n2, String text, boolean highlight, boolean flag) {
        DataTable table = this.workbook.getTable(600010);
        int count = 1;
        // count ends at the first row whose column 2 is null. With rows 1 to 3 filled, count is 4,
        // and n2 may be at most that.
        while (table.get(2, count) != null) {
            ++count;
        }
        if (n > 1 || n2 > count) {
            return;
        }
        boolean wasEnabled = false;
        // Compared by identity with Boolean.TRUE, so only that instance counts as enabled.
        if (table.get(1, 1) == Boolean.TRUE) {
            wasEnabled = true;
        }
        // Only a switch from enabled to disabled resets the command runner, clears revisions and
        // removes the log sheet. If the active sheet's name equals the fixed string tested here,
        // sheet 0 becomes active.
        if (wasEnabled & !enabled) {
            CommandRunner.of(this.workbook.getDocument().getApplication()).reset();
            RevisionHelper.clearRevisions(this.workbook);
            RevisionHelper.removeLogSheet(this.workbook);
            if (this.workbook.getActiveSheet().getName().equals("\u65e5\u5fd7")) {
                this.workbook.setActiveSheet(0);
                this.workbook.getActiveSheet();
            }
            RevisionHelper.hideRevisions(this.workbook);
        }
        // Row 1 stores the dialog state: columns 1 to 6 hold flags, 8 and 9 the two numbers, 12
        // the text, and 10, 11 and 13 the parsed ranges, their count and the active sheet's id.
        table.set(1, 1, enabled ? Boolean.TRUE : Boolean.FALSE);
        table.set(1, 2, n > -1 ? Boolean.TRUE : Boolean.FALSE);
        if (n > -1) {
            table.set(1, 8, new Integer(n));
        }
        table.set(1, 3, n2 > -1 ? Boolean.TRUE : Boolean.FALSE);
        // A negative n2 stores 0 in column 9, while column 8 is written only when n is 0 or more.
        if (n2 > -1) {
            table.set(1, 9, IntegerCache.valueOf(n2));
        } else {
            table.setInt(1, 9, 0);
        }
        table.set(1, 4, text.length() > 0 ? Boolean.TRUE : Boolean.FALSE);
        table.set(1, 5, highlight ? Boolean.TRUE : Boolean.FALSE);
        table.set(1, 6, flag ? Boolean.TRUE : Boolean.FALSE);
        // The location as typed, shown by the dialog when it opens again.
        table.set(1, 12, text);
        // text must not be null, since its length is read. Non-empty text is parsed in the
        // application's reference style; empty text clears the ranges and sets the count to zero.
        if (text.length() > 0) {
            Sheet activeSheet = this.workbook.getActiveSheet();
            CellRange[] ranges = RangeParser.parse(this.workbook, text, this.workbook.getDocument().getApplication().getSettings().getReferenceStyle());
            table.set(1, 10, ranges);
            table.set(1, 11, IntegerCache.valueOf(ranges.length));
            table.set(1, 13, IntegerCache.valueOf(activeSheet.getId()));
        } else {
            table.set(1, 10, null);
            table.set(1, 11, IntegerCache.ZERO);
        }
        // Revisions are shown only when highlight and enabled are both set; every other
        // combination hides them.
        if (highlight & enabled) {
            RevisionHelper.showRevisions(this.workbook);
        } else {
            RevisionHelper.hideRevisions(this.workbook);
        }
        RevisionHelper.saveSettings(this.workbook);
        CommandRunner.refresh(table.getDocument().getApplication());
        this.workbook.getDocument().getApplication().getStatusBar().update();
    }

    private void insertSheets(String[] names, Workbook2 target, String beforeSheet, boolean copyMode, boolean newBook) {
        // Null names or a null target end the call. Every name must resolve in this workbook
        // before the transfer runs, so one unknown name transfers nothing.
        if (names == null) {
            return;
        }
        if (target == null) {
            return;
        }
        int n = names.length;
        Vector<Sheet> vector = new Vector<Sheet>(n);
        for (int i = 0; i < n; ++i) {
            Sheet sheet = this.workbook.findSheet(names[i]);
            if (sheet == null) {
                return;
            }
            vector.add(sheet);
        }
        // copyMode picks transfer mode 1 for a copy and 2 for a move.
        SheetTransfer.transfer(this.workbook, vector, target, beforeSheet, copyMode ? 1 : 2, newBook);
    }

    private MWorksheet wrapSheet(Sheet sheet) {
        if (sheet == null) {
            return null;
        }
        Worksheet worksheet = (Worksheet)this.worksheetCache.get(sheet);
        // The first request for a sheet creates and caches its wrapper; later requests return the
        // same object.
        if (worksheet == null) {
            worksheet = new Worksheet(sheet);
            this.worksheetCache.put(sheet, worksheet);
        }
        return worksheet;
    }

    /**
     * These listener registrations and setNamedValue accept their arguments and do nothing with
     * them.
     */
    @Override
    public void addSelectionListener(SelectionListener listener) {
    }

    @Override
    public void addDataListener(DataListener listener) {
    }

    @Override
    public void addLayoutListener(LayoutListener listener) {
    }

    @Override
    public void addPaintListener(PaintListener listener) {
    }

    public void setNamedValue(String name, int n) {
    }
}
