package com.ixlelix.stylishgirl.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers.
 */
public class FileUtils {

	/**
	 * Copies up to length bytes from in to out.
	 */
	public static void copy(InputStream in, OutputStream out, long length) throws IOException {
		byte[] buffer = new byte[8192];
		long left = length;
		int read;
		// Stops after length bytes or at the end of the stream, whichever comes first. It never
		// asks for more than are left, so bytes past length stay in `in`. A length of 0 or less
		// copies nothing.
		while (left > 0 && (read = in.read(buffer, 0, (int)Math.min(buffer.length, left))) > 0) {
			out.write(buffer, 0, read);
			left -= read;
		}
		out.flush();
	}

	/**
	 * Deletes the file at path; a folder or a missing file is left alone.
	 */
	public static void deleteFile(String path) {
		if (path == null) return;
		File f = new File(path);
		if (f.isFile()) {
			f.delete();
		}
	}
}
