package com.renbevik.ssms.utils;

import java.io.UnsupportedEncodingException;

public class Base64 {
    private Base64() {}

    /** Base64 解码 **/
    public static byte[] decodeString(String string, int flags) {
        return decode(string.getBytes(), flags);
    }

    /** Base64 解码 **/
    public static byte[] decode(byte[] input, int flags) {
        // Decodes the whole array. A malformed input throws IllegalArgumentException.
        return decodeBytes(input, 0, input.length, flags);
    }

    /** Base64 解码 **/
    public static byte[] decodeBytes(byte[] input, int offset, int len, int flags) {
        // Allocate space for the most data the input could represent.
        // (It could contain less if it contains whitespace, etc.)
        Base64Decoder decoder = new Base64Decoder(flags, new byte[len*3/4]);

        if (!decoder.process(input, offset, len, true)) {
            throw new IllegalArgumentException("bad base-64");
        }

        // Maybe we got lucky and allocated exactly enough output space.
        if (decoder.op == decoder.output.length) {
            return decoder.output;
        }

        // Need to shorten the array, so allocate a new one of the
        // right size and copy.
        byte[] temp = new byte[decoder.op];
        System.arraycopy(decoder.output, 0, temp, 0, decoder.op);
        return temp;
    }

    /** Base64 编码 **/
    public static String encodeToString(byte[] input, int flags) {
        try {
            return new String(encode(input, flags), "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    /** Base64 编码 **/
    public static byte[] encodeBytes(byte[] input, int offset, int len, int flags){
        Base64Encoder encoder = new Base64Encoder(flags, null);

        // Compute the exact length of the array we will produce.
        int output_len = len / 3 * 4; 

        if (encoder.doPadding) {
            if (len % 3 > 0) {
                output_len += 4;
            }
        } else {
            switch (len % 3) {
                case 0: break;
                case 1: output_len += 2; break;
                case 2: output_len += 3; break;
            }
        }

        if (encoder.doNewline && len > 0) {
            // One line break per 57 input bytes (76 output chars). For len = 10 that is 1 line,
            // adding 1 byte, or 2 with CR.
            int lines = (len - 1) / 57 + 1;
            output_len += lines * (encoder.doCr ? 2 : 1);
        }

        encoder.output = new byte[output_len];
        encoder.process(input, offset, len, true);

        assert encoder.op == output_len;

        return encoder.output;
    }

    /** Base64 编码 **/
    public static byte[] encode(byte[] input, int flags) {
        return encodeBytes(input, 0, input.length, flags);
    }
}
