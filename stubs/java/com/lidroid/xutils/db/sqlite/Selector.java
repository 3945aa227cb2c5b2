package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Stand-in for xUtils' Selector: a query on one entity class for DbUtils.findFirst/findAll,
 * {@code from(Class).where(column, op, value).and(column, op, value)} with the operators "=" and
 * "like". Values are bound as parameters; a null value matches NULL.
 */
public class Selector {

	private static final Pattern COLUMN = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

	private final Class<?> entityType;
	private final StringBuilder whereClause = new StringBuilder();
	private final List<String> whereArgs = new ArrayList<String>();

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(String columnName, String op, Object value) {
		whereClause.setLength(0);
		whereArgs.clear();
		return and(columnName, op, value);
	}

	public Selector and(String columnName, String op, Object value) {
		if (!COLUMN.matcher(columnName).matches()) {
			throw new IllegalArgumentException("bad column name: " + columnName);
		}
		String sqlOp;
		if ("=".equals(op)) {
			sqlOp = "=";
		} else if ("like".equalsIgnoreCase(op)) {
			sqlOp = "LIKE";
		} else {
			throw new IllegalArgumentException("unsupported operator: " + op);
		}
		if (whereClause.length() > 0) {
			whereClause.append(" AND ");
		}
		whereClause.append('"').append(columnName).append('"');
		if (value == null) {
			whereClause.append(" IS NULL");
		} else {
			whereClause.append(' ').append(sqlOp).append(" ?");
			whereArgs.add(String.valueOf(value));
		}
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	/** The WHERE condition with '?' placeholders, or "" for none. */
	public String getWhereClause() {
		return whereClause.toString();
	}

	public String[] getWhereArgs() {
		return whereArgs.toArray(new String[whereArgs.size()]);
	}
}
