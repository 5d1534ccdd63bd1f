/*
 * Encodes a string by splitting it into odd-index and even-index characters around a sign flag and
 * a caller-given confusion string, then passes the joined text to Base64Codec.encode.
 * encodeWithIndex also prepends an index written as digit tokens. encodeNumber and decodeNumber
 * convert between non-negative ints and '#'-joined tokens from digitWords, where a token's array
 * position is the digit it stands for.
 */
package unnamed;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

/**
 *
 * 把数字 0 - 9 映射成单词 , 并把字符串按奇偶位置拆开后编码
 */
public class NumberCodec {

    /**
     * Position i holds the token for digit i; encodeNumber and indexOfToken both rely on this
     * order, so reordering changes every encoded number.
     */
    private static String[] digitWords = {
            "Gwle", "wFyP", "DSfq", "cPDM", "Aerh",
            "jFgA", "nsBS", "oWEa", "lDin", "ZKgR"
    };


    public static String getZeroToken(){
        return digitWords[0];
    }

    /**
     * 加密方法
     * 需要知道 加密的内容 混淆的字符 是正数还是负数
     *
     * @param waitingConfusionString waitingConfusionString
     * @param confusion              confusion
     * @param positive               positive
     * @return String
     */
    public static String encodeWithSign(String waitingConfusionString, String confusion, boolean positive) throws UnsupportedEncodingException {
        String positiveFlag = positive ? "+" : "-";
        // Odd-index characters come first and even-index characters last, so "abcde" with
        // confusion "x" and positive true gives "bd +x ace" before encoding.
        String codecString = extractOddChars(waitingConfusionString)
                + " "
                + positiveFlag
                + confusion
                + " "
                + extractEvenChars(waitingConfusionString);
        return Base64Codec.encode(codecString);
    }


    /**
     * 同上 , 但在前面加上编码后的索引值
     *
     * @param waitingConfusionString waitingConfusionString
     * @return String
     */
    public static String encodeWithIndex(String waitingConfusionString, int index, String confusion, boolean positive) throws UnsupportedEncodingException {
        String positiveFlag = positive ? "+" : "-";
        // The index section leads, so index 12 yields the tokens for 1 and 2 joined by '#',
        // followed by the same layout encodeWithSign builds.
        String codecString = encodeNumber(index)
                + " "
                + extractOddChars(waitingConfusionString)
                + " "
                + positiveFlag
                + confusion
                + " "
                + extractEvenChars(waitingConfusionString);

        return Base64Codec.encode(codecString);
    }

    public static String encodeNumber(int number) {

        // Negative input is clamped, so -5 encodes as the single zero token and decodes back to 0.
        number = number < 0 ? 0 : number;
        String numberString = String.valueOf(number);
        StringBuilder stringBuilder = new StringBuilder();
        int length = numberString.length();
        for (int i = 0; i < length; i++) {
            String item = numberString.substring(i, i + 1);
            int item2 = Integer.valueOf(item);
            String result = digitWords[item2];
            stringBuilder.append(result).append("#");
        }
        // Removes the trailing '#'; numberString always has at least one digit, so the builder is
        // never empty here.
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        return stringBuilder.toString();
    }

    public static int decodeNumber(String numberString) {
        int result = 0;

        // TextUtils.isEmpty treats null and "" alike, so both decode to 0.
        if (!TextUtils.isEmpty(numberString)) {
            //说明这个是数字的特殊写法
            if (numberString.contains("#")) {

                String[] splitStrings = numberString.split("#");
                StringBuilder decodeString = new StringBuilder();
                //遍历 并把每段对应的下标拼接起来

                for (String item : splitStrings) {
                    // Each token becomes its digit, so tokens for 3, 0 and 5 build "305", which
                    // parses to 305.
                    decodeString.append(String.valueOf(indexOfToken(item)));
                }

                result = Integer.valueOf(decodeString.toString());
            } else {
                // A lone token without '#' maps straight to its single digit.
                result = indexOfToken(numberString);
            }
        }
        return result;
    }


    private static int indexOfToken(String string) {
        for (int i = 0; i < digitWords.length; i++) {
            if (string.equals(digitWords[i])) {
                return i;
            }
        }
        // An unknown token is logged and counted as digit 0 instead of failing the decode.
        Logger.log("cant find string in map !!!! , String " + " is : " + string);
        return 0;
    }


    /**
     * 取偶数位置的字符
     *
     * @param encode encode
     * @return String
     */
    private static String extractEvenChars(String encode) {
        StringBuilder stringBuilder = new StringBuilder();
        // Indices 0, 2, 4, so "abcde" gives "ace", while extractOddChars gives "bd"; an empty
        // input gives an empty result.
        for (int i = 0; i < encode.length(); i += 2) {
            stringBuilder.append(encode.charAt(i));
        }
        return stringBuilder.toString();
    }


    /**
     * 取奇数位置的字符
     *
     * @param encode encode
     * @return String
     */
    private static String extractOddChars(String encode) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 1; i < encode.length(); i += 2) {
            stringBuilder.append(encode.charAt(i));
        }
        return stringBuilder.toString();
    }
}
