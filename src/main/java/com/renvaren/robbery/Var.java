/*
 * Holds the ad and analytics identifiers, plus IsValid to check whether a given id holds a usable
 * value.
 */
package com.renvaren.robbery;

public class Var {

    public static final String ADMOB_Banner = "YOUR_ADMOB_BANNER_ID";


    public static final String FLURRY_ID="YOUR_FLURRY_API_KEY";
    public static final String UnityAdsID = "YOUR_UNITY_ADS_GAME_ID";

    /**
     * Returns false for null, for the empty string or for the literal run of X characters, and
     * true for any other value.
     */
    public static boolean IsValid(String id){
        return id != null && !id.equals("") && !id.equals("XXXXXXXXXXXXXX");
    }

    /**
     * The interstitial and video ids are arrays, so each network can list several ad units, one id
     * per element.
     */
    public static final String FBInterstitials[] = new String[]{
        "YOUR_FB_INTERSTITIAL_ID_1",
        "YOUR_FB_INTERSTITIAL_ID_2",
        "YOUR_FB_INTERSTITIAL_ID_3"
        };
    public static final String AdmobInterstitials[] = new String[]{
        "YOUR_ADMOB_INTERSTITIAL_ID_1",
        "YOUR_ADMOB_INTERSTITIAL_ID_2",
        "YOUR_ADMOB_INTERSTITIAL_ID_3"
        };

    public static final String AdmobVideoId[] = new String[]{
        "YOUR_ADMOB_VIDEO_ID"
    };

    public static final String FacebookVideoId[] = new String[]{
        "YOUR_FB_VIDEO_ID"
    };
}
