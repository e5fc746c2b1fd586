/*
 * Writes a copy of a media file that keeps only its video track and drops the audio. It scans the
 * input's tracks, then copies video samples one by one from MediaExtractor into a MediaMuxer with
 * the same rotation hint. It returns true only after the muxer stops normally. Inputs without an
 * audio track or without a video track are refused, and an IOException is logged and turned into
 * false.
 */
package app.utils2;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import app.utils.Logger2;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class VideoTrackCopier
{
    public static boolean copyVideoTrack(File inputFile, File outputFile)
    {
        MediaExtractor videoExtractor = null;
        MediaMuxer muxer = null;

        try
        {
            videoExtractor = new MediaExtractor();
            videoExtractor.setDataSource(inputFile.getAbsolutePath());

            boolean hasAudio = false;
            int rotation = 0;
            int videoTrackIndex = -1;
            MediaFormat videoFormat = null;

            int trackCount = videoExtractor.getTrackCount();

            // When there are several video tracks, the last one scanned is used, together with its
            // rotation.
            for (int i = 0; i < trackCount; i++)
            {
                MediaFormat format = videoExtractor.getTrackFormat(i);
                String mime = format.getString("mime");
                Logger2.debug("VideoUtils", "convertNoAudioVideo i:" + i + " mime:" + mime);

                if (mime != null)
                {
                    if (mime.startsWith("audio/"))
                    {
                        hasAudio = true;
                    }

                    if (mime.startsWith("video/"))
                    {
                        //video
                        if (format.containsKey("rotation-degrees"))
                        {
                            int mRotation = format.getInteger("rotation-degrees");
                            rotation = mRotation;
                            Logger2.debug("VideoUtils", "convertNoAudioVideo rotation:" + mRotation);
                        }
                        videoTrackIndex = i;
                        videoFormat = format;
                    }
                }
            }

            // Proceeds only when audio was found, so a file that is already silent returns false
            // instead of being copied.
            if (hasAudio && videoFormat != null)
            {
                muxer = new MediaMuxer(outputFile.getAbsolutePath(), 0);

                // The video format must carry max-input-size, whose value sizes the single sample
                // buffer reused for every read.
                int maxAudioSize = videoFormat.getInteger("max-input-size");
                // The track must be selected before readSampleData returns its samples, and
                // addTrack and setOrientationHint must come before start, as MediaMuxer requires.
                videoExtractor.selectTrack(videoTrackIndex);

                int muxerTrackIndex = muxer.addTrack(videoFormat);
                muxer.setOrientationHint(rotation);
                muxer.start();

                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                ByteBuffer buffer = ByteBuffer.allocate(maxAudioSize);

                while (true)
                {
                    int sampleSize = videoExtractor.readSampleData(buffer, 0);
                    // A negative size marks the end of the track; a zero-size sample also ends the
                    // copy.
                    if (sampleSize <= 0)
                    {
                        break;
                    }

                    bufferInfo.offset = 0;
                    bufferInfo.size = sampleSize;
                    bufferInfo.flags = videoExtractor.getSampleFlags();
                    bufferInfo.presentationTimeUs = videoExtractor.getSampleTime();
                    muxer.writeSampleData(muxerTrackIndex, buffer, bufferInfo);
                    videoExtractor.advance();
                }

                muxer.stop();
                return true;
            } else
            {
                Logger2.error("VideoUtils", "convertNoAudioVideo error existAudio:" + hasAudio + " videoFormat==null:" + (videoFormat == null));
            }
        } catch (IOException e)
        {
            Logger2.error("VideoUtils", "convertNoAudioVideo error:" + e.getMessage());
        } finally
        {
            Logger2.debug("VideoUtils", "convertNoAudioVideo release");

            if (videoExtractor != null)
            {
                videoExtractor.release();
            }

            if (muxer != null)
            {
                muxer.release();
            }
        }
        return false;
    }
}
