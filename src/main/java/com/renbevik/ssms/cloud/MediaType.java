/*
 * Cloud media categories; ApiUrls.typeNames is indexed by ordinal, so their order must stay fixed.
 */
package com.renbevik.ssms.cloud;

/**
 * 云数据的类型
 */
public enum MediaType {
	TEXT, IMAGE, AUDIO, VIDEO, FILE, NOTE, HISTORY; // 历史
}
