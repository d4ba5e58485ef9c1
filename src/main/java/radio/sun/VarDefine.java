/*
 * Default ad image names; SmallAdManager uses defaultSmallAd when no ads are loaded.
 */
package radio.sun;

public abstract interface VarDefine {

	
	public static final String defaultBigAd = "b0.png";
	
	public static final String defaultSmallAd = "ad0.png";

}
