/*
 * Maps one row of the local "city" table to fields for a region's id, parent id, name and type.
 */
package com.example.gtj.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "city")
public class City  extends EntityBase{
	@Column(column = "region_id")
	public String region_id;
	
	@Column(column = "parent_id")
	public String parent_id;
	
	@Column(column = "region_name")
	public String region_name;
	
	@Column(column = "region_type")
	public String region_type;
	
}
