/*
 * Converts between dotted IPv4 text and an int whose lowest byte holds the first octet.
 */
package jp.obririx.mgsvgzapp;

public class ConsoleNetHelper {
    public ConsoleNetHelper() {
    }

    /**
     * 例:"192.168.0.1" → 16,820,416 に変換
     * ドットが 3 つ未満の場合は 0 を返す
     */
    public static int addressToInt(String address) {
        int result = 0;
        int top = 0;
        int num = address.indexOf(".", top);

        // Each of the first three parts must end at a dot, and the last part runs to the end of
        // the string. A non-numeric part makes parseInt throw NumberFormatException.
        if (num >= 0) {
            int part1 = Integer.parseInt(address.substring(top, num));
            top = num + 1;
            num = address.indexOf(".", top);
            if (num >= 0) {
                int part2 = Integer.parseInt(address.substring(top, num));
                top = num + 1;
                num = address.indexOf(".", top);
                if (num >= 0) {
                    int part3 = Integer.parseInt(address.substring(top, num));
                    top = num + 1;
                    int part4 = Integer.parseInt(address.substring(top));

                    result = part1 & 0xFF;
                    result |= ((part2 << 8) & 0xFF00);
                    result |= ((part3 << 16) & 0xFF0000);
                    result |= ((part4 << 24) & 0xFF000000);
                }
            }
        }

        return result;
    }

    /**
     * 例:16,820,416 → "192.168.0.1" に変換
     */
    public static String addressToString(int address) {
        // The arithmetic shift keeps the sign, but masking with 0xFF still recovers 200 from that
        // negative value.
        return new StringBuilder()
                .append(address & 0xFF)
                .append(".")
                .append((address >> 8) & 0xFF)
                .append(".")
                .append((address >> 16) & 0xFF)
                .append(".")
                .append((address >> 24) & 0xFF)
                .toString();
    }
}
