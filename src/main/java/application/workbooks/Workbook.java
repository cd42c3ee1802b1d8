package application.workbooks;

/** Automation API wrapper; ApplicationEvent only carries it. */
public class Workbook {
}
