/*
 * Writes a string to a file as UTF-8, creating the parent folders first and replacing any earlier
 * content.
 */
package cn.ixtato.cntvplayer.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class FileHandler {

	/** Writes text to the file at path (UTF-8), creating its folders. */
	public static void string2File(String text, String path) {
		File file = new File(path);
		// path must include a folder: a bare file name has no parent, and getParentFile returns
		// null.
		file.getParentFile().mkdirs();
		Writer writer = null;
		try {
			writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			writer.write(text);
		} catch (IOException e) {
			// Write errors are only printed; the caller is not told.
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
