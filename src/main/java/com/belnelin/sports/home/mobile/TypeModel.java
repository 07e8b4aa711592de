/*
 * Immutable sport-type filter option that pairs a display name with its type code, both set in the
 * constructor.
 */
package com.belnelin.sports.home.mobile;

/**
 * 运动类型筛选项：名称与类型代码（0为全部）
 */
public class TypeModel {

	private String name;
	private int type;

	public TypeModel(String name, int type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}
}
