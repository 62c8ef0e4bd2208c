/*
 * Fragment for choosing a fishing line during play. It inflates its layout, wires a back button
 * that plays the menu sound and asks the hosting Run activity to close it, and fills a grid
 * through LinesImageAdapter. Tapping a cell records the tapped index in Run.LineSelection. Only
 * when Run.MyShip marks that line as bought does it become the current line and have its picture
 * shown.
 */
package com.SelteRa.iFishing3;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

public class InGameLinesMenu extends Fragment {

	public Integer[] mThumbIds = {
			R.drawable.line5,
			R.drawable.line8,
			R.drawable.line10,
			R.drawable.line15,
			R.drawable.line20,
			R.drawable.line25,
			R.drawable.line30,
			R.drawable.line40,
			R.drawable.line50
			};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ingamelinesmenu, container, false);	
		SetInGameLinesMenuButtons(view);
		
		return view;
	}	
	
	private void SetInGameLinesMenuButtons(View view)
	{
		ImageButton btn1 = (ImageButton) view.findViewById(R.id.LinesBack);
		// The platform click sound is off because the handler plays the game's own menu sound
		// instead.
		btn1.setSoundEffectsEnabled(false);
		btn1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				Run.SoundEngine.playSound(Common.Sounds.kSound_Menu.ordinal());				
				// The cast assumes the fragment is attached to a Run activity.
				Run MyActivity = (Run)getActivity();			
				MyActivity.CloseInGameLinesMenu();
			}			
		});
		
		// Instance of ImageAdapter Class
		final GridView 	gridView 			= (GridView) view.findViewById(R.id.grid_view);		
		   
		gridView.setAdapter(new LinesImageAdapter(getActivity()));

		   final ImageView ivLine = (ImageView)view.findViewById(R.id.CurrentLine);
		   
		   gridView.setSoundEffectsEnabled(false);
		   
		   /**
		    * On Click event for Single Gridview Item
		    * */
		   gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		       public void onItemClick(AdapterView<?> parent, View v, 
		                 int position, long id) {
		 
		    	   Run.SoundEngine.playSound(Common.Sounds.kSound_Menu.ordinal());
		    	   // Stored before the ownership check, so an unbought line is still recorded as
		    	   // the selection.
		    	   Run.LineSelection = position;
		    	   
		    	   // Only the exact value 1 counts as owned; the position indexes both
		    	   // LinesPurchased and mThumbIds.
		    	   if( Run.MyShip.LinesPurchased[position] == 1 )
		    	   {
			           // Change the default selection
					   Run.MyShip.CurrentLine = position; 					   
		    	   
			           Bitmap myImg = BitmapFactory.decodeResource( Run.context.getResources(), mThumbIds[position]);
			 
			           Matrix matrix = new Matrix();

			           // A zero rotation leaves the matrix as identity, so the copy keeps the
			           // decoded image's size and orientation.
			           matrix.postRotate(0);

			           Bitmap rotated = Bitmap.createBitmap(myImg, 0, 0, myImg.getWidth(), myImg.getHeight(), matrix, true);
			    
			           ivLine.setImageBitmap(rotated);
					  
		    	   }
		    	   
		    	    gridView.invalidateViews();	
		       }
		 
		   });			// end setOnItemClickListener
	  		   
		
	}  
}
