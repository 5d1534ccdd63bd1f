/*
 * Reads a font-family XML resource into one of two results: a request to a font provider, when the
 * root element carries provider authority, package and query attributes, or a list of font files
 * taken from its font children. parse moves the pull parser to the first start tag and hands it to
 * readRoot, which insists on a font-family element and calls parseFontFamily. That method reads
 * the root attributes through a TypedArray and recycles it. It then either skips the children and
 * builds a FontRequest with certificates from loadCertificates, or walks the children with
 * parseFont. skip consumes a whole element subtree so the parser stays aligned with each caller's
 * loop.
 */
package unnamed;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.compat.R;
import android.support.v4.provider.FontRequest;
import android.util.Base64;
import android.util.Xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FontResourceParser {

    /**
     * Marker type with no methods; parse returns either a FontFamilyFiles or a FontProviderFamily
     * through it, or null when a family has no font children.
     */
    public interface FontFamilyResult {
    }

    // font family given as a list of font files
    public static final class FontFamilyFiles implements FontFamilyResult {
        private final FontFile[] fonts;

        public FontFamilyFiles(final FontFile[] fonts) {
            this.fonts = fonts;
        }

        public FontFile[] getFonts() {
            return this.fonts;
        }
    }

    /**
     * One font element: name is the string value of its font attribute, weight defaults to 400,
     * italic is true only for a fontStyle of 1, and resourceId is 0 when the attribute is not a
     * resource reference.
     */
    public static final class FontFile {
        private final String name;
        private int weight;
        private boolean italic;
        private int resourceId;

        public FontFile(String name, int weight, boolean italic, int resourceId) {
            this.name = name;
            this.weight = weight;
            this.italic = italic;
            this.resourceId = resourceId;
        }

        public String getName() {
            return this.name;
        }

        public int getWeight() {
            return this.weight;
        }

        public boolean isItalic() {
            return this.italic;
        }

        public int getResourceId() {
            return this.resourceId;
        }
    }

    // use font provider
    public static final class FontProviderFamily implements FontFamilyResult {
        private final FontRequest request;
        private final int strategy;
        private final int timeout;

        public FontProviderFamily(FontRequest request, int strategy, int timeout) {
            this.request = request;
            this.strategy = strategy;
            this.timeout = timeout;
        }

        public FontRequest getRequest() {
            return this.request;
        }

        public int getFetchStrategy() {
            return this.strategy;
        }

        public int getFetchTimeout() {
            return this.timeout;
        }
    }

    public static FontFamilyResult parse(XmlPullParser parser, Resources resources) throws IOException, XmlPullParserException {
        int type;
        // Advances past any events before the first element; reaching the end of input without one
        // is reported as an exception just below.
        while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
            // Empty loop
        }
        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }
        return readRoot(parser, resources);
    }

    private static FontFamilyResult readRoot(XmlPullParser parser, Resources resources)
            throws IOException, XmlPullParserException {
        // require throws an XmlPullParserException unless the current event is a start tag named
        // font-family, so any other root element fails here.
        parser.require(XmlPullParser.START_TAG, null, "font-family");
        if (parser.getName().equals("font-family")) {
            return parseFontFamily(parser, resources);
        } else {
            skip(parser);
            return null;
        }
    }

    // Parse the contents of font-family.
    private static FontFamilyResult parseFontFamily(XmlPullParser parser, Resources resources)
            throws IOException, XmlPullParserException {
        // Resolves the root element's attributes against the FontFamily styleable; the array is
        // recycled once every value has been copied into locals.
        TypedArray array = resources.obtainAttributes(
                Xml.asAttributeSet(parser),
                R.styleable.FontFamily);

        String authority = array.getString(R.styleable.FontFamily_fontProviderAuthority);
        String providerPackage = array.getString(R.styleable.FontFamily_fontProviderPackage);
        String query = array.getString(R.styleable.FontFamily_fontProviderQuery);
        int certsId = array.getResourceId(R.styleable.FontFamily_fontProviderCerts, 0);

        // A missing fetch strategy defaults to 1 and a missing timeout to 500.
        int strategy = array.getInteger(R.styleable.FontFamily_fontProviderFetchStrategy,
                1);
        int timeout = array.getInteger(R.styleable.FontFamily_fontProviderFetchTimeout,
                500);
        array.recycle();

        // All three of authority, package and query must be present to pick the provider form; if
        // any is missing, the element is read as a list of font files and the strategy, timeout
        // and certificate attributes are ignored.
        if (authority != null && providerPackage != null && query != null) {
            while (parser.next() != XmlPullParser.END_TAG) {
                // Empty loop until end tag.
                skip(parser);
            }
            // A certsId of 0, meaning the attribute is absent, yields an empty certificate list
            // rather than null.
            List<List<byte[]>> certs = loadCertificates(resources, certsId);
            FontRequest request = new FontRequest(authority, providerPackage, query, certs);
            return new FontProviderFamily(request, strategy, timeout);
        } else {
            List<FontFile> fonts = new ArrayList<>();
            // Only start tags are examined: other events are passed over, font children are
            // parsed, and any other child element is skipped together with everything inside it.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                } else if (parser.getName().equals("font")) {
                    fonts.add(parseFont(parser, resources));
                } else {
                    skip(parser);
                }
            }
            // A family with no font children gives null, not an empty FontFamilyFiles.
            return fonts.isEmpty()
                    ? null : new FontFamilyFiles(fonts.toArray(new FontFile[fonts.size()]));
        }
    }

    /**
     * Returns one inner list per certificate set. The array resource may hold either references to
     * string arrays, each one a set, or the strings themselves, forming a single set; the first
     * entry decides which, by whether it is a resource reference. Example: an array of two
     * string-array references gives two lists, while an array of three Base64 strings gives one
     * list of three byte arrays.
     */
    public static List<List<byte[]>> loadCertificates(Resources resources, int certsId) {
        List<List<byte[]>> certs = null;
        if (certsId != 0) {
            TypedArray typedArray = resources.obtainTypedArray(certsId);
            if (typedArray.length() > 0) {
                certs = new ArrayList<>();
                boolean isArrayOfCerts = typedArray.getResourceId(0, 0) != 0;
                if (isArrayOfCerts) {
                    for (int i = 0; i < typedArray.length(); i++) {
                        int certId = typedArray.getResourceId(i, 0);
                        String[] certsStrings = resources.getStringArray(certId);
                        certs.add(decodeCertificates(certsStrings));
                    }
                } else {
                    String[] certsStrings = resources.getStringArray(certsId);
                    certs.add(decodeCertificates(certsStrings));
                }
            }
            typedArray.recycle();
        }
        // An absent id or an empty array gives an immutable empty list.
        return certs != null ? certs : Collections.<List<byte[]>>emptyList();
    }

    /**
     * Decodes each string in order into its raw bytes; a string that is not valid Base64 makes
     * Base64.decode throw IllegalArgumentException.
     */
    private static List<byte[]> decodeCertificates(String[] certArrayStrings) {
        List<byte[]> certs = new ArrayList<>();
        for (String cert : certArrayStrings) {
            certs.add(Base64.decode(cert, Base64.DEFAULT));
        }
        return certs;
    }

    // Parse the contents of a font element..
    private static FontFile parseFont(XmlPullParser parser, Resources resources)
            throws IOException, XmlPullParserException {
        TypedArray array = resources.obtainAttributes(Xml.asAttributeSet(parser),
                R.styleable.FontFamilyFont);

        // Adding defaults here, just in case the Font family xml is wrong.
        int weight = array.getInt(R.styleable.FontFamilyFont_fontWeight,
                400);
        // Only a fontStyle of 1 counts as italic; the default 0 and any other value give upright.
        boolean italic = 1 == array.getInt(
                R.styleable.FontFamilyFont_fontStyle, 0);
        int resourceId = array.getResourceId(R.styleable.FontFamilyFont_font, 0);
        // The same font attribute is read twice, once as a resource id and once as the string that
        // becomes the FontFile name.
        String path = array.getString(R.styleable.FontFamilyFont_font);
        array.recycle();
        // Consumes the font element's children so the parser ends on its end tag and the family
        // loop moves on to the next sibling.
        while (parser.next() != XmlPullParser.END_TAG) {
            // Empty loop until end tag.
            skip(parser);
        }
        return new FontFile(path, weight, italic, resourceId);
    }

    /**
     * Expects the parser on a start tag and reads to its matching end tag by counting depth.
     * Example: starting on a in <a><b/></a>, the start of b raises depth to 2, its end lowers it
     * to 1, and the end of a brings it to 0 and stops with the parser on that end tag.
     */
    private static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth > 0) {
            switch (parser.next()) {
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
            }
        }
    }
}
