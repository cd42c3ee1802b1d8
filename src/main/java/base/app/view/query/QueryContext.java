package base.app.view.query;

import b.model.control.api.FootnoteOwner;

/** Who takes the data the external-data wizard fetches: handleResult(data, -1, -1). */
public class QueryContext {
	public static FootnoteOwner callback;
}
