package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils' DbException: a failed database operation of DbUtils.
 */
public class DbException extends Exception {

	public DbException(Throwable cause) {
		super(cause);
	}
}
