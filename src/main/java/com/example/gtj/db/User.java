/*
 * Maps the signed-in user's uid, phone, hashed password and grade onto the "user" table through
 * xUtils DbUtils annotations; the id comes from EntityBase.
 */
package com.example.gtj.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * The logged-in user, kept in the default database; the first row is the current user.
 */
@Table(name = "user")
public class User extends EntityBase {

	@Column(column = "uid")
	public String uid;

	@Column(column = "phone")
	public String phone;

	/** MD5 of the password, as sent at login or registration. */
	@Column(column = "password")
	public String password;

	/** Member grade: "1" and "2" select the member prices. */
	@Column(column = "grade")
	public String grade;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}
}
