// Stand-in for Google Mobile Ads' AdSize (ad services aren't rebuilt here).
package com.google.android.gms.ads;

public final class AdSize {

	public static final AdSize BANNER = new AdSize();
}
