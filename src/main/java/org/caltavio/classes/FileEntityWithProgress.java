package org.caltavio.classes;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.FileEntity;

/**
 * A file body that tells the listener how many bytes it has written. The file is sent in pieces
 * of bufSize bytes. bufMode 1 puts a buffer of bufSize in front of the connection, 2 flushes
 * after every piece so the count follows what has left, 3 does both.
 */
public class FileEntityWithProgress extends FileEntity {

	private final ProgressListener listener;
	private final int bufMode;
	private final int bufSize;

	public FileEntityWithProgress(File file, String contentType, ProgressListener listener, int bufMode, int bufSize) {
		super(file, ContentType.create(contentType));
		this.listener = listener;
		this.bufMode = bufMode;
		this.bufSize = bufSize > 0 ? bufSize : 4096;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		OutputStream out = (bufMode & 1) != 0 ? new BufferedOutputStream(outstream, bufSize) : outstream;
		InputStream in = new FileInputStream(this.file);
		try {
			byte[] buf = new byte[bufSize];
			long transferred = 0;
			int l;
			while ((l = in.read(buf)) != -1) {
				out.write(buf, 0, l);
				if ((bufMode & 2) != 0) out.flush();
				transferred += l;
				if (listener != null) listener.transferred(transferred);
			}
			out.flush();
		} finally {
			in.close();
		}
	}
}
