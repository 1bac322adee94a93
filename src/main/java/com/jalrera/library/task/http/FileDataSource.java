/*
 * Exposes one File as a ContentStream, so callers can read or write it through plain byte streams;
 * each open call creates a new stream that the caller must close.
 */
package com.jalrera.library.task.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileDataSource implements ContentStream{
    private File file;
    public FileDataSource(File file){
        this.file=file;
    }

    public File getFile() {
        return file;
    }

    @Override
    public OutputStream openOutputStream() throws IOException {
        // FileOutputStream truncates an existing file, so opening for output discards its earlier
        // contents.
        return new FileOutputStream(file);
    }

    @Override
    public InputStream openInputStream() throws IOException {
        return new FileInputStream(file);
    }
}
