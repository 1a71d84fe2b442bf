/*
 * Looks the provider class up by name through reflection, so this code compiles and runs where
 * that class does not exist.
 */
package unlimited.security;

import java.security.Provider;

public class ProviderLoader {
	/**
	 * The JSSE provider that old VMs had to add by hand, or null where the VM has no such class.
	 */
	public static Provider loadProvider() {
		try {
			return (Provider) Class.forName("com.sun.net.ssl.internal.ssl.Provider").getDeclaredConstructor().newInstance();
		} catch (Throwable t) {
			return null;
		}
	}
}
