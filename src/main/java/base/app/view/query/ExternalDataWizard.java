/*
 * Lets the user name a JDBC connection, list its tables and run a query, then passes the fetched
 * columns and rows on as ExternalData. The browse button only fills in the URL (and for a CSV file
 * also the query); each other action opens its own connection, uses it, and closes it. A table
 * picked in the list replaces the query text, and the fetch closes the dialog before handing over
 * the data.
 */
package base.app.view.query;

import app.model.sheet.Workbook2;

import emo.ebeans.EButton;
import emo.ebeans.EDialog;
import emo.ebeans.ELabel;
import emo.ebeans.EList;
import emo.ebeans.ETextField;
import emo.system.MessageBox;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * 获取外部数据: a JDBC connection (浏览 takes an H2 database file or a CSV file, which H2 reads
 * with CSVREAD), its tables, and the SQL query. 获取数据 runs the query and hands the data to
 * QueryContext.callback; a failure shows the driver's text (w30010).
 */
public class ExternalDataWizard extends EDialog implements ActionListener, ListSelectionListener {
	private static int initState;
	private ETextField url, user, password, sql;
	private EList tables;
	private EButton browse, connect;

	private ExternalDataWizard(Frame frame, boolean modal) {
		super(frame, modal);
		setTitle("获取外部数据");
		url = new ETextField("", 260);
		url.added(panel, 0, 0, new ELabel("连接(U):", 'U'), 70, this);
		browse = new EButton("浏览(W)...", 'W', panel, 336, 0, 80, this);
		browse.addActionListener(this);
		user = new ETextField("", 110);
		user.added(panel, 0, 28, new ELabel("用户名(N):", 'N'), 70, this);
		password = new ETextField("", 110);
		password.added(panel, 190, 28, new ELabel("密码(P):", 'P'), 60, this);
		connect = new EButton("连接(C)", 'C', panel, 336, 28, 80, this);
		connect.addActionListener(this);
		tables = new EList(new Vector(), 416, 90, false);
		tables.added(panel, 0, 56, new ELabel("表(T):", 'T'), -1, this);
		tables.addListSelectionListener(this);
		sql = new ETextField("", 346);
		sql.added(panel, 0, 174, new ELabel("查询(Q):", 'Q'), 70, this);
		ok = new EButton("获取数据(G)", 'G', panel, 262, 206, 80, this);
		ok.addActionListener(this);
		cancel = new EButton("取消", panel, 342, 206, this);
		// init's result is kept in a static field and passed to the next dialog's init.
		initState = init(initState, 416, 228);
	}

	public static void open(Workbook2 book, Frame frame, boolean modal) {
		new ExternalDataWizard(frame, modal).show();
	}

	private Connection connection() throws SQLException {
		return DriverManager.getConnection(url.getText().trim(), user.getText(), password.getText());
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == browse) {
			JFileChooser chooser = new JFileChooser();
			if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
				return;
			String path = chooser.getSelectedFile().getPath();
			if (path.toLowerCase().endsWith(".csv")) {
				url.setText("jdbc:h2:mem:");
				// Single quotes in the path are doubled so the path stays one SQL string literal
				// for CSVREAD.
				sql.setText("SELECT * FROM CSVREAD('" + path.replace("'", "''") + "')");
			} else
				url.setText("jdbc:h2:" + (path.endsWith(".mv.db") ? path.substring(0, path.length() - 6) : path) + ";IFEXISTS=TRUE");
			return;
		}
		// The connection is opened for this one action and closed by the try, whichever branch
		// returns.
		try (Connection c = connection()) {
			if (e.getSource() == connect) {
				Vector names = new Vector();
				// Only plain tables are listed, since the type filter is "TABLE" and the name
				// pattern "%" matches all names.
				try (ResultSet rs = c.getMetaData().getTables(null, null, "%", new String[] { "TABLE" })) {
					while (rs.next())
						names.add(rs.getString("TABLE_NAME"));
				}
				tables.setListData(names);
				return;
			}
			try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql.getText())) {
				ResultSetMetaData meta = rs.getMetaData();
				String[] columns = new String[meta.getColumnCount()];
				for (int i = 0; i < columns.length; i++)
					columns[i] = meta.getColumnLabel(i + 1);
				Vector rows = new Vector();
				while (rs.next()) {
					Object[] row = new Object[columns.length];
					for (int i = 0; i < row.length; i++) {
						Object v = rs.getObject(i + 1);
						// Rows hold only Double, String or null: an Integer 5 becomes 5.0, and a
						// date becomes its text.
						row[i] = v instanceof Number ? (Object) Double.valueOf(((Number) v).doubleValue()) : v == null ? null : v.toString();
					}
					rows.add(row);
				}
				ExternalData data = new ExternalData(url.getText().trim(), sql.getText(), columns, rows);
				// The dialog is closed before the data is handed on.
				close();
				// With no callback set, the fetched data is dropped.
				if (QueryContext.callback != null)
					QueryContext.callback.handleResult(data, -1, -1);
			}
		} catch (SQLException ex) {
			// String.valueOf turns a null message into the text "null".
			MessageBox.showMessage("w30010", String.valueOf(ex.getMessage()), "");
		}
	}

	/** Choosing a table asks for all its rows. */
	public void valueChanged(ListSelectionEvent e) {
		if (tables.getSelectedValue() != null)
			sql.setText("SELECT * FROM \"" + tables.getSelectedValue() + "\"");
	}
}
