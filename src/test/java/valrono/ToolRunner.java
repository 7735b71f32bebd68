package valrono;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;

/**
 * Runs a tool's main in a child JVM on input files placed at the absolute paths that its source
 * names, and removes after each test what was placed there or written by the tool and read back.
 * The tests of the tools extend it.
 */
public class ToolRunner {

	private ArrayList<Path> made = new ArrayList<Path>();
	public int exitCode;

	public static String resource(String name) throws IOException {
		return new String(ToolRunner.class.getResourceAsStream("/" + name).readAllBytes(), StandardCharsets.UTF_8);
	}

	/** Makes the folder and those above it that are missing. */
	public void folder(String path) throws IOException {
		Path top = Paths.get(path);
		if (Files.exists(top)) {
			return;
		}
		while (!Files.exists(top.getParent())) {
			top = top.getParent();
		}
		made.add(top);
		Files.createDirectories(Paths.get(path));
	}

	public void place(String path, String content) throws IOException {
		Path file = Paths.get(path);
		folder(file.getParent().toString());
		if (!Files.exists(file)) {
			made.add(file);
		}
		Files.writeString(file, content);
	}

	/** Places the test resource of that name in the folder. */
	public void placeResource(String folder, String name) throws IOException {
		place(folder + "/" + name, resource(name));
	}

	/** Reads a file that the tool wrote. */
	public String read(String path) throws IOException {
		made.add(Paths.get(path));
		return Files.readString(Paths.get(path));
	}

	/** Runs the tool's main and returns what it printed; its exit status is left in exitCode. */
	public String run(Class<?> tool, String... args) throws IOException, InterruptedException {
		ArrayList<String> command = new ArrayList<String>(Arrays.asList(
				Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), tool.getName()));
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		exitCode = process.waitFor();
		return output;
	}

	@AfterEach
	public void cleanUp() {
		for (int i = made.size() - 1; i >= 0; i--) {
			delete(made.get(i).toFile());
		}
		made.clear();
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
