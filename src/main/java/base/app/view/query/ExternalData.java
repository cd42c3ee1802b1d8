package base.app.view.query;

import java.util.Vector;

/** Data fetched from a database: the connection, the query, the column names and the rows (Object[]). */
public class ExternalData implements java.io.Serializable {
	public final String url, sql;
	public final String[] columns;
	public final Vector rows;

	public ExternalData(String url, String sql, String[] columns, Vector rows) {
		this.url = url;
		this.sql = sql;
		this.columns = columns;
		this.rows = rows;
	}
}
