package AlraTra;

/**
 * Abstract base class of the decoders.
 */
public abstract class DecoderBase {
}
