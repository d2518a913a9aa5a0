/*
 * Exposes the SDK's RAM-cleaning screen under this package, with no added behaviour.
 */
package com.android.battery.activity;

public class CleanRamActivity extends io.melvatro.sdk.activities.CleanRamActivity {

}
