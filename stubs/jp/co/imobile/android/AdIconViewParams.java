// Stand-in for the i-mobile ad SDK's icon ad settings: keeps each value it is given, by name.
package jp.co.imobile.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AdIconViewParams {
	public final Map<String, Object> values = new HashMap<String, Object>();

	public AdIconViewParams(Context context) {}

	public void setAdIconViewLayoutWidth(int v) { values.put("adIconViewLayoutWidth", v); }
	public void setIconTitleEnable(boolean v) { values.put("iconTitleEnable", v); }
	public void setIconJustify(boolean v) { values.put("iconJustify", v); }
	public void setIconSize(int v) { values.put("iconSize", v); }
	public void setIconGravity(String v) { values.put("iconGravity", v); }
	public void setIconSpaceMargin(int v) { values.put("iconSpaceMargin", v); }
	public void setIconMarginBottom(int v) { values.put("iconMarginBottom", v); }
	public void setIconMarginTop(int v) { values.put("iconMarginTop", v); }
	public void setIconMarginLeft(int v) { values.put("iconMarginLeft", v); }
	public void setIconMarginRight(int v) { values.put("iconMarginRight", v); }
	public void setIconTitleFontColor(int v) { values.put("iconTitleFontColor", v); }
	public void setIconTitleFontSize(int v) { values.put("iconTitleFontSize", v); }
	public void setIconTitleFontFileName(String v) { values.put("iconTitleFontFileName", v); }
	public void setIconTitleGravity(String v) { values.put("iconTitleGravity", v); }
	public void setIconTitleShadowEnable(boolean v) { values.put("iconTitleShadowEnable", v); }
	public void setIconTitleShadowColor(int v) { values.put("iconTitleShadowColor", v); }
	public void setIconTitleShadowDx(float v) { values.put("iconTitleShadowDx", v); }
	public void setIconTitleShadowDy(float v) { values.put("iconTitleShadowDy", v); }
	public void setIconTitleShadowRadus(float v) { values.put("iconTitleShadowRadus", v); }
}
