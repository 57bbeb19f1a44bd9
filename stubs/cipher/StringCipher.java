// Stand-in for the app's string cipher. The app hides its feed addresses on purpose; no decoder is
// written here, so decrypt hands back what it is given and ContentLoader fails on such an address.
package cipher;

public class StringCipher {
    public static String decrypt(String text) {
        return text;
    }
}
