package app.stream;

import java.io.File;
import java.io.IOException;

/**
 * Encodes values to raw bytes and writes them to files.
 */
public interface StreamCodec {

    byte[] encode(Object payload);

    boolean write(Object payload, File targetFile);

    boolean isValid(Object payload) throws IOException;
}
