package AlraTra;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Range decoder over one chunk of input held in memory. It uses 11-bit adaptive probabilities and
 * unsigned 32-bit arithmetic on int.
 */
public final class RangeDecoder extends DecoderBase {
    private final byte[] buffer;

    private int position = 0;

    private int limit = 0;

    private int range = 0;

    private int code = 0;

    /**
     * Creates a new decoder with the specified buffer size.
     * 
     * @param size The input buffer size.
     */
    public RangeDecoder(int size) {
	// Input buffer.
	buffer = new byte[size - 5];
    }

    /**
     * Initializes the decoder.
     * 
     * @param in The input stream.
     * @param size The stream size.
     * @throws IOException If a read error occurs.
     */
    public void init(DataInputStream in, int size) throws IOException {
	// Range coder must be at least 5 bytes long.
	if (size < 5) {
	    throw new CorruptDataException();
	}

	// First encoded byte is always 0.
	if (in.readUnsignedByte() != 0) {
	    throw new CorruptDataException();
	}

	// Initialize the range decoder.
	code = in.readInt();
	// All 32 bits set, the full unsigned range.
	range = 0xFFFFFFFF;
	position = 0;
	limit = size - 5;

	// Read data into the buffer.
	in.readFully(buffer, 0, limit);
    }

    /**
     * Whether the decoder has more data to decode.
     * 
     * @return <code>true</code> if the decoder has more data.
     */
    public boolean hasMore() {
	return position <= limit;
    }

    /**
     * Whether the decoder has reached the end of the stream.
     * 
     * @return <code>true</code> if the decoder has reached the end.
     */
    public boolean isFinished() {
	return position == limit && code == 0;
    }

    /**
     * Normalizes the range, reading one more input byte when needed.
     * 
     * @throws IOException If a read error occurs.
     */
    public void normalize() throws IOException {
	// When range drops below 2^24, shift in one byte. Running past the buffer means the input is
	// corrupt.
	if ((range & 0xFF000000) == 0) {
	    try {
		code = code << 8 | buffer[position++] & 0xFF;
		range <<= 8;
	    }
	    catch (ArrayIndexOutOfBoundsException e) {
		throw new CorruptDataException();
	    }
	}
    }

    /**
     * Decodes a single bit.
     * 
     * @param probs The bit probabilities.
     * @param index The bit index.
     * @return The decoded bit.
     * @throws IOException If a read error occurs.
     */
    public int decodeBit(short[] probs, int index) throws IOException {
	// Normalize.
	normalize();

	// Decode a bit.
	int prob = probs[index];
	int bound = (range >>> 11) * prob;
	int bit;

	// XOR with the sign bit turns the signed comparison into an unsigned one.
	if ((code ^ 0x80000000) < (bound ^ 0x80000000)) {
	    range = bound;
	    // Moves prob 1/32 toward 0x800 on a 0 and toward 0 on a 1. Example: 1024 becomes 1056 on a
	    // 0 and 992 on a 1.
	    probs[index] = (short) (prob + ((0x800 - prob) >>> 5));
	    bit = 0;
	}
	else {
	    range -= bound;
	    code -= bound;
	    probs[index] = (short) (prob - (prob >>> 5));
	    bit = 1;
	}

	// Return the decoded bit.
	return bit;
    }

    /**
     * Decodes bits using a bit tree.
     * 
     * @param probs The bit probabilities.
     * @return The decoded bits.
     * @throws IOException If a read error occurs.
     */
    public int decodeBitTree(short[] probs) throws IOException {
	// Decode bits using a bit tree.
	int symbol = 1;

	// probs.length must be a power of two. A length of 8 decodes 3 bits.
	do {
	    symbol = symbol << 1 | decodeBit(probs, symbol);
	} while (symbol < probs.length);

	return symbol - probs.length;
    }

    /**
     * Decodes reverse bits using a bit tree.
     * 
     * @param probs The bit probabilities.
     * @return The decoded bits.
     * @throws IOException If a read error occurs.
     */
    public int decodeReverseBitTree(short[] probs) throws IOException {
	// Decode reverse bits using a bit tree.
	int bit;
	int symbol = 1;
	int value = 0;
	int offset = 0;

	do {
	    bit = decodeBit(probs, symbol);
	    symbol = symbol << 1 | bit;
	    // The first decoded bit is the least significant one.
	    value |= bit << offset++;
	} while (symbol < probs.length);

	return value;
    }

    /**
     * Decodes bits directly.
     * 
     * @param count The number of bits to decode.
     * @return The decoded bits.
     * @throws IOException If a read error occurs.
     */
    public int decodeDirectBits(int count) throws IOException {
	// Decode bits directly.
	int bit;
	int symbol = 0;

	do {
	    // Normalize.
	    normalize();

	    // Decode a bit.
	    range >>>= 1;
	    // Each bit has fixed, equal odds. code at or above the halved range yields 1. count must
	    // be at least 1.
	    bit = code - range >>> 31;
	    code -= range & bit - 1;
	    symbol = symbol << 1 | 1 - bit;
	} while (--count != 0);

	// Return the decoded bits.
	return symbol;
    }
}
