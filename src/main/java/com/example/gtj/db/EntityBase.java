/*
 * Shared base that gives each stored entity an int id used as its key.
 */
package com.example.gtj.db;

/**
 * Base of the tables kept with DbUtils: the int field id is the row key.
 */
public class EntityBase {

	public int id;
}
