/*
 * Stands in for the host client: starts the plug-in as the client's platform would, then plays the
 * client's editor from standard input, one line at a time.
 *   <...>            one command from the editor, sent as an IPC event of type 166
 *   menu ARGS WORD   the spelling context menu shown over WORD; ARGS is doc,marker or doc,marker,lang
 * What the plug-in posts to the client comes out on standard output.
 */
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.MenuManager;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

import com.ibm.notes.client.spellchecker.SpellCheckerCommandHandler;
import com.ibm.notes.client.spellchecker.SpellCheckerMenuListener;
import com.ibm.notes.client.spellchecker.Spellcheckerplugin;
import com.ibm.workplace.notes.ipc.listener.IpcEvent;
import com.ibm.workplace.noteswc.contextmenus.NotesMenuItem;

public class SpellCheckerHost {

	/**
	 * The spelling items in the order the client shows them: the key item, the five suggestions,
	 * then the item that ends the spelling part of the menu.
	 */
	private static final int[] MENU_ITEM_IDS = { 1074413575, 1074413576, 1074413577, 1074413578, 1074413579, 1074413580, 1074413574 };

	public static void main(String[] args) throws Exception {
		Map<String, String> configuration = new HashMap<String, String>();
		configuration.put(Constants.FRAMEWORK_STORAGE, new File("target/osgi").getAbsolutePath());
		configuration.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(configuration);
		framework.start();
		BundleContext context = framework.getBundleContext();
		Spellcheckerplugin plugin = new Spellcheckerplugin();
		plugin.start(context);

		SpellCheckerCommandHandler handler = new SpellCheckerCommandHandler();
		SpellCheckerMenuListener menuListener = new SpellCheckerMenuListener();
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
		try {
			for (String line = input.readLine(); line != null; line = input.readLine()) {
				try {
					handleLine(line, handler, menuListener);
				} catch (Exception e) {
					// As the client's dispatcher does: the plug-in's exception is printed and the next line is read.
					e.printStackTrace();
				}
			}
		} finally {
			plugin.stop(context);
			framework.stop();
		}
		framework.waitForStop(0);
	}

	private static void handleLine(String line, SpellCheckerCommandHandler handler, SpellCheckerMenuListener menuListener) throws Exception {
		String[] words = line.trim().split(" ");
		if (line.startsWith("<")) {
			handler.handleEvent(new IpcEvent(166, line.getBytes()));
		} else if (words.length == 3 && words[0].equals("menu")) {
			MenuManager menuManager = new MenuManager();
			for (int id : MENU_ITEM_IDS) {
				NotesMenuItem item = new NotesMenuItem(id, id == 1074413575 ? words[1] : id == 1074413576 ? words[2] : "");
				int hidden = menuListener.contextMenuAboutToShow(menuManager, item);
				System.out.println("menu " + id + " \"" + item.getName() + "\" " + hidden);
			}
		}
		Job.getJobManager().join(null, null);
	}
}
