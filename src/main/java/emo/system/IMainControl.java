package emo.system;

import javax.swing.JFrame;

/** The program as a dialog sees it: its main window. */
public interface IMainControl {
	JFrame getFrame();
}
