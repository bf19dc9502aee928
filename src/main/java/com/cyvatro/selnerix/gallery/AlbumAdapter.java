/*
 * Queries the device's external image store once, at construction, and groups the rows into Album
 * objects by bucket id. The first row met for a bucket sets that album's title, cover media id and
 * orientation, and every row, including that one, is added to the album as an image. The finished
 * list backs a list view through the BaseAdapter methods. getView reuses AlbumCell rows and
 * highlights the row matching selectedPosition, which callers set from outside.
 */
package com.cyvatro.selnerix.gallery;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.selnerix.android.stupid.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumAdapter extends BaseAdapter{
	/**
	 * Row drawn highlighted. It starts at the first album, and nothing here checks it against the
	 * album count.
	 */
	private int selectedPosition = 0;
	List<Album> albums = new ArrayList<Album>();
	private int viewsCreated = 0;

	public AlbumAdapter(Context context) {
		Uri uri = Images.Media.EXTERNAL_CONTENT_URI; 
		String[] projection = new String[] { Images.Media._ID, Images.Media.BUCKET_ID, Images.Media.BUCKET_DISPLAY_NAME,  Images.Media.ORIENTATION};
		// With descending _ID order, the first row met for a bucket has that bucket's highest id,
		// and that row becomes the album's cover id.
		String sortOrderGroup = Images.Media._ID + " desc"; 
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, sortOrderGroup);
        // Maps each bucket id to its album's index in albums, so later rows of the same bucket
        // find their album without a scan. It is cleared in finally because it is only needed
        // while reading.
        HashMap<String, Integer> albumsCollector = new HashMap<String, Integer>();
        try {
        	albums.clear();
        	while(cursor != null && cursor.moveToNext()) { 
        		String description = cursor.getString(cursor.getColumnIndex(Images.Media.BUCKET_ID)); 
        		if (!albumsCollector.containsKey(description)) {
        			Album a = new Album();
        			a.setDescription(description);
        			a.setTitle(cursor.getString(cursor.getColumnIndex(Images.Media.BUCKET_DISPLAY_NAME)));
        			int mediaId = cursor.getInt(cursor.getColumnIndex(Images.Media._ID));
        			a.setMediaId(mediaId);
     			    int orientation = cursor.getInt(cursor.getColumnIndex(Images.Media.ORIENTATION));
         		    a.addImage(mediaId, orientation);
        		    albums.add(a); 
          		   	a.setOrientation(orientation);
        		    // indexOf finds the album just appended at the end, so the stored index is
        		    // albums.size()-1. For example, the third new bucket maps to 2.
        		    albumsCollector.put(a.getDescription(), albums.indexOf(a)); 
        		} else { 
        			int mediaId = cursor.getInt(cursor.getColumnIndex(Images.Media._ID));
        			int orientation = cursor.getInt(cursor.getColumnIndex(Images.Media.ORIENTATION));
        			albums.get(albumsCollector.get(description)).addImage(mediaId, orientation);
        		} 
        	} 
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
        	if (cursor != null) {
        		cursor.close();
        	}	
        	albumsCollector.clear();
        }
	}
	
	@Override
	public int getCount() {
		return albums.size();
	}

	@Override
	public Object getItem(int position) {
		return albums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Album album = (Album)getItem(position);
		if (convertView == null) {
			convertView = new AlbumCell(parent.getContext());
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        Util.getPixels(200)));
			viewsCreated++;
		}
		AlbumCell cell = (AlbumCell) convertView;
		// Highlight and album are set on every call, so a recycled cell never keeps the state of
		// the row it showed before.
		cell.setIsHighLight(position == getSelectedPosition());
		cell.setAlbum(album);		
		return cell;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}
}
