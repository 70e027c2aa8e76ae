/**
 * Stand-in for LitePal's ClusterQuery: what DataSupport.where(...) returns. It keeps the where
 * clause and its bind arguments and runs them with find(Class).
 */
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {

	private final String[] conditions;

	ClusterQuery(String[] conditions) {
		this.conditions = conditions;
	}

	/** Rows of the model's table that match the conditions, as new model objects, in id order. */
	public <T> List<T> find(Class<T> modelClass) {
		return DataSupport.query(modelClass, conditions);
	}
}
