package app.sheet.view;

import app.command.CommandRunner;
import app.core.sheet.Sheet;
import app.model.sheet.Workbook2;
import app.sheet.formula.refs.FormulaText;

import emo.doors.CellRange;
import emo.ebeans.UIConstants;
import emo.ss1.edit.SheetRangeEdit;
import emo.system.action.SheetTabActions;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.JComponent;
import javax.swing.DefaultCellEditor;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/** The cell grid of a workbook's active sheet with the sheet tabs below it. */
public class SheetView extends JPanel {
	private Workbook2 book;
	private JTable table;
	private JTabbedPane tabs = new JTabbedPane(JTabbedPane.BOTTOM, JTabbedPane.SCROLL_TAB_LAYOUT);
	private AbstractTableModel model;
	private boolean syncing;

	public SheetView(Workbook2 workbook) {
		super(new BorderLayout());
		book = workbook;
		model = new AbstractTableModel() {
			public int getRowCount() {
				return Sheet.MAX_ROWS;
			}

			public int getColumnCount() {
				return Sheet.MAX_COLUMNS;
			}

			public String getColumnName(int c) {
				return FormulaText.columnName(c);
			}

			public Object getValueAt(int r, int c) {
				return book.getActiveSheet().getCell(r, c);
			}

			public boolean isCellEditable(int r, int c) {
				return true;
			}

			public void setValueAt(Object value, int r, int c) {
				typeInto(r, c, String.valueOf(value));
			}
		};
		table = new JTable(model);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setCellSelectionEnabled(true);
		table.getTableHeader().setReorderingAllowed(false);
		table.setDefaultEditor(Object.class, new DefaultCellEditor(new JTextField()) {
			public Component getTableCellEditorComponent(JTable t, Object v, boolean s, int r,
					int c) {
				return super.getTableCellEditorComponent(t, book.getActiveSheet().getCellText(r, c),
						s, r, c);
			}
		});
		ListSelectionListener selection = new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				Vector v = new Vector();
				if (table.getSelectedRow() >= 0 && table.getSelectedColumn() >= 0)
					v.add(selectedBlock());
				book.getActiveSheet().setSelectionRanges(v);
			}
		};
		table.getSelectionModel().addListSelectionListener(selection);
		table.getColumnModel().getSelectionModel().addListSelectionListener(selection);
		// Ctrl+Shift+Enter enters the edited formula as an array formula over the selection.
		table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(
				KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK), "array");
		table.getActionMap().put("array", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				int r = table.getEditingRow(), c = table.getEditingColumn();
				if (r < 0)
					return;
				String text = ((JTextField) table.getEditorComponent()).getText();
				table.getCellEditor().cancelCellEditing();
				CellRange block = selectedBlock();
				if (!block.contains(r, c))
					block = new CellRange(r, c, r, c);
				Sheet sheet = book.getActiveSheet();
				SheetRangeEdit edit = new SheetRangeEdit(sheet, block.getStartRow(),
						block.getStartColumn(), block.getEndRow(), block.getEndColumn());
				sheet.setArrayFormula(block.getStartRow(), block.getStartColumn(), block.getEndRow(),
						block.getEndColumn(), text);
				CommandRunner.record(edit, book, "数组公式");
			}
		});
		JList rowHeader = new JList(new AbstractListModel() {
			public int getSize() {
				return Sheet.MAX_ROWS;
			}

			public Object getElementAt(int i) {
				return String.valueOf(i + 1);
			}
		});
		rowHeader.setFixedCellWidth(44);
		rowHeader.setFixedCellHeight(table.getRowHeight());
		rowHeader.setBackground(table.getTableHeader().getBackground());
		rowHeader.setFocusable(false);
		JScrollPane scroll = new JScrollPane(table);
		scroll.setRowHeaderView(rowHeader);
		add(scroll);
		tabs.setFont(UIConstants.FONT);
		tabs.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (!syncing && tabs.getSelectedIndex() >= 0) {
					book.setActiveSheet(tabs.getSelectedIndex());
					table.repaint();
				}
			}
		});
		final JPopupMenu menu = new JPopupMenu();
		JMenuItem rename = new JMenuItem("重命名(R)");
		rename.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new SheetTabActions().perform(SheetTabActions.RENAME, 0, null, 0, 0);
			}
		});
		menu.add(rename);
		tabs.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				int i = tabs.indexAtLocation(e.getX(), e.getY());
				if (i >= 0 && e.isPopupTrigger())
					menu.show(tabs, e.getX(), e.getY());
			}

			public void mouseReleased(MouseEvent e) {
				mousePressed(e);
			}

			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2 && tabs.indexAtLocation(e.getX(), e.getY()) >= 0)
					new SheetTabActions().perform(SheetTabActions.RENAME, 0, null, 0, 0);
			}
		});
		add(tabs, BorderLayout.SOUTH);
		refresh();
	}

	/** Stores typed text in the active sheet as one undoable step. */
	void typeInto(int r, int c, String text) {
		Sheet sheet = book.getActiveSheet();
		if (text.equals(sheet.getCellText(r, c)))
			return;
		SheetRangeEdit edit = new SheetRangeEdit(sheet, r, c, r, c);
		sheet.setCellText(r, c, text, 0);
		CommandRunner.record(edit, book, "键入");
	}

	/** The selected block of the grid. */
	CellRange selectedBlock() {
		int[] rows = table.getSelectedRows(), cols = table.getSelectedColumns();
		return new CellRange(rows[0], cols[0], rows[rows.length - 1], cols[cols.length - 1]);
	}

	public Workbook2 getWorkbook() {
		return book;
	}

	public JTable getTable() {
		return table;
	}

	public JTabbedPane getTabs() {
		return tabs;
	}

	/** Shows the sheets' names, the active sheet and its cells again. */
	public void refresh() {
		syncing = true;
		while (tabs.getTabCount() > book.getSheetCount())
			tabs.removeTabAt(tabs.getTabCount() - 1);
		for (int i = 0; i < book.getSheetCount(); i++) {
			String name = book.getSheetAt(i).getName();
			if (i < tabs.getTabCount())
				tabs.setTitleAt(i, name);
			else
				tabs.addTab(name, null);
		}
		tabs.setSelectedIndex(book.getSheetIndex());
		syncing = false;
		table.repaint();
	}
}
