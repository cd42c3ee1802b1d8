/*
 * Root of the spreadsheet program. The constructor publishes the static instance, builds the
 * ribbon (which also creates the clipboard pane), then lays out the frame. Documents are kept by
 * the document manager and shown through the window manager, whose activeDocument backs the
 * getters for the active book, view and document. Application events go through fireEvent:
 * listeners receive wrapper objects, and a listener can cancel exiting or closing a book.
 */
package emo.system;

import base.ui.ribbon.RibbonBar;
import base.ui.ribbon.RibbonTabModel;
import base.ui.ribbon.RibbonUIModel;

import application.event.ApplicationEvent;
import application.event.ApplicationListener;
import application.workbooks.Workbook;

import emo.doors.Document;
import emo.doors.DocumentManager;
import app.sheet.menu.EditActions;
import app.sheet.menu.FormatActions;

import b.sheet.core.ChartDataEditor;

import emo.system.action.ActionStates;
import emo.system.action.CellDialogActions;
import emo.system.action.DataActions;
import emo.system.action.DocumentActions;
import emo.system.action.InsertActions;
import emo.system.action.NameActions;
import emo.system.action.ReviewActions;
import emo.system.action.RuleActions;
import emo.system.action.ToolActions;
import emo.system.action.WindowActions;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/** The application: the main window, its ribbon and the open documents. */
public class MainControl implements application.IApplication, IMainControl {
	/**
	 * Replaced by each new control; document windows and message boxes reach the program through
	 * it.
	 */
	public static MainControl instance;
	/** 0 for the desktop program. */
	public static int runMode;

	private JFrame frame = new JFrame("电子表格");
	private JDesktopPane desktop = new JDesktopPane();
	private WindowManager windowManager = new WindowManager(desktop);
	private DocumentManager documents = new DocumentManager();
	private emo.doors.BinderManager binders = new emo.doors.BinderManager(this);
	public Options options = new Options();
	private NameService nameService = new NameService();
	private RibbonUIModel ribbon = new RibbonUIModel();
	private ActionStates actions = new ActionStates();
	private ViewState viewState = new ViewState();
	/** The drawing toolbar. */
	public Toolbar toolbar = new Toolbar();
	/**
	 * Must be initialised before buildRibbon runs, because the clipboard pane is built from it;
	 * field initialisers run before the constructor body, so this holds.
	 */
	private ClipboardManager clipboard = new ClipboardManager();
	private ObjectSelection selection = new ObjectSelection();
	private EquationEditor equationEditor = new EquationEditor();
	/**
	 * Assigned in buildRibbon, not here.
	 */
	private ClipboardPane clipboardPane;
	private boolean macroRecording;
	/**
	 * Both counters start at 0 and are pre-incremented, so the first workbook is named "工作簿1" and
	 * the first document index is 1.
	 */
	private int untitled, lastIndex;
	/** Shows how far a file has been read. */
	public JProgressBar progress = new JProgressBar(0, 100);

