package app.sheet.view;

import app.command.CommandRunner;

import application.event.ApplicationEvent;
import app.core.sheet.Sheet;
import app.model.sheet.CellEntry;
import app.model.sheet.CellFormat;
import app.model.sheet.Workbook2;
import app.link.clip.CellShifter;
import app.core.sheet.Layer;
import app.model.FormulaBar;
import app.sheet.merge.MergedCells;
import app.sheet.copy.ShapeCommands;
import app.sheet.drawing.model.RectangleShape;
import app.sheet.model.SolidContent;
import app.sheet.table.StateView;
import app.sheet.celledit.CellEditor;
import app.text.editor.SheetFrame;
import app.ui.names.NameBoxUpdater;
import app.dialog.validation.ValidationDialog;
import app.format.rule.dialog.IconSetEditor;
import app.model.sheet.CellRule;
import app.sheet.cells.RangeMoves;
import app.sheet.cells.RevisionHelper;
import app.sheet.cells.ShapeGroupAdjuster;
import app.sheet.cells.ShapeGroupMove;
import app.sheet.cells.ValidationRule;
import app.sheet.cells.rule.RuleData;
import app.sheet.cells.rule.RuleSettings;
import app.sheet.formula.refs.FormulaText;
import app.sheet.range.FormatPainter;

import b.sheet.dialog.filter.CustomFilterDialog;

import core.sheet.model.ObjectFormat;

import b.frame.base.SheetContent;
import b.frame.base.SheetPanes;
import b.model.control.api.CellCursor;
import b.sheet.core.DataSeries;
import b.sheet.core.EditHandler;
import b.sheet.core.ExtendedSheet;
import b.sheet.core.RenderLock;

import emo.doors.CellRange;
import emo.doors.undo.CompoundEdit;
import emo.doors.undo.EditAction;
import emo.interfaces.graphics.ISolidObject;
import emo.system.MainControl;
import emo.system.action.NameActions;
import emo.ebeans.UIConstants;
import emo.ss1.cellutil.AutoFilter;
import emo.ss1.edit.SheetRangeEdit;
import emo.system.action.SheetTabActions;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;


import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.CellRendererPane;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

import office.engine.data.filter.FilterCondition;

/**
 * The cell grid of a workbook's active sheet with the sheet tabs below it. In the print preview
 * (view mode -1) it shows where the pages break.
 */
public class SheetView extends ExtendedSheet {
	private Workbook2 book;
	private JTable table;
	private JTabbedPane tabs = new JTabbedPane(JTabbedPane.BOTTOM, JTabbedPane.SCROLL_TAB_LAYOUT);
	private AbstractTableModel model;
	private boolean syncing;
	private EditHandler editor = new EditHandler();
	private DataSeries cursor = new DataSeries(this);
	private SheetPanes panes = new SheetPanes(this);
	private SheetContent content = new SheetContent();
	/** The columns shown at a width of their own. */
	private java.util.HashSet sized = new java.util.HashSet();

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
		table = new JTable(model) {
			/** A cell a link writes into asks first, when its edit starts, whether the link is to be broken (w20430). */
			public boolean editCellAt(int r, int c, java.util.EventObject e) {
				if (r >= 0 && c >= 0 && getCellEditor(r, c).isCellEditable(e) && !CellShifter.isRejected(book.getActiveSheet(), c, r, true))
					return false;
				return super.editCellAt(r, c, e);
			}

			/**
			 * A click or a move onto a merged block selects its top left cell; a key that moves
			 * from inside the block goes past it.
			 */
			public void changeSelection(int r, int c, boolean toggle, boolean extend) {
				Sheet sheet = book.getActiveSheet();
				CellRange m = extend ? null : MergedCells.findMergedRange(sheet, r, c);
				int lr = getSelectionModel().getLeadSelectionIndex(), lc = getColumnModel().getSelectionModel().getLeadSelectionIndex();
				if (m != null && m.contains(lr, lc) && java.awt.EventQueue.getCurrentEvent() instanceof KeyEvent) {
					r = Math.max(0, Math.min(getRowCount() - 1, r > lr ? m.getEndRow() + 1 : r < lr ? m.getStartRow() - 1 : r));
					c = Math.max(0, Math.min(getColumnCount() - 1, c > lc ? m.getEndColumn() + 1 : c < lc ? m.getStartColumn() - 1 : c));
					m = MergedCells.findMergedRange(sheet, r, c);
				}
				super.changeSelection(m == null ? r : m.getStartRow(), m == null ? c : m.getStartColumn(), toggle, extend);
			}

			/** A list validation with 下拉箭头 edits the cell with a list of its items. */
			public TableCellEditor getCellEditor(int r, int c) {
				final Sheet sheet = book.getActiveSheet();
				ValidationRule rule = FormatPainter.getCellAt(sheet, r, c, true);
				if (rule == null || rule.getAllow() != 3 || !rule.isDropDown())
					return super.getCellEditor(r, c);
				JComboBox list = new JComboBox(ValidationDialog.listItems(rule, sheet, r, c));
				list.setEditable(true);
				return new DefaultCellEditor(list) {
					public Component getTableCellEditorComponent(JTable t, Object v, boolean s, int row, int col) {
						return super.getTableCellEditorComponent(t, sheet.getCellText(row, col), s, row, col);
					}
				};
			}

			public void paint(Graphics g) {
				if (RenderLock.isLocked())
					return;
				super.paint(g);
				paintMerged(g);
				paintTables(g);
				paintShapes(g);
				paintFilterButtons(g);
				if (MainControl.instance != null && MainControl.instance.getViewState().viewMode == -1)
					paintPageBreaks(g);
			}
		};
		table.add(mergedPane);
		table.addMouseListener(new MouseAdapter() {
			/** A click on a shape selects it; its menu offers 三维设置 and its order. */
			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger() && shapeAt(e.getPoint()) != null)
					showShapeMenu(e.getX(), e.getY());
			}

