/*
 * A serializable holder of one disease name, which defaults to an empty string and has no
 * accessors.
 */
package com.quarefen.serializable;

import java.io.Serializable;

/**
 * 科室下的一种疾病（疾病分类文件中的一项）
 */
public class Diseaselist implements Serializable {
	private static final long serialVersionUID = 6184410533920714735L;
	/** 疾病名称 */
	private String name = "";
}
