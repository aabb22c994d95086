package com.fenvalio.engine;

/**
 * Counts the network traffic of the SDK's downloads, in bytes.
 */
public class TiandituSoftParam {
    /**
     * long holds far more than 2 GB; synchronized stops concurrent adds from losing counts.
     */
    private static long mNetFlow = 0;

    public static synchronized void Add_NetFlowCounter(int bytes) {
        mNetFlow += bytes;
    }
}
