package application.event;

/** Told of the program's events; setCancel(true) on a BEFORE_ event stops the action. */
public interface ApplicationListener {
	void handleEvent(ApplicationEvent event);
}
