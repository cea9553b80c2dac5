/*
 * Checks MyPlayer.sound, which turns an audio file into a level envelope of one byte per 10 ms. A
 * WAV written here gives exact timing in 16-bit stereo and 8-bit mono. The bundled MP3 and a
 * truncated copy of it check real speech and pauses. A missing file or an unsupported one must
 * give an empty array. peak reads the envelope over a window, and wav writes each file into the
 * per-test temporary folder.
 */
package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MyPlayerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Highest slice value in [fromMs, toMs). */
    private static int peak(byte[] data, int fromMs, int toMs) {
        // Slice i covers i*10 to i*10+9 ms, so the window maps to indices fromMs/10 up to but not
        // including toMs/10; peak(data, 510, 520) reads only data[51]. The byte is masked with
        // 0xFF so levels read 0-255 rather than as signed values.
        int max = 0;
        for (int i = fromMs / 10; i < toMs / 10; i++) {
            max = Math.max(max, data[i] & 0xFF);
        }
        return max;
    }

    /** 0.5 s silence, 0.5 s full-scale 440 Hz tone, 0.5 s silence at 8 kHz. */
    private File wav(int bits, int channels) throws Exception {
        // 12000 frames at 8000 Hz last 1.5 s, which is 150 slices; frames 4000-7999 (0.5-1.0 s)
        // carry the tone.
        int rate = 8000, frames = 12000, width = bits / 8;
        ByteBuffer b = ByteBuffer.allocate(44 + frames * channels * width).order(ByteOrder.LITTLE_ENDIAN);
        // Writes the 44-byte PCM header: the RIFF size is the total less its first 8 bytes, the
        // fmt chunk is 16 bytes with format 1, byte rate is rate*channels*width, block align is
        // channels*width, and then comes the data length.
        b.put("RIFF".getBytes()).putInt(b.capacity() - 8).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) channels).putInt(rate).putInt(rate * channels * width)
                .putShort((short) (channels * width)).putShort((short) bits).put("data".getBytes()).putInt(frames * channels * width);
        for (int f = 0; f < frames; f++) {
            double v = f >= 4000 && f < 8000 ? Math.sin(f * 2 * Math.PI * 440 / rate) : 0;
            for (int c = 0; c < channels; c++) {
                // 8-bit samples are unsigned around 128, so the sine is offset; 16-bit samples are
                // signed and scaled to 32000, inside the short range.
                if (bits == 8) b.put((byte) (128 + Math.round(v * 127))); else b.putShort((short) Math.round(v * 32000));
            }
        }
        // The name carries bits and channels ("t162.wav", "t81.wav") so both files of one run can
        // coexist in the folder.
        File file = tmp.newFile("t" + bits + channels + ".wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        return file;
    }

    @Test
    public void wavGivesOneBytePerTenMsLowInSilenceHighInTone() throws Exception {
        for (File f : new File[]{wav(16, 2), wav(8, 1)}) {
            byte[] data = new MyPlayer().sound(f.getPath());
            assertEquals(150, data.length);
            // The slices at 500-510 ms and 990-1010 ms sit on the tone's edges and are checked
            // neither as silence nor as tone.
            assertTrue(peak(data, 0, 500) < 5);
            assertTrue(peak(data, 1010, 1500) < 5);
            for (int ms = 510; ms < 990; ms += 10) {
                assertTrue(peak(data, ms, ms + 10) > 200);
            }
        }
    }

    @Test
    public void bundledMp3ShowsSpeechAndSilences() throws Exception {
        byte[] data = new MyPlayer().sound("src/main/assets/sample/NCE_Lesson_1.mp3");
        // The clip is about 15.9 s long.
        assertTrue(data.length > 1550 && data.length < 1650);
        assertTrue(peak(data, 0, 400) < 10);
        assertTrue(peak(data, 800, 2200) > 100);
        assertTrue(peak(data, 2700, 3800) < 10);
        assertTrue(peak(data, 4000, 6000) > 100);
        // a copy cut off inside a frame gives what was decoded before the cut
        byte[] mp3 = java.nio.file.Files.readAllBytes(new File("src/main/assets/sample/NCE_Lesson_1.mp3").toPath());
        File cut = tmp.newFile("cut.mp3");
        // Keeps half the bytes plus 7, so the file ends partway through the audio.
        java.nio.file.Files.write(cut.toPath(), java.util.Arrays.copyOf(mp3, mp3.length / 2 + 7));
        int length = new MyPlayer().sound(cut.getPath()).length;
        // More than 6 s must come back, and at least 6 s fewer than the whole clip: the audio
        // decoded before the cut is returned, not dropped.
        assertTrue(length > 600 && length < data.length - 600);
    }

    @Test
    public void missingOrUnsupportedFileGivesEmptyData() throws Exception {
        // The file is never created, so this is the missing-file case.
        assertEquals(0, new MyPlayer().sound(new File(tmp.getRoot(), "none.mp3").getPath()).length);
        File m4a = tmp.newFile("a.m4a");
        try (FileOutputStream out = new FileOutputStream(m4a)) {
            // Writes only an MP4 file-type header with no audio after it, which must also yield an
            // empty array rather than an exception.
            out.write("\0\0\0\u0020ftypM4A isom".getBytes());
        }
        assertEquals(0, new MyPlayer().sound(m4a.getPath()).length);
    }
}
