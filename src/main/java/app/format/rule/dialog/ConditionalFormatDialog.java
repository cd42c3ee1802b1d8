/*
 * Dialog for editing one conditional-format rule over a cell range. A list at the top picks the
 * rule category, a combo picks one of four scale kinds, and below them sits a RuleEditor subclass
 * chosen by a style number from 0 to 8. List and combo changes go through showStyle, which
 * rebuilds the editor in createEditor, syncs the list in updateRuleList and places OK and Cancel
 * from the editor's preferred size. When the dialog closes, extraAction turns the editor's
 * settings into a rule through RuleFactory and hands it to a RuleHost parent or, as a one-rule
 * RuleSet, to the RuleTarget.
 */
package app.format.rule.dialog;

import app.format.rule.dialog.host.RuleHost;
import app.core.sheet.Sheet;
import app.sheet.copy.LinkDataBuilder;
import app.sheet.cells.rule.RuleData;
import app.sheet.cells.rule.RuleFactory;
import app.sheet.cells.rule.RuleSet;

import emo.ebeans.EBeanUtilities;
import emo.ebeans.EButton;
import emo.ebeans.EComboBox;
import emo.ebeans.EDialog;
import emo.ebeans.ELabel;
import emo.ebeans.EList;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * 条件格式对话框
 */
