/*
 * Lists one album's images in the order the album holds them, and marks each cell from the
 * selected media id list it was given.
 */
package com.cyvatro.selnerix.gallery;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * This adapter creates an ImageCell for every image in an album and marks
 * the ones whose media id is selected.
 *
 */
public class AlbumImageAdapter extends BaseAdapter {

	private Album album;
	/**
	 * Read on every getView, so the list's contents at bind time decide which cells are marked.
	 */
	private List<Integer> selectedIds;
	
	public AlbumImageAdapter(Album album, List<Integer> selectedIds) {
		this.album=album;
		this.selectedIds = selectedIds;
	}
	
	@Override
	public int getCount() {
		return album.getImages().size();
	}

	@Override
	public Object getItem(int position) {
		return album.getImages().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new ImageCell(parent.getContext());
			// Each new cell takes the full width and height the grid gives a column.
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.MATCH_PARENT));
		}
		ImageCell cell = (ImageCell) convertView;
		ImageData image = (ImageData) album.getImages().get(position);
		cell.setImageData(image);
		// Set on every bind, both true and false, so a recycled cell drops a mark left from the
		// image it showed earlier.
		cell.setSelectedIndicator(selectedIds.contains(image.getMediaId()));
		
		return cell;
	}
	
	
}
