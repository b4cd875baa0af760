package com.renbevik.ssms.utils;

/**
 * Enumerates three JSON kinds: object, array and an error marker.
 */
public enum JsonType {
    JSON_TYPE_OBJECT,
    JSON_TYPE_ARRAY,
    JSON_TYPE_ERROR
}
