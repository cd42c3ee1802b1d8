/*
 * Shows a prompt that lets the user pick the footnote area or the endnote area, then hands the
 * choice to a FootnoteOwner. The constructor stores owner, builds the layout and shows the dialog.
 * When OK fires, actionPerformed marks the dialog confirmed, closes it and passes the radio group
 * to owner.handleResult. getSelectIndex and isConfirmed expose the result afterwards.
 */
package app.ui.notes;

import b.model.control.api.FootnoteOwner;

import emo.ebeans.EButton;
import emo.ebeans.EButtonGroup;
import emo.ebeans.EDialog;
import emo.ebeans.ERadioButton;
import emo.ebeans.ETextArea;
import emo.ebeans.UIConstants;

import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class NoteDialog extends EDialog implements ActionListener {
    private int mode;
    /**
     * Shared by all instances: init receives the previous value and its result is stored back, so
     * this state carries from one opening to the next.
     */
    private static int dialogState;
    private int width = 200;
    private int height;
    private ERadioButton footnoteRadio, endnoteRadio;
    private EButtonGroup radioGroup;
    private int selectIndex;
    private boolean confirmed;
    FootnoteOwner owner;

    public NoteDialog(Frame frame, boolean modal, boolean view, FootnoteOwner owner) {
        super(frame, modal);
        if(view){
            this.setTitle("查看脚注");
        }
        else{
            this.setTitle("显示备注");
        }
        this.owner=owner;
        buildLayout();
        this.show();
    }

    private void buildLayout() {
        FontMetrics fm = getFontMetrics(UIConstants.FONT);
        int th = fm.stringWidth("这篇文档含有脚注和尾注，请选择:");
        int w = Math.max(th, 148) + 20;
        int h = 20;
        // A wide prompt keeps width at 200 and grows h by 14 for each extra wrapped line: th = 300
        // adds 300 / 190 * 14 = 14, giving h = 34. A narrower prompt keeps h at 20 and sets width
        // to max(th, 148) + 20, so th = 100 gives 168.
        if (th > width) {
            h += th / (width - 10) * 14;
        } else
            width = w;
        height = h + 40 + 22 + 8;
        new ETextArea("这篇文档含有脚注和尾注，请选择:", panel, 0, 0, width - 10, h);

        footnoteRadio = new ERadioButton("查看脚注区(F)", true, 'F');
        footnoteRadio.added(panel, 10, h);

        endnoteRadio = new ERadioButton("查看尾注区(E)", false, 'E');
        endnoteRadio.added(panel, 10, footnoteRadio.getY() + 20);

        if (mode == 100) {

            radioGroup = new EButtonGroup(new ERadioButton[]{endnoteRadio, footnoteRadio}, this, null);
        } else
            radioGroup = new EButtonGroup(new ERadioButton[]{footnoteRadio, endnoteRadio}, this, null);

        footnoteRadio.addActionListener(this);
        endnoteRadio.addActionListener(this);

        ok = new EButton("确定", panel, width - 74 - 74 - 7, height - 22, this);
        cancel = new EButton("取消", panel, width - 74, height - 22, this);

        dialogState = init(dialogState, width, height);
        ok.addActionListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // This runs on every event, radio clicks included, but only the OK source confirms the
        // dialog and notifies owner.
        selectIndex = radioGroup.getSelectIndex();
        if (source == ok) {
            confirmed = true;
            close();
            owner.handleResult(radioGroup, -1, -1);
        }
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    @Override
    protected void extraAction() {
        endnoteRadio = null;
        footnoteRadio = null;
        radioGroup = null;
    }
}
