/*
 * Downloads gallery images over the network and keeps each decoded Drawable in memory, keyed by
 * its URL string. getDrawable is the only entry point: on a miss it calls createDrawable and then
 * reads the map again. A later request for the same URL therefore returns the same Drawable object
 * without a second download.
 */
package com.drasalix.romanblack.PhotoGalleryPlugin;

import android.graphics.drawable.Drawable;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

/**
 * Holds a map of drawables for gallery images
 */
public class ImageStore{
	/**
	 * Only successful decodes are stored, so a URL that failed to load is fetched again on every
	 * later call.
	 */
	private HashMap<String, Drawable> drawables;

	/**
	 * Constructor, creates new HashMap of Drawables
	 */
	public ImageStore(){
		drawables = new HashMap<String ,Drawable>();
	} 

	/**
	 * Looks up the drawable for the given url, loading it the first time
	 * @param url the unique id for image from url 
	 * @return the drawable held for the url, or null when it can't be loaded
	 */
	public Drawable getDrawable(String url){
		try{
			if(!drawables.containsKey(url)){
				createDrawable(url, 0, 0);
			}
			return drawables.get(url);
		}
		catch(Exception err){
		}
		return null;
	}

	/**
	 * Loads the image at the url and keeps its drawable, at the image's own size
	 * @param url file url for download
	 * @param height height for drawable, not used: the image keeps its own
	 * @param width width for drawable, not used: the image keeps its own
	 */	
	private void createDrawable(String url , int height , int width ){
		try{
			InputStream stream = new URL(url).openStream();
			Drawable drawable = Drawable.createFromStream(stream, url);
			stream.close();
			if(drawable != null){
				drawables.put(url, drawable);
			}
		}
		catch(Exception err){
		}
	}
}
