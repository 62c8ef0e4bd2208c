/*
 * Supplies the cells of a grid of fishing lines. Each position maps to a drawable in mThumbIds,
 * and getView draws that image on a compartment background. It adds a check mark when the matching
 * entry of Run.MyShip.LinesPurchased is 1, and a selected or unselected frame depending on whether
 * the position equals Run.LineSelection, so the grid follows that state whenever cells are
 * redrawn.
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

public class LinesImageAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Position i here is also the index into LinesPurchased and is compared with LineSelection, so
     * all three must use the same order of these nine lines.
     */
    public Integer[] mThumbIds = {
    		R.drawable.line5, R.drawable.line8, R.drawable.line10, R.drawable.line15,
    		R.drawable.line20, R.drawable.line25, R.drawable.line30, R.drawable.line40,
    		R.drawable.line50
    };

    public LinesImageAdapter(Context c) {
        mContext = c;
    }

    public int getCount() {
        return mThumbIds.length;
    }

    public Object getItem(int position) {
        return mThumbIds[position];
    }

    /**
     * Every item reports id 0, so ids cannot tell items apart.
     */
    public long getItemId(int position) {
        return 0;
    }

    // inflate or reuse the grid cell for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) { 
            LayoutInflater inflater = (LayoutInflater) Run.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_grid_image2, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.check = (ImageView) convertView.findViewById(R.id.check);
            holder.selection = (ImageView) convertView.findViewById(R.id.selection);
            convertView.setTag(holder);
        } 
        else {
            // A recycled cell already carries its holder as its tag, so its child views are not
            // looked up again.
            holder = (ViewHolder) convertView.getTag();
        }
        
        Bitmap myImg = BitmapFactory.decodeResource(Run.context.getResources(), mThumbIds[position]);
        holder.image.setImageBitmap(myImg);
        holder.image.setBackgroundResource(R.drawable.compartment);
        holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        
        Bitmap myCheck = BitmapFactory.decodeResource(Run.context.getResources(), R.drawable.check);
        // Any value other than 1, for example 0, clears the check image; this matters because a
        // recycled cell may still show the previous item's check.
        if ( Run.MyShip.LinesPurchased[position] == 1 )
        {
	        holder.check.setImageBitmap(myCheck);
        }
        else
        {
	        holder.check.setImageBitmap(null);
        }
        
        if ( position == Run.LineSelection )
        {
            holder.selection.setBackgroundResource(R.drawable.selected);
        }
        else
        {
        	holder.selection.setBackgroundResource(R.drawable.unselected);
        }
        
        
        return convertView;
    }

    static class ViewHolder {
        ImageView image;
        ImageView check;
        ImageView selection;
    }
    
    
}
