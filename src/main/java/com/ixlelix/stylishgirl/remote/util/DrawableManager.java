package com.ixlelix.stylishgirl.remote.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ixlelix.stylishgirl.settings.Settings;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Loads drawables over HTTP, optionally keeping them in a per-instance map of soft references
 * keyed by URL string.
 */
public class DrawableManager {
    public boolean useCache = true;
    public DrawableSetListener parent = null;
    
   
       
    /**
     * Soft references let the VM reclaim cached images under memory pressure, so a hit can still
     * yield null and force a refetch. Synchronized, since the download threads write it while the
     * UI thread reads it.
     */
    private final Map<String, SoftReference<Drawable>> drawableMap;
    
    public DrawableManager() {
        drawableMap = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
    }
    
    /**
     * Blocking call that performs network IO on the caller's thread; returns null on a failed or
     * undecodable download.
     */
    public Drawable fetchDrawable(String urlString) {
        
    	//Load from cache
        if (useCache)
        {
        	SoftReference<Drawable> drawableRef;
	        drawableRef = drawableMap.get(urlString);
	        if (drawableRef != null) {
	            // The entry may survive after its drawable was collected, so the referent must be
	            // checked too.
	            Drawable drawable = drawableRef.get();
	            if (drawable != null) {
	                return drawable;
	            }
	        }
        }
        try {
        	
        	//Load via HTTP
            InputStream is = fetch(urlString);
            // createFromStream returns null when the bytes cannot be decoded.
            Drawable drawable = Drawable.createFromStream(is, "src");
            //Store in cache
            if(useCache)
            {
            	// A null drawable is cached too; later lookups see a null referent and fetch
            	// again.
            	SoftReference<Drawable> drawableRef = new SoftReference<Drawable>(drawable);
	            drawableMap.put(urlString, drawableRef);
            }
            if (drawable != null) {
                return drawable;
            }
        } catch (MalformedURLException e) {
        } catch (IOException e) {
        }
        
        // Malformed URLs and IO errors both fall through to here.
        return null;
    }

    /**
     * Does nothing when offline: the image and progress bar are left untouched and the listener is
     * not called.
     */
    public void fetchDrawableOnThread(final String urlString, final ImageView imageView, final ProgressBar progressBar) {
    	if(Settings.isOnline())
    	{
    		//Load from cache
    		if(useCache)
    		{
    			if (drawableMap.get(urlString) != null) {
    				// The map is read twice here while a worker thread may write it, so the entry
    				// can change between the reads.
    				Drawable drawable = drawableMap.get(urlString).get();
    				if (drawable != null) {
    					if(progressBar != null)
	    					progressBar.setVisibility(ProgressBar.GONE);
    					imageView.setImageDrawable(drawable);
    					if(parent != null) parent.onDrawableSet();
    					return;
    				}
    			}
    		}

    		//Load via HTTP
    		final Handler handler = new Handler() {
    			// Runs on the thread that created the Handler, so this method must be called from
    			// a thread with a Looper.
    			@Override
    			public void handleMessage(Message message) {
    				// The progress bar is hidden even when the download failed.
    				if(progressBar != null)
    					progressBar.setVisibility(ProgressBar.GONE);

    				if(message.obj != null)
    				{
    					imageView.setImageDrawable((Drawable) message.obj);
    					if(parent != null) parent.onDrawableSet();
    				}
    			}
    		};

    		// The download runs off the calling thread; the result is posted back through the
    		// handler so the view is only touched there.
    		Thread thread = new Thread()
    		{
    			@Override
    			public void run() {
    				Drawable drawable = fetchDrawable(urlString);
    				Message message = handler.obtainMessage(1, drawable);
    				handler.sendMessage(message);
    			}
    		};
    		thread.start();
    	}
    }
    /**
     * Reads the whole answer into memory and then shuts the client down, so its connection is
     * closed whether the download succeeds or fails.
     */
    private InputStream fetch(String urlString) throws MalformedURLException, IOException {
    	DefaultHttpClient httpClient = new DefaultHttpClient();
    	try {
    		HttpGet request = new HttpGet(urlString);
    		HttpResponse response = httpClient.execute(request);
    		return new ByteArrayInputStream(EntityUtils.toByteArray(response.getEntity()));
    	} finally {
    		httpClient.getConnectionManager().shutdown();
    	}
    }   
}
