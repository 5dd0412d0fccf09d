package com.video.collagemaker.mp3cut;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * Index of the MPEG audio Layer III frames of an mp3 file, so that a range of frames can be copied
 * out as a shorter mp3. Only ".mp3" files are read; create returns null for any other type.
 */
public class CheapSoundFile {

    public interface ProgressListener {
        /** Called while the file is read, up to 1.0 at the end; false stops reading. */
        boolean reportProgress(double fractionComplete);
    }

    private static final int[] BITRATES_V1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] BITRATES_V2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    /**
     * Rates in Hz by sample rate index. Index 3 is refused before any lookup.
     */
    private static final int[] SAMPLE_RATES_V1 = {44100, 48000, 32000};

    private File mFile;
    private int mSampleRate;
    private int mSamplesPerFrame;
    private final ArrayList<long[]> mFrames = new ArrayList<>();

    public static CheapSoundFile create(String path, ProgressListener progressListener)
            throws FileNotFoundException, IOException {
        File file = new File(path);
        // A missing file throws even when it is not an mp3. Only an existing non-mp3 file gives
        // null.
        if (!file.exists()) {
            throw new FileNotFoundException(path);
        }
        if (!path.toLowerCase().endsWith(".mp3")) {
            return null;
        }
        CheapSoundFile soundFile = new CheapSoundFile();
        soundFile.readFile(file, progressListener);
        return soundFile;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public int getSamplesPerFrame() {
        return mSamplesPerFrame;
    }

    private void readFile(File file, ProgressListener listener) throws IOException {
        mFile = file;
        // The whole file is read into memory at once.
        byte[] data = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            in.readFully(data);
        } finally {
            in.close();
        }
        int len = data.length;
        int pos = 0;
        // An ID3v2 tag: "ID3", version, flags, then a 28-bit size in four 7-bit bytes (+10 with a footer).
        if (len >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            // Syncsafe size example: size bytes 00 00 02 01 give 2·128 + 1 = 257. Audio then
            // starts at 267, or at 277 with a footer.
            pos = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f))
                    + ((data[5] & 0x10) != 0 ? 10 : 0);
        }
        while (pos + 4 <= len) {
            int frameLen = frameLength(data, pos);
            if (frameLen <= 0) {
                // No frame header here, so the scan steps one byte and tries to resync. This skips
                // junk and unknown tags.
                pos++;
                continue;
            }
            // A frame that runs past the end of the file is dropped, and the scan stops.
            if (pos + frameLen > len) {
                break;
            }
            if (!isInfoFrame(data, pos, frameLen)) {
                // Sample rate and samples per frame come from the first audio frame and are
                // assumed for the whole file.
                if (mFrames.isEmpty()) {
                    boolean mpeg1 = ((data[pos + 1] >> 3) & 3) == 3;
                    mSamplesPerFrame = mpeg1 ? 1152 : 576;
                    mSampleRate = sampleRate(data, pos);
                }
                mFrames.add(new long[]{pos, frameLen});
                // Reports every 100 frames. A false reply keeps the frames found so far and skips
                // the final 1.0.
                if (listener != null && mFrames.size() % 100 == 0 && !listener.reportProgress((double) pos / len)) {
                    return;
                }
            }
            pos += frameLen;
        }
        if (listener != null) {
            listener.reportProgress(1.0);
        }
    }

    /** Length in bytes of the Layer III frame whose header starts at pos, or 0 if there is none. */
    private static int frameLength(byte[] d, int pos) {
        int b1 = d[pos + 1] & 0xff, b2 = d[pos + 2] & 0xff;
        // The header must start with 11 set sync bits.
        if ((d[pos] & 0xff) != 0xff || (b1 & 0xe0) != 0xe0) {
            return 0;
        }
        int version = (b1 >> 3) & 3;
        int layer = (b1 >> 1) & 3;
        int bitrateIndex = b2 >> 4;
        // Version 1 is reserved, and layer bits 01 mean Layer III. Bitrate index 0 (free), bitrate
        // index 15 and sample rate index 3 are refused.
        if (version == 1 || layer != 1 || bitrateIndex == 0 || bitrateIndex == 15 || ((b2 >> 2) & 3) == 3) {
            return 0;
        }
        int padding = (b2 >> 1) & 1;
        if (version == 3) {
            // Example: 128 kbps at 44100 Hz gives 144000·128/44100 = 417 bytes, or 418 with
            // padding.
            return 144000 * BITRATES_V1[bitrateIndex] / sampleRate(d, pos) + padding;
        }
        // MPEG-2/2.5 frames hold half the samples, hence 72000. The largest, 160 kbps at 8000 Hz,
        // is 1441 bytes.
        return 72000 * BITRATES_V2[bitrateIndex] / sampleRate(d, pos) + padding;
    }

    /** MPEG-1 rates; MPEG-2 halves them and MPEG-2.5 quarters them. */
    private static int sampleRate(byte[] d, int pos) {
        int version = (d[pos + 1] >> 3) & 3;
        int rate = SAMPLE_RATES_V1[(d[pos + 2] >> 2) & 3];
        // Version bits mean 3 for MPEG-1, 2 for MPEG-2 and 0 for MPEG-2.5. Version 1 was already
        // refused in frameLength.
        return version == 3 ? rate : version == 2 ? rate / 2 : rate / 4;
    }

    /**
     * A Xing/Info or VBRI frame holds no audio but the frame count of the whole file; copying it
     * would make players report the original duration.
     */
    private static boolean isInfoFrame(byte[] d, int pos, int frameLen) {
        boolean mpeg1 = ((d[pos + 1] >> 3) & 3) == 3;
        boolean mono = ((d[pos + 3] >> 6) & 3) == 3;
        // The Xing/Info tag follows the 4-byte header and the side info: 32 or 17 bytes for MPEG-1
        // stereo or mono, 17 or 9 for MPEG-2/2.5. VBRI always sits 32 bytes after the header.
        int xing = pos + 4 + (mpeg1 ? (mono ? 17 : 32) : (mono ? 9 : 17));
        return tagAt(d, xing, frameLen + pos, "Xing") || tagAt(d, xing, frameLen + pos, "Info")
                || tagAt(d, pos + 36, frameLen + pos, "VBRI");
    }

    private static boolean tagAt(byte[] d, int at, int end, String tag) {
        // A tag that would run past the end of the frame cannot match.
        if (at + 4 > end) {
            return false;
        }
        for (int i = 0; i < 4; i++) {
            if (d[at + i] != tag.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    /** Copies frames [startFrame, startFrame + numFrames) as they are into out. */
    public void WriteFile(File outputFile, int startFrame, int numFrames) throws IOException {
        // A range past the last frame is cut short. An empty range still creates an empty output
        // file.
        int end = Math.min(startFrame + numFrames, mFrames.size());
        RandomAccessFile in = new RandomAccessFile(mFile, "r");
        FileOutputStream out = new FileOutputStream(outputFile);
        try {
            // The largest frame frameLength allows is 1441 bytes, so one buffer holds any frame.
            byte[] buffer = new byte[4096];
            for (int i = startFrame; i < end; i++) {
                long[] frame = mFrames.get(i);
                // Each frame is copied with its own header, so the output is itself a
                // frame-aligned mp3.
                in.seek(frame[0]);
                in.readFully(buffer, 0, (int) frame[1]);
                out.write(buffer, 0, (int) frame[1]);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
