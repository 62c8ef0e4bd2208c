/*
 * Fragment for choosing a lure during play. On creation it shows the current lure from Run.MyShip:
 * its action and luck text from Run's lure tables, and its picture turned 270 degrees. Tapping a
 * grid cell from LuresImageAdapter stores the index in Run.LureSelection. If at least one of that
 * lure was bought, it becomes the current lure and the same text and picture are refreshed for it;
 * either way, the grid is then redrawn.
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
import android.widget.TextView;

public class InGameLuresMenu extends Fragment {
	
	public GridView gridView;
	
	public Integer[] mThumbIds = {
			R.drawable.lure1,
			R.drawable.lure2,
			R.drawable.lure3,
			R.drawable.lure4,
			R.drawable.lure5,
			R.drawable.lure6,
			R.drawable.lure7,
			R.drawable.lure8,
			R.drawable.lure9,
			R.drawable.lure10,
			R.drawable.lure11,
			R.drawable.lure12,
			R.drawable.lure13,
			R.drawable.lure14,
			R.drawable.lure15,
			R.drawable.lure16,
			R.drawable.lure17,
			R.drawable.lure18,
			R.drawable.lure19,
			R.drawable.lure20,
			R.drawable.lure21,
			R.drawable.lure22,
			R.drawable.lure23,
			R.drawable.lure24,
			R.drawable.lure25,
			R.drawable.lure26,
			R.drawable.lure27,
			R.drawable.lure28,
			R.drawable.lure29,
			R.drawable.lure30,
			R.drawable.lure31,
			R.drawable.lure32,
			R.drawable.lure33,
			R.drawable.lure34,
			R.drawable.lure35,
			R.drawable.lure36												
			};
			
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ingameluresmenu, container, false);	
		SetInGameLuresMenuButtons(view);
		
		return view;
	}	
	
	private void SetInGameLuresMenuButtons(View view)
	{
		ImageButton btn2 = (ImageButton) view.findViewById(R.id.LuresBack);
		// Clicks play the game's menu sound through Run.SoundEngine, so the platform's default
		// click sound is disabled.
		btn2.setSoundEffectsEnabled(false);
		btn2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				Run.SoundEngine.playSound(Common.Sounds.kSound_Menu.ordinal());				
				Run MyActivity = (Run)getActivity();			
				// Relies on the hosting activity being Run; closing the menu is left to that
				// activity.
				MyActivity.CloseInGameLuresMenu();
			}			
		});
		
		// Instance of ImageAdapter Class
		final GridView gridView = (GridView) view.findViewById(R.id.grid_view);		
		   
		   gridView.setAdapter(new LuresImageAdapter(getActivity()));

		   // setup Labels on the form
		   final TextView tvLureAction 		= (TextView)view.findViewById(R.id.LureAction);
		   final TextView tvLureAttracts 	= (TextView)view.findViewById(R.id.LureAttracts);
		   final ImageView ivLure 			= (ImageView)view.findViewById(R.id.CurrentLure);
			
		   // cl indexes LureAction, LureFishSize, LureAttracts and mThumbIds alike, so all four
		   // must hold an entry for every lure number in use.
		   int cl = Run.MyShip.CurrentLure;		   
		   
		   // Luck is LureFishSize scaled to a percent and truncated: 0.357 becomes 35, shown as
		   // "Luck: 35%". The doubled percent sign prints one literal sign.
		   tvLureAction.setText( String.format("Action: %s Luck: %d%%", Run.LureAction[cl], (int)(Run.LureFishSize[cl]*100) ) );		   
		   tvLureAttracts.setText( String.format("Attracts: %s", Run.LureAttracts[cl] ) );
		   
          Bitmap myImg = BitmapFactory.decodeResource( Run.context.getResources(), mThumbIds[cl]);
		 
          Matrix matrix = new Matrix();

          // Rotating by 270 degrees turns the image a quarter turn, so createBitmap returns a copy
          // with width and height swapped; for example, 40 by 100 becomes 100 by 40.
          matrix.postRotate(270);

          Bitmap rotated = Bitmap.createBitmap(myImg, 0, 0, myImg.getWidth(), myImg.getHeight(), matrix, true);
    
          ivLure.setImageBitmap(rotated);
		   
		    gridView.setSoundEffectsEnabled(false);
		   
		   /**
		    * On Click event for Single Gridview Item
		    * */
		   gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		       public void onItemClick(AdapterView<?> parent, View v, 
		                 int position, long id) {
		    	   
		    	   Run.LureSelection = position;			// store which lure they selected
		    	   
		    	   Run.SoundEngine.playSound(Common.Sounds.kSound_Menu.ordinal());
		    	   
		    	   // Lure purchases are counted, so any count above zero means owned, unlike the
		    	   // lines and rods menus, which test for exactly 1.
		    	   if( Run.MyShip.LuresPurchased[position] > 0 )
		    	   {
			           // Change the default selection
					   Run.MyShip.CurrentLure = position; 					   
					   
					   tvLureAction.setText( String.format("Action: %s Luck: %d%%", Run.LureAction[position], (int)(Run.LureFishSize[position]*100) ) );		   
					   tvLureAttracts.setText( String.format("Attracts: %s", Run.LureAttracts[position] ) );					   
					   
			           Bitmap myImg = BitmapFactory.decodeResource( Run.context.getResources(), mThumbIds[position]);
			 
			           Matrix matrix = new Matrix();

			           matrix.postRotate(270);

			           Bitmap rotated = Bitmap.createBitmap(myImg, 0, 0, myImg.getWidth(), myImg.getHeight(), matrix, true);
			    
			           ivLure.setImageBitmap(rotated);
					  
		    	   }
		    	   
		    	    // Redraws every visible cell from the adapter after the tap, whether or not
		    	    // the selection changed.
		    	    gridView.invalidateViews();	
		       }
		 


		   });			// end setOnItemClickListener
	  		   
		
	}  	
	
	
}
