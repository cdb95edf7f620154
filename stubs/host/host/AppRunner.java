/*
 * The Robolectric runner for this project's tests. android-all carries a few classes of
 * org.apache.http (SSLSocketFactory among them) that would win over httpclient 4.5's inside
 * the sandbox, and DefaultHttpClient over HTTPS then fails with IncompatibleClassChangeError.
 * So the sandbox does not acquire org.apache.http: it comes from the test class path, where
 * httpclient is declared first. Not acquiring SSLSocketFactory by name as well keeps a sandbox
 * cached under the default configuration from being reused.
 */
package host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class AppRunner extends RobolectricTestRunner {

	public AppRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.")
				.doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory")
				.build();
	}
}
