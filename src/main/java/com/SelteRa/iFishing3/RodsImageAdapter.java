/*
 * Supplies the cells of a grid of rod images: each position indexes a drawable in mThumbIds, and
 * getView decodes it, shows a check when Run.MyShip.RodPurchased at that index is 1, and frames
 * the cell when the index equals Run.RodSelection. Cells are recycled through a ViewHolder stored
 * in the view's tag. Inflation and decoding use the shared Run.context, not mContext.
 */
package com.SelteRa.iFishing3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class RodsImageAdapter extends BaseAdapter {
    private Context mContext;

    public RodsImageAdapter(Context c) 
    {
        mContext = c;
    }

    @Override
    public int getCount()
    {
        // RodPurchased must hold at least this many entries, since getView indexes it by the same
        // position.
        return mThumbIds.length;
    }

    @Override
    public Object getItem(int position)
    {
        return mThumbIds[position];
    }

    @Override
    public long getItemId(int position) 
    {
        // Every item reports id 0.
        return 0;
    }

    // build or reuse the grid cell showing the rod, its purchase check and selection frame
    public View getView(int position, View convertView, ViewGroup parent) 
    {

			View view = convertView;
			ViewHolder holder;
			
			// Only a fresh cell is inflated; its holder caches the three child views so a recycled
			// cell skips findViewById.
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) Run.context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.item_grid_image2, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) view.findViewById(R.id.image);
				holder.check = (ImageView) view.findViewById(R.id.check);	
				holder.selection = (ImageView) view.findViewById(R.id.selection);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// Decoded again on every bind, including for recycled cells.
			Bitmap myImg = BitmapFactory.decodeResource(Run.context.getResources(),
					mThumbIds[position]);
			holder.image.setImageBitmap(myImg);
			
			holder.image.setBackgroundResource(R.drawable.compartment);
			
			holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
			Bitmap myCheck = BitmapFactory.decodeResource(Run.context.getResources(),
					R.drawable.check);
			
			// Any value other than 1 clears the check, which a recycled cell needs because it may
			// still show the previous rod's check.
			if (Run.MyShip.RodPurchased[position] == 1)
        	   holder.check.setImageBitmap(myCheck);
        else 
           holder.check.setImageBitmap(null);
			
			// For example, RodSelection 3 frames index 3, the yellow rod.
			if (position == Run.RodSelection)
				holder.selection.setBackgroundResource(R.drawable.selected);
			else
				holder.selection.setBackgroundResource(R.drawable.unselected);

			return view;
    }

    // references to our images
   

		public Integer[] mThumbIds = { 
			R.drawable.rodblack, R.drawable.rodblue, R.drawable.rodgreen,
			R.drawable.rodyellow, R.drawable.rodpurple, R.drawable.rodred,
			R.drawable.rodbrown, R.drawable.rodorange, R.drawable.rodpink,
			R.drawable.rodcyan
		};
		
		
		static class ViewHolder {
			ImageView image;
			ImageView selection;
			ImageView check;
		}	
}
