/*
 * Stand-in for what the RenderScript compiler makes from the script blend.rs: neither the script
 * nor the compiler is here, and the RenderScript stand-in runs no kernel, so both are empty.
 */
package ly.img.android;

class blendBitCode {

    static byte[] getBitCode32() {
        return new byte[0];
    }

    static byte[] getBitCode64() {
        return new byte[0];
    }
}
