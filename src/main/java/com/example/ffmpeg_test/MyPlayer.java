/*
 * Turns an audio file into a coarse loudness envelope: sound() sniffs the first twelve bytes to
 * pick the WAV or MP3 reader. Each reader decodes sample frames and hands one peak per frame to a
 * single Peaks collector. Peaks closes a 10 ms slice whenever enough frames have arrived for the
 * sample rate. Each reader sets Peaks.rate before its first add, because the slice boundary
 * depends on it. An exception ends decoding but keeps the finished slices, and toByteArray adds
 * the last partial one.
 */
package com.example.ffmpeg_test;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

/**
 * Wave data of sound(): one byte per 10 ms of audio (index i covers i*10..i*10+9 ms), the peak |sample| of all
 * channels in that slice scaled to 0..255 (read it as {@code b & 0xFF}). Unreadable parts give no bytes.
 */
public class MyPlayer {
    /**
     * Slice length in milliseconds; Peaks derives from it how many frames make one output byte.
     */
    public static final int SLICE_MS = 10;

    public MyPlayer() {
    }

    /**
     * Decodes WAV (PCM) and MP3; any other format, or a missing file, gives an empty array. Runs off the UI thread.
     */
    public byte[] sound(String path) {
        Peaks peaks = new Peaks();
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            // mark and reset let the chosen reader see the sniffed header bytes again from byte 0;
            // 16 covers the 12 bytes read.
            in.mark(16);
            byte[] head = new byte[12];
            // read may return fewer bytes, or -1 for an empty file, so n gates every header test
            // below.
            int n = in.read(head);
            in.reset();
            // Only a full 12-byte header can be WAV: "RIFF" at offset 0 and "WAVE" at offset 8.
            if (n == 12 && new String(head, 0, 4, "US-ASCII").equals("RIFF") && new String(head, 8, 4, "US-ASCII").equals("WAVE")) {
                readWav(new DataInputStream(in), peaks);
            } else if ((n >= 3 && new String(head, 0, 3, "US-ASCII").equals("ID3"))
                    || (n >= 2 && (head[0] & 0xFF) == 0xFF && (head[1] & 0xE0) == 0xE0)
                    || path.toLowerCase().endsWith(".mp3")) {
                // An ID3 tag, an MPEG frame sync (the top eleven bits set) or an .mp3 name selects
                // JLayer; the stream still starts at byte 0 after reset.
                readMp3(in, peaks);
            }
        } catch (Exception e) {
            // What was decoded before the fault is kept.
            e.printStackTrace();
        }
        // Whatever Peaks holds is returned, so an unknown format, a missing file or a header-only
        // file yields an empty array.
        return peaks.toByteArray();
    }

    /**
     * Walks the RIFF chunks until "data", keeping the format fields from "fmt ", then reads
     * interleaved frames until EOFException; the stream must stand at the file's first byte.
     */
    private static void readWav(DataInputStream in, Peaks peaks) throws IOException {
        // Skips "RIFF", the 4-byte size and "WAVE", which sound() has already checked.
        in.skipBytes(12);
        // Defaults for a file whose data comes before any fmt chunk; rate 0 makes the method
        // return without output.
        int channels = 1, rate = 0, bits = 16;
        while (true) {
            byte[] id = new byte[4];
            in.readFully(id);
            // RIFF sizes are unsigned little-endian while DataInputStream reads big-endian, so the
            // bytes are reversed and masked to a long; bytes 10 00 00 00 give 16.
            long size = Integer.reverseBytes(in.readInt()) & 0xFFFFFFFFL;
            String chunk = new String(id, "US-ASCII");
            if (chunk.equals("fmt ")) {
                // Skips the audio format code, so compressed WAV is read as if it were PCM.
                in.readShort();
                channels = Short.reverseBytes(in.readShort());
                rate = Integer.reverseBytes(in.readInt());
                // Skips the byte rate (4 bytes) and the block align (2 bytes).
                in.skipBytes(6);
                bits = Short.reverseBytes(in.readShort());
                // 16 payload bytes are read so far; the rest and the pad byte are skipped, so size
                // 18 skips 2 and size 17 skips 2.
                in.skipBytes((int) (size - 16 + (size & 1)));
            } else if (chunk.equals("data")) {
                // The stream now stands at the first sample byte; the data size is not used,
                // reading runs to end of file.
                break;
            } else {
                // Chunks are padded to even length, so an odd size skips one extra byte.
                in.skipBytes((int) (size + (size & 1)));
            }
        }
        // Without a rate no slice boundary can be computed, and bits below 8 would make width 0.
        if (rate <= 0 || channels <= 0 || bits < 8) {
            return;
        }
        peaks.rate = rate;
        // Bytes per sample; a frame holds one sample per channel, interleaved.
        int width = bits / 8;
        byte[] frame = new byte[width * channels];
        try {
            while (true) {
                in.readFully(frame);
                int peak = 0;
                for (int c = 0; c < channels; c++) {
                    // Index of the most significant byte of channel c; with width 2 and two
                    // channels, c = 1 gives 3.
                    int hi = c * width + width - 1;
                    // 8-bit PCM is unsigned; wider PCM is signed little-endian, its top 16 bits are used.
                    int v = width == 1 ? ((frame[hi] & 0xFF) - 128) << 8 : (frame[hi] << 8) | (frame[hi - 1] & 0xFF);
                    // v lies in -32768..32767, so the peak reaches at most 32768.
                    peak = Math.max(peak, Math.abs(v));
                }
                // One add per frame, whatever the channel count, so slice length follows the rate
                // alone.
                peaks.add(peak);
            }
        } catch (EOFException end) {
            // end of data
        }
    }

    /**
     * Decodes MPEG frames with JLayer until readFrame returns null; each frame's interleaved
     * 16-bit samples are grouped into sample frames and their peaks added.
     */
    private static void readMp3(InputStream in, Peaks peaks) throws Exception {
        Bitstream bitstream = new Bitstream(in);
        Decoder decoder = new Decoder();
        Header header;
        while ((header = bitstream.readFrame()) != null) {
            SampleBuffer buffer = (SampleBuffer) decoder.decodeFrame(header, bitstream);
            // The rate is set on every frame, so a later frame's rate governs slice boundaries
            // from then on.
            peaks.rate = buffer.getSampleFrequency();
            int channels = buffer.getChannelCount();
            short[] samples = buffer.getBuffer();
            int length = buffer.getBufferLength();
            // Steps one sample frame (all channels) at a time; a trailing incomplete group is
            // dropped.
            for (int i = 0; i + channels <= length; i += channels) {
                int peak = 0;
                for (int c = 0; c < channels; c++) {
                    peak = Math.max(peak, Math.abs(samples[i + c]));
                }
                peaks.add(peak);
            }
            // closeFrame must follow each decode so readFrame can move to the next frame.
            bitstream.closeFrame();
        }
    }

    /** Collects the per-slice peaks of sample frames (0..32768) at the given rate. */
    private static final class Peaks {
        /**
         * One byte per closed slice; out.size() doubles as the count of closed slices.
         */
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        int rate;
        /**
         * Frames added since the start, over all slices, so slice boundaries don't drift.
         */
        long frames;
        /**
         * Running maximum of the current slice, reset by flush.
         */
        int peak;

        void add(int value) {
            peak = Math.max(peak, value);
            frames++;
            // Slice k (from 0) closes once frames reach (k+1)·rate·10/1000; at 44100 Hz the first
            // closes at 441 frames, the second at 882.
            if (frames >= (long) (out.size() + 1) * rate * SLICE_MS / 1000) {
                flush();
            }
        }

        void flush() {
            // Scales 0..32767 to 0..255; 16384 gives 127, and 32768 is capped at 255.
            out.write(Math.min(255, peak * 255 / 32767));
            peak = 0;
        }

        byte[] toByteArray() {
            // Emits the last partial slice; at 44100 Hz, 1000 frames closed slices at 441 and 882,
            // and 1000 > 882 adds a third byte.
            if (rate > 0 && frames > (long) out.size() * rate * SLICE_MS / 1000) {
                flush();
            }
            return out.toByteArray();
        }
    }
}