			public void mousePressed(MouseEvent e) {
				Layer hit = shapeAt(e.getPoint());
				if (hit != null || selectedShape != null)
					selectShape(hit == null ? null : hit.getShape());
				if (hit != null && e.isPopupTrigger())
					showShapeMenu(e.getX(), e.getY());
				CellRange range = AutoFilter.getRange(book.getActiveSheet());
				int c = table.columnAtPoint(e.getPoint());
				if (range != null && c >= range.getStartColumn() && c <= range.getEndColumn()
						&& filterButton(range.getStartRow(), c).contains(e.getPoint()))
					showFilterMenu(c, e.getX(), e.getY());
			}
		});
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setCellSelectionEnabled(true);
		table.getTableHeader().setReorderingAllowed(false);
		table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(JTable t, Object v, boolean s, boolean f, int r, int c) {
				// The colours a rule set for the cell drawn before are not the usual ones.
				setBackground(null);
				setForeground(null);
				super.getTableCellRendererComponent(t, v, s, f, r, c);
				CellEntry cell = (CellEntry) v;
				CellFormat format = cell == null ? null : cell.getFormat();
				int a = format == null ? CellFormat.GENERAL : format.getAlignment();
				if (a == CellFormat.GENERAL)
					a = cell != null && cell.getContent() instanceof Double ? CellFormat.RIGHT
							: cell != null && cell.getContent() instanceof Boolean ? CellFormat.CENTER : CellFormat.LEFT;
				setHorizontalAlignment(a == CellFormat.LEFT ? LEFT : a == CellFormat.CENTER ? CENTER : RIGHT);
				setBorder(BorderFactory.createEmptyBorder(0, 2 + (format == null ? 0 : format.getIndent() * 10), 0, 2));
				setFont(t.getFont().deriveFont(format != null && format.isBold() ? Font.BOLD : Font.PLAIN));
				// Each conditional-format rule holding the cell: a scale colour, a bar, an icon, or its format.
				bar = -1;
				setIcon(null);
				// A highlighted revision of the cell gets a coloured border.
				int revision = book.getActiveSheet().getPropertyIndex(r, c, 16249);
				if (revision >= 0 && book.getShownRevisions().contains(book.getRecord(0, 20, revision)))
					setBorder(BorderFactory.createLineBorder(REVISION, 2));
				// An object held in the cell shows its fill, line and text alignment.
				if (cell instanceof ObjectFormat) {
					ObjectFormat o = (ObjectFormat) cell;
					if (o.getFillPattern() == 0 && !s)
						setBackground(o.getFillColor());
					if (o.getLineStyle() != 3)
						setBorder(BorderFactory.createLineBorder(o.getLineColor(), Math.max(1, Math.round(o.getLineWidth()))));
					setHorizontalAlignment(o.getTextAlignment() == 0 ? LEFT : o.getTextAlignment() == 1 ? CENTER : RIGHT);
				}
				CellRule[] rules = book.getActiveSheet().getRules();
				for (int i = 0; rules != null && i < rules.length; i++) {
					if (!(rules[i] instanceof RuleData) || !((RuleData) rules[i]).contains(r, c))
						continue;
					RuleData rule = (RuleData) rules[i];
					RuleSettings set = rule.getSettings();
					if (rule.getStyleType() <= 1) {
						Color k = rule.scaleColor(r, c);
						if (k != null && !s)
							setBackground(k);
					} else if (rule.getStyleType() == 2) {
						bar = rule.barLength(r, c);
						barColor = set.colors[0];
					} else if (rule.getStyleType() == 3) {
						if (rule.icon(r, c) >= 0)
							setIcon(IconSetEditor.icon(set.iconSet, rule.icon(r, c)));
					} else if (rule.holds(r, c)) {
						if (!s)
							setBackground(set.fill);
						setForeground(set.font);
						if (set.bold)
							setFont(getFont().deriveFont(Font.BOLD));
					}
				}
				return this;
			}

			/** The length of the data bar drawn, a part of the width; -1 for none. */
			private double bar;
			private Color barColor;

			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				if (bar >= 0) {
					g.setColor(new Color(barColor.getRed(), barColor.getGreen(), barColor.getBlue(), 120));
					g.fillRect(1, 2, (int) ((getWidth() - 2) * bar), getHeight() - 4);
				}
			}
		});
		table.setDefaultEditor(Object.class, cellEditor = new CellEditor(new SheetFrame()) {
			/** Typing replaces the content; F2 and a double click edit it in place. */
			private boolean typed;

			public boolean isCellEditable(java.util.EventObject e) {
				typed = e instanceof KeyEvent;
				return super.isCellEditable(e);
			}

			public Component getTableCellEditorComponent(JTable t, Object v, boolean s, int r,
					int c) {
				return super.getTableCellEditorComponent(t, typed ? "" : book.getActiveSheet().getCellText(r, c),
						s, r, c);
			}
		});
		ListSelectionListener selection = new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				Vector v = new Vector();
				if (table.getSelectedRow() >= 0 && table.getSelectedColumn() >= 0)
					v.add(getSelectedBlock());
				book.getActiveSheet().setSelectionRanges(v);
				int r = table.getSelectionModel().getLeadSelectionIndex(),
						c = table.getColumnModel().getSelectionModel().getLeadSelectionIndex();
				book.getActiveSheet().setActiveCell(Math.max(r, 0), Math.max(c, 0));
				if (!e.getValueIsAdjusting()) {
					showInputMessage(r, c);
					NameBoxUpdater.refresh(SheetView.this);
				}
				if (!e.getValueIsAdjusting() && r >= 0 && c >= 0 && MainControl.instance != null)
					MainControl.instance.fireEvent(ApplicationEvent.WORKSHSEET_SELECTION_CHANGE, book.getActiveSheet(),
							FormulaText.columnName(c) + (r + 1));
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
				CellRange block = getSelectedBlock();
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
		rowHeader = new JTable(new AbstractTableModel() {
			public int getRowCount() {
				return Sheet.MAX_ROWS;
			}

			public int getColumnCount() {
				return 1;
			}

			public Object getValueAt(int r, int c) {
				return String.valueOf(r + 1);
			}
		});
		rowHeader.setPreferredScrollableViewportSize(new Dimension(44, 0));
		rowHeader.setBackground(table.getTableHeader().getBackground());
		rowHeader.setShowGrid(false);
		// A row's number in its own colour, such as blue for the rows a filter shows.
		rowHeader.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(JTable t, Object v, boolean s, boolean f, int r, int c) {
				super.getTableCellRendererComponent(t, v, false, false, r, c);
				Color color = book.getActiveSheet().getRowColor(r);
				setForeground(color == null ? UIConstants.MENU_FONTCOLOR : color);
				return this;
			}
		});
		rowHeader.setFocusable(false);
		// A click on a row's or a column's header selects the whole row or column.
		rowHeader.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				int r = rowHeader.rowAtPoint(e.getPoint());
				if (r < 0)
					return;
				if (table.isEditing())
					table.getCellEditor().stopCellEditing();
				int from = e.isShiftDown() && !table.getSelectionModel().isSelectionEmpty()
						? table.getSelectionModel().getAnchorSelectionIndex() : r;
				table.setRowSelectionInterval(from, r);
				table.setColumnSelectionInterval(0, Sheet.MAX_COLUMNS - 1);
			}
		});
		table.getTableHeader().addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				int c = table.columnAtPoint(e.getPoint());
				if (c < 0)
					return;
				if (table.isEditing())
					table.getCellEditor().stopCellEditing();
				ListSelectionModel cols = table.getColumnModel().getSelectionModel();
				table.setColumnSelectionInterval(e.isShiftDown() && !cols.isSelectionEmpty() ? cols.getAnchorSelectionIndex() : c, c);
				table.setRowSelectionInterval(0, Sheet.MAX_ROWS - 1);
			}
		});
		// F3 pastes a defined name, into the cell or into the text being edited.
		table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "pasteName");
		table.getActionMap().put("pasteName", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				new NameActions().perform(NameActions.PASTE, 0, null, 0, 0);
			}
		});
		// The formula bar shows the text being edited.
		cellEditor.getEditField().getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				syncEditor();
			}

			public void removeUpdate(DocumentEvent e) {
				syncEditor();
			}

			public void changedUpdate(DocumentEvent e) {
			}
		});
		formulaBar = new FormulaBar(this);
		add(formulaBar, BorderLayout.NORTH);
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
		String[] labels = { "插入工作表(I)", "删除工作表(D)", "重命名(R)", "移动或复制工作表(M)..." };
		final int[] commands = { SheetTabActions.INSERT, SheetTabActions.DELETE, SheetTabActions.RENAME,
				SheetTabActions.MOVE_COPY };
		for (int i = 0; i < labels.length; i++) {
			final int command = commands[i];
			JMenuItem item = new JMenuItem(labels[i]);
			item.setFont(UIConstants.FONT);
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					new SheetTabActions().perform(command, 0, null, 0, 0);
				}
			});
			menu.add(item);
		}
		tabs.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				int i = tabs.indexAtLocation(e.getX(), e.getY());
				if (i >= 0 && e.isPopupTrigger()) {
					tabs.setSelectedIndex(i);
					menu.show(tabs, e.getX(), e.getY());
				}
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
	public void typeInto(final int r, final int c, final String text) {
		Sheet sheet = book.getActiveSheet();
		if (text.equals(sheet.getCellText(r, c)))
			return;
		SheetRangeEdit edit = new SheetRangeEdit(sheet, r, c, r, c);
		CellEntry old = sheet.getCell(r, c);
		sheet.setCellText(r, c, text, 0);
		// A value the cell's validation refuses gets the rule's alert: kept, edited again or dropped.
		ValidationRule rule = FormatPainter.getCellAt(sheet, r, c, true);
		if (rule != null && rule.isShowErrorAlert() && !ValidationDialog.allows(rule, sheet.getCellValue(r, c), sheet, r, c)) {
			int answer = ValidationDialog.alert(rule);
			if (answer != 0) {
				sheet.setCell(r, c, old);
				if (answer == 1)
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							table.changeSelection(r, c, false, false);
							table.editCellAt(r, c);
							Component k = table.getEditorComponent();
							if (k instanceof JComboBox)
								((JComboBox) k).setSelectedItem(text);
							else
								((JTextField) k).setText(text);
							table.getEditorComponent().requestFocusInWindow();
						}
					});
				return;
			}
		}
		// A tracked book records the typed cell as a revision; undo drops the record with the value.
		if (RevisionHelper.isTracking(book) && !RangeMoves.undoing && !CommandRunner.running) {
			ShapeGroupAdjuster.adjust(sheet, r, c, old, RevisionHelper.CELL);
			CompoundEdit both = new CompoundEdit();
			both.addEdit(edit);
			both.addEdit(new ShapeGroupMove(book, 1));
			both.end();
			CommandRunner.record(both, book, "键入");
		} else
			CommandRunner.record(edit, book, "键入");
		if (MainControl.instance != null)
			MainControl.instance.fireEvent(ApplicationEvent.WORKSHSEET_VALUE_CHANGED, sheet, FormulaText.columnName(c) + (r + 1));
	}

	/** Shows the input message of the validation of the cursor cell, if it has one. */
	private void showInputMessage(int r, int c) {
		if (inputMessage != null)
			inputMessage.hide();
		inputMessage = null;
		ValidationRule rule = r < 0 || c < 0 ? null : FormatPainter.getCellAt(book.getActiveSheet(), r, c, false);
		if (rule == null || !rule.isShowMessage() || !table.isShowing()
				|| (rule.getTitle() == null || rule.getTitle().length() == 0) && (rule.getMessage() == null || rule.getMessage().length() == 0))
			return;
		JToolTip tip = table.createToolTip();
		tip.setTipText("<html><b>" + (rule.getTitle() == null ? "" : rule.getTitle()) + "</b><br>"
				+ (rule.getMessage() == null ? "" : rule.getMessage()) + "</html>");
		Rectangle cell = table.getCellRect(r, c, true);
		Point p = new Point(cell.x + cell.width / 2, cell.y + cell.height + 2);
		SwingUtilities.convertPointToScreen(p, table);
		inputMessage = PopupFactory.getSharedInstance().getPopup(table, tip, p.x, p.y);
		inputMessage.show();
	}

	/** The row header, its rows as high as the grid's. */
	private JTable rowHeader;
	/** The rows drawn hidden. */
	private java.util.HashSet hiddenRows = new java.util.HashSet();

	/** Draws a button at the right of each header cell of the AutoFilter, blue on a filtered column. */
	private void paintFilterButtons(Graphics g) {
		CellRange range = AutoFilter.getRange(book.getActiveSheet());
		for (int c = range == null ? 0 : range.getStartColumn(); range != null && c <= range.getEndColumn(); c++) {
			Rectangle b = filterButton(range.getStartRow(), c);
			g.setColor(table.getTableHeader().getBackground());
			g.fillRect(b.x, b.y, b.width, b.height);
			g.setColor(Color.gray);
			g.drawRect(b.x, b.y, b.width - 1, b.height - 1);
			g.setColor(AutoFilter.getColumn(book.getActiveSheet(), c).length > 0 ? Color.blue : Color.black);
			g.fillPolygon(new int[] { b.x + 3, b.x + b.width - 3, b.x + b.width / 2 }, new int[] { b.y + 5, b.y + 5, b.y + 10 }, 3);
		}
	}

	private Rectangle filterButton(int r, int c) {
		Rectangle cell = table.getCellRect(r, c, false);
		return new Rectangle(cell.x + cell.width - 14, cell.y, 14, cell.height);
	}

	/** The menu of a filter button: (全部), (自定义...) and the column's values. */
	public JPopupMenu showFilterMenu(final int col, int x, int y) {
		final Sheet sheet = book.getActiveSheet();
		JPopupMenu menu = new JPopupMenu();
		String[] values = AutoFilter.columnValues(sheet, col);
		for (int i = -2; i < values.length; i++) {
			final String v = i == -2 ? null : i == -1 ? "" : values[i];
			JMenuItem item = new JMenuItem(i == -2 ? "(全部)" : i == -1 ? "(自定义...)" : v);
			item.setFont(UIConstants.FONT);
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (v == null)
						AutoFilter.setColumn(sheet, col, new FilterCondition[0]);
					else if (v.length() == 0)
						new CustomFilterDialog(MainControl.instance.getFrame(), sheet, col);
					else
						AutoFilter.setColumn(sheet, col, new FilterCondition[] { AutoFilter.condition(col, 0, 1, v) });
				}
			});
			menu.add(item);
		}
		if (table.isShowing())
			menu.show(table, x, y);
		return menu;
	}

	/** The border colour of a highlighted revision. */
	public static final Color REVISION = new Color(0, 0, 160);

	/** The input message shown, or null. */
	private Popup inputMessage;

	/** Draws each merged block as one cell holding the content of its top left cell. */
	private void paintMerged(Graphics g) {
		Vector merged = book.getActiveSheet().getMergedRanges();
		Rectangle clip = g.getClipBounds();
		for (int i = 0; merged != null && i < merged.size(); i++) {
			CellRange m = (CellRange) merged.get(i);
			Rectangle a = table.getCellRect(m.getStartRow(), m.getStartColumn(), true)
					.union(table.getCellRect(m.getEndRow(), m.getEndColumn(), true));
			if (clip != null && !a.intersects(clip))
				continue;
			Component k = table.prepareRenderer(table.getCellRenderer(m.getStartRow(), m.getStartColumn()), m.getStartRow(),
					m.getStartColumn());
			g.setColor(k.getBackground());
			g.fillRect(a.x, a.y, a.width - 1, a.height - 1);
			mergedPane.paintComponent(g, k, table, a.x, a.y, a.width - 1, a.height - 1, true);
			g.setColor(table.getGridColor());
			g.drawRect(a.x - 1, a.y - 1, a.width, a.height);
		}
	}

	private CellRendererPane mergedPane = new CellRendererPane();

	/** Dashed lines before the first row and column of each page. */
	private void paintPageBreaks(Graphics g) {
		Sheet sheet = book.getActiveSheet();
		if (!sheet.isPrepared())
			sheet.setPrepared(true);
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setColor(Color.blue);
		g2.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[] { 4, 3 }, 0));
		for (Object m : sheet.getRowMarks()) {
			int y = table.getCellRect(((Integer) m).intValue(), 0, true).y;
			g2.drawLine(0, y, table.getWidth(), y);
		}
		for (Object m : sheet.getColumnMarks()) {
			int x = table.getCellRect(0, ((Integer) m).intValue(), true).x;
			g2.drawLine(x, 0, x, table.getHeight());
		}
		g2.dispose();
	}

	/** The shape chosen by a click, or null. */
	private ISolidObject selectedShape;

	public ISolidObject getSelectedShape() {
		return selectedShape;
	}

	public void selectShape(ISolidObject shape) {
		selectedShape = shape;
		table.repaint();
	}

	/** The topmost layer whose shape holds the point, or null. */
	Layer shapeAt(Point p) {
		Layer[] layers = book.getActiveSheet().getLayers();
		for (int i = layers.length - 1; i >= 0; i--)
			if (layers[i].getShape() instanceof RectangleShape && ((RectangleShape) layers[i].getShape()).bounds.contains(p))
				return layers[i];
		return null;
	}

	/** The menu of the selected shape: 三维设置 and its place among the layers, each one undo step. */
	public void showShapeMenu(int x, int y) {
		JPopupMenu menu = new JPopupMenu();
		String[] labels = { "三维设置...", "置于顶层", "置于底层", "上移一层", "下移一层" };
		for (int i = 0; i < labels.length; i++) {
			final int kind = i;
			final String label = labels[i];
			JMenuItem item = new JMenuItem(label);
			item.setFont(UIConstants.FONT);
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					shapeCommand(kind, label);
				}
			});
			menu.add(item);
		}
		menu.show(table, x, y);
	}

	/** 0: 三维设置; else ShapeCommands.TOP, BOTTOM, UP or DOWN on the selected shape. */
	public void shapeCommand(int kind, String label) {
		Sheet sheet = book.getActiveSheet();
		Layer layer = null;
		for (Layer l : sheet.getLayers())
			if (l.getShape() == selectedShape)
				layer = l;
		if (layer == null)
			return;
		EditAction edit = kind == 0 ? ShapeCommands.solidSettings(MainControl.instance.getFrame(), this, sheet, selectedShape)
				: ShapeCommands.order(sheet, layer, kind);
		if (edit != null)
			CommandRunner.record(edit, book, label);
		table.repaint();
	}

	/** The way an extrusion goes for each direction of SolidContent. */
	private static final int[][] DIRECTIONS = { { 1, -1 }, { 0, -1 }, { -1, -1 }, { -1, 0 }, { 0, 0 }, { 1, 0 }, { -1, 1 },
			{ 0, 1 }, { 1, 1 } };

	/** Draws the shapes from the lowest layer up: the extrusion by its depth, then the face in its colour. */
	private void paintShapes(Graphics g) {
		for (Layer l : book.getActiveSheet().getLayers()) {
			if (!(l.getShape() instanceof RectangleShape) || !(l.getShape().getDataByPointer() instanceof SolidContent))
				continue;
			Rectangle b = ((RectangleShape) l.getShape()).bounds;
			SolidContent s = (SolidContent) l.getShape().getDataByPointer();
			int[] d = DIRECTIONS[Math.max(0, Math.min(8, s.getDirection()))];
			int depth = s.isThreeD() ? s.getDepth() : 0;
			g.setColor(new Color(s.getExtrusionColor()));
			for (int k = depth; k > 0; k--)
				g.fillRect(b.x + d[0] * k, b.y + d[1] * k, b.width, b.height);
			g.setColor(new Color(s.getColor()));
			g.fillRect(b.x, b.y, b.width, b.height);
			g.setColor(Color.darkGray);
			g.drawRect(b.x, b.y, b.width - 1, b.height - 1);
			if (l.getShape() == selectedShape)
				for (int i = 0; i < 9; i++)
					if (i != 4)
						g.fillRect(b.x + b.width * (i % 3) / 2 - 3, b.y + b.height * (i / 3) / 2 - 3, 6, 6);
		}
	}

	/** Draws the mark of the blocks marked as tables: a green frame, and a line under the header row. */
	private void paintTables(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setColor(new Color(0, 128, 64));
		g2.setStroke(new BasicStroke(2));
		for (Object o : book.getActiveSheet().getTableAreas()) {
			CellRange r = (CellRange) o;
			Rectangle a = table.getCellRect(r.getStartRow(), r.getStartColumn(), true)
					.union(table.getCellRect(r.getEndRow(), r.getEndColumn(), true));
			g2.drawRect(a.x + 1, a.y + 1, a.width - 2, a.height - 2);
			Rectangle head = table.getCellRect(r.getStartRow(), r.getStartColumn(), true);
			g2.drawLine(a.x, head.y + head.height, a.x + a.width, head.y + head.height);
		}
		g2.dispose();
	}

	/** The 表格 toggle. */
	public StateView getStateView() {
		return new StateView();
	}

	/** The bar with the name box and the active cell's text. */
	public FormulaBar formulaBar;
	private CellEditor cellEditor;

	/** The part of the view that holds the formula bar: the view itself. */
	public SheetView getWorkspace() {
		return this;
	}

	public boolean isCellEditing() {
		return table.isEditing();
	}

	/** Where an entry is being made: the formula bar, when it has the keyboard. */
	public FormulaBar getInputState() {
		return formulaBar;
	}

	/** Ends an edit in progress, keeping what was typed. */
	public void endPendingEdit() {
		if (table.isEditing())
			table.getCellEditor().stopCellEditing();
	}

	/** Forgets the state of an ended entry: the formula bar shows the cell again. */
	public void resetEditState() {
		NameBoxUpdater.refresh(this);
	}

	/** Selects the first block (CellRange). */
	public void setSelectedRanges(Vector ranges) {
		CellRange r = (CellRange) ranges.get(0);
		// From the far corner, so the first cell is the active one.
		table.changeSelection(r.getEndRow(), r.getEndColumn(), false, false);
		table.changeSelection(r.getStartRow(), r.getStartColumn(), false, true);
	}

	/** Starts editing the cell with its text in the cell editor. */
	public void beginCellEdit(int row, int column, Object event) {
		table.changeSelection(row, column, false, false);
		table.editCellAt(row, column);
		table.getEditorComponent().requestFocusInWindow();
	}

	/** Shows the text being edited in the formula bar, unless the entry is made there. */
	public void syncEditor() {
		if (table.isEditing() && formulaBar != null && !formulaBar.isActive() && table.getEditorComponent() == cellEditor.getComponent())
			formulaBar.setFormulaText(cellEditor.getEditField().getText());
	}

	public CellEditor getCellEditor() {
		return cellEditor;
	}

	/** The component editing a cell, or null. */
	public Component getEditComponent() {
		return table.getEditorComponent();
	}

	public int getEditRow() {
		return table.getEditingRow();
	}

	public int getEditColumn() {
		return table.getEditingColumn();
	}

	public int getEditRowHeight() {
		return table.getRowHeight(table.getEditingRow());
	}

	public int getRowsHeight(int r1, int r2) {
		int h = 0;
		for (int r = r1; r <= r2; r++)
			h += table.getRowHeight(r);
		return h;
	}

	public int getColumnWidth(int column) {
		return table.getColumnModel().getColumn(column).getWidth();
	}

	public int getColumnsWidth(int c1, int c2) {
		int w = 0;
		for (int c = c1; c <= c2; c++)
			w += getColumnWidth(c);
		return w;
	}

	/** Gives the keyboard to the cell being edited, or else to the grid. */
	public boolean requestFocusInWindow() {
		return table.isEditing() ? table.getEditorComponent().requestFocusInWindow() : table.requestFocusInWindow();
	}

	public EditHandler getEditor() {
		return editor;
	}

	public boolean isEditing() {
		return table.isEditing();
	}

	public long locate(long layer, int x, int y) {
		Point p = SwingUtilities.convertPoint(this, x, y, table);
		int r = table.rowAtPoint(p), c = table.columnAtPoint(p);
		return r < 0 || c < 0 ? -1 : ((long) r << 32) | c;
	}

	public void setSelectionMoved(boolean moved) {
		if (moved)
			table.scrollRectToVisible(table.getCellRect(table.getSelectedRow(), table.getSelectedColumn(), true));
	}

	public SheetPanes getPanes() {
		return panes;
	}

	public CellCursor getCellCursor() {
		return cursor;
	}

	public void setModified(boolean modified) {
		book.getDocument().setModified(modified);
	}

	/** The selected block of the grid; A1 when nothing is selected. */
	public CellRange getSelectedBlock() {
		ListSelectionModel rows = table.getSelectionModel(), cols = table.getColumnModel().getSelectionModel();
		if (rows.isSelectionEmpty() || cols.isSelectionEmpty())
			return new CellRange(0, 0, 0, 0);
		return new CellRange(rows.getMinSelectionIndex(), cols.getMinSelectionIndex(), rows.getMaxSelectionIndex(),
				cols.getMaxSelectionIndex());
	}

	public SheetContent getContent() {
		return content;
	}

	public long getFirstVisible() {
		Rectangle r = table.getVisibleRect();
		return ((long) Math.max(0, table.rowAtPoint(r.getLocation())) << 32)
				| Math.max(0, table.columnAtPoint(r.getLocation()));
	}

	public long getLastVisible() {
		Rectangle r = table.getVisibleRect();
		Point p = new Point(r.x + r.width - 1, r.y + r.height - 1);
		return ((long) Math.max(0, table.rowAtPoint(p)) << 32) | Math.max(0, table.columnAtPoint(p));
	}

	public void refreshView() {
		refresh();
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
		// Column widths and hidden columns of the active sheet.
		Sheet sheet = book.getActiveSheet();
		// Rows hidden, of their own or by a filter, are drawn a pixel high.
		java.util.HashSet rows = new java.util.HashSet(hiddenRows);
		rows.addAll(sheet.getFilterHiddenRows());
		for (int r : sheet.getLineIndexes(true))
			rows.add(Integer.valueOf(r));
		hiddenRows.clear();
		for (Object o : rows) {
			int r = ((Integer) o).intValue();
			boolean hidden = sheet.isRowHidden(r) || sheet.getFilterHiddenRows().contains(o);
			if (hidden)
				hiddenRows.add(o);
			int h = hidden ? 1 : table.getRowHeight();
			if (table.getRowHeight(r) != h) {
				table.setRowHeight(r, h);
				rowHeader.setRowHeight(r, h);
			}
		}
		rowHeader.repaint();
		java.util.HashSet columns = new java.util.HashSet(sized);
		for (int c : sheet.getLineIndexes(false))
			columns.add(Integer.valueOf(c));
		sized.clear();
		for (Object o : columns) {
			int c = ((Integer) o).intValue();
			int w = sheet.isColumnHidden(c) ? 0 : sheet.getColumnWidth(c, true);
			if (w != Sheet.COLUMN_WIDTH)
				sized.add(o);
			if (table.getColumnModel().getColumn(c).getWidth() != w) {
				table.getColumnModel().getColumn(c).setMinWidth(0);
				table.getColumnModel().getColumn(c).setPreferredWidth(w);
			}
		}
		table.repaint();
		NameBoxUpdater.refresh(this);
	}
}
