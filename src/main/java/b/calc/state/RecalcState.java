package b.calc.state;

/** The state of the calculation panel, which highlights the cells a formula refers to. */
public class RecalcState {
	/** The panel that shows the highlight. */
	public static class Panel {
		private Object highlight;

		public void setHighlight(Object highlight) {
			this.highlight = highlight;
		}
	}

	private Panel panel;

	/** The panel, or null while it is not shown. */
	public Panel getPanel() {
		return panel;
	}
}
