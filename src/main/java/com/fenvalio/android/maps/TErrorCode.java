package com.fenvalio.android.maps;

/**
 * Maps the SDK's internal error codes to those its listeners report. They are the same: 0 ok,
 * -1 failed, -3 bad HTTP status, -4 download error, -6 timeout, -9 waiting, -10 low storage,
 * -11 no Wi-Fi.
 */
public class TErrorCode {
	public static int getErrorCode(int raw) {
		// Identity mapping: every code passes through unchanged, including codes not listed above.
		return raw;
	}
}
