package b.sheet.dialog.names;

import app.command.CommandRunner;
import app.core.book.SheetEntry;
import app.core.sheet.Sheet;
import app.link.edit.select.SelectionPainter;
import app.model.sheet.Workbook2;
import app.sheet.action.MergeLinkAction;
import app.sheet.action.SheetSnapshotAction;
import app.sheet.data.ops.LinkManager;
import app.sheet.formula.core.FormulaParser;
import app.sheet.range.SheetLabelHelper;

import core.sheet.model.CellFormula;

import emo.doors.undo.EditAction;
import emo.ebeans.EButton;
import emo.ebeans.EButtonGroup;
import emo.ebeans.EDialog;
import emo.ebeans.ELabel;
import emo.ebeans.ERadioButton;
import emo.ebeans.ETextField;
import emo.system.MainControl;
import emo.system.MessageBox;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * 定义名称: a name for the book or the active sheet, referring to the selection (or to the
 * reference typed). OK puts it in, replacing one of the same name and scope, as one undo step.
 */
public class DefineNameDialog extends EDialog implements ActionListener {
	private static int dialogState;
	private Workbook2 book;
	private ETextField name, reference;
	private EButtonGroup scope;

	public DefineNameDialog(Frame frame, Workbook2 book, Vector selection) {
		super(frame, true);
		this.book = book;
		setTitle("定义名称");
		name = new ETextField("", 200);
		name.added(panel, 0, 0, new ELabel("名称(N):", 'N'), 80, this);
		ERadioButton[] scopes = { new ERadioButton("工作簿(W)", true, 'W'), new ERadioButton("当前工作表(S)", false, 'S') };
		new ELabel("范围:").added(panel, 0, 32);
		scopes[0].added(panel, 80, 30);
		scopes[1].added(panel, 175, 30);
		scope = new EButtonGroup(scopes, this, null);
		reference = new ETextField("=" + SelectionPainter.toFormulaText(book, book.getActiveSheet(), selection, 0, 0, true,
				CommandRunner.formulaStyle), 200);
		reference.added(panel, 0, 62, new ELabel("引用位置(R):", 'R'), 80, this);
		ok = new EButton("确定", panel, 125, 98, this);
		ok.addActionListener(this);
		cancel = new EButton("取消", panel, 206, 98, this);
		dialogState = init(dialogState, 280, 120);
		show();
	}

	public void actionPerformed(ActionEvent e) {
		String text = name.getText().trim();
		Sheet sheet = book.getActiveSheet();
		CellFormula asName = FormulaParser.parseFormula("=" + text, sheet, 0, 0);
		// A name is a word that a formula does not read as a cell, a number or TRUE/FALSE.
		if (!text.matches("[\\p{L}_][\\p{L}\\p{N}_.]*") || asName == null || asName.getExpression().op != FormulaParser.NAME) {
			MessageBox.showFor(this, "w10509");
			return;
		}
		String refersTo = reference.getText().trim();
		refersTo = refersTo.startsWith("=") ? refersTo : "=" + refersTo;
		if (FormulaParser.parseFormula(refersTo, sheet, 0, 0) == null) {
			MessageBox.showFor(this, "w30009");
			return;
		}
		close();
		define(book, text, refersTo, scope.getSelectIndex() == 1);
	}

	/** Puts in the name, for the active sheet or the book, as one undo step; the book is computed again. */
	public static void define(Workbook2 book, String text, String refersTo, boolean local) {
		Sheet sheet = book.getActiveSheet();
		SheetEntry entry = new SheetEntry(text, refersTo, local ? sheet.getId() : -1);
		entry.setKey(book.getStringPool().intern(text.toUpperCase()));
		EditAction edit;
		if (local) {
			edit = new SheetSnapshotAction(book);
			sheet.setNames((SheetEntry[]) replace(sheet.getNames() == null ? new Vector()
					: new Vector(java.util.Arrays.asList(sheet.getNames())), entry).toArray(new SheetEntry[0]));
		} else {
			edit = new MergeLinkAction(book);
			SheetLabelHelper.getInstance(book, true).setEntries(replace(new Vector(book.getLinkEntries()), entry));
		}
		LinkManager.updateEntries(book, new SheetEntry[] { entry }, true, true);
		CommandRunner.record(edit, book, "定义名称");
		if (MainControl.instance != null)
			MainControl.instance.changeNotifier.fireChange(2);
	}

	/** The names with the entry in place of one of the same name. */
	private static Vector replace(Vector names, SheetEntry entry) {
		for (int i = names.size() - 1; i >= 0; i--)
			if (((SheetEntry) names.get(i)).getName().equalsIgnoreCase(entry.getName()))
				names.remove(i);
		names.add(entry);
		return names;
	}
}
