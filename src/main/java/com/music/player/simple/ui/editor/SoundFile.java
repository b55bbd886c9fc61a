/*
 * Reads an MP3 or 16-bit PCM WAV file into a table of frames, each with a byte offset, a byte
 * length and one gain value, and writes selected frame ranges back out. create picks the reader by
 * extension. readWav cuts the data chunk into fixed 1024-sample frames and derives gains from the
 * samples, while readMp3 scans for layer III headers and sizes each frame from its bitrate and
 * sample rate. getFrameByteOffset and copyFrames use the same offset and length arrays, so writing
 * copies raw bytes from the source without decoding; WAV output gets a new RIFF header around the
 * saved format chunk.
 */
package com.music.player.simple.ui.editor;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Locale;

/**
 * An audio file split into frames, each with one gain value for the waveform. WAV (PCM) samples
 * are read directly; MP3 is split at its frame headers and each frame's gain is the largest
 * global gain of its side info. Parts are written back in the same format.
 */
public class SoundFile {

    public interface ProgressListener {
        /**
         * fraction runs 0..1; returning false stops the decoding.
         */
        boolean reportProgress(double fraction);
    }

    /**
     * Fixed WAV frame size in samples per channel; with 16-bit stereo that is 4096 bytes per
     * frame.
     */
    private static final int WAV_SAMPLES_PER_FRAME = 1024;
    private static final String[] EXTENSIONS = {"mp3", "wav"};

