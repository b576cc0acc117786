// Stand-in for the GameFeat ad SDK's ad types: only the one the ranking screen shows.
package jp.basicinc.gamefeat.android.sdk.enums;

public enum GFAdsType { RANKING }
