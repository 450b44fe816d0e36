package app.keys;

import com.github.megatronking.stringfog.xor.StringFogImpl;

public final class StringDecoder {
    public static final StringFogImpl decoder = new StringFogImpl();

    // Decrypts a StringFog-encoded string with its key
    public static String decode(byte[] content, byte[] key) {
        return decoder.decrypt(content, key);
    }
}
