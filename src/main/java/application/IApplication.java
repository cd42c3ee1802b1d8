package application;

import emo.system.MainControl;

/** The running program as the automation API sees it. */
public interface IApplication {
	MainControl getMainControl();
}
