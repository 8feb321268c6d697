package com.ibm.notes.client.spellchecker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.eclipse.core.runtime.jobs.Job;
import org.junit.jupiter.api.BeforeAll;

import com.ibm.workplace.notes.ipc.listener.IpcEvent;

/**
 * Drives the plug-in as the client does and gives back what it posted to standard output. Each
 * test class starts with no user dictionary (Surefire forks a JVM per class).
 */
abstract class PluginDriver {

	static final File USER_DICT_FILE = new File(System.getProperty("textanalyzer.userdict.dir"), "mul-XX/standard.dic");

	interface Action {
		void run() throws Exception;
	}

	@BeforeAll
	static void clearUserDictionaries() throws IOException {
		File folder = new File(System.getProperty("textanalyzer.userdict.dir"));
		if (folder.exists()) {
			try (Stream<Path> paths = Files.walk(folder.toPath())) {
				paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
	}

	static String capture(Action action) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			action.run();
			Job.getJobManager().join(null, null);
		} finally {
			System.setOut(out);
		}
		return bytes.toString();
	}

	/**
	 * Each command is an IPC event of type 166; the plug-in's jobs finish before the next one.
	 */
	static String send(String... commands) throws Exception {
		return capture(() -> {
			for (String command : commands) {
				new SpellCheckerCommandHandler().handleEvent(new IpcEvent(166, command.getBytes()));
				Job.getJobManager().join(null, null);
			}
		});
	}
}
