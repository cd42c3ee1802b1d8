package application.workbooks.workbook.worksheets;

/** Automation API wrapper; ApplicationEvent only carries it. */
public class Worksheet {
}
