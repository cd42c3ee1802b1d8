/*
 * Carries an event type code and its workbook to listeners. Depending on the constructor, it also
 * carries either a worksheet with a cell address or a document. A listener can set a cancel flag
 * that the code raising the event reads back afterwards. The fields a constructor does not take
 * stay null.
 */
package application.event;

import application.workbooks.Workbook;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.worksheets.Worksheet;

import emo.system.MainControl;

import java.awt.Container;
import java.util.EventObject;

public class ApplicationEvent extends EventObject {

	/**
	 * Holds one of the codes declared below and is fixed at construction.
	 */
	private int type;
	private Workbook workbook;
	private boolean isCancel;
	
	private String address;

	private Worksheet worksheet;
	
	private Document doc;

	public static final int BEFORE_EXIT = -1;

	public static final int AFTER_OPEN_WORKBOOK = 0;

	public static final int BEFORE_CLOSE_WORKBOOK = 1;

	public static final int AFTER_NEW_WORKBOOK = 2;

	public static final int SPREADSHEET_ACTIVATED = 3;

	/**
	 * Shares the value 3 with SPREADSHEET_ACTIVATED, so a check against either name matches the
	 * same events. The two pairs that follow work the same way with 4 and 5.
	 */
	public static final int SPREADSHEET_ACTIVED = 3;

	public static final int WORDPROCESSOR_ACTIVATED = 4;

	public static final int WORDPROCESSOR_ACTIVED = 4;

	public static final int PRESENTATION_ACTIVATED = 5;

	public static final int PRESENTATION_ACTIVED = 5;

	public static final int BEFORE_PRINT_WORKBOOK = 6;
	
	public static final int BEFORE_SAVE_WORKBOOK = 7;
	
	public static final int WORKBOOK_ACTIVATE = 8;
	
	public static final int WORKBOOK_DEACTIVATE = 9;
	
	public static final int SPREADSHEET_DEACTIVATED = 10;
	
	public static final int WORDPROCESSOR_DEACTIVATED = 11;
	
	public static final int PRESENTATION_DEACTIVATED = 12;
	
	public static final int AFTER_PRINT_WORKBOOK = 13;
	
	public static final int RECOVER_SAVE = 14;

	public static final int AFTER_WINDOW_HIDE_UNHIDE = 15;

	public static final int WORKSHSEET_SELECTION_CHANGE = 16;

	public static final int WORKSHSEET_VALUE_CHANGED = 17;

	public static final int WORKSHSEET_BEFORE_DOUBLE_CLICK = 18;

	public static final int WORKSHSEET_BEFORE_RIGHT_CLICK = 19;

	public static final int DOCUMENT_BEFORE_DOUBLE_CLICK = 20;

	public static final int DOCUMENT_BEFORE_RIGHT_CLICK = 21;
	
	public static final int VIEW_MODE_CHANGED = 22;
	/**
	 * The codes from 0xfe upward lie outside the 0 to 22 range of the other codes, so they never
	 * equal any of them.
	 */
	public static final int SAVETREE = 0xfe;
	public static final int LOADTREE = 0xff;
	public static final int SAVE_TEMPLATE = 0xf00;
	public static final int LOAD_TEMPLATE = 0xf01;
	//删除模板
	public static final int DEL_TEMPLATE = 0xf02;
	
	public static final int LOAD_CUSTOM_META = 0xf03;
	
	public static final int LOAD_FIXED_BASE = 0xf04;
		
	public static final int WORD_STATUS_CHANGE = 0xf05;
	
	
	/**
	 * @param source
	 */
	public ApplicationEvent(Container source,Workbook wb,int type) {
		// The source container becomes getSource(); the worksheet, address and document stay null.
		super(source);
		this.workbook = wb;
		this.type = type;
	}
	
	public ApplicationEvent(MainControl source,Workbook wb,int type) {
		super(source);
		this.workbook = wb;
		this.type = type;
	}
	
	/**
	 * Used by worksheet events; the cell address is kept as the string given, and doc stays null.
	 */
	public ApplicationEvent(int type,MainControl source,Workbook wb,Worksheet worksheet,String address){
		super(source);
		this.workbook = wb;
		this.type = type;
		this.worksheet = worksheet;
		this.address = address;
	}
	/**
	 * Used by document events; worksheet and address stay null.
	 */
	public ApplicationEvent(int type,MainControl source,Workbook wb,Document doc){
		super(source);
		this.workbook = wb;
		this.type = type;
		this.doc = doc;
	}
	public int getType(){
		return type;
	}
	
	/**
	 * Null unless the event was made by the worksheet constructor.
	 */
	public String getAddress(){
		return address;
	}
	public Worksheet getWorksheet(){
		return worksheet;
	}
	/**
	 * Null unless the event was made by the document constructor.
	 */
	public Document getDocument(){
		return doc;
	}
	
	public Workbook getWorkbook(){
		return workbook;
	}
	
	/**
	 * 设置是否需要取消，缺省为false
	 * @param isCancel
	 */
	public void setCancel(boolean isCancel){
		this.isCancel = isCancel;
	}
	
	public boolean isCancel(){
		return isCancel;
	}
}
