package application.workbooks.workbook.documents;

/** Automation API wrapper; ApplicationEvent only carries it. */
public class Document {
}
