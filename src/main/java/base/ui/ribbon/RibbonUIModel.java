package base.ui.ribbon;

/** The main window's ribbon: its tabs, the quick access bar and the file menu. */
public class RibbonUIModel {
	private RibbonTabsModel tabs = new RibbonTabsModel();
	private RibbonTabModel quickAccessBar = new RibbonTabModel(0, "");
	private RibbonTabModel fileMenu = new RibbonTabModel(1, "文件");
	private boolean visible = true;

	public RibbonTabsModel getTabs() {
		return tabs;
	}

	public RibbonTabModel getQuickAccessBar() {
		return quickAccessBar;
	}

	public RibbonTabModel getFileMenu() {
		return fileMenu;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
