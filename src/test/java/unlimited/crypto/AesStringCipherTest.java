/*
 * Tests AesStringCipher through encrypt and decrypt and through two protected hooks, deriveKey and
 * generateSalt, which the anonymous subclasses replace. Ciphertext is expected as lowercase hex of
 * at least 48 digits, different on every call for the same text. Decrypt is expected to give null,
 * not throw, on text it cannot read.
 */
package unlimited.crypto;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.stream.IntStream;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

public class AesStringCipherTest {
	@Test
	void defaultAndOwnPassphrasesRoundTrip() {
		String encrypted = AesStringCipher.defaultInstance.encrypt("pässword");
		assertTrue(encrypted.matches("[0-9a-f]{48,}"), encrypted);
		assertEquals("pässword", AesStringCipher.defaultInstance.decrypt(encrypted));
		AesStringCipher own = new AesStringCipher("own secret");
		// Two encryptions of the same text must differ, so each call has to bring fresh
		// randomness.
		assertNotEquals(own.encrypt("same"), own.encrypt("same"));
		assertEquals("same", own.decrypt(own.encrypt("same")));
	}

	@Test
	void oneInstanceServesSeveralThreads() {
		// a quick key keeps each call short, so that the threads' calls overlap often
		AesStringCipher shared = new AesStringCipher("shared") {
			protected SecretKey deriveKey(String passphrase, SecretKeyFactory keyFactory, byte[] salt) {
				// Uses the salt's first 16 bytes, zero-padded by copyOf if shorter, as a 128-bit
				// AES key, skipping the slow derivation.
				return new SecretKeySpec(Arrays.copyOf(salt, 16), "AES");
			}
		};
		// allMatch on a parallel stream runs 20000 round trips on several pool threads against one
		// instance; state mixed up between calls shows as a wrong string or an exception.
		assertTrue(IntStream.range(0, 20000).parallel().allMatch(i -> ("text " + i).equals(shared.decrypt(shared.encrypt("text " + i)))));
	}

	@Test
	void wrongPassphraseOrGarbledTextGivesNull() {
		// a fixed salt keeps the ciphertext, and so the outcome, the same on every run
		AesStringCipher salted = new AesStringCipher("right") {
			protected byte[] generateSalt() {
				return "k2j9x0aa".getBytes();
			}
		};
		String encrypted = salted.encrypt("secret");
		assertEquals("secret", new AesStringCipher("right").decrypt(encrypted));
		// Any other passphrase, the default instance's included, must yield null.
		assertNull(new AesStringCipher("wrong").decrypt(encrypted));
		assertNull(AesStringCipher.defaultInstance.decrypt(encrypted));
		// Swaps the hex digits at positions 20 and 21 for non-hex characters.
		assertNull(salted.decrypt(encrypted.substring(0, 20) + "zz" + encrypted.substring(22)));
		// A three-character text, far too short to hold any ciphertext, must also yield null.
		assertNull(salted.decrypt("abc"));
	}
}
