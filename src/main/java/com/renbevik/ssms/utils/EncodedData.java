/*
 * Abstract holder that pairs a public byte array with a separate int length.
 */
package com.renbevik.ssms.utils;

abstract class EncodedData {
    public byte[] data;
    public int length;
}
