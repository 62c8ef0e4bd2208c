/*
 * Supplies the cells of a grid of lures. For each position, getView puts the count from
 * Run.MyShip.LuresPurchased in the text view and shows the lure drawable turned by 270 degrees and
 * stretched over a compartment background. It frames the cell as selected when the position equals
 * Run.LureSelection. All of this state is read from Run on each call, so the grid shows changes
 * there once its cells are redrawn.
 */
package com.SelteRa.iFishing3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class LuresImageAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Thirty-six lure images; position i also indexes LuresPurchased, so that array needs at least
     * this many entries.
     */
    public Integer[] mThumbIds = {
            R.drawable.lure1, R.drawable.lure2, R.drawable.lure3,
            R.drawable.lure4, R.drawable.lure5, R.drawable.lure6,
            R.drawable.lure7, R.drawable.lure8, R.drawable.lure9,
            R.drawable.lure10, R.drawable.lure11, R.drawable.lure12,
            R.drawable.lure13, R.drawable.lure14, R.drawable.lure15,
            R.drawable.lure16, R.drawable.lure17, R.drawable.lure18,
            R.drawable.lure19, R.drawable.lure20, R.drawable.lure21,
            R.drawable.lure22, R.drawable.lure23, R.drawable.lure24,
            R.drawable.lure25, R.drawable.lure26, R.drawable.lure27,
            R.drawable.lure28, R.drawable.lure29, R.drawable.lure30,
            R.drawable.lure31, R.drawable.lure32, R.drawable.lure33,
            R.drawable.lure34, R.drawable.lure35, R.drawable.lure36
    };

    public LuresImageAdapter(Context c) {
        mContext = c;
    }

    public int getCount() {
        return mThumbIds.length;
    }

    public Object getItem(int position) {
        return mThumbIds[position];
    }

    public long getItemId(int position) {
        return 0;
    }

    // inflate or reuse the grid cell for each item referenced by the Adapter,
    // using a ViewHolder so recycled cells skip the findViewById lookups
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	ViewHolder holder;
        if (convertView == null) { 
            LayoutInflater inflater = (LayoutInflater) Run.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_grid_image, parent, false);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.icon_text);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.selection = (ImageView) convertView.findViewById(R.id.selection);
            convertView.setTag(holder);
        } 
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The purchased count is shown as a plain decimal number, so a count of 3 shows "3".
        holder.text.setText(String.format("%d", Run.MyShip.LuresPurchased[position]));
        
        Bitmap myImg = BitmapFactory.decodeResource(Run.context.getResources(), mThumbIds[position]);
        Matrix matrix = new Matrix();
        // A 270-degree turn maps a w by h image to h by w; createBitmap builds that turned copy
        // with filtering on.
        matrix.postRotate(270);
        Bitmap rotated = Bitmap.createBitmap(myImg, 0, 0, myImg.getWidth(), myImg.getHeight(), matrix, true);
        
        holder.image.setImageBitmap(rotated);
        holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
        holder.image.setBackgroundResource(R.drawable.compartment);
        // Only the turned copy is displayed, so the decoded source bitmap is recycled once the
        // copy exists.
        myImg.recycle();

        // Every cell other than the selected one is reset to unselected, so a recycled cell does
        // not keep an old highlight.
        if ( position == Run.LureSelection )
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
        TextView text;
        ImageView image;
        ImageView selection;
    }


}
