package com.jalrera.library.task.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where a response body is written to and read back from instead of being parsed as JSON.
 */
public interface ContentStream {
    OutputStream openOutputStream() throws IOException;

    InputStream openInputStream() throws IOException;
}
