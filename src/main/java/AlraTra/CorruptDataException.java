package AlraTra;

import java.io.IOException;

/**
 * Thrown when the compressed input is corrupt.
 */
public class CorruptDataException extends IOException {
}
