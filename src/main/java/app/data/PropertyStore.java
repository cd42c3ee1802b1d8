package app.data;

import java.util.HashMap;

/** Names of a model's objects, by object id. */
public class PropertyStore {
	private HashMap names = new HashMap();

	public String getName(int id) {
		return (String) names.get(Integer.valueOf(id));
	}

	public void setName(int id, String name) {
		names.put(Integer.valueOf(id), name);
	}
}
