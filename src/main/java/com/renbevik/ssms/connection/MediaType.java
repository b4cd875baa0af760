/*
 * Upload content kinds, stored in the database and mapped elsewhere by ordinal.
 */
package com.renbevik.ssms.connection;

public enum MediaType
{
	TEXT,
	IMAGE,
	AUDIO,
	VIDEO,
	UNKNOWN
}
