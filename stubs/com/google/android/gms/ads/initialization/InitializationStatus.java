// Stand-in for Google Mobile Ads' InitializationStatus: what initialization reports when complete.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
