/*
 * Lets the user choose the macro security level (2 high, 1 medium, 0 low) and writes it to the
 * application options only when it changes. The constructor measures how many lines each
 * description needs at textWidth and sizes the dialog from those counts. buildControls then splits
 * each description into that many pieces: the first piece goes in the radio button and the rest go
 * in indented labels. When OK fires, actionPerformed closes the dialog and maps the selected radio
 * back to a level.
 */
package app.ui.security;

import emo.ebeans.EButton;
import emo.ebeans.EButtonGroup;
import emo.ebeans.EDialog;
import emo.ebeans.ELabel;
import emo.ebeans.ERadioButton;
import emo.ebeans.UIConstants;
import emo.system.MainControl;

import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class SecurityDialog extends EDialog implements ActionListener {

    final int width = 418;
    private MainControl context;
    private int level;
    private static int dialogState;
    protected boolean dirty;
    protected String title;

    private int textWidth, lineHeight;
    ERadioButton highRadio, mediumRadio, lowRadio;

    public SecurityDialog(MainControl app, Frame parent, boolean modal) {
        super(parent, modal);
        this.context = app;
        FontMetrics fm = getFontMetrics(UIConstants.FONT);
        lineHeight = fm.getHeight();
        textWidth = width - 20;
        // The base height of 78 covers one line per option, each extra line adds lineHeight, and
        // 22 + 8 are added on top. If the low text needs 3 lines and the others need 1, h = 78 + 2
        // * lineHeight + 30.
        int high_line, medium_line, low_line, h = 78;

        // Integer division counts the full text widths, and one is added for the remainder: a
        // pixel width of 500 at textWidth 398 gives 2 lines.
        high_line = fm.stringWidth("高。您将被限制运行任何宏(H)。") / textWidth + 1;
        medium_line = fm.stringWidth("中。您可以选择是否运行可能不安全的宏(M)。")
                / textWidth + 1;
        low_line = fm
                .stringWidth("低(不建议使用)。您将不受保护，而某些宏具有潜在的不安全因素。只有在安装了防病毒软件或检查了所有要打开的文档的安全性时，才能使用这项设置(L)。")
                / textWidth + 1;
        h += (high_line + medium_line + low_line - 3) * lineHeight + 22 + 8;
        buildControls(high_line, medium_line, low_line, fm);
        dialogState = init(dialogState, width, h);
        this.show();
    }

    private void buildControls(int high_line, int medium_line, int low_line,
                               FontMetrics fm) {
        this.setTitle("安全性");
        String high = "高。您将被限制运行任何宏(H)。";
        String medium = "中。您可以选择是否运行可能不安全的宏(M)。";
        String low = "低(不建议使用)。您将不受保护，而某些宏具有潜在的不安全因素。只有在安装了防病毒软件或检查了所有要打开的文档的安全性时，才能使用这项设置(L)。";
        String[] sh = splitText(high_line, high, fm);
        String[] sm = splitText(medium_line, medium, fm);
        String[] sl = splitText(low_line, low, fm);
        // level holds the level read at open, so actionPerformed only writes back a changed level.
        level = context.getOptions().getMacroSecurity();
        highRadio = new ERadioButton(sh[0], level == 2, 'H');
        mediumRadio = new ERadioButton(sm[0], level == 1, 'M');
        lowRadio = new ERadioButton(sl[0], level == 0, 'L');

        new EButtonGroup(new ERadioButton[]{highRadio, mediumRadio, lowRadio}, this, null);

        int y = 0;
        highRadio.added(panel, 0, y);
        y = addLabels(high_line, sh, y, lineHeight);

        mediumRadio.added(panel, 0, y);
        y = addLabels(medium_line, sm, y, lineHeight);

        lowRadio.added(panel, 0, y);
        y = addLabels(low_line, sl, y, lineHeight);

        int x = 262;
        ok = new EButton("确定");
        cancel = new EButton("取消");
        ok.added(panel, x, y);
        x += 82;
        cancel.added(panel, x, y);
        ok.addActionListener(this);
    }

    /**
     * The first lines - 1 pieces come from findLineBreak, each starting where the previous one
     * ended, and the last piece takes whatever remains, so the pieces join back into s.
     */
    private String[] splitText(int lines, String s, FontMetrics fm) {
        if (lines == 1)
            return new String[]{s};
        String[] v = new String[lines];
        int start = 0;
        for (int i = 0; i < lines - 1; i++) {
            v[i] = findLineBreak(s, start, lines, fm);
            start += v[i].length();
        }
        v[lines - 1] = s.substring(start);
        return v;
    }

    /**
     * Tries prefix lengths from length / (lines - 1) down to length / lines and takes the first
     * one that fits textWidth. It cuts that prefix after its last space, or drops its final
     * character when it has no space. For length 60 and 3 lines it tries 30 down to 20. If none
     * fits, the last 20-character prefix tried is returned uncut.
     */
    private String findLineBreak(String s, int start, int lines,
                                 FontMetrics fm) {
        int length = s.length();
        int max = length / lines;
        int min = length / (lines - 1);
        String str = "";
        for (int i = min; i >= max; i--) {
            str = s.substring(start, start + i);
            if (fm.stringWidth(str) <= textWidth) {
                int index = str.lastIndexOf(' ');
                if (index < 0)
                    return str.substring(0, str.length() - 1);
                else
                    return str.substring(0, index + 1);
            }
        }
        return str;
    }

    /**
     * The first piece already sits in the radio button, so only pieces 1 onward become labels,
     * each placed lineHeight lower and indented 20. y then advances 28 to the next option.
     */
    private int addLabels(int lines, String[] strings, int y, int lineHeight) {
        if (lines > 1) {
            for (int i = 1; i < lines; i++) {
                y += lineHeight;
                new ELabel(strings[i]).added(panel, 20, y);
            }
        }
        y += 14 + 14;
        return y;
    }

    public void actionPerformed(ActionEvent e) {
        close();
        int v = selectedLevel();
        if (v != level) {
            level = v;
            context.getOptions().setMacroSecurity(v);
        }
    }

    /**
     * With no radio selected, level is returned, so nothing is written.
     */
    private int selectedLevel() {
        if (lowRadio.isSelected())
            return 0;
        else if (mediumRadio.isSelected())
            return 1;
        else if (highRadio.isSelected())
            return 2;
        return level;
    }

    protected void extraAction() {
        ok.removeActionListener(this);
        ok = null;
        highRadio = null;
        mediumRadio = null;
        lowRadio = null;
    }
}
