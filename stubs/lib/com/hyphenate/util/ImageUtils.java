// Stand-in for the Hyphenate (Easemob) chat SDK's ImageUtils (base of the app's image path helpers; none of its own members are used).
package com.hyphenate.util;

public class ImageUtils {
}
