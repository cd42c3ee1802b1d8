package emo.system;

import base.ui.ribbon.RibbonBar;
import base.ui.ribbon.RibbonTabModel;
import base.ui.ribbon.RibbonUIModel;

import emo.doors.Document;
import emo.doors.DocumentManager;
import emo.system.action.DocumentActions;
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
public class MainControl {
	public static MainControl instance;
	/** 0 for the desktop program. */
	public static int runMode;

	private JFrame frame = new JFrame("电子表格");
	private JDesktopPane desktop = new JDesktopPane();
	private WindowManager windowManager = new WindowManager(desktop);
	private DocumentManager documents = new DocumentManager();
	private Options options = new Options();
	private NameService nameService = new NameService();
	private RibbonUIModel ribbon = new RibbonUIModel();
	private boolean macroRecording;
	private int untitled, lastIndex;
	/** Shows how far a file has been read. */
	public JProgressBar progress = new JProgressBar(0, 100);

	public MainControl() {
		instance = this;
		buildRibbon();
		RibbonBar bar = new RibbonBar(ribbon);
		frame.setJMenuBar(bar.getMenuBar());
		frame.add(bar, BorderLayout.NORTH);
		frame.add(desktop);
		progress.setVisible(false);
		frame.add(progress, BorderLayout.SOUTH);
		frame.setSize(1000, 700);
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
	}

	private void buildRibbon() {
		DocumentActions doc = new DocumentActions();
		RibbonTabModel file = ribbon.getFileMenu();
		file.add("新建(N)", doc, DocumentActions.NEW, 0);
		file.add("打开(O)...", doc, DocumentActions.OPEN, 0);
		file.add("保存(S)", doc, DocumentActions.SAVE, 0);
		file.add("另存为(A)...", doc, DocumentActions.SAVE_AS, 0);
		file.add("关闭(C)", doc, DocumentActions.CLOSE, 0);
		file.add("退出(X)", doc, DocumentActions.EXIT, 0);
		RibbonTabModel qab = ribbon.getQuickAccessBar();
		qab.add("撤销", doc, DocumentActions.UNDO, 0);
		qab.add("恢复", doc, DocumentActions.REDO, 0);
		qab.add("保存", doc, DocumentActions.SAVE, 0);
		WindowActions win = new WindowActions();
		RibbonTabModel view = ribbon.getTabs().addTab(-1, 6, "视图", true);
		view.add("新建窗口", win, WindowActions.NEW_WINDOW, 0);
		view.add("激活...", win, WindowActions.ACTIVATE, 0);
		view.add("重排窗口...", win, WindowActions.ARRANGE, 0);
		view.add("并排比较...", win, WindowActions.COMPARE, 0);
		view.add("隐藏", win, WindowActions.HIDE, 0);
		view.add("取消隐藏...", win, WindowActions.UNHIDE, 0);
		RibbonTabModel tools = ribbon.getTabs().addTab(-1, 7, "工具", true);
		tools.add("宏安全性...", new ToolActions(), ToolActions.SECURITY, 0);
	}

	public static void main(String[] args) {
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

	public RibbonUIModel getRibbon() {
		return ribbon;
	}

	public WindowManager getWindowManager() {
		return windowManager;
	}

	public DocumentManager getDocumentManager() {
		return documents;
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
		Document doc = new Document(this, "工作簿" + (++untitled), nextDocumentIndex());
		for (int i = 1; i <= 3; i++)
			doc.getWorkbook().insertSheet(i - 1, "工作表" + i);
		openDocument(doc);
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
		documents.remove(doc);
		for (Object w : windowManager.windowsOf(doc))
			windowManager.remove((DocumentWindow) w);
	}

	/** Shows every window again after a change of its document. */
	public void refreshViews() {
		for (Object o : windowManager.getWindows()) {
			DocumentWindow w = (DocumentWindow) o;
			w.getView().refresh();
			windowManager.retitle(w.getDocument());
		}
	}
}
