package emo.system;

/** The equation editor; it is active only while an equation is being edited, never on a sheet. */
public class EquationEditor {
	public boolean isActive() {
		return false;
	}

	public void deleteEquation() {
	}
}
