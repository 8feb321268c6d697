/*
 * Starts an OSGi framework found through ServiceLoader, with its storage under target/osgi-test
 * cleaned on first init, so the plug-in gets a real bundle context. It then checks that start
 * makes the plug-in the default and stop clears it. The framework is stopped and waited for in
 * finally, so a failed assertion does not leave it running.
 */
package com.ibm.notes.client.spellchecker;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

class SpellcheckerpluginTest {

	@Test
	void startMakesThePluginTheDefaultAndStopClearsIt() throws Exception {
		Map<String, String> configuration = new HashMap<String, String>();
		configuration.put(Constants.FRAMEWORK_STORAGE, "target/osgi-test");
		configuration.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		// The first FrameworkFactory on the class path is used; with none, next() throws
		// NoSuchElementException.
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(configuration);
		framework.start();
		try {
			BundleContext context = framework.getBundleContext();
			Spellcheckerplugin plugin = new Spellcheckerplugin();
			plugin.start(context);
			assertSame(plugin, Spellcheckerplugin.getDefault());
			plugin.stop(context);
			assertNull(Spellcheckerplugin.getDefault());
		} finally {
			framework.stop();
			// A timeout of 0 waits with no limit.
			framework.waitForStop(0);
		}
	}
}
