package application;

/** Base of the automation API's objects: the program and the object that handed this one out. */
public class OfficeBaseImpl {
	private IApplication application;
	private Object parent;

	public OfficeBaseImpl(IApplication application, Object parent) {
		this.application = application;
		this.parent = parent;
	}

	public IApplication getApplication() {
		return application;
	}

	public Object getParent() {
		return parent;
	}
}
