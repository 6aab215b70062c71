/* Stand-in for the pen maker's BLE pen SDK (com.minobex.blepenlib, not served): written from the calls of
 * BlePenStreamManager and Updater. */
package com.minobex.blepenlib.crccalc;

/** One CRC algorithm's parameters. */
public class AlgoParams {
    public final String name;
    public final int hashSize;
    public final long poly;
    public final long init;
    public final boolean refIn;
    public final boolean refOut;
    public final long xorOut;

    public AlgoParams(String name, int hashSize, long poly, long init, boolean refIn, boolean refOut, long xorOut) {
        this.name = name;
        this.hashSize = hashSize;
        this.poly = poly;
        this.init = init;
        this.refIn = refIn;
        this.refOut = refOut;
        this.xorOut = xorOut;
    }
}
