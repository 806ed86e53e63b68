package org.caltavio.keos.cloud.client;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.caltavio.classes.ProgressListener;

/*
 * 업로드용 멀티파트 엔티티 (KeosHTTP.uploadFile가 FileBody를 추가합니다)
 * 보낸 바이트 수를 listener에 알려줍니다.
 */
public class ProgressMultiPartEntity extends MultipartEntity {

	private final ProgressListener listener;
	private final Set<String> names = new HashSet<>();

	public ProgressMultiPartEntity(ProgressListener listener) {
		this.listener = listener;
	}

	/** Each name is added once: uploadFile sends the same entity again after signing in anew. */
	@Override
	public void addPart(String name, ContentBody contentBody) {
		if (names.add(name))
			super.addPart(name, contentBody);
	}

	@Override
	public void writeTo(final OutputStream outstream) throws IOException {
		super.writeTo(listener == null ? outstream : new FilterOutputStream(outstream) {
			long transferred = 0;

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				out.write(b, off, len);
				transferred += len;
				listener.transferred(transferred);
			}

			@Override
			public void write(int b) throws IOException {
				out.write(b);
				listener.transferred(++transferred);
			}
		});
	}
}
