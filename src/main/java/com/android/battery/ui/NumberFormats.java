/*
 * A shared DecimalFormat that pads to at least two integer digits, so 5 becomes "05".
 */
package com.android.battery.ui;

import java.text.DecimalFormat;

public class NumberFormats {
  	public static DecimalFormat twoDigitFormat;
  	static {
        twoDigitFormat = new DecimalFormat("00");
    }
}
