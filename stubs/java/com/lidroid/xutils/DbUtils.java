package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for xUtils' DbUtils: stores entity objects in an SQLite database
 * (android.database.sqlite). The table is named by @Table(name), else the class's simple name; each
 * non-static String or int field of the class and its superclasses is a column named by
 * @Column(column), else the field name; the int field "id" is the INTEGER PRIMARY KEY
 * AUTOINCREMENT key. Finding on a table that does not exist gives null.
 */
public class DbUtils {

	private final SQLiteDatabase db;

	private DbUtils(File file) {
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		db = SQLiteDatabase.openOrCreateDatabase(file, null);
	}

	/** Opens the app's default database "xUtils.db". */
	public static DbUtils create(Context context) {
		return new DbUtils(context.getDatabasePath("xUtils.db"));
	}

	/** Opens the database file dbDir/dbName. */
	public static DbUtils create(Context context, String dbDir, String dbName) {
		return new DbUtils(new File(dbDir, dbName));
	}

	public synchronized boolean tableIsExist(Class<?> entityType) throws DbException {
		return tableExists(tableName(entityType));
	}

	public synchronized void save(Object entity) throws DbException {
		try {
			createTableIfNotExist(entity.getClass());
			insert(entity);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	public synchronized void saveAll(List<?> entities) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		try {
			db.beginTransaction();
			try {
				for (Object entity : entities) {
					createTableIfNotExist(entity.getClass());
					insert(entity);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	public <T> T findFirst(Class<T> entityType) throws DbException {
		return findFirst(Selector.from(entityType));
	}

	@SuppressWarnings("unchecked")
	public synchronized <T> T findFirst(Selector selector) throws DbException {
		List<Object> rows = query(selector, true);
		if (rows == null || rows.isEmpty()) {
			return null;
		}
		return (T) rows.get(0);
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return findAll(Selector.from(entityType));
	}

	@SuppressWarnings("unchecked")
	public synchronized <T> List<T> findAll(Selector selector) throws DbException {
		return (List<T>) (List<?>) query(selector, false);
	}

	public synchronized void deleteAll(Class<?> entityType) throws DbException {
		try {
			String table = tableName(entityType);
			if (tableExists(table)) {
				db.delete(quote(table), null, null);
			}
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	public synchronized void dropTable(Class<?> entityType) throws DbException {
		try {
			db.execSQL("DROP TABLE IF EXISTS " + quote(tableName(entityType)));
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	// ---- mapping ----

	private static String tableName(Class<?> type) {
		Table table = type.getAnnotation(Table.class);
		return table != null && table.name().length() > 0 ? table.name() : type.getSimpleName();
	}

	private static String quote(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	/** Column name → field, for the String and int fields of the class and its superclasses. */
	private static Map<String, Field> columns(Class<?> type) {
		Map<String, Field> columns = new LinkedHashMap<String, Field>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic() || !isStorable(f)) {
					continue;
				}
				Column column = f.getAnnotation(Column.class);
				String name = column != null && column.column().length() > 0 ? column.column() : f.getName();
				if (!columns.containsKey(name)) {
					f.setAccessible(true);
					columns.put(name, f);
				}
			}
		}
		return columns;
	}

	private static boolean isStorable(Field f) {
		Class<?> t = f.getType();
		return t == String.class || t == int.class || t == Integer.class;
	}

	private static boolean isId(Field f) {
		return "id".equals(f.getName()) && (f.getType() == int.class || f.getType() == Integer.class);
	}

	private boolean tableExists(String table) {
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
				new String[] { table });
		try {
			return c.moveToFirst() && c.getInt(0) > 0;
		} finally {
			c.close();
		}
	}

	private void createTableIfNotExist(Class<?> type) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
				.append(quote(tableName(type))).append(" (");
		boolean first = true;
		for (Map.Entry<String, Field> e : columns(type).entrySet()) {
			if (!first) {
				sql.append(", ");
			}
			first = false;
			Field f = e.getValue();
			sql.append(quote(e.getKey()));
			if (isId(f)) {
				sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
			} else {
				sql.append(f.getType() == String.class ? " TEXT" : " INTEGER");
			}
		}
		sql.append(')');
		db.execSQL(sql.toString());
	}

	private void insert(Object entity) {
		ContentValues values = new ContentValues();
		Field idField = null;
		try {
			for (Map.Entry<String, Field> e : columns(entity.getClass()).entrySet()) {
				Field f = e.getValue();
				Object v = f.get(entity);
				if (isId(f)) {
					idField = f;
					if (v == null || ((Integer) v).intValue() == 0) {
						continue;
					}
				}
				if (v == null) {
					values.putNull(e.getKey());
				} else if (v instanceof Integer) {
					values.put(e.getKey(), (Integer) v);
				} else {
					values.put(e.getKey(), (String) v);
				}
			}
			long rowId = db.insertOrThrow(quote(tableName(entity.getClass())), null, values);
			if (idField != null) {
				idField.set(entity, (int) rowId);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The rows matching the selector, or null when its table does not exist. */
	private List<Object> query(Selector selector, boolean firstOnly) throws DbException {
		Class<?> type = selector.getEntityType();
		try {
			String table = tableName(type);
			if (!tableExists(table)) {
				return null;
			}
			StringBuilder sql = new StringBuilder("SELECT * FROM ").append(quote(table));
			String where = selector.getWhereClause();
			if (where.length() > 0) {
				sql.append(" WHERE ").append(where);
			}
			if (firstOnly) {
				sql.append(" LIMIT 1");
			}
			Map<String, Field> columns = columns(type);
			Constructor<?> ctor = type.getDeclaredConstructor();
			ctor.setAccessible(true);
			List<Object> result = new ArrayList<Object>();
			Cursor c = db.rawQuery(sql.toString(), selector.getWhereArgs());
			try {
				while (c.moveToNext()) {
					Object entity = ctor.newInstance();
					for (Map.Entry<String, Field> e : columns.entrySet()) {
						int index = c.getColumnIndex(e.getKey());
						if (index < 0 || c.isNull(index)) {
							continue;
						}
						Field f = e.getValue();
						f.set(entity, f.getType() == String.class ? (Object) c.getString(index)
								: Integer.valueOf(c.getInt(index)));
					}
					result.add(entity);
				}
			} finally {
				c.close();
			}
			return result;
		} catch (RuntimeException e) {
			throw new DbException(e);
		} catch (ReflectiveOperationException e) {
			throw new DbException(e);
		}
	}
}
