package com.ibm.notes.client.spellchecker;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/*
 * The activator class controls the plug-in life cycle
 */

public class Spellcheckerplugin extends AbstractUIPlugin {

	private final static Logger logger = Logger.getLogger(Spellcheckerplugin.class.getName());
	
	public static final String PLUGIN_ID = "com.ibm.notes.client.spellchecker"; //$NON-NLS-1$

	// The shared instance
	private static Spellcheckerplugin plugin;
	
	public Spellcheckerplugin() {
	}

	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Set only after super.start, so getDefault returns null until start completes.
		plugin = this;
		if(logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE, "Spell Checking plugin " + "start"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	public void stop(BundleContext context) throws Exception {
		// Cleared before super.stop, so getDefault returns null while the bundle is stopping.
		plugin = null;
		super.stop(context);
		if(logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE, "Spell Checking plugin " + "stop"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Returns the shared instance
	 *
	 */
	public static Spellcheckerplugin getDefault() {
		return plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given
	 * plug-in relative path
	 *
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		// The path is resolved inside the bundle identified by PLUGIN_ID.
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
}
