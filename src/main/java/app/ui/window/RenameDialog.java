/*
 * Renames a target that is either a Sheet or an Object[] holding its name at index 2. In
 * documentMode the target is a Sheet whose name lives in a PropertyStore keyed by the sheet id.
 * Otherwise sheets go through DocumentRenamer and other targets through the name service. A
 * successful or unchanged rename closes the dialog; a failed one keeps it open with the text
 * selected again.
 */
package app.ui.window;

import app.command.CommandRunner;
import app.util.DocumentRenamer;
import app.data.PropertyStore;
import app.core.sheet.Sheet;

import emo.ebeans.EButton;
import emo.ebeans.EDialog;
import emo.ebeans.ELabel;
import emo.ebeans.ETextField;
import emo.system.MainControl;
import emo.system.MessageBox;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class RenameDialog extends EDialog implements ActionListener {
	private static int dialogState;
	MainControl app;

	private ETextField nameField;
	private Object target;
	private boolean documentMode;

	public RenameDialog(MainControl app, Frame parent, Object target,
			boolean documentMode) {
		super(parent, true);
		this.app = app;
		this.documentMode=documentMode;
		setTitle("重命名");
		int width = 200;
		this.target = target;
		// Stays empty in documentMode when target is not a Sheet.
		String name = "";
		if (!documentMode)
			name = nameOf(target);
		else if (target instanceof Sheet) {
            Sheet sheet = (Sheet) target;
			PropertyStore sm = (PropertyStore) sheet.getModel(sheet.getModelType(), 
                    sheet.getModelIndex());
			name = sm.getName(sheet.getId());
		}

		nameField = new ETextField(name, width);
		nameField.added(panel, 0, 0, new ELabel("重命名(R):", 'R'), -1, this);
		nameField.setLimit(-31);
		nameField.selectAll();

		int y = 28 + 20;
		ok = new EButton("确定", panel, 45, y, this);
		ok.addActionListener(this);
		cancel = new EButton("取消", panel, 126, y, this);

		dialogState = init(dialogState, width, y + 22);

		this.show();
	}

	public void actionPerformed(ActionEvent e) {
		String newName = nameField.getText();
		if (newName == null)
			newName = "";

		boolean rn = false;

		if (documentMode) {
            Sheet sheet = (Sheet) getTarget();
			PropertyStore sm = (PropertyStore) sheet.getModel(sheet.getModelType(), sheet.getModelIndex());
			String oldName = sm.getName(sheet.getId());
			if (newName.equals(oldName)) 
				rn = true;
			else {
				// Only the stored name is trimmed, while the comparison above uses the untrimmed
				// text. So "A " against "A" counts as a change, and "A" is stored.
				sm.setName(sheet.getId(), newName.trim());
                sheet.addFlags(4194304L);
				rn = true;
			}

			addUndo(sheet, oldName, "重命名图片或多媒体");
		}
		else {
			Object o = getTarget();

			if (newName.equals(nameOf(o)))
				rn = true;
			else if (o instanceof Sheet) {
				String oldName = nameOf(o);
				rn = DocumentRenamer.rename((Sheet) o, newName);
				if (rn)
					addUndo((Sheet) o, oldName, "重命名工作表");
			}

			else if (app.getNameService().rename(app.getWindowManager().activeDocument, o,
					newName) == 0) {
				app.getNameService().refresh(app.getWindowManager().activeDocument, o);
				rn = true;
			} else
				MessageBox.show("w10509");
        }

		if (rn) {
			close();
			return;
		}

		nameField.selectAll();
		nameField.requestFocus();
	}

	/**
	 * RenameUndoAction reads the current stored name when it is built, so this must run after the
	 * new name has been stored.
	 */
	private void addUndo(Sheet sheet, String oldName, String label) {
		PropertyStore sm = (PropertyStore) sheet.getModel(sheet.getModelType(), sheet.getModelIndex());
		CommandRunner.addUndoEdit(app, new RenameUndoAction(sm, oldName, sheet), label,
				sheet.getContainer().getDocument(), sheet.getContainer().getIndex(), true, true);
	}

	private String nameOf(Object o) {
		if (o instanceof Sheet)
			return ((Sheet) o).getName();
		else
			return (String)((Object[]) o)[2];
	}

	private Object getTarget() {
		return target;
	}
}