public class ConditionalFormatDialog extends EDialog implements ActionListener,
        ListSelectionListener, ItemListener {

    /**
     * Shared by all instances: the first showStyle of each dialog passes it to init and stores the
     * id init returns.
     */
    private static int nextId = 0;

    /** 基础高度 */
    private static final int DIALOG_BASE_HEIGHT = 118;

    /**
     * Set only by the Frame constructor; it receives the confirmed rules when the parent is not a
     * RuleHost.
     */
    private RuleTarget ruleTarget;
    private EList ruleTypeList;
    private EComboBox styleCombo;
    private RuleEditor ruleEditor;

    private Sheet sheetContext;

    private int startRow;
    private int endRow;
    private int startCol;
    private int endCol;

    /**
     * Set only by the Dialog constructor and may be null; its style type picks the first editor
     * and it is passed to RuleFactory as the base rule.
     */
    private RuleData ruleData;
    /**
     * Style number of the editor on screen: 0 and 1 are the two color scales, 2 data bar, 3 icon
     * set, and 4 to 8 follow the list entries from the second onward.
     */
    private int currentStyle;

    /**
     * Becomes true only after OK passes isInputValid; extraAction builds and delivers a rule only
     * for a RuleTarget or reports null to a RuleHost otherwise.
     */
    private boolean confirmed;

    /**
     * Set to false while updateRuleList selects an entry from code, so valueChanged ignores that
     * selection and does not rebuild the editor again.
     */
    private boolean updatingList = true;

    /**
     * 由对话框打开的对话框
     * @param parent the parent
     * @param modal whether the dialog is modal
     * @param title title of the dialog
     * @param rule the rule data
     * @param curRow the start row
     * @param curCol the start column
     * @param sheet the sheet context
     * @param selStartRow the end row
     * @param selStartCol the end column
     */
    public ConditionalFormatDialog(Dialog parent, boolean modal, String title,
            RuleData rule, int curRow, int curCol,
            Sheet sheet, int selStartRow, int selStartCol) {
        // Used when another dialog opens this one; ruleTarget stays null, so delivering a
        // confirmed rule relies on the parent being a RuleHost.
        super(parent, modal);

        this.sheetContext = sheet;

        this.ruleData = rule;
        LinkDataBuilder.prepare(sheet.getBook().getContext());

        this.startRow = curRow;
        this.startCol = curCol;
        this.endRow = selStartRow;
        this.endCol = selStartCol;

        initControls(title, curRow, curCol, selStartRow, selStartCol);
    }

    /**
     * 由RuleTarget打开的对话框
     * @param parent the parent
     * @param title title of the dialog
     * @param ruleHostOwner the rule target
     * @param curRow the start row
     * @param curCol the start column
     * @param sheet the sheet context
     * @param selStartRow the end row
     * @param selStartCol the end column
     */
    public ConditionalFormatDialog(Frame parent, String title,
                                   RuleTarget ruleHostOwner, int curRow,
                                   int curCol, Sheet sheet, int selStartRow, int selStartCol) {
        // Always modal; with no rule data the dialog opens on style 0.
        super(parent, true);

        this.sheetContext = sheet;

        this.ruleTarget = ruleHostOwner;
        LinkDataBuilder.prepare(sheet.getBook().getContext());

        this.startRow = curRow;
        this.startCol = curCol;
        this.endRow = selStartRow;
        this.endCol = selStartCol;

        initControls(title, curRow, curCol, selStartRow, selStartCol);
    }

    @Override
    protected boolean checkKey(KeyEvent e) {
        int id = e.getID();
        // Only key presses are remapped; other event types go straight to the base handling.
        if (id == KeyEvent.KEY_PRESSED) {
            int modifiers = e.getModifiers() & (KeyEvent.SHIFT_MASK
                    | KeyEvent.CTRL_MASK | KeyEvent.META_MASK
                    | KeyEvent.ALT_MASK);
            // Alt+E is turned into Alt+O both on the original event and on a new event passed to
            // the base handling, whatever other modifiers are held; all other keys pass through
            // unchanged.
            if (e.getKeyCode() == KeyEvent.VK_E
                    && (modifiers & KeyEvent.ALT_MASK) != 0) {
                e.setKeyChar('o');
                e.setKeyCode(KeyEvent.VK_O);
                return super.checkKey(
                        new KeyEvent(e.getComponent(), id, e.getWhen(), e.getModifiers(),
                                KeyEvent.VK_O, 'o', e.getKeyLocation()));
            }

        }

        return super.checkKey(e);
    }

    /**
     * 将条件格式编辑界面加入到对话框中
     * @param rule the rule data
     * @param dataStyle the data style
     * @param sheet the sheet context
     * @param cellX the start row
     * @param cellY the start column
     * @param dx the end row
     * @param dy the end column
     * @param dialogHeight the y position above the editor area
     * @return the preferred size of the dialog
     */
    private Dimension createEditor(RuleData rule, int dataStyle,
            Sheet sheet, int cellX, int cellY, int dx, int dy,
            int dialogHeight) {
        // The old editor is disposed and taken off the panel before a new one is added, so
        // switching styles leaves only one editor in the layout.
        if (this.ruleEditor != null) {
            this.ruleEditor.dispose();
            this.panel.remove(this.ruleEditor);
        }

        // Styles 0 to 3 get an editor tied to the style combo; styles 4 to 8 all share
        // RankRuleEditor, which receives no combo.
        switch (dataStyle) {
        case 0:
        case 1:    //创建双色/三色刻度编辑器
            this.ruleEditor = new DefaultRuleEditor(this, sheet, dataStyle, this.styleCombo);
            this.ruleEditor.setup(rule, dataStyle, sheet, cellX, cellY, dx, dy);
            break;
        case 2:   //创建数据条编辑器
            this.ruleEditor = new DataBarEditor(this, sheet, dataStyle, this.styleCombo);
            this.ruleEditor.setup(rule, dataStyle, sheet, cellX, cellY, dx, dy);
            break;
        case 3:   //创建图标集编辑器
            this.ruleEditor = new IconSetEditor(this, sheet, dataStyle, this.styleCombo);
            this.ruleEditor.setup(rule, dataStyle, sheet, cellX, cellY, dx, dy);
            break;
        case 4:       //创建其他规则类型的编辑器
        case 5:
        case 6:
        case 7:
        case 8:
            this.ruleEditor = new RankRuleEditor(this, sheet, dataStyle);
            this.ruleEditor.setup(rule, dataStyle, sheet, cellX, cellY, dx, dy);
            break;
        }

        // Fallback for a style outside 0 to 8, taking effect only while no editor has been created
        // yet.
        if (this.ruleEditor == null) {
            this.ruleEditor = new DefaultRuleEditor(this, sheet, dataStyle, this.styleCombo);
            this.ruleEditor.setup(rule, dataStyle, sheet, cellX, cellY, dx, dy);
        }

        Dimension d = this.ruleEditor.getPreferredSize();
        // The label sits 30 below the given height and the editor 20 below that; with the base
        // height 118 the label is at 148, the editor at 168, and the returned height is the
        // editor's preferred height plus 168.
        dialogHeight += 30;
        new ELabel("编辑规则说明(E):", 'E').added(this.panel, 0, dialogHeight);
        dialogHeight += 20;
        this.ruleEditor.added(this.panel, 0, dialogHeight);
        this.ruleEditor.setMnemonic('E');

        this.currentStyle = dataStyle;
        return new Dimension(d.width, d.height + dialogHeight);
    }

    /**
     * 更新规则列表
     * @param newStyle 当前规则样式
     * @param width 对话框宽度
     * @param dialogHeight 对话框高度
     */
    private void updateRuleList(int newStyle, int width, int dialogHeight) {
        // Selections made below come from code, so valueChanged must skip them until the flag is
        // restored at the end.
        this.updatingList = false;

        // The list is built once, with the editor's width at the time; later calls only resize its
        // container when the width changed.
        if (this.ruleTypeList == null) {
            this.ruleTypeList = new EList(new String[] {
                    "基于各自值设置所有单元格的格式",
                    "只为包含以下内容的单元格设置格式",
                    "仅对排名靠前或靠后的数值设置格式",
                    "仅对高于或低于平均值的数值设置格式",
                    "仅对唯一值或重复值设置格式",
                    "使用公式确定要设置格式的单元格" },
                    width, dialogHeight, false);
            this.ruleTypeList.addListSelectionListener(this);
            RuleTypeRenderer renderer = new RuleTypeRenderer();
            this.ruleTypeList.setCellRenderer(renderer);
            this.ruleTypeList.setFixedCellHeight(19);
            this.ruleTypeList.added(this.panel, 0, 0,
                    new ELabel("选择规则类型(S):", 'S'),
                    -1, this);
        } else if (this.ruleTypeList.getWidth() != width) {
            this.ruleTypeList.getParent().getParent().setSize(width, DIALOG_BASE_HEIGHT);
        }

        // Maps the style to a list index: 0 to 3 share index 0, and styles 4 to 8 map to indexes 1
        // to 5, so style 6 selects index 3; other values leave the selection as it is.
        if (newStyle >= 0 && newStyle <= 3) {
            this.ruleTypeList.setSelectedIndex(0);
        } else if (newStyle == 4) {
            this.ruleTypeList.setSelectedIndex(1);
        } else if (newStyle == 5) {
            this.ruleTypeList.setSelectedIndex(2);
        } else if (newStyle == 6) {
            this.ruleTypeList.setSelectedIndex(3);
        } else if (newStyle == 7) {
            this.ruleTypeList.setSelectedIndex(4);
        } else if (newStyle == 8) {
            this.ruleTypeList.setSelectedIndex(5);
        }

        this.updatingList = true;
    }

    /**
     * init the dialog
     * @param title dialog's title
     * @param row the start row
     * @param col the start column
     * @param selStartRow the end row
     * @param selStartCol the end column
     */
    private void initControls(String title, int row, int col, int selStartRow, int selStartCol) {
        setTitle(title);

        String[] styleName = new String[] { "双色刻度", "三色刻度", "数据条", "图标集" };
        this.styleCombo = new EComboBox(styleName, 138);
        this.styleCombo.addActionListener(this);
        // A choice made in the open list reaches the dialog as an item event only.
        this.styleCombo.addItemListener(this);

        // A new rule starts as style 0.
        this.currentStyle = this.ruleData == null ?
                0 : this.ruleData.getStyleType();

        // Style 0 and styles above 3 build the editor directly; for styles 1 to 3 the editor is
        // built through this class's combo listeners when the selection change is reported.
        if (this.currentStyle == 0
                || this.currentStyle > 3) {
            showStyle(this.currentStyle);
        } else if (this.currentStyle <= 3) {
            this.styleCombo.setSelectedIndex(this.currentStyle);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void valueChanged(ListSelectionEvent e) {
        // Skips selections made by updateRuleList.
        if (!this.updatingList) {
            return;
        }

        int ruleType = -1;
        // Index 0 restores the existing rule's scale style when it lies in 0 to 3, else style 0,
        // and syncs the combo; indexes 1 to 5 map to styles 4 to 8, and no selection (-1) returns
        // without refocusing.
        switch (this.ruleTypeList.getSelectedIndex()) {
        case 0:
            if (this.ruleData == null) {
                ruleType = 0;
            } else if (this.ruleData.getStyleType() >= 0 && this.ruleData.getStyleType() <= 3) {
                ruleType = this.ruleData.getStyleType();
            } else {
                ruleType = 0;
            }
            this.styleCombo.setSelectedIndex(ruleType);
            showStyle(ruleType);
            break;
        case 1:
            ruleType = 4;
            showStyle(ruleType);
            break;
        case 2:
            ruleType = 5;
            showStyle(ruleType);
            break;
        case 3:
            ruleType = 6;
            showStyle(ruleType);
            break;
        case 4:
            ruleType = 7;
            showStyle(ruleType);
            break;
        case 5:
            ruleType = 8;
            showStyle(ruleType);
            break;
        default:
            return;
        }

        // Focus returns to the list after the editor below it was rebuilt.
        this.ruleTypeList.requestFocusInWindow();
    }

    /**
     * 显示对应规则样式的编辑器
     * @param style 规则样式
     */
    private void showStyle(int style) {
        // Read before createEditor, because createEditor assigns ruleEditor.
        boolean firstCall = this.ruleEditor == null;

        Dimension d = createEditor(this.ruleData, style, this.sheetContext,
                this.startRow, this.startCol, this.endRow, this.endCol, DIALOG_BASE_HEIGHT);

        updateRuleList(style, d.width, DIALOG_BASE_HEIGHT);

        // Adds 10 of spacing and a 22-high button row; with an editor preferred at 400×200 the
        // height is 200 + 168 + 32 = 400, Cancel sits at x 326 and y 378, and OK at x 245.
        int height = d.height + 10 + 22;
        if (firstCall) {
            this.cancel = new EButton("取消", this.panel, d.width - 74, height - 22, this);
            this.cancel.addActionListener(this);
            this.ok = new EButton("确定", this.panel, d.width - 148 - 7,
                    height - 22, this);
            this.ok.addActionListener(this);

            // Only the first call creates the buttons and registers the dialog; later calls reuse
            // them and just resize and move them.
            nextId = init(nextId, d.width, height);
        } else {
            init(-2, d.width, height, true);

            EBeanUtilities.setBounds(this.cancel, this.panel, d.width - 74, height - 22, 0, 0);
            EBeanUtilities.setBounds(this.ok, this.panel, d.width - 148 - 7,
                    height - 22, 0, 0);

            repaint();
        }
    }

    /**
     * resize the dialog to fit its content
     */
    public void resizeToFit() {
        // Assumes an editor exists; adds the same 200 of fixed height (118 + 40 + 20 + 22) that
        // showStyle arrives at, so both give one size for one editor.
        Dimension d = this.ruleEditor.getPreferredSize();
        int width = d.width;
        int height = d.height + DIALOG_BASE_HEIGHT + 40 + 20 + 22;
        init(-2, width, height, true);

        EBeanUtilities.setBounds(this.cancel, this.panel, width - 74, height - 22, 0, 0);
        EBeanUtilities.setBounds(this.ok, this.panel, width - 148 - 7,
                height - 22, 0, 0);

        repaint();
    }

    /**
     * {@inheritDoc}
     */
    public void itemStateChanged(ItemEvent e) {
        // Deselection events arrive for the old entry too and are ignored, so each change is
        // handled once.
        if (e.getStateChange() != ItemEvent.SELECTED) {
            return;
        }

        Object o = e.getSource();
        if (o == this.styleCombo) {
            // Moving between the two color scales keeps the editor and calls switchColorScale, for
            // example from style 0 to index 1; any other change rebuilds it through showStyle, and
            // currentStyle is updated afterwards. The same logic appears in actionPerformed, and
            // both copies must stay alike.
            switch (this.styleCombo.getSelectedIndex()) {
            case 0:
                if (this.currentStyle == 1) {
                    this.ruleEditor.switchColorScale(0);
                } else {
                    showStyle(0);
                }
                this.currentStyle = 0;
                break;
            case 1:
                if (this.currentStyle == 0) {
                    this.ruleEditor.switchColorScale(1);
                } else {
                    showStyle(1);
                }
                this.currentStyle = 1;
                break;
            case 2:
                showStyle(2);
                this.currentStyle = 2;
                break;
            case 3:
                showStyle(3);
                this.currentStyle = 3;
                break;
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void actionPerformed(ActionEvent e) {
        Object o = e.getSource();
        if (o == this.ok) {
            // An invalid entry keeps the dialog open and confirmed false.
            if (!validateEditor()) {
                return;
            }
            this.confirmed = true;
            close();
        } else if (o == this.cancel) {
            close();
        } else if (o == this.styleCombo) {
            // While the popup is open the action is skipped; the choice is handled by
            // itemStateChanged.
            if (this.styleCombo.isPopupVisible()) {
                return;
            }

            switch (this.styleCombo.getSelectedIndex()) {
            case 0:
                if (this.currentStyle == 1) {
                    this.ruleEditor.switchColorScale(0);
                } else {
                    showStyle(0);
                }
                this.currentStyle = 0;
                break;
            case 1:
                if (this.currentStyle == 0) {
                    this.ruleEditor.switchColorScale(1);
                } else {
                    showStyle(1);
                }
                this.currentStyle = 1;
                break;
            case 2:
                showStyle(2);
                this.currentStyle = 2;
                break;
            case 3:
                showStyle(3);
                this.currentStyle = 3;
                break;
            }
        }
    }

    /**
     * 验证编辑界面是否有效
     * @return 是否有效
     */
    private boolean validateEditor() {
        return this.ruleEditor.isInputValid();
    }

    /**
     * 创建规则集
     * @return 规则集
     */
    private RuleSet buildRuleSet() {
        // Wraps the one built rule in a single-element array for RuleSet.
        RuleData[] rules = new RuleData[1];
        rules[0] = buildRule();
        return new RuleSet(rules);
    }

    /**
     * 创建规则
     * @return 规则
     */
    public RuleData buildRule() {
        // Needs a live editor, so it must run before extraAction disposes it; the range goes in as
        // end row and column first, then start row and column.
        return RuleFactory.createRule(ruleData,
                this.ruleEditor.getSettings(), this.sheetContext,
                this.endRow, this.endCol, this.startRow, this.startCol);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void extraAction() {
        // A RuleHost parent gets the rule, or null when cancelled, plus whether this was a new
        // rule, which is decided only by the title matching the new-rule title exactly.
        if (this.getParent() instanceof RuleHost) {
            String title = getTitle();
            boolean isNew = title.equals("新建格式规则");
            ((RuleHost) this.getParent()).onRuleEdited(this.confirmed ? buildRule() : null, isNew);
        } else {
            // Without a RuleHost parent, only a confirmed dialog applies its rule set to the
            // target.
            if (this.confirmed) {
                RuleSet ruleSet = buildRuleSet();
                this.ruleTarget.applyRules(this.sheetContext, ruleSet);
            }
        }

        // Cleanup runs after the rule has been built, since buildRule reads the editor's settings;
        // afterwards this dialog can no longer build a rule.
        if (this.ruleEditor != null) {
            this.ruleEditor.dispose();
            this.ruleEditor = null;
        }

        if (this.ruleTypeList != null) {
            this.ruleTypeList = null;
        }

        if (this.styleCombo != null) {
            this.styleCombo = null;
        }

        this.ruleTarget = null;
        this.sheetContext = null;
        this.ruleData = null;
    }
}
