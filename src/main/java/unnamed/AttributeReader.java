/*
 * Reads a typed value from a TypedArray only when the attribute is written on the parser's current
 * element in the android namespace. Otherwise it returns the caller's default, or null for strings
 * and TypedValues. Each getter first asks hasAttribute, then reads styleableId from the TypedArray
 * that obtainAttributes produced for the same element.
 */
package unnamed;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import org.xmlpull.v1.XmlPullParser;

public class AttributeReader {
    /**
     * The parser must be on the element's start tag. Only the android namespace URI is checked, so
     * an attribute under any other namespace counts as absent and every getter falls back to its
     * default.
     */
    public static boolean hasAttribute(XmlPullParser parser, String attributeName) {
        String attributeValue = parser.getAttributeValue("http://schemas.android.com/apk/res/android", attributeName);
        return attributeValue != null;
    }

    /**
     * A value the TypedArray resolved from a theme or style is ignored when the tag itself lacks
     * the attribute. For example, with no alpha on the tag, getFloatAttr(a, parser, "alpha", id,
     * 1f) returns 1f whatever a holds.
     */
    public static float getFloatAttr(TypedArray a, XmlPullParser parser, String attributeName, int styleableId, float defaultValue) {
        if (hasAttribute(parser, attributeName)) {
            return a.getFloat(styleableId, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public static boolean getBooleanAttr(TypedArray a, XmlPullParser parser, String attributeName, int styleableId, boolean defaultValue) {
        if (hasAttribute(parser, attributeName)) {
            return a.getBoolean(styleableId, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public static int getIntAttr(TypedArray a, XmlPullParser parser, String attributeName, int styleableId, int defaultValue) {
        if (hasAttribute(parser, attributeName)) {
            return a.getInt(styleableId, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public static int getColorAttr(TypedArray a, XmlPullParser parser, String attributeName, int styleableId, int defaultValue) {
        if (hasAttribute(parser, attributeName)) {
            return a.getColor(styleableId, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public static int getResourceIdAttr(TypedArray a, XmlPullParser parser, String attributeName, int styleableId, int defaultValue) {
        if (hasAttribute(parser, attributeName)) {
            return a.getResourceId(styleableId, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public static String getStringAttr(TypedArray a, XmlPullParser parser, String attributeName, int styleableId) {
        if (hasAttribute(parser, attributeName)) {
            return a.getString(styleableId);
        } else {
            return null;
        }
    }

    public static TypedValue getTypedValueAttr(TypedArray a, XmlPullParser parser, String attributeName, int styleableId) {
        if (hasAttribute(parser, attributeName)) {
            return a.peekValue(styleableId);
        } else {
            return null;
        }
    }

    /**
     * With a null theme, Resources alone resolves the attributes, so theme references are not
     * followed. Otherwise the theme resolves them with no default style attribute and no default
     * style resource.
     */
    public static TypedArray obtainAttributes(Resources r, Resources.Theme theme, AttributeSet attrs, int[] attrsSetId) {
        return theme == null ? r.obtainAttributes(attrs, attrsSetId) : theme.obtainStyledAttributes(attrs, attrsSetId, 0, 0);
    }
}
