package com.example.gtj.utils;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

	/**
	 * Writes everything from in to destFilePath, replacing any existing file. out is closed in
	 * finally even after a failed write, and the failure is thrown on; in is not closed here.
	 */
	public static void readAndWriteFile(InputStream in, String destFilePath) throws IOException {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(destFilePath);
			BufferedInputStream buff = new BufferedInputStream(in);
			int len = 0;
			byte[] byt = new byte[1024 * 4];
			while ((len = buff.read(byt)) != -1) {
				out.write(byt, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (out != null)
				try {
					out.close();
				} catch (IOException e) {
				}
		}
	}
}
