// Stand-in for Google Play services: there are no Play services here.
package com.google.android.gms.common;

// Never thrown here (there are no Play services to repair); declared because callers catch it.
public class GooglePlayServicesRepairableException extends Exception {
}
