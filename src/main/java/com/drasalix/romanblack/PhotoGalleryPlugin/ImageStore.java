package com.drasalix.romanblack.PhotoGalleryPlugin;

import android.graphics.drawable.Drawable;

import java.util.HashMap;

/**
 * Holds a map of drawables for gallery images
 */
public class ImageStore{
	private HashMap<String, Drawable> drawables;

	/**
	 * Constructor, creates new HashMap of Drawables
	 */
	public ImageStore(){
		drawables = new HashMap<String ,Drawable>();
	} 

	/**
	 * Looks up the drawable for the given url
	 * @param url the unique id for image from url 
	 * @return always null
	 */
	public Drawable getDrawable(String url){
		try{
			drawables.get(url);
		}
		catch(Exception err){
		}
		return null;
	}

	/**
	 * Does nothing
	 * @param url file url for download
	 * @param heigth height for drawable
	 * @param width width for drawable
	 */	
	private void createDrawable(String url , int heigth , int width ){
	}
}
