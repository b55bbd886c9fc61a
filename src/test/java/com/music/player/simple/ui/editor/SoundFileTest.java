/*
 * Builds small WAV and MP3 files byte by byte in a temporary folder and checks how SoundFile
 * decodes them into frames with per-frame gains. It also checks how SoundFile writes cut or
 * duplicated copies. Each test makes its input with wav() or mp3() and opens it with
 * SoundFile.create. Written output is opened again through create, so writing is checked by
 * decoding the result.
 */
package com.music.player.simple.ui.editor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The cutter's decoding and writing rules, on WAV and MP3 bytes made here.
 */
public class SoundFileTest {
    /**
     * Every test gets a fresh folder; newFile fails on a name already created in that folder, so
     * each helper runs at most once per test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // mono 8 kHz 16-bit: 1 s silence then 1 s of a loud square wave
    private File wav() throws IOException {
        int rate = 8000;
        int samples = rate * 2;
        // The size is 44 header bytes plus 2 bytes per 16-bit sample, 44 + 16000 * 2 = 32044, in
        // little-endian order as RIFF requires.
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        // The fields in order are the RIFF size (36 + data bytes), then a 16-byte fmt chunk:
        // format 1 (PCM), 1 channel, the rate, byte rate 16000, block align 2 and 16 bits. The
        // data chunk size comes last.
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            // After the first 8000 zero samples the sign flips every 10 samples at a steady
            // amplitude of 20000. For example, i = 8000..8009 give 20000 and 8010..8019 give
            // -20000.
            b.putShort((short) (i < rate ? 0 : ((i / 10) % 2 == 0 ? 20000 : -20000)));
        }
        File f = tmp.newFile("tone.wav");
        Files.write(f.toPath(), b.array());
        return f;
    }

    // An ID3v2 tag, then MPEG-1 layer III mono 128 kbps 44.1 kHz frames whose global gain is i * 10.
    private File mp3(int frames) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ID3v2.3 header with no flags and a syncsafe size of 20 in its last byte, so 20 zero tag
        // bytes follow and the first audio frame starts at offset 30.
        out.write(new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 20});
        out.write(new byte[20]);
        for (int i = 0; i < frames; i++) {
            // 417 bytes is an unpadded frame at this bitrate and rate: 144 * 128000 / 44100 =
            // 417.9, rounded down.
            byte[] frame = new byte[417];
            // The header bytes FF FB 90 C0 mean frame sync, MPEG-1 layer III without CRC, bitrate
            // index 9 (128 kbps), 44.1 kHz, no padding and channel mode 3 (mono).
            frame[0] = (byte) 0xFF;
            frame[1] = (byte) 0xFB;
            frame[2] = (byte) 0x90;
            frame[3] = (byte) 0xC0;
            // global_gain of granule 0 sits at side-info bits 39..46 (bytes 4+)
            int gain = i * 10;
            int bit = 39;
            // Writes gain from its top bit down. Bit 39 lands in byte 4 + 39 / 8 = 8 under mask
            // 0x80 >> 7 = 0x01, and the next seven bits fill byte 9 from 0x80 downward. For i = 5
            // the gain is 50 = 00110010.
            for (int k = 7; k >= 0; k--, bit++) {
                if (((gain >> k) & 1) == 1) {
                    frame[4 + bit / 8] |= (byte) (0x80 >> (bit % 8));
                }
            }
            out.write(frame);
        }
        File f = tmp.newFile("song.mp3");
        // Closing the stream finishes the file before create reads it.
        try (FileOutputStream fos = new FileOutputStream(f)) {
            out.writeTo(fos);
        }
        return f;
    }

    @Test
    public void onlyMp3AndWavAreAcceptedAndTheMenuCheckAgrees() throws Exception {
        // Existing files with an unsupported extension or none give null rather than an exception.
        assertNull(SoundFile.create(tmp.newFile("a.ogg").getPath(), null));
        assertNull(SoundFile.create(tmp.newFile("noext").getPath(), null));
        assertFalse(AudioEditor.isSupportedFormat("/x/a.ogg"));
        // The extension check ignores case.
        assertTrue(AudioEditor.isSupportedFormat("/x/A.MP3"));
        assertTrue(AudioEditor.isSupportedFormat("/x/a.wav"));
    }

    @Test
    public void wavFramesCarryTheirGainsAndACutWithoutTheMiddleKeepsTheRest() throws Exception {
        SoundFile sf = SoundFile.create(wav().getPath(), null);
        assertEquals(16, sf.getNumFrames()); // 16000 samples / 1024, rounded up
        // With 1024-sample frames, frame 2 covers samples 2048..3071 inside the silent first
        // second, so its gain is 0. Frame 12 starts at sample 12288, inside the square wave.
        assertEquals(0, sf.getFrameGains()[2]);
        assertTrue(sf.getFrameGains()[12] > 100);

        File rest = tmp.newFile("rest.wav");
        sf.writeFileWithoutMiddle(rest, 0, 2, 10, 6);
        // 8 frames are expected back: 2 + 6 of the original 16.
        assertEquals(8, SoundFile.create(rest.getPath(), null).getNumFrames());
    }

    @Test
    public void mp3FramesAreFoundAfterTheTagAndCopiedWhole() throws Exception {
        File src = mp3(10);
        SoundFile sf = SoundFile.create(src.getPath(), null);
        assertEquals(10, sf.getNumFrames());
        // Frame 5 was written with gain 5 * 10 = 50, so this checks both the skip over the 30-byte
        // tag and the side-info bit position.
        assertEquals(50, sf.getFrameGains()[5]);

        File out = tmp.newFile("dup.mp3");
        // The expected gains show what the copy holds: frames 0..3 (gains 0..30), then frames 2..9
        // (gains 20..90). That is 4 + 8 = 12 frames, with frames 2 and 3 appearing twice.
        sf.writeFileDuplicated(out, 0, 4, 2, 8);
        SoundFile dup = SoundFile.create(out.getPath(), null);
        assertEquals(12, dup.getNumFrames());
        int[] gains = new int[12];
        // Only the first 12 entries are compared, so the assertion does not depend on the length
        // of the returned array.
        System.arraycopy(dup.getFrameGains(), 0, gains, 0, 12);
        assertArrayEquals(new int[]{0, 10, 20, 30, 20, 30, 40, 50, 60, 70, 80, 90}, gains);
    }
}
