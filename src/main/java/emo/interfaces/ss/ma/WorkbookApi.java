/*
 * Declares the operations of a workbook seen through the automation API: recalculation and state
 * flags; lookup of worksheets by index, position or name; adding, removing, copying, moving and
 * referencing sheets; protection; search; thumbnails; range data; cache and chart refresh;
 * filtering; and listener registration. Only declarations are here, so how each call behaves rests
 * on the implementing class.
 */
package emo.interfaces.ss.ma;

import app.event.listener.DataListener;
import app.event.listener.LayoutListener;
import app.event.listener.PaintListener;
import app.event.listener.SelectionListener;

import java.util.Vector;

/** A workbook of the automation API. */
public interface WorkbookApi {
	void setAutoRecalc(boolean flag);
	boolean needsRecalc();
	boolean isReadOnly();
	boolean isLocked();
	boolean isModified();
	int getSheetIndex();
	int getNameCount();
	MWorksheet getSheetAt(int index);
	MWorksheet getSheetByPosition(int id);
	MWorksheet getSheetByName(String name);
	int findSheetIndex(String name);
	void printSheet();
	MWorksheet getActiveSheet();
	MWorksheet[] getAllSheets();
	MWorksheet createSheet();
	MWorksheet insertSheet(int index);
	void removeActiveSheet();
	void removeSheetAt(int id);
	void removeSheetByName(String name);
	void copySheetsToNewBook(String[] names);
	void moveSheets(String[] names, String bookName, String beforeSheet);
	void moveSheetsToNewBook(String[] names);
	void referenceSheets(String[] names, String bookName, String beforeSheet);
	boolean setSheetSelected(String name, boolean selected);
	boolean renameSheet(String name, String newName);
	boolean protectSheet(boolean contents, boolean objects, String password);
	boolean unprotectSheet(String password);
	Vector findMatches(String text, boolean flag);
	byte[] getThumbnail(int n);
	boolean checkRangeData(RangeRequest request);
	void applyRangeData(RangeRequest request);
	void clearCache();
	void invalidateCache();
	void refreshChart();
	void setFilterState(boolean enabled, int n, int n2, String text, boolean highlight, boolean flag);
	/**
	 * Listeners can only be added through this interface; it declares no call that removes them.
	 */
	void addSelectionListener(SelectionListener listener);
	void addDataListener(DataListener listener);
	void addLayoutListener(LayoutListener listener);
	void addPaintListener(PaintListener listener);
}
