/**
 * Stand-in for LitePal's DataSupport: models extend it and are stored in the SQLite database
 * "litepal.db" (opened through LitePalApplication.getContext()). Each model class gets one table
 * named after its simple name, created on first use, with an "id" primary key and one column per
 * declared non-static field of type String, Integer/int, Long/long, Double/double, Float/float or
 * Boolean/boolean. A field named "id" is the primary key itself.
 * Conditions follow LitePal: the first string is an SQL where clause with "?" placeholders, the
 * rest are its arguments, which are always bound as parameters.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataSupport {

	private static final String DB_NAME = "litepal.db";
	private static final String ID = "id";

	private static SQLiteDatabase sDb;
	private static Context sDbContext;
	private static final Set<String> sCreatedTables = new HashSet<String>();
	private static final Map<Class<?>, Model> sModels = new HashMap<Class<?>, Model>();

	/** Row id once this object has been saved or was read from the database; 0 before. */
	private long baseObjId;

	/**
	 * Inserts this object as a new row (or, if it already has a row, writes all its fields to it).
	 * Returns whether the database accepted it.
	 */
	public boolean save() {
		Model model = model(getClass());
		SQLiteDatabase db = database(model);
		ContentValues values = new ContentValues();
		for (Field field : model.columns) {
			put(values, field.getName(), read(field, this));
		}
		if (baseObjId > 0) {
			return db.update(model.table, values, ID + " = ?", new String[] { String.valueOf(baseObjId) }) > 0;
		}
		long rowId = db.insert(model.table, null, values);
		if (rowId == -1) {
			return false;
		}
		baseObjId = rowId;
		if (model.idField != null) {
			writeId(model.idField, this, rowId);
		}
		return true;
	}

	/**
	 * Writes this object's fields into every row matching the conditions, LitePal style: only the
	 * fields whose value differs from that of a newly constructed object are written. Returns the
	 * number of rows changed.
	 */
	public int updateAll(String... conditions) {
		Model model = model(getClass());
		Object defaults = newInstance(getClass());
		ContentValues values = new ContentValues();
		for (Field field : model.columns) {
			Object value = read(field, this);
			Object standard = read(field, defaults);
			if (value == null ? standard != null : !value.equals(standard)) {
				put(values, field.getName(), value);
			}
		}
		if (values.size() == 0) {
			return 0;
		}
		return database(model).update(model.table, values, whereOf(conditions), argsOf(conditions));
	}

	/** Deletes this object's row, if it has one, and forgets it; returns the number of rows deleted (0 or 1). */
	public int delete() {
		if (baseObjId <= 0) {
			return 0;
		}
		Model model = model(getClass());
		int rows = database(model).delete(model.table, ID + " = ?", new String[] { String.valueOf(baseObjId) });
		baseObjId = 0;
		return rows;
	}

	/** Starts a query: where("commondityId = ?", "12").find(ShopCartSqlite.class). */
	public static ClusterQuery where(String... conditions) {
		return new ClusterQuery(conditions);
	}

	/** All rows of the model's table in id order, or only those with the given ids. */
	public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
		if (ids == null || ids.length == 0) {
			return query(modelClass, null);
		}
		StringBuilder where = new StringBuilder(ID + " in (");
		String[] conditions = new String[ids.length + 1];
		for (int i = 0; i < ids.length; i++) {
			where.append(i == 0 ? "?" : ", ?");
			conditions[i + 1] = String.valueOf(ids[i]);
		}
		conditions[0] = where.append(")").toString();
		return query(modelClass, conditions);
	}

	/** Deletes the rows matching the conditions (all rows without conditions); returns how many. */
	public static int deleteAll(Class<?> modelClass, String... conditions) {
		Model model = model(modelClass);
		return database(model).delete(model.table, whereOf(conditions), argsOf(conditions));
	}

	/** Writes the given column values into the rows matching the conditions; returns how many. */
	public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
		Model model = model(modelClass);
		return database(model).update(model.table, values, whereOf(conditions), argsOf(conditions));
	}

	static <T> List<T> query(Class<T> modelClass, String[] conditions) {
		Model model = model(modelClass);
		Cursor cursor = database(model).query(model.table, null, whereOf(conditions), argsOf(conditions),
				null, null, ID);
		List<T> result = new ArrayList<T>();
		try {
			int idIndex = cursor.getColumnIndexOrThrow(ID);
			while (cursor.moveToNext()) {
				T item = newInstance(modelClass);
				long rowId = cursor.getLong(idIndex);
				if (item instanceof DataSupport) {
					((DataSupport) item).baseObjId = rowId;
				}
				if (model.idField != null) {
					writeId(model.idField, item, rowId);
				}
				for (Field field : model.columns) {
					int index = cursor.getColumnIndex(field.getName());
					if (index >= 0) {
						write(field, item, cursor, index);
					}
				}
				result.add(item);
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	private static String whereOf(String[] conditions) {
		return conditions == null || conditions.length == 0 ? null : conditions[0];
	}

	private static String[] argsOf(String[] conditions) {
		if (conditions == null || conditions.length <= 1) {
			return null;
		}
		return Arrays.copyOfRange(conditions, 1, conditions.length);
	}

	/** Opens litepal.db for the current application (again after a new one started) and creates the table once. */
	private static synchronized SQLiteDatabase database(Model model) {
		Context context = LitePalApplication.getContext();
		if (sDb == null || sDbContext != context || !sDb.isOpen()) {
			sDb = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
			sDbContext = context;
			sCreatedTables.clear();
		}
		if (sCreatedTables.add(model.table)) {
			StringBuilder sql = new StringBuilder("create table if not exists ").append(model.table)
					.append(" (" + ID + " integer primary key autoincrement");
			for (Field field : model.columns) {
				sql.append(", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
			}
			sDb.execSQL(sql.append(")").toString());
		}
		return sDb;
	}

	private static synchronized Model model(Class<?> modelClass) {
		Model model = sModels.get(modelClass);
		if (model == null) {
			model = new Model(modelClass);
			sModels.put(modelClass, model);
		}
		return model;
	}

	/** Table layout of one model class. */
	private static final class Model {
		final String table;
		final List<Field> columns = new ArrayList<Field>();
		Field idField;

		Model(Class<?> modelClass) {
			table = modelClass.getSimpleName();
			for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || sqlType(field.getType()) == null) {
						continue;
					}
					field.setAccessible(true);
					if (ID.equalsIgnoreCase(field.getName()) && isIdType(field.getType())) {
						idField = field;
					} else {
						columns.add(field);
					}
				}
			}
		}
	}

	private static String sqlType(Class<?> type) {
		if (type == String.class) {
			return "text";
		}
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == boolean.class || type == Boolean.class) {
			return "integer";
		}
		if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
			return "real";
		}
		return null;
	}

	private static boolean isIdType(Class<?> type) {
		return type == int.class || type == Integer.class || type == long.class || type == Long.class;
	}

	private static <T> T newInstance(Class<T> modelClass) {
		try {
			Constructor<T> constructor = modelClass.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (Exception e) {
			throw new RuntimeException("LitePal model " + modelClass.getName() + " needs a no-argument constructor", e);
		}
	}

	private static Object read(Field field, Object target) {
		try {
			return field.get(target);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static void put(ContentValues values, String column, Object value) {
		if (value == null) {
			values.putNull(column);
		} else if (value instanceof String) {
			values.put(column, (String) value);
		} else if (value instanceof Integer) {
			values.put(column, (Integer) value);
		} else if (value instanceof Long) {
			values.put(column, (Long) value);
		} else if (value instanceof Double) {
			values.put(column, (Double) value);
		} else if (value instanceof Float) {
			values.put(column, (Float) value);
		} else if (value instanceof Boolean) {
			values.put(column, ((Boolean) value) ? 1 : 0);
		}
	}

	private static void writeId(Field field, Object target, long rowId) {
		Class<?> type = field.getType();
		try {
			if (type == int.class || type == Integer.class) {
				field.set(target, (int) rowId);
			} else {
				field.set(target, rowId);
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static void write(Field field, Object target, Cursor cursor, int index) {
		Class<?> type = field.getType();
		try {
			if (cursor.isNull(index)) {
				if (!type.isPrimitive()) {
					field.set(target, null);
				}
			} else if (type == String.class) {
				field.set(target, cursor.getString(index));
			} else if (type == int.class || type == Integer.class) {
				field.set(target, cursor.getInt(index));
			} else if (type == long.class || type == Long.class) {
				field.set(target, cursor.getLong(index));
			} else if (type == double.class || type == Double.class) {
				field.set(target, cursor.getDouble(index));
			} else if (type == float.class || type == Float.class) {
				field.set(target, cursor.getFloat(index));
			} else if (type == boolean.class || type == Boolean.class) {
				field.set(target, cursor.getInt(index) != 0);
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
