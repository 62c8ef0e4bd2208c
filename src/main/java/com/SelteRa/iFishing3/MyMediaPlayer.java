/*
 * Plays the video track of an asset file onto a Surface by feeding MediaExtractor samples into a
 * MediaCodec decoder. setSource must run first: it opens the file and selects the first video
 * track. setSurface then creates, configures and starts the decoder and captures its buffers and
 * start time. decodeFrame is called repeatedly after that; it feeds one sample and renders at most
 * one frame once that frame's time arrives. At end of stream it either rebuilds the decoder to
 * loop or calls the renderer's OnEndOfVideo, and closeMovie releases the decoder and extractor.
 */
package com.SelteRa.iFishing3;

import android.annotation.TargetApi;
import android.content.res.AssetFileDescriptor;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MyMediaPlayer
{
	public boolean looping = false;
	
    public MediaExtractor extractor;
	public int tracknumb;
	public MediaCodec decoder;
	MediaCodec.BufferInfo info;
	public String mFilePath;
	public Surface mDecoderSurface;
	public ByteBuffer[] decoderInputBuffers;
	public ByteBuffer[] decoderOutputBuffers;
	long startMs;
	/**
	 * Counts decodeFrame calls that did not reach end of stream since the last setSurface; it is
	 * static, so every instance shares it.
	 */
	static int updateSurface = 0;
	static int updateSurfaceCompare = 0;
	public static boolean isEOS = false;
	/**
	 * Set once the extractor's last sample, and the end-of-stream flag, went to the decoder.
	 */
	boolean inputEOS = false;
	public MyRenderer renderer;
    
	public void setLooping(boolean loops)
	{
		looping = loops;
	}
	
	public void closeMovie()
	{
		decoder.stop();
		decoder.release();
		extractor.release();
	}
	
	public boolean setSource(AssetFileDescriptor fileDescriptor, MyRenderer myRenderer)
	{
		Log.e("ifishing3", "SetSource");

		renderer = myRenderer; 
		
		extractor = new MediaExtractor();

		try
		{
			extractor.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getDeclaredLength());
		}
		catch(Exception e)
		{
			
		}
			
		// The first track whose MIME type starts with "video/" is used; audio and other tracks
		// stay unselected.
		for (int i = 0; i < extractor.getTrackCount(); i++)
		{
			MediaFormat format = extractor.getTrackFormat(i);
			String mime = format.getString(MediaFormat.KEY_MIME);
	        if (mime.startsWith("video/"))
	        {
	        	tracknumb = i;
	        	break;
	        }
		}
		
		if ( tracknumb == -1 )
		{
			return false;
		}
		else
		{
			extractor.selectTrack(tracknumb);
		}
		
		return true;
	}
	
	public boolean setSurface(Surface surface)
	{
		Log.e("ifishing3", "SetSurface");
	    mDecoderSurface = surface;
        
        MediaFormat format = extractor.getTrackFormat(tracknumb);
        String mime = format.getString(MediaFormat.KEY_MIME);
        
        try
        {
            decoder = MediaCodec.createDecoderByType(mime);
        }
        catch(IOException e)
        {
            // IOException is checked; rethrow passes it on unchanged as though it were unchecked,
            // so this method need not declare it.
            throw rethrow(e);
        }
        
        // Sets the input buffer size the decoder is configured for to 1280 * 720 = 921600 bytes.
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1280 * 720);
        
        decoder.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        
        decoder.configure(format, surface, null, 0);
        if (decoder == null)
        {
            return false;
        }
        decoder.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT);

        updateSurface = 0;
        updateSurfaceCompare = 0;

        try
        {
            decoder.start();
            // startDecode runs after start because a codec hands out its buffer arrays only once
            // it has started.
            startDecode();
        }
        catch(IllegalStateException e)
        {
        	
        }

        return true;
	}
	
	public void decodeFrame()
	{
		// isEOS is reset on every call. Each call feeds at most one input sample and drains at
		// most one output buffer. The end of input is not the end of playback: the frames still
		// in the decoder are drained until its output is flagged end-of-stream.
		isEOS = false;
		
		if (!inputEOS)
		{
			inputEOS = readDecoderBuffer();
		}

		if (!isEOS)
		{
			isEOS = checkDecoderBuffer(info, startMs);
		}
		
		if (!isEOS)
		{
			updateSurface++;
		}
		
		if ( isEOS )
		{
			if ( looping )
			{
	            isEOS = false;
	            inputEOS = false;
	    		// To loop, the extractor returns to the start, and the decoder is released and
	    		// rebuilt through setSurface on the same surface, which also resets updateSurface
	    		// and the clock.
	    		extractor.seekTo(0, MediaExtractor.SEEK_TO_NEXT_SYNC);
	    		decoder.stop();
	    		decoder.release();
				decoder = null;
		        setSurface(mDecoderSurface);
		        startMs = System.currentTimeMillis();

		    	try
		    	{
		            decoderInputBuffers = decoder.getInputBuffers();
		            decoderOutputBuffers = decoder.getOutputBuffers();
		    	}
		    	catch(IllegalStateException e)
		    	{
		    		
		    	}
			}
			else
			{
				renderer.OnEndOfVideo();
			}
		}

	}
	
    public void startDecode()
    {
    	
        decoderInputBuffers = decoder.getInputBuffers();
        decoderOutputBuffers = decoder.getOutputBuffers();
        info = new MediaCodec.BufferInfo();
        startMs = System.currentTimeMillis();
    }

    private boolean readDecoderBuffer()
    {
        int index = 0;
        boolean isLastChunk = false;
        int chunkSize = 0;
        ByteBuffer inputBuffer;

    	try
    	{
            // Waits up to 10000 microseconds (10 ms) for a free input slot; with no slot, or a
            // codec that is not running, it returns false, and the next call tries the same sample
            // again.
            index = decoder.dequeueInputBuffer(10000);
            if (index < 0)
                return isLastChunk;
    	}
    	catch(IllegalStateException e)
    	{
    		return isLastChunk;
    	}
    	
        inputBuffer = decoderInputBuffers[index];
        chunkSize = extractor.readSampleData(inputBuffer, 0);
        // readSampleData returns a negative size once the track has no samples left; an empty
        // buffer flagged end-of-stream then tells the decoder that input is over.
        if (chunkSize < 0)
        {
            decoder.queueInputBuffer(index, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            isLastChunk = true;
        }
        else
        {
            // The sample's timestamp, in microseconds, travels with it and later paces rendering.
            decoder.queueInputBuffer(index, 0, chunkSize, extractor.getSampleTime(), 0);
            extractor.advance();
        }
        
        return isLastChunk;
    }

    private boolean checkDecoderBuffer(MediaCodec.BufferInfo info, long startMs)
    {
        boolean isLastFrame = false;
        ByteBuffer outputBuffer;
    	int index = 0;
    	
    	try
    	{
    		index = decoder.dequeueOutputBuffer(info, 10000);
    	}
    	catch(IllegalStateException e)
    	{
    		return isLastFrame;
    	}
    	
        // Negative indices are status codes, not buffers; only the default case holds a real
        // frame.
        switch (index)
        {
            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
            	decoderOutputBuffers = decoder.getOutputBuffers();
                break;

            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                break;

            case MediaCodec.INFO_TRY_AGAIN_LATER:
                break;

            default:
                outputBuffer = decoderOutputBuffers[index];

                // wait until the frame's presentation time is reached
                while (info.presentationTimeUs / 1000 > System.currentTimeMillis() - startMs)
                {
                }
                // Passing true renders the buffer to the configured surface as it is released. For
                // example, a frame at presentationTimeUs 500000 is held until 500 ms have passed
                // since startMs.
                decoder.releaseOutputBuffer(index, true);
                break;
        }

        // All decoded frames have been rendered, we can stop playing now
        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
        {
            isLastFrame = true;
        }
        return isLastFrame;
    }

    // rethrows a checked exception without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
    
}
