/*
 * Round-trips random symbols through the xz library's RangeEncoderToBuffer and this project's
 * RangeDecoder. Each side starts from its own freshly initialised probability arrays and codes the
 * same kinds of symbol in the same order, so both adaptive states change in step. A second test
 * checks that a bad first byte, too short an input and reading past the data all throw
 * CorruptDataException.
 */
package AlraTra;

import static org.junit.Assert.*;

import java.io.*;
import java.util.Random;
import org.junit.Test;
import org.tukaani.xz.ArrayCache;
import org.tukaani.xz.rangecoder.RangeCoder;
import org.tukaani.xz.rangecoder.RangeEncoderToBuffer;

public class RangeDecoderTest {
	/**
	 * Three hundred rounds, each of four symbols, are enough for the adaptive probabilities to
	 * move well away from their initial values.
	 */
	private static final int N = 300;

	private static short[] probs(int size) {
		short[] probs = new short[size];
		RangeCoder.initProbs(probs);
		return probs;
	}

	private static DataInputStream in(byte[] bytes) {
		return new DataInputStream(new ByteArrayInputStream(bytes));
	}

	/** Encodes per value a bit, a 3-bit tree, a 4-bit reverse tree and 13 direct bits. */
	private static byte[] encode(int[][] values) throws IOException {
		RangeEncoderToBuffer enc = new RangeEncoderToBuffer(1 << 16, ArrayCache.getDummyCache());
		short[] bits = probs(4), tree = probs(8), rev = probs(16);
		for (int[] v : values) {
			// v[0] packs the probability index in its low two bits and the bit itself in bit 2.
			// For example, 6 means index 2 with bit 1.
			enc.encodeBit(bits, v[0] & 3, v[0] >> 2);
			enc.encodeBitTree(tree, v[1]);
			enc.encodeReverseBitTree(rev, v[2]);
			enc.encodeDirectBits(v[3], 13);
		}
		int len = enc.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		enc.write(out);
		// The length that finish reports must match what write actually emits, because the decoder
		// is given that count.
		assertEquals(len, out.size());
		return out.toByteArray();
	}

	@Test
	public void decodesWhatTheEncoderWrote() throws IOException {
		Random random = new Random(42);
		int[][] values = new int[N][];
		for (int i = 0; i < N; i++) {
			// Bits skewed towards 0 so the adaptive probabilities move.
			int bit = random.nextInt(5) == 0 ? 1 : 0;
			// i & 3 cycles through all four bit probabilities. The tree value 0..7 fits the 3-bit
			// tree's 8 probabilities, and the reverse value 0..15 fits 16 probabilities.
			values[i] = new int[] { bit << 2 | i & 3, random.nextInt(8), random.nextInt(16), random.nextInt(1 << 13) };
		}
		byte[] bytes = encode(values);
		RangeDecoder dec = new RangeDecoder(bytes.length);
		dec.init(in(bytes), bytes.length);
		assertFalse(dec.isFinished());
		short[] bits = probs(4), tree = probs(8), rev = probs(16);
		for (int i = 0; i < N; i++) {
			int[] v = values[i];
			assertEquals("bit " + i, v[0] >> 2, dec.decodeBit(bits, v[0] & 3));
			assertEquals("tree " + i, v[1], dec.decodeBitTree(tree));
			assertEquals("reverse " + i, v[2], dec.decodeReverseBitTree(rev));
			assertEquals("direct " + i, v[3], dec.decodeDirectBits(13));
		}
		assertTrue(dec.isFinished());
	}

	@Test
	public void corruptInputThrows() throws IOException {
		byte[] bytes = encode(new int[][] { { 4, 5, 6, 7 } });
		byte[] badFirst = bytes.clone();
		// A range-coded stream must begin with a zero byte, so a 1 there has to be rejected during
		// init.
		badFirst[0] = 1;
		assertThrows(CorruptDataException.class, () -> new RangeDecoder(bytes.length).init(in(badFirst), bytes.length));
		// Four zero bytes are fewer than the five that range decoder initialisation reads.
		assertThrows(CorruptDataException.class, () -> new RangeDecoder(5).init(in(new byte[4]), 4));
		RangeDecoder dec = new RangeDecoder(bytes.length);
		dec.init(in(bytes), bytes.length);
		// The stream holds one short value, so 256 more direct bits run past its end and must
		// throw.
		assertThrows(CorruptDataException.class, () -> {
			for (int i = 0; i < 16; i++) {
				dec.decodeDirectBits(16);
			}
		});
	}
}
