/*
 * A FileBody that writes its file through a FilterOutputStream around the given stream; doUpload
 * uses it for paths listed in a JSONArray.
 */
package com.ralbedor.util;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.content.FileBody;

public class MyFileBody extends FileBody {

	public MyFileBody(final File file) {
		super(file);
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		super.writeTo(new FilterOutputStream(out));
	}
}
