/*
 * Server kinds; their ordinals are stored, so keep this order.
 */
package com.renbevik.ssms.servers;

public enum ServerType {
	ACCESSSERVERS,MULTIMEDIASERVERS,CLOUDSERVERS,PIMSERVERS,SERVICESERVERS,PHONESERVERS
}
