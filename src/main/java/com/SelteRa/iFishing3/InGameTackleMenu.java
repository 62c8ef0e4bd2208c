/*
 * Fragment that shows the in-game tackle menu and wires up its four image buttons: each click
 * plays the menu sound through Run.SoundEngine, then asks the hosting activity, cast to Run,
 * either to close this menu or to open the lures, lines or rods menu.
 */
package com.SelteRa.iFishing3;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

public class InGameTackleMenu extends Fragment  {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_ingametacklemenu, container, false);

		// Listeners are attached before the view is returned, so the buttons respond as soon as
		// the fragment is shown.
		SetTackleStoreMenuButtons(rootView);
		
		return rootView;
	}
	
	private void SetTackleStoreMenuButtons(View rootView)
	{
		ImageButton btn1 = (ImageButton) rootView.findViewById(R.id.TackleStoreBack);
		// The view's own click sound is turned off so only the game's menu sound plays; the three
		// buttons below do the same.
		btn1.setSoundEffectsEnabled(false);
		btn1.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		        Run.SoundEngine.playSound(Common.Sounds.kSound_Menu.ordinal());

		        // The activity is read when the button is clicked, and the cast requires that this
		        // fragment is hosted by Run.
		        Run MyActivity = (Run) getActivity();
				MyActivity.CloseInGameTackleMenu();
		    }
		});
		
		ImageButton btn2 = (ImageButton) rootView.findViewById(R.id.LuresButton);
		btn2.setSoundEffectsEnabled(false);
		btn2.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		        Run.SoundEngine.playSound(Common.Sounds.kSound_Menu.ordinal());
		        
		        Run MyActivity = (Run) getActivity();
				MyActivity.OpenInGameLuresMenu();
		    }
		});
		
		ImageButton btn3 = (ImageButton) rootView.findViewById(R.id.LinesButton);
		btn3.setSoundEffectsEnabled(false);
		btn3.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		        Run.SoundEngine.playSound(Common.Sounds.kSound_Menu.ordinal());

		        Run MyActivity = (Run) getActivity();
				MyActivity.OpenInGameLinesMenu();
		    }
		});

		ImageButton btn4 = (ImageButton) rootView.findViewById(R.id.RodsButton);
		btn4.setSoundEffectsEnabled(false);
		btn4.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		        Run.SoundEngine.playSound(Common.Sounds.kSound_Menu.ordinal());        
		        
		        Run MyActivity = (Run) getActivity();
				MyActivity.OpenInGameRodsMenu();
		    }
		});
	}

}
