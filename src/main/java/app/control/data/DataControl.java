package app.control.data;

import app.form.data.DataBinding;

/** A cell content bound to data: its binding, its source and whether it follows the source. */
public class DataControl implements java.io.Serializable {
	private DataBinding binding;
	private Object source;
	private boolean linked;

	public DataBinding getBinding() {
		return binding;
	}

	public Object getSource() {
		return source;
	}

	public boolean isLinked() {
		return linked;
	}
}