	public MainControl() {
		instance = this;
		// Must come before the frame layout below, which adds clipboardPane; until buildRibbon
		// runs that field is null.
		buildRibbon();
		RibbonBar bar = new RibbonBar(ribbon);
		frame.setJMenuBar(bar.getMenuBar());
		frame.add(bar, BorderLayout.NORTH);
		frame.add(desktop);
		frame.add(clipboardPane, BorderLayout.EAST);
		progress.setVisible(false);
		javax.swing.JPanel south = new javax.swing.JPanel(new BorderLayout());
		// statusBar is a field initialiser further down, but it has already run by this point
		// because every field initialiser runs before the constructor body.
		south.add(statusBar);
		south.add(progress, BorderLayout.EAST);
		frame.add(south, BorderLayout.SOUTH);
		frame.setSize(1100, 700);
		// The close button does not dispose the frame; it goes through exit(), so a listener can
		// cancel BEFORE_EXIT and keep the program open.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				exit();
			}
		});
	}

	private void buildRibbon() {
		// This single EditActions object serves the home tab, the clipboard pane and the cell
		// dialogs.
		EditActions edit = new EditActions();
		clipboardPane = new ClipboardPane(clipboard, edit);
		WindowActions win = new WindowActions();
		CellDialogActions dialogs = new CellDialogActions(edit);
		// Each add binds a label to an action object and the integers that are passed on to it
		// when the entry is chosen.
		RibbonTabModel home = ribbon.getTabs().addTab(-1, 2, "开始", true);
		home.add("粘贴", edit, 21, 0);
		home.add("选择性粘贴...", edit, 21, 3);
		home.add("剪切", edit, 22, 0);
		home.add("复制", edit, 23, 0);
		home.add("剪贴板窗格", win, WindowActions.CLIPBOARD, 0);
		home.add("插入/插入单元格...", edit, 25, 0);
		home.add("插入/插入工作表行", edit, 53, 1);
		home.add("插入/在下方插入行", edit, 53, 2);
		home.add("插入/插入工作表列", edit, 53, 3);
		home.add("插入/在右侧插入列", edit, 53, 4);
		home.add("删除/删除单元格...", edit, 26, 0);
		home.add("删除/删除并上移", edit, 40, 0);
		home.add("填充/向下", edit, 37, 0);
		home.add("填充/向右", edit, 39, 0);
		home.add("清除/全部清除", edit, 38, 0);
		home.add("清除/清除内容", edit, 20, 0);
		home.add("对齐/左对齐", edit, 51, 0);
		home.add("对齐/居中", edit, 52, 0);
		home.add("对齐/右对齐", edit, 53, 0);
		home.add("对齐/增加缩进", edit, 18, 0);
		home.add("对齐/减少缩进", edit, 19, 0);
		DataActions data = new DataActions();
		// The same DataActions object also serves the data tab further down.
		home.add("对齐/合并单元格", data, DataActions.MERGE, 0);
		RuleActions rules = new RuleActions();
		home.add("条件格式/新建规则...", rules, RuleActions.NEW_RULE, 0);
		home.add("条件格式/管理规则...", rules, RuleActions.MANAGE, 0);
		home.add("格式/设置单元格格式...", dialogs, CellDialogActions.FORMAT_CELLS, 0);
		home.add("格式/单元格样式...", dialogs, CellDialogActions.CELL_STYLE, 0);
		home.add("格式/设置对象格式...", data, DataActions.OBJECT_FORMAT, 0);
		home.add("查找和替换...", edit, 27, 0);
		DocumentActions doc = new DocumentActions();
		RibbonTabModel file = ribbon.getFileMenu();
		file.add("新建(N)", doc, DocumentActions.NEW, 0);
		file.add("新建文字文档", doc, DocumentActions.NEW_TEXT, 0);
		file.add("新建演示文稿", doc, DocumentActions.NEW_PRESENTATION, 0);
		file.add("打开(O)...", doc, DocumentActions.OPEN, 0);
		file.add("保存(S)", doc, DocumentActions.SAVE, 0);
		file.add("另存为(A)...", doc, DocumentActions.SAVE_AS, 0);
		file.add("关闭(C)", doc, DocumentActions.CLOSE, 0);
		file.add("退出(X)", doc, DocumentActions.EXIT, 0);
		RibbonTabModel qab = ribbon.getQuickAccessBar();
		qab.add("撤销", doc, DocumentActions.UNDO, 0);
		qab.add("恢复", doc, DocumentActions.REDO, 0);
		qab.add("保存", doc, DocumentActions.SAVE, 0);
		RibbonTabModel view = ribbon.getTabs().addTab(-1, 6, "视图", true);
		view.add("新建窗口", win, WindowActions.NEW_WINDOW, 0);
		view.add("激活...", win, WindowActions.ACTIVATE, 0);
		view.add("重排窗口...", win, WindowActions.ARRANGE, 0);
		view.add("并排比较...", win, WindowActions.COMPARE, 0);
		view.add("隐藏", win, WindowActions.HIDE, 0);
		view.add("取消隐藏...", win, WindowActions.UNHIDE, 0);
		FormatActions format = new FormatActions();
		RibbonTabModel page = ribbon.getTabs().addTab(6, 4, "页面布局", false);
		page.add("页面设置...", format, 9, 5);
		page.add("页边距设置...", format, 9, 7);
		page.add("纸张方向/纵向", format, 9, 13);
		page.add("纸张方向/横向", format, 9, 14);
		// The i-th name in SIZE_NAMES is sent with 1000 + i, so the first paper size sends 1000
		// and the third sends 1002.
		for (int i = 0; i < ChartDataEditor.SIZE_NAMES.length; i++)
			page.add("纸张大小/" + ChartDataEditor.SIZE_NAMES[i], format, 9, 1000 + i);
		String[] margins = { "普通", "窄", "适中", "宽", "镜像" };
		for (int i = 0; i < margins.length; i++)
			page.add("页边距/" + margins[i], format, 777, i + 1);
		for (int i = 0; i < ChartDataEditor.SCALINGS.length; i++)
			page.add("缩放/" + ChartDataEditor.SCALINGS[i], format, 775, 15 + i);
		// The last argument selects printing (1) or not printing (0) for the header (1) or footer
		// (2) entry.
		page.add("页眉页脚/打印页眉", format, 9, 1, 1);
		page.add("页眉页脚/不打印页眉", format, 9, 1, 0);
		page.add("页眉页脚/打印页脚", format, 9, 2, 1);
		page.add("页眉页脚/不打印页脚", format, 9, 2, 0);
		page.add("页眉页脚/页眉边距...", format, 844, 3);
		page.add("页眉页脚/页脚边距...", format, 844, 4);
		page.add("打印预览", win, WindowActions.PREVIEW, 0);
		page.add("打印...", format, 9, 0);
		page.addSpecial("滚动到视图中央", format, 13);
		RibbonTabModel insert = ribbon.getTabs().addTab(4, 10, "插入", false);
		InsertActions inserts = new InsertActions();
		insert.add("形状/矩形", inserts, InsertActions.RECTANGLE, 0);
		insert.add("图表/三维柱形图", inserts, InsertActions.CHART, 0);
		insert.addToggle("表格", inserts, InsertActions.TABLE);
		RibbonTabModel formulas = ribbon.getTabs().addTab(6, 9, "公式", false);
		NameActions names = new NameActions();
		formulas.add("定义名称...", names, NameActions.DEFINE, 0);
		formulas.add("粘贴名称...", names, NameActions.PASTE, 0);
		RibbonTabModel dataTab = ribbon.getTabs().addTab(6, 5, "数据", false);
		dataTab.add("数据有效性...", data, DataActions.VALIDATION, 0);
		dataTab.add("筛选", data, DataActions.FILTER, 0);
		dataTab.add("全部显示", data, DataActions.SHOW_ALL, 0);
		dataTab.add("高级筛选...", data, DataActions.ADVANCED, 0);
		dataTab.add("编辑链接...", data, DataActions.LINKS, 0);
		dataTab.add("数据透视表...", data, DataActions.PIVOT, 0);
		dataTab.add("规划求解...", data, DataActions.SOLVER, 0);
		RibbonTabModel review = ribbon.getTabs().addTab(6, 8, "审阅", false);
		ReviewActions reviewActions = new ReviewActions();
		review.add("突出显示修订...", reviewActions, ReviewActions.HIGHLIGHT, 0);
		review.add("接受所有修订", reviewActions, ReviewActions.ACCEPT_ALL, 0);
		review.add("拒绝所有修订", reviewActions, ReviewActions.REJECT_ALL, 0);
		RibbonTabModel tools = ribbon.getTabs().addTab(-1, 7, "工具", true);
		tools.add("宏安全性...", new ToolActions(), ToolActions.SECURITY, 0);
		// Called after every tab is added, so the defaults apply to the complete ribbon.
		ribbon.getTabs().setDefaults();
	}

	public static void main(String[] args) {
		// Construction runs on the Swing event thread; the frame is shown first, so the first
		// document opens on a visible desktop.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				MainControl mc = new MainControl();
				mc.getFrame().setVisible(true);
				mc.newDocument();
			}
		});
	}

	public JFrame getFrame() {
		return frame;
	}

	public JFrame getMainWindow() {
		return frame;
	}

	private java.util.Vector listeners = new java.util.Vector();

	public void addApplicationListener(ApplicationListener listener) {
		listeners.add(listener);
	}

	public void removeApplicationListener(ApplicationListener listener) {
		listeners.remove(listener);
	}

	/** Tells the listeners of an event of a document (null: none); false when one cancelled it. */
	public boolean fireEvent(int type, Document doc) {
		// When doc is null, both wrappers are null; exit() fires BEFORE_EXIT this way.
		return fire(new ApplicationEvent(type, this, doc == null ? null : new Workbook(doc.getWorkbook()),
				doc == null ? null : new application.workbooks.workbook.documents.Document(doc)));
	}

	/** Tells the listeners of an event of a sheet's cells at an address such as B3. */
	public boolean fireEvent(int type, app.core.sheet.Sheet sheet, String address) {
		return fire(new ApplicationEvent(type, this, new Workbook(sheet.getBook()),
				new application.workbooks.workbook.worksheets.Worksheet(sheet), address));
	}

	private boolean fire(ApplicationEvent event) {
		// The loop runs over a copy, so a listener can add or remove listeners while it handles
		// the event without breaking the loop.
		for (Object l : new java.util.Vector(listeners))
			((ApplicationListener) l).handleEvent(event);
		// Every listener runs even after one cancels; the result is true only if the event ends
		// uncancelled.
		return !event.isCancel();
	}

	/** Ends the program unless a listener cancels. */
	public void exit() {
		// The process ends only if no listener cancelled BEFORE_EXIT; otherwise nothing happens.
		if (fireEvent(ApplicationEvent.BEFORE_EXIT, null))
			System.exit(0);
	}

	public String nextUntitledName() {
		return "工作簿" + (++untitled);
	}

	public emo.file.print.Printer getPrinter() {
		return new emo.file.print.Printer();
	}

	public WindowManager getViewManager() {
		return getWindowManager();
	}

	/** Shows the windows again after the open documents changed. */
	public void setChanged(boolean changed) {
		// Passing false does nothing.
		if (changed)
			refreshViews();
	}

	/** The grid of the active window, or null. */
	public app.sheet.view.SheetView getActiveView() {
		DocumentWindow w = windowManager.getActiveWindow();
		return w == null ? null : w.getView();
	}

	public Options getSettings() {
		return options;
	}

	private StatusBar statusBar = new StatusBar(this);

	public StatusBar getStatusBar() {
		return statusBar;
	}

	/** Opens a new text document (a plain stand-in) in a window of its own. */
	public app.text.doc.TextDocumentWindow newTextDocument() {
		// Text documents and presentations share the untitledTexts counter, so a text document
		// followed by a presentation are numbered 1 and 2.
		app.text.doc.TextDocumentWindow w = new app.text.doc.TextDocumentWindow(frame, "文字文档" + (++untitledTexts));
		addWindow(w);
		return w;
	}

	private int untitledTexts;

	/** Shows a window of its own (a chart, a text document, a presentation) on the desktop, in front. */
	public void addWindow(javax.swing.JInternalFrame w) {
		desktop.add(w);
		w.setVisible(true);
		try {
			// If selection is vetoed, the veto is ignored; the window has already been added and
			// shown.
			w.setSelected(true);
		} catch (java.beans.PropertyVetoException e) {
		}
	}

	/** Opens a new presentation (a plain stand-in) in a window of its own. */
	public app.presentation.PresentationWindow newPresentation() {
		app.presentation.PresentationWindow w = new app.presentation.PresentationWindow(this, "演示文稿" + (++untitledTexts));
		addWindow(w);
		return w;
	}

	public MainControl getMainControl() {
		return this;
	}

	/** The book of the active window, or null. */
	public app.model.sheet.Workbook2 getActiveBook() {
		DocumentWindow w = windowManager.getActiveWindow();
		return w == null ? null : w.getView().getWorkbook();
	}

	public RibbonUIModel getRibbon() {
		return ribbon;
	}

	public WindowManager getWindowManager() {
		return windowManager;
	}

	public DocumentManager getDocumentManager() {
		return documents;
	}

	/** The open books, found by name. */
	public DocumentManager getBookList() {
		return documents;
	}

	public DocumentManager getDocuments() {
		return documents;
	}

	/** Tells the windows of a change in the books; 2: the defined names. */
	public class ChangeNotifier {
		public void fireChange(int kind) {
			// Every kind of change leads to the same full refresh of all windows.
			refreshViews();
		}
	}

	public ChangeNotifier changeNotifier = new ChangeNotifier();

	/** The open books, found by name. */
	public DocumentManager getBookManager() {
		return documents;
	}

	/** The documents as the link layer knows them, by name. */
	public emo.doors.BinderManager getBinderManager() {
		return binders;
	}

	/** The mode of the program: 0, cells are edited. */
	public int getMode() {
		return 0;
	}

	/** The session of the running program: this control. */
	public MainControl getSession() {
		return this;
	}

	/** The application object: this control. */
	public MainControl getApplication() {
		return this;
	}

	/** The document of the active window, or null. */
	public Document getActiveDocument() {
		return windowManager.activeDocument;
	}

	public ClipboardManager getClipboard() {
		return clipboard;
	}

	/** The state of the calculation panel, or null while it is not shown. */
	public Object getCalcState() {
		return null;
	}

	public ObjectSelection getSelection() {
		return selection;
	}

	public EquationEditor getEquationEditor() {
		return equationEditor;
	}

	public ClipboardPane getClipboardPane() {
		return clipboardPane;
	}

	public ActionStates getActionManager() {
		return getActions();
	}

	/** The state of the views: whether comments are shown. */
	public ViewState getState() {
		return getViewState();
	}

	public ActionStates getActions() {
		return actions;
	}

	public ViewState getViewState() {
		// The shared ViewState is pointed at the document active at the time of the call, so
		// callers reading it later may see a document that is no longer active; getState goes
		// through here too.
		viewState.document = windowManager.activeDocument;
		return viewState;
	}

	public Options getOptions() {
		return options;
	}

	public NameService getNameService() {
		return nameService;
	}

	public boolean isMacroRecording() {
		return macroRecording;
	}

	public void setMacroRecording(boolean recording) {
		macroRecording = recording;
	}

	/** Opens a new workbook of three sheets in a new window. */
	public Document newDocument() {
		Document doc = new Document(this, nextUntitledName(), nextDocumentIndex());
		// Inserts sheets at positions 0, 1 and 2, named "工作表1" to "工作表3".
		for (int i = 1; i <= 3; i++)
			doc.getWorkbook().insertSheet(i - 1, "工作表" + i);
		openDocument(doc);
		// Fired only after the book is registered and its window is open, so listeners can find
		// it.
		fireEvent(ApplicationEvent.AFTER_NEW_WORKBOOK, doc);
		return doc;
	}

	public int nextDocumentIndex() {
		return ++lastIndex;
	}

	public void showProgress(boolean show) {
		progress.setValue(0);
		progress.setVisible(show);
	}

	public void openDocument(Document doc) {
		documents.add(doc);
		windowManager.open(doc);
	}

	public void closeDocument(Document doc) {
		// A listener that cancels BEFORE_CLOSE_WORKBOOK leaves the document registered and its
		// windows open.
		if (!fireEvent(ApplicationEvent.BEFORE_CLOSE_WORKBOOK, doc))
			return;
		documents.remove(doc);
		// Removes every window of the document, because a document may be shown in more than one.
		for (Object w : windowManager.windowsOf(doc))
			windowManager.remove((DocumentWindow) w);
	}

	/** Shows every window again after a change of its document. */
	public void refreshViews() {
		for (Object o : windowManager.getWindows()) {
			DocumentWindow w = (DocumentWindow) o;
			w.getView().refresh();
			// A document is retitled once for each of its windows.
			windowManager.retitle(w.getDocument());
		}
	}
}
