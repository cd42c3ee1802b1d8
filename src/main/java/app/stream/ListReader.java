package app.stream;

import emo.system.MainControl;

/** Reads the body of a list record (type 4), a registry value like an array record. */
class ListReader extends ArrayReader {
	private MainControl host;

	ListReader(MainControl host) {
		this.host = host;
	}
}
