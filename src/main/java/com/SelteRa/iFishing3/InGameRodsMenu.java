/*
 * Fragment for choosing a rod during play. A back button asks the Run activity to close it, and a
 * grid filled by RodsImageAdapter lets the player tap a rod color. Each tap records the index in
 * Run.RodSelection; when Run.MyShip shows that rod as bought, it becomes the current rod and its
 * description and picture are displayed. Unlike the lures menu, nothing is filled in for the
 * current rod when the view is first created.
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

public class InGameRodsMenu extends Fragment {

	
	public Integer[] mThumbIds = {
			R.drawable.rodblack,
			R.drawable.rodblue,
			R.drawable.rodgreen,
			R.drawable.rodyellow,
			R.drawable.rodpurple,
			R.drawable.rodred,
			R.drawable.rodbrown,
			R.drawable.rodorange,
			R.drawable.rodpink,
			R.drawable.rodcyan
			};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ingamerodsmenu, container, false);	
		SetInGameRodsMenuButtons(view);
		
		return view;
	}	
	
	private void SetInGameRodsMenuButtons(View view)
	{
		ImageButton btn1 = (ImageButton) view.findViewById(R.id.RodsBack);
		// Turned off so only the game's menu sound plays on click.
		btn1.setSoundEffectsEnabled(false);
		btn1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{								
				Run.SoundEngine.playSound(Common.Sounds.kSound_Menu.ordinal());		

				Run MyActivity = (Run)getActivity();			
				MyActivity.CloseInGameRodsMenu();
			}			
		});
		
		// Instance of ImageAdapter Class
		final GridView 	gridView 			= (GridView) view.findViewById(R.id.grid_view);		
		   
		gridView.setAdapter(new RodsImageAdapter(getActivity()));

		   final TextView tvRodDesc 		= (TextView)view.findViewById(R.id.RodDesc);
		   final ImageView ivRod 			= (ImageView)view.findViewById(R.id.CurrentRod);		   

		   gridView.setSoundEffectsEnabled(false);
		   
		    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		 
		       public void onItemClick(AdapterView<?> parent, View v, 
		                 int position, long id) {
		    	   
		    	   Run.RodSelection = position; 					// store this value for rod purchasing

		    	   Run.SoundEngine.playSound(Common.Sounds.kSound_Menu.ordinal());
		    	   
		    	   // Only the value 1 counts as owned, so tapping an unbought rod changes
		    	   // RodSelection and nothing else.
		    	   if( Run.MyShip.RodPurchased[position] == 1 )
		    	   {
			           // Change the default selection
					   Run.MyShip.CurrentRod = position; 
					   
					   // The %s format just copies the description string for this index into the
					   // label.
					   tvRodDesc.setText( String.format("%s",Run.RodDesc[position] ) );							    	   
			           
			           Bitmap myImg = BitmapFactory.decodeResource( Run.context.getResources(), mThumbIds[position]);
			 
			           Matrix matrix = new Matrix();

			           // No rotation, so the copy keeps the decoded image's size and orientation.
			           matrix.postRotate(0);

			           Bitmap rotated = Bitmap.createBitmap(myImg, 0, 0, myImg.getWidth(), myImg.getHeight(), matrix, true);
			    
			           ivRod.setImageBitmap(rotated);		
					  
		    	   } 
		    	   
		    	    // Forces each visible grid cell to rebuild through the adapter after the tap.
		    	    gridView.invalidateViews();		    	    
		       }

		   });			// end setOnItemClickListener
		   
		   
	}  
	
	
}
