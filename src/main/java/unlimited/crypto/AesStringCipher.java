/*
 * Encrypts and decrypts strings with AES under a key that PBKDF2 derives from the passphrase and a
 * fresh random salt on every call. encrypt produces the salt and the ciphertext, each as lowercase
 * hex, and joins them. decrypt splits them back apart at character 16 and derives the same key
 * again. Each call builds a new key and a new Cipher, so no cipher state carries over between
 * calls.
 */
package unlimited.crypto;

import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.Random;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import unlimited.common.util.StringCodec;

public class AesStringCipher {
	
	private static Logger log = Logger.getLogger(AesStringCipher.class.getName());

	/**
	 * Not read anywhere in this class.
	 */
	static final byte[] keyBytes = "IG58YCR9".getBytes();
	
	static final int defaultLength = 11;
	
	private Cipher encryptCipher;
	private Cipher decryptCipher;

	private String passphrase;

	/**
	 * Shared instance whose passphrase comes from StringCodec.decode; it is built during class
	 * initialisation, so a failing key-factory lookup here makes the class itself fail to load.
	 */
	public static final AesStringCipher defaultInstance = new AesStringCipher(
			StringCodec.decode("QWVzcGVyYURvZXNCYWRUcmFuc2ZlcnM="));
	
	private SecretKeyFactory keyFactory;


	/**
	 * Lookup table for salt characters: indices 0-9 hold '0'-'9' and 10-35 hold 'a'-'z', e.g.
	 * index 10 maps to 'a' and 35 to 'z'.
	 */
	private static final char[] alphanumeric = new char[36];

	static {
		for (int i = 0; i < 10; i++) {
			alphanumeric[i] = (char)('0' + i);
		}
		for (int i = 10; i < 36; i++) {
			alphanumeric[i] = (char)('a' + i - 10);
		}
	}

	/**
	 * Shared by all callers; encrypt is synchronized, so salt generation never runs concurrently
	 * on one instance.
	 */
	private final Random random = new Random();

	/**
	 * Constructs an AesStringCipher with a 128 bit aes encryption and salt
	 * @param passphrase The passphrase to be used for the encryption seed.
	 */
	public AesStringCipher(String passphrase) {
		try {
			this.passphrase = passphrase;
			// A missing PBKDF2 algorithm is wrapped unchecked, so construction fails rather than
			// leaving keyFactory null.
			keyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");			
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	protected SecretKey deriveKey(String passphrase, SecretKeyFactory keyFactory, byte[] salt) throws InvalidKeySpecException {
		// 65536 iterations yielding 128 bits, i.e. a 16-byte AES-128 key; the same passphrase and
		// salt always give the same key, which decrypt relies on.
		KeySpec keySpec = new PBEKeySpec(passphrase.toCharArray(), salt, 65536, 128); 
		SecretKey derived = keyFactory.generateSecret(keySpec);
		// Re-wraps the raw bytes as an "AES" key, because the PBKDF2 secret carries the PBKDF2
		// algorithm name and Cipher.init for AES needs an AES key.
		return new SecretKeySpec(derived.getEncoded(), "AES");
	}

	/**
	 * Encrypts a given string.
	 * @param plain The string to encrypt.
	 * @return The hex salt followed by the hex ciphertext.
	 */
	public synchronized String encrypt(String plain) {
		try {
			byte[] salt = generateSalt();
			SecretKey key = deriveKey(passphrase, keyFactory, salt);
			// A new Cipher per call; the field is overwritten each time, which is why the method
			// is synchronized.
			encryptCipher = Cipher.getInstance("AES");
			encryptCipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] cleartext = plain.getBytes("UTF-8");
			byte[] ciphertext = encryptCipher.doFinal(cleartext);
			String saltStr = toHex(salt);
			String ciphertextStr = toHex(ciphertext);
			// The salt is always 8 bytes, so it takes exactly the first 16 hex characters, which
			// decrypt depends on.
			return saltStr + ciphertextStr;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}		
	}

	/**
	 * Eight random lowercase alphanumeric characters as salt bytes
	 */
	protected byte[] generateSalt() {
		char[] cbuf = new char[8];
		for (int i=0; i<cbuf.length; i++) {
			cbuf[i] = alphanumeric[random.nextInt(alphanumeric.length)];
		}
		// The characters are ASCII, so this gives one byte per character, 8 in total.
		return new String(cbuf).getBytes();
	}

	/**
	 * Decrypts a string that was previously encoded using
	 * {@link #encrypt(String)} using the same passphrase
	 * @param string The encrypted string.
	 * @return The decrypted string, or null if decrypting fails.
	 */
	public synchronized String decrypt(String string) {
		try {
			// the first 16 hex characters hold the 8 byte salt
			byte[] salt = fromHex(string.substring(0, 16));
			SecretKey key = deriveKey(passphrase, keyFactory, salt);
			decryptCipher = Cipher.getInstance("AES");
			decryptCipher.init(Cipher.DECRYPT_MODE, key);
			byte[] ciphertext = fromHex(string.substring(16));
			byte[] plain = decryptCipher.doFinal(ciphertext);
			// Decoded as UTF-8, matching the encoding encrypt used.
			return new String( plain, "UTF8");
		} catch (Exception e) {
			log.info("decrypting string failed (" + e.getMessage() + ")");
			// Any failure (bad hex, wrong passphrase, bad padding, null input) yields null instead
			// of an exception.
			return null;
		}
	}

	/**
	 * Bytes to hex string
	 */
	private static String toHex(byte[] buf) {
		StringBuilder result = new StringBuilder(2*buf.length);
		for (byte b : buf) {
			String s = Integer.toHexString(0xFF & b);
			// Pads single-digit values, e.g. byte 0x0A gives "a", which becomes "0a", so every
			// byte takes exactly two characters.
			if (s.length()==1) {
				result.append("0");
			}
			result.append(s);
		}
		return result.toString();
	}
	/**
	 * hex string to bytes
	 */
	private static byte[] fromHex(String hex) {
		// An odd-length string silently drops its last character; a non-hex pair throws
		// NumberFormatException.
		byte[] result = new byte[hex.length()/2];
		for (int i=0; i<result.length; i++) {
			result[i] = (byte) Integer.parseInt(hex.substring(i*2, i*2+2), 16);
		}
		return result;
	}
}