    /**
     * Bitrates in kbps by header index; the zeros at both ends mark the free and invalid indexes,
     * which readMp3 rejects before using the table.
     */
    private static final int[][] MP3_BITRATES = {
            // MPEG-1 layer III
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0},
            // MPEG-2 / 2.5 layer III
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0}};
    private static final int[][] MP3_SAMPLE_RATES = {
            {44100, 48000, 32000}, // MPEG-1
            {22050, 24000, 16000}, // MPEG-2
            {11025, 12000, 8000}}; // MPEG-2.5

    private File file;
    private String filetype;
    private int sampleRate;
    private int channels;
    private int samplesPerFrame;
    private int numFrames;
    /**
     * frameOffsets, frameLens and frameGains are parallel arrays: entry i of each describes frame
     * i. Only the first numFrames entries count, since readMp3 grows the arrays by doubling.
     */
    private int[] frameOffsets;
    private int[] frameLens;
    private int[] frameGains;
    private int avgBitrateKbps;
    // WAV only: the format chunk's body, written again in front of the output's data.
    private byte[] wavFormat;

    /**
     * True for the extensions this class can read and write (mp3, wav).
     */
    public static boolean isSupportedFormat(String path) {
        if (path == null) {
            return false;
        }
        // Only the text after the last dot counts: "Song.Final.MP3" gives "mp3" and matches, while
        // a name with no dot splits into one part and fails.
        String[] parts = path.toLowerCase(Locale.US).split("\\.");
        if (parts.length < 2) {
            return false;
        }
        for (String ext : EXTENSIONS) {
            if (ext.equals(parts[parts.length - 1])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null for an unsupported extension; throws when the file cannot be read.
     */
    public static SoundFile create(String path, ProgressListener progressListener) throws IOException {
        if (!isSupportedFormat(path)) {
            return null;
        }
        File f = new File(path);
        if (!f.exists()) {
            throw new java.io.FileNotFoundException(path);
        }
        SoundFile soundFile = new SoundFile();
        soundFile.file = f;
        if (path.toLowerCase(Locale.US).endsWith(".wav")) {
            soundFile.readWav(progressListener);
        } else {
            soundFile.readMp3(progressListener);
        }
        return soundFile;
    }

    public String getFiletype() {
        return filetype;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getAvgBitrateKbps() {
        return avgBitrateKbps;
    }

    public int getSamplesPerFrame() {
        return samplesPerFrame;
    }

    public int getNumFrames() {
        return numFrames;
    }

    public int[] getFrameGains() {
        return frameGains;
    }

    /**
     * Byte offset of the frame in the source file, or -1 when out of range.
     */
    public int getFrameByteOffset(int frame) {
        // frame may equal numFrames; the offset is then the end of the last frame, so a range's
        // end is found the same way as its start.
        if (frame < 0 || frame > numFrames) {
            return -1;
        }
        if (frame == numFrames) {
            return numFrames == 0 ? -1 : frameOffsets[numFrames - 1] + frameLens[numFrames - 1];
        }
        return frameOffsets[frame];
    }

    private void readWav(ProgressListener listener) throws IOException {
        filetype = "WAV";
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] head = new byte[12];
            in.readFully(head);
            if (!"RIFF".equals(new String(head, 0, 4, "US-ASCII")) || !"WAVE".equals(new String(head, 8, 4, "US-ASCII"))) {
                throw new IOException("Not a WAV file");
            }
            int bits = 16;
            long dataStart = -1;
            long dataLen = 0;
            // Walks the chunks after the 12-byte RIFF header, each an 8-byte id and little-endian
            // length, until the data chunk. fmt must come before data because the loop stops at
            // data.
            while (in.getFilePointer() + 8 <= in.length()) {
                byte[] ch = new byte[8];
                in.readFully(ch);
                String id = new String(ch, 0, 4, "US-ASCII");
                long len = readLe(ch, 4, 4) & 0xffffffffL;
                if ("fmt ".equals(id)) {
                    wavFormat = new byte[(int) len];
                    in.readFully(wavFormat);
                    if (readLe(wavFormat, 0, 2) != 1) {
                        throw new IOException("Only PCM WAV is supported");
                    }
                    channels = readLe(wavFormat, 2, 2);
                    sampleRate = readLe(wavFormat, 4, 4);
                    bits = readLe(wavFormat, 14, 2);
                    // Chunk bodies are padded to an even length, so an odd one is followed by one
                    // pad byte; the seek in the else branch adds the same pad.
                    if ((len & 1) == 1) {
                        in.skipBytes(1);
                    }
                } else if ("data".equals(id)) {
                    dataStart = in.getFilePointer();
                    // A declared length past the end of the file is cut to the bytes actually
                    // present.
                    dataLen = Math.min(len, in.length() - dataStart);
                    break;
                } else {
                    in.seek(in.getFilePointer() + len + (len & 1));
                }
            }
            if (wavFormat == null || dataStart < 0 || channels <= 0 || bits != 16) {
                throw new IOException("Unsupported WAV file");
            }
            samplesPerFrame = WAV_SAMPLES_PER_FRAME;
            int blockAlign = channels * 2;
            int frameBytes = samplesPerFrame * blockAlign;
            // Rounds up so a short last frame is kept: 16-bit stereo gives 4096-byte frames, and
            // 10000 data bytes make 3 frames, the last 1808 bytes long.
            numFrames = (int) ((dataLen + frameBytes - 1) / frameBytes);
            frameOffsets = new int[numFrames];
            frameLens = new int[numFrames];
            frameGains = new int[numFrames];
            avgBitrateKbps = sampleRate * blockAlign * 8 / 1000;
            byte[] buf = new byte[frameBytes];
            in.seek(dataStart);
            for (int i = 0; i < numFrames; i++) {
                int len = (int) Math.min(frameBytes, dataLen - (long) i * frameBytes);
                // Drops a trailing partial sample group so every frame holds whole samples for all
                // channels.
                len -= len % blockAlign;
                frameOffsets[i] = (int) (dataStart + (long) i * frameBytes);
                frameLens[i] = len;
                in.readFully(buf, 0, len);
                // Gain: the frame's largest sample of the channels' mean, scaled to 0..255.
                int max = 0;
                for (int p = 0; p + blockAlign <= len; p += blockAlign) {
                    int sum = 0;
                    for (int c = 0; c < channels; c++) {
                        // Little-endian 16-bit sample of channel c; the cast to short restores the
                        // sign.
                        sum += (short) ((buf[p + 2 * c] & 0xff) | (buf[p + 2 * c + 1] << 8));
                    }
                    max = Math.max(max, Math.abs(sum / channels));
                }
                frameGains[i] = max >> 7;
                // Reports every 64 frames. A false answer stops reading and leaves numFrames and
                // the arrays at their full size.
                if (listener != null && (i & 63) == 0 && !listener.reportProgress((double) i / numFrames)) {
                    break;
                }
            }
        }
    }

    private void readMp3(ProgressListener listener) throws IOException {
        filetype = "MP3";
        byte[] data;
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            data = new byte[(int) in.length()];
            in.readFully(data);
        }
        int pos = 0;
        // Skip an ID3v2 tag: "ID3", version, flags, then a 4 x 7 bit size.
        if (data.length >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            // The tag size is four 7-bit bytes: 00 00 02 01 gives 2 << 7 | 1 = 257, so the frame
            // search starts at byte 267, past the 10-byte tag header.
            pos = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f));
        }
        int capacity = 1024;
        frameOffsets = new int[capacity];
        frameLens = new int[capacity];
        frameGains = new int[capacity];
        numFrames = 0;
        long totalBits = 0;
        int lastReport = 0;
        // Scans byte by byte: a valid header advances by its frame length and anything else by one
        // byte, so junk between frames is skipped.
        while (pos + 4 <= data.length) {
            int h = (data[pos] & 0xff) << 24 | (data[pos + 1] & 0xff) << 16 | (data[pos + 2] & 0xff) << 8 | (data[pos + 3] & 0xff);
            int version = (h >> 19) & 3;     // 0 = 2.5, 2 = 2, 3 = 1
            int layer = (h >> 17) & 3;       // 1 = layer III
            int bitrateIdx = (h >> 12) & 15;
            int rateIdx = (h >> 10) & 3;
            // Requires the 11 sync bits, a known version, layer III, a listed bitrate and a known
            // sample rate; anything else is not taken as a frame start.
            if ((h & 0xffe00000) != 0xffe00000 || version == 1 || layer != 1 || bitrateIdx == 0 || bitrateIdx == 15 || rateIdx == 3) {
                pos++;
                continue;
            }
            boolean mpeg1 = version == 3;
            int rate = MP3_SAMPLE_RATES[mpeg1 ? 0 : version == 2 ? 1 : 2][rateIdx];
            int bitrate = MP3_BITRATES[mpeg1 ? 0 : 1][bitrateIdx] * 1000;
            int padding = (h >> 9) & 1;
            // Layer III frame size in bytes: at 128 kbps and 44100 Hz, 144 * 128000 / 44100 = 417
            // after integer division, or 418 with padding.
            int frameLen = (mpeg1 ? 144 : 72) * bitrate / rate + padding;
            if (pos + frameLen > data.length) {
                break;
            }
            int frameChannels = ((h >> 6) & 3) == 3 ? 1 : 2;
            // Sample rate, channel count and samples per frame come from the first frame only;
            // later frames are not compared with it.
            if (numFrames == 0) {
                sampleRate = rate;
                channels = frameChannels;
                samplesPerFrame = mpeg1 ? 1152 : 576;
            }
            if (numFrames == capacity) {
                capacity *= 2;
                frameOffsets = java.util.Arrays.copyOf(frameOffsets, capacity);
                frameLens = java.util.Arrays.copyOf(frameLens, capacity);
                frameGains = java.util.Arrays.copyOf(frameGains, capacity);
            }
            frameOffsets[numFrames] = pos;
            frameLens[numFrames] = frameLen;
            // Side info starts after the 4-byte header, or after 6 bytes when the protection bit
            // is 0 and a 16-bit CRC follows.
            frameGains[numFrames] = mp3Gain(data, pos + (((h >> 16) & 1) == 0 ? 6 : 4), mpeg1, frameChannels);
            numFrames++;
            totalBits += frameLen * 8L;
            pos += frameLen;
            if (listener != null && pos - lastReport > 65536) {
                lastReport = pos;
                if (!listener.reportProgress((double) pos / data.length)) {
                    break;
                }
            }
        }
        if (numFrames == 0) {
            throw new IOException("No MP3 frames found");
        }
        double seconds = (double) numFrames * samplesPerFrame / sampleRate;
        // Total bits divided by play time: 418-byte frames of 1152 samples at 44100 Hz carry 3344
        // bits per 0.02612 s, about 128 kbps.
        avgBitrateKbps = (int) (totalBits / seconds / 1000);
    }

    // The largest global_gain of the frame's granules and channels (side info of layer III).
    private static int mp3Gain(byte[] data, int sideInfo, boolean mpeg1, int channels) {
        // Bits before the first granule in the side info: main_data_begin and the private bits,
        // plus scfsi in MPEG-1.
        int bit = mpeg1 ? (channels == 1 ? 18 : 20) : (channels == 1 ? 9 : 10);
        int granuleBits = mpeg1 ? 59 : 63;
        int granules = mpeg1 ? 2 : 1;
        int max = 0;
        for (int g = 0; g < granules; g++) {
            for (int c = 0; c < channels; c++) {
                // global_gain follows the 12-bit part2_3_length and 9-bit big_values fields of
                // each granule and channel block, hence the 21.
                int start = bit + (g * channels + c) * granuleBits + 21;
                max = Math.max(max, readBits(data, sideInfo, start, 8));
            }
        }
        return max;
    }

    private static int readBits(byte[] data, int base, int bitPos, int count) {
        int value = 0;
        for (int i = 0; i < count; i++) {
            int p = bitPos + i;
            int idx = base + (p >> 3);
            // Bits past the end of the data read as 0, so a truncated side info gives a smaller
            // gain instead of an exception.
            int b = idx < data.length ? (data[idx] >> (7 - (p & 7))) & 1 : 0;
            value = (value << 1) | b;
        }
        return value;
    }

    private static int readLe(byte[] b, int off, int n) {
        int v = 0;
        for (int i = n - 1; i >= 0; i--) {
            v = (v << 8) | (b[off + i] & 0xff);
        }
        return v;
    }

    private static void writeLe(OutputStream out, long v, int n) throws IOException {
        for (int i = 0; i < n; i++) {
            out.write((int) (v >> (8 * i)) & 0xff);
        }
    }

    public void writeFile(File outFile, int startFrame, int numFrames) throws IOException {
        // A second range of 0 frames writes nothing, so only the first range is copied.
        writeFileWithoutMiddle(outFile, startFrame, numFrames, 0, 0);
    }

    /**
     * Writes frames s1..s1+n1 then s2..s2+n2.
     */
    public void writeFileWithoutMiddle(File outFile, int s1, int n1, int s2, int n2) throws IOException {
        try (OutputStream out = new FileOutputStream(outFile)) {
            writeStreamWithoutMiddle(out, s1, n1, s2, n2);
        }
    }

    /**
     * Writes frames s1..s1+n1, then s2..s2+n2 again.
     */
    public void writeFileDuplicated(File outFile, int s1, int n1, int s2, int n2) throws IOException {
        writeFileWithoutMiddle(outFile, s1, n1, s2, n2);
    }

    public void writeStream(OutputStream out, int startFrame, int numFrames) throws IOException {
        writeStreamWithoutMiddle(out, startFrame, numFrames, 0, 0);
    }

    public void writeStreamDuplicated(OutputStream out, int s1, int n1, int s2, int n2) throws IOException {
        writeStreamWithoutMiddle(out, s1, n1, s2, n2);
    }

    public void writeStreamWithoutMiddle(OutputStream out, int s1, int n1, int s2, int n2) throws IOException {
        // The frames are collected in memory first because the WAV header needs the body size
        // before the body is written.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            copyFrames(in, body, s1, n1);
            copyFrames(in, body, s2, n2);
        }
        OutputStream buffered = new BufferedOutputStream(out);
        if ("WAV".equals(filetype)) {
            buffered.write("RIFF".getBytes("US-ASCII"));
            // The RIFF size counts everything after this field: 4 for WAVE, 8 for the fmt chunk
            // header, the format body, 8 for the data chunk header, then the samples.
            writeLe(buffered, 4 + 8 + wavFormat.length + 8 + body.size(), 4);
            buffered.write("WAVEfmt ".getBytes("US-ASCII"));
            writeLe(buffered, wavFormat.length, 4);
            buffered.write(wavFormat);
            buffered.write("data".getBytes("US-ASCII"));
            writeLe(buffered, body.size(), 4);
        }
        // MP3 output is only the copied frame bytes, so any tag before the first frame is not
        // carried over.
        body.writeTo(buffered);
        // Flushed but not closed: the caller owns out, and writeFileWithoutMiddle closes its own
        // file stream.
        buffered.flush();
    }

    private void copyFrames(RandomAccessFile in, OutputStream out, int start, int count) throws IOException {
        if (start < 0) {
            start = 0;
        }
        // Clamps the range to the frames that exist: start 5 and count 10 with 8 frames copy
        // frames 5 to 7, and a zero or negative count copies nothing.
        int end = Math.min(numFrames, start + Math.max(0, count));
        if (start >= end) {
            return;
        }
        int from = frameOffsets[start];
        // One read covers the whole span from the first frame's offset to the last frame's end,
        // including any bytes the MP3 scan skipped between them.
        int len = frameOffsets[end - 1] + frameLens[end - 1] - from;
        byte[] buf = new byte[len];
        in.seek(from);
        in.readFully(buf);
        out.write(buf);
    }
}
